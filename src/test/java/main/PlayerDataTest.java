/*
 * Unit tests of PlayerData's purchases, sales, inventory rows, item use, upgrades and experience.
 * They run directly, without the emulator. Items are addressed by row index, and findItem maps an
 * item id to its row. An emptied row keeps its place with id -1 and count 0, so other rows'
 * indexes do not move.
 */
package main;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PlayerDataTest {
    // Fresh start: rows 0 potion 0 x3, 1 potion 1 x1, 2 weapon 12 (equipped), 3 weapon 14,
    // 4 armour 6 (equipped); 500 gold.
    @Before
    public void setUp() {
        // PlayerData's state is static, so both resets must run before each test, or one test's
        // changes would carry into the next.
        PlayerData.resetStats();
        PlayerData.resetInventory();
    }

    // ---- buying ----

    @Test
    public void affordsPriceTimesQuantityUpToMoney() {
        // Ten potions at 50 gold come to exactly 500, and an equal amount is affordable; eleven
        // come to 550, which is not.
        assertTrue(PlayerData.canAfford(PlayerData.buyPrice(0) * 10)); // 50 x 10 = 500
        assertFalse(PlayerData.canAfford(PlayerData.buyPrice(0) * 11));
    }

    @Test
    public void spendLowersMoneyOnlyWhenAffordable() {
        // Item 6 costs 200, so two leave 100; the later 200 exceeds that, and money stays
        // unchanged.
        PlayerData.spend(PlayerData.buyPrice(6) * 2);
        assertEquals(100, PlayerData.money);
        PlayerData.spend(200);
        assertEquals(100, PlayerData.money);
    }

    @Test
    public void overflowedTotalIsRefused() {
        // The product passes the int range, and canAfford must still refuse it.
        assertFalse(PlayerData.canAfford(PlayerData.buyPrice(11) * 2000000));
    }

    // ---- selling ----

    @Test
    public void divineWeaponsAndEventItemsAreUnsellable() {
        int[] ids = {13, 15, 16, 25, 27};
        for (int i = 0; i < ids.length; i++) {
            // These ids give price -1 and sell flag 0.
            assertEquals(-1, PlayerData.sellPrice(ids[i]));
            assertEquals(0, PlayerData.sellFlag(ids[i]));
        }
    }

    @Test
    public void ordinaryItemsSellBelowTheirBuyPrice() {
        assertEquals(1, PlayerData.sellFlag(0));
        assertTrue(PlayerData.sellPrice(0) > 0);
        assertTrue(PlayerData.sellPrice(0) < PlayerData.buyPrice(0));
    }

    // ---- adding and removing ----

    @Test
    public void stackableItemJoinsItsRow() {
        // Item 0 already has a row, so 3 + 2 = 5 in that row, and category 0 still spans rows 0
        // and 1.
        PlayerData.addItem(0, 0, 2);
        assertEquals(5, PlayerData.itemCount(PlayerData.findItem(0)));
        assertEquals(2, PlayerData.countCategory(0, PlayerData.inventory)); // no new row
    }

    @Test
    public void newItemTakesFirstEmptyRow() {
        PlayerData.addItem(1, 7, 1);
        // The new item lands in row 6 with count 1 and state 0, not equipped.
        assertEquals(7, PlayerData.itemId(6));
        assertEquals(1, PlayerData.itemCount(6));
        assertEquals(0, PlayerData.itemState(6));
    }

    @Test
    public void removingLastPieceEmptiesRow() {
        // Row 1 held a single potion, so removing it empties the row; row 0 goes from 3 to 2.
        PlayerData.removeItem(1, 1);
        assertEquals(-1, PlayerData.itemId(1));
        assertEquals(0, PlayerData.itemCount(1));
        PlayerData.removeItem(0, 1);
        assertEquals(2, PlayerData.itemCount(0));
        // findItem gives -1 for an item that is not held, and removeItem must accept that without
        // throwing.
        PlayerData.removeItem(PlayerData.findItem(25), 1); // absent: ignored
    }

    // ---- category lists ----

    @Test
    public void filtersInventoryByCategory() {
        // The weapons sit in rows 2 and 3.
        assertEquals(2, PlayerData.countCategory(2, PlayerData.inventory));
        assertArrayEquals(new int[] {2, 3}, PlayerData.filterCategory(2, 2, PlayerData.inventory));
        assertEquals(1, PlayerData.countCategory(3, PlayerData.getOwnedItems()));
    }

    @Test
    public void filtersShopList() {
        int[][] shop = PlayerData.getShopItems();
        assertEquals(4, PlayerData.countCategory(0, shop));
        int[] armours = PlayerData.filterCategory(1, PlayerData.countCategory(1, shop), shop);
        assertEquals(3, armours.length);
        // Column 1 of a shop row is the item id, and the first armour listed is item 6.
        assertEquals(6, shop[armours[0]][1]);
    }

    // ---- using ----

    @Test
    public void potionHealsCappedAndIsUsedUp() {
        // 90 plus the potion's heal would pass the maximum, so HP stops at the maximum and the
        // stack drops from 3 to 2.
        PlayerData.setHp(0, 90);
        assertTrue(PlayerData.useItem(0, 1));
        assertEquals(PlayerData.getMaxHp(0), PlayerData.getHp(0));
        assertEquals(2, PlayerData.itemCount(0));
    }

    @Test
    public void equippingOneWeaponUnequipsTheOther() {
        int before = PlayerData.getAttack(0);
        // Equipping row 3 sets it to state 2 and row 2 to 0; the armour in row 4 keeps state 2,
        // and attack rises by 4.
        assertTrue(PlayerData.useItem(3, 1));
        assertEquals(2, PlayerData.itemState(3));
        assertEquals(0, PlayerData.itemState(2));
        assertEquals(2, PlayerData.itemState(4)); // armour untouched
        assertEquals(before + 4, PlayerData.getAttack(0)); // weapon 14 is 4 stronger than 12
    }

    @Test
    public void upgradeRaisesAttack() {
        int before = PlayerData.getAttack(0);
        // One upgrade takes the weapon from level 0 to 1 and adds 5 attack; the next level would
        // cost 400.
        PlayerData.upgradeItem(2);
        assertEquals(1, PlayerData.itemLevel(2));
        assertEquals(before + 5, PlayerData.getAttack(0));
        assertEquals(400, PlayerData.upgradeCost(1));
    }

    // ---- experience ----

    @Test
    public void expLevelsUpAndRestoresHp() {
        PlayerData.setHp(0, 10);
        // 60 experience against the 50 needed gives level 2 with 10 left over, and HP is refilled
        // to 120.
        PlayerData.addExp(0, 60); // 50 needed at level 1
        assertEquals(2, PlayerData.getLevel(0));
        assertEquals(10, PlayerData.getExp(0));
        assertEquals(120, PlayerData.getHp(0));
    }

    @Test
    public void lowHpFlagAtQuarter() {
        // 25 sets the flag and 26 clears it, so the boundary includes 25.
        PlayerData.setHp(0, 25);
        assertEquals(1, PlayerData.calcLowHp(0));
        PlayerData.setHp(0, 26);
        assertEquals(0, PlayerData.calcLowHp(0));
    }
}
