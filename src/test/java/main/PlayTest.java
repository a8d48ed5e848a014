package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 3 to 6: a new game, walking and running, fighting, dialogue, the auto-heal. */
public class PlayTest {

    @Test
    public void newGameWalkRunFightAndAutoHeal() {
        Emulator.newGame();
        assertEquals(101, GameCore.level);
        assertTrue("the map is wider than the screen", unnamed.TileMap.width * 16 > 240);

        // walk, then double-tap to run
        int x = Emulator.hero().posX;
        Emulator.hold(Emulator.RIGHT, 10);
        int walked = Emulator.hero().posX - x;
        assertTrue("walks right", walked > 0);
        Emulator.tap(Emulator.RIGHT);
        x = Emulator.hero().posX;
        Emulator.hold(Emulator.RIGHT, 10);
        assertTrue("a double tap runs", Emulator.hero().posX - x > walked);
        Emulator.hold(Emulator.RIGHT, 10);
        Emulator.waitFor("the camera to scroll", new Emulator.Check() {
            public boolean ok() {
                return GameCore.camX > 0;
            }
        });

        // fight the first soldier until it falls; it walks up to the hero, so strike from just in front of it
        CharacterData soldier = GameCore.objects[7];
        int gold = PlayerData.money;
        int exp = PlayerData.getExp(0);
        int hp = PlayerData.getHp(0);
        for (int i = 0; i < 30 && !soldier.flags[0]; i++) {
            Emulator.place((soldier.posX >> 8) - 25, soldier.posY >> 8);
            Emulator.tap(Emulator.FIRE);
        }
        assertTrue("the soldier falls", soldier.flags[0]);
        assertTrue("the combo banner shows", GameScreen.comboBanner);
        assertTrue("gold rises", PlayerData.money > gold);
        assertTrue("experience rises", PlayerData.getExp(0) > exp);
        assertTrue("the soldier hits back", PlayerData.getHp(0) < hp);

        // at half HP the notice (tip 55) opens once and a potion is used
        int potions = PlayerData.itemCount(PlayerData.findItem(0));
        PlayerData.setHp(0, PlayerData.getMaxHp(0) / 2 - 5);
        int low = PlayerData.getHp(0);
        Emulator.waitFor("the auto-heal notice", new Emulator.Check() {
            public boolean ok() {
                return GameCore.talking;
            }
        });
        assertTrue("HP rises", PlayerData.getHp(0) > low);
        assertTrue("a potion is used", PlayerData.itemCount(PlayerData.findItem(0)) < potions);
        Emulator.readDialogues();
        assertFalse(GameCore.talking);
    }
}
