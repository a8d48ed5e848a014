/*
 * Drives a save-and-load round trip with simulated key presses. It saves at the strategist,
 * records the hero's HP and the inventory, then quits and overwrites the saved figures. Loading
 * slot 0 must bring them back, and the test then deletes the slot from the in-game list. Each tap
 * depends on the screen the previous step reached, so waitState or waitFor follows every step that
 * changes screens.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 7 and 8: the strategist's save point, loading a slot from the main menu, deleting it. */
public class SaveLoadTest {

    /**
     * Joins the rows into one array so that assertArrayEquals can compare the whole inventory at
     * once. Every row is taken to be as long as row 0: for example, 3 rows of 4 give 12 cells, and
     * row 2 starts at index 8.
     */
    private static int[] flat(int[][] rows) {
        int[] all = new int[rows.length * rows[0].length];
        for (int i = 0; i < rows.length; i++) {
            System.arraycopy(rows[i], 0, all, i * rows[0].length, rows[0].length);
        }
        return all;
    }

    @Test
    public void saveAtStrategistThenReadAndDeleteTheSlot() {
        Emulator.newGame();
        PlayerData.money = 1234;
        // HP is set below its maximum so the strategist's heal has something to restore, and money
        // 1234 is the value the reload must bring back.
        PlayerData.setHp(0, 60);
        // Gia Cát Lượng stands at (300, 215): face him and press fire
        Emulator.place(275, 215);
        Emulator.tap(Emulator.FIRE);
        Emulator.waitState(22);
        assertEquals("HP restored", PlayerData.getMaxHp(0), PlayerData.getHp(0));
        assertEquals(100, PlayerData.energy);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.waitFor("slot 0 written", new Emulator.Check() {
            public boolean ok() {
                return GameScreen.slotUsed[0];
            }
        });
        Emulator.sleep(500);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(7);
        // These snapshots are taken after the save has been written, so they hold the figures the
        // loaded game must reproduce.
        int[] inventory = flat(PlayerData.inventory);
        int hp = PlayerData.getHp(0);

        // quit through the pause menu, then change the figures the save holds
        Emulator.tap(Emulator.LEFT_SOFT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.LEFT_SOFT);
        Emulator.waitState(5);
        // Changing money, HP and level here means only a real load can bring back 1234, the
        // recorded HP and level 101.
        PlayerData.money = 1;
        PlayerData.setHp(0, 1);
        GameCore.level = 201;

        Emulator.tap(Emulator.FIRE);
        Emulator.waitState(18);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.waitFor("the saved level in play", new Emulator.Check() {
            public boolean ok() {
                return GameCore.state == 7 && GameCore.level == 101;
            }
        });
        assertEquals(1234, PlayerData.money);
        assertEquals(hp, PlayerData.getHp(0));
        assertArrayEquals(inventory, flat(PlayerData.inventory));
        Emulator.readDialogues();

        // the in-game slot list deletes it
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(17);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.FIRE);
        // The slot stays marked as used until the final confirm press.
        assertTrue(GameScreen.slotUsed[0]);
        Emulator.tap(Emulator.FIRE);
        assertFalse("deleted", GameScreen.slotUsed[0]);
        assertFalse(GameScreen.slotHasData(0));
    }
}
