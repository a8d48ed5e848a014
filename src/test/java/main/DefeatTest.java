/*
 * Runs two defeats in one game. Each round discards every potion, leaves the hero one HP beside
 * the first soldier, and waits for the revive offer in purchase slot 1. It declines the offer and
 * waits for the failure overlay to accept keys. Round 0 takes the left soft key through state 18
 * into a new level 101, which round 1 then plays. Round 1 takes the right soft key to the main
 * menu (state 5).
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.TextRenderer;

/** Job 17: HP 0 opens the revive offer; declined, the failure overlay's two keys. */
public class DefeatTest {

    @Test
    public void defeatOffersReviveThenFailureOverlayKeys() {
        Emulator.newGame();
        // The second round runs in the game that the first round's left soft key restarted.
        for (int round = 0; round < 2; round++) {
            // no potions, so the auto-heal (its notice shows first) cannot save him
            int[] potions = PlayerData.filterCategory(0, PlayerData.countCategory(0, PlayerData.inventory),
                    PlayerData.inventory);
            // filterCategory gives the row indexes of the category 0 rows, and each of those rows
            // is discarded.
            for (int i = 0; i < potions.length; i++) {
                PlayerData.discardItem(potions[i]);
            }
            // Only one HP is left, so the soldier's blow, once the hero stands next to it, brings
            // it to zero.
            PlayerData.setHp(0, 1);
            // The pause gives any notice time to open before it is read through.
            Emulator.sleep(300);
            Emulator.readDialogues();
            final CharacterData soldier = GameCore.objects[7];
            // posX and posY hold 1/256 px, so >> 8 gives pixels; 20 px left of the soldier puts
            // the hero in its reach.
            Emulator.place((soldier.posX >> 8) - 20, soldier.posY >> 8);
            Emulator.waitFor("the revive offer", new Emulator.Check() {
                public boolean ok() {
                    return GameScreen.purchaseMenu.active;
                }
            });
            assertEquals(1, PurchaseMenu.slot);
            // Fire shows the whole prompt and the right soft key declines it.
            Emulator.tap(Emulator.FIRE);
            Emulator.tap(Emulator.RIGHT_SOFT);
            assertTrue("the failure overlay", GameScreen.isDefeated);
            Emulator.waitFor("the overlay's keys", new Emulator.Check() {
                public boolean ok() {
                    return TextRenderer.failureReady();
                }
            });
            if (round == 0) {
                // State 18 followed by fire is the same slot choice that newGame makes.
                Emulator.tap(Emulator.LEFT_SOFT);
                Emulator.waitState(18);
                Emulator.tap(Emulator.FIRE);
                Emulator.waitFor("a new game", new Emulator.Check() {
                    public boolean ok() {
                        return GameCore.state == 7 && GameCore.level == 101;
                    }
                });
                Emulator.readDialogues();
            } else {
                Emulator.tap(Emulator.RIGHT_SOFT);
                Emulator.waitState(5);
            }
        }
    }
}
