/*
 * Starts a game and drives the in-game menu (right soft key, state 17) by tap sequences. It covers
 * the shop's buy, a refused buy, a refused sell and a sale; the status screen and stage map; and
 * equip, upgrade, use and discard on the equipment screen. It ends on the view-only magic screen.
 * Each step checks money, stack counts or item state against PlayerData's own price and cost
 * helpers. Money and counts are read just before the confirming taps they measure, and money is
 * set directly to force a refusal or to give a known base.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 9, 10 and 12: the in-game menu, the shop, the status, map, equipment and magic screens. */
public class MenuShopTest {

    /**
     * entry is the number of downs from where the cursor opens; fire then enters that screen.
     */
    private static void openScreen(int entry) {
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(17);
        for (int i = 0; i < entry; i++) {
            Emulator.tap(Emulator.DOWN);
        }
        Emulator.tap(Emulator.FIRE);
    }

    /** Answers the open message box. */
    private static void dismiss() {
        // At most ten taps, so a box that never closes fails the assertion instead of looping.
        for (int i = 0; i < 10 && GameCore.talking; i++) {
            Emulator.tap(Emulator.FIRE);
        }
        assertTrue("message closed", !GameCore.talking);
    }

    @Test
    public void shopStatusMapEquipmentAndMagic() {
        Emulator.newGame();

        // shop: buy two of the first potion at its price, confirm, message
        openScreen(0);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        // Read after choosing the potion and quantity but before the two confirming fires, so the
        // checks measure only this purchase.
        int money = PlayerData.money;
        int potions = PlayerData.itemCount(PlayerData.findItem(0));
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        // With a potion at 50 gold, two cost 100.
        assertEquals("2 x price", money - 2 * PlayerData.buyPrice(0), PlayerData.money);
        assertEquals(potions + 2, PlayerData.itemCount(PlayerData.findItem(0)));
        dismiss();
        // not enough gold: the message and no purchase
        PlayerData.money = 0;
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertTrue("refused with a message", GameCore.talking);
        assertEquals(potions + 2, PlayerData.itemCount(PlayerData.findItem(0)));
        dismiss();
        // A fixed 500 gives an exact base for the sale checks below.
        PlayerData.money = 500;
        // sell: the equipped armour (tab 2) is refused, a potion sells
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertTrue(GameCore.talking);
        // Money unchanged at 500 shows that the equipped armour was not sold.
        assertEquals(500, PlayerData.money);
        dismiss();
        // Left goes back to the potion tab.
        Emulator.tap(Emulator.LEFT);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertEquals(500 + PlayerData.sellPrice(0), PlayerData.money);
        dismiss();
        // Three back presses lead out of the shop and the menu into play.
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(7);

        // status, then the stage map pans
        openScreen(2);
        // The right soft key leaves the status screen; down and fire open the map, and right pans
        // it.
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(7);

        // equipment: equip the spare weapon, upgrade it, then use a potion and discard one
        openScreen(4);
        // Row index of item 14, read before equipping so the row can be checked afterwards.
        int weapon = PlayerData.findItem(14);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        // Item state 2 marks the row as in use.
        assertEquals("marked in use", 2, PlayerData.itemState(weapon));
        dismiss();
        // Attack and money are read before the upgrade taps so the cost and gain can be compared.
        int attack = PlayerData.getAttack(0);
        money = PlayerData.money;
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertEquals(1, PlayerData.itemLevel(weapon));
        // upgradeCost(0) is the cost at the weapon's level 0 before the upgrade.
        assertEquals(money - PlayerData.upgradeCost(0), PlayerData.money);
        assertTrue(PlayerData.getAttack(0) > attack);
        dismiss();
        Emulator.tap(Emulator.LEFT);
        // HP 80 is below the maximum, so the potion's heal can be seen.
        PlayerData.setHp(0, 80);
        potions = PlayerData.itemCount(PlayerData.findItem(0));
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertTrue("a potion heals", PlayerData.getHp(0) > 80);
        assertEquals(potions - 1, PlayerData.itemCount(PlayerData.findItem(0)));
        dismiss();
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        // findItem returning -1 means no row holds item 0 any more, so the discard took the whole
        // remaining stack.
        assertEquals("discarded", -1, PlayerData.findItem(0));
        Emulator.tap(Emulator.RIGHT_SOFT);
        // The right soft key returns from equipment to the menu (state 17), not to play.
        Emulator.waitState(17);

        // magic is view only
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertTrue("view-only message", GameCore.talking);
        dismiss();
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(7);
    }
}
