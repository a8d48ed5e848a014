/*
 * Places the hero at x 810 and holds right for five frames while soldiers 7 to 9 stand, and play
 * (state 7) continues. After all three are defeated, the same move passes through states 23 and 19
 * into level 201.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 15: level 101's soldiers beaten, its exit shows the result, the world map, then level 201. */
public class LevelEndTest {

    @Test
    public void exitShowsResultThenWorldMapThenLevel201() {
        Emulator.newGame();
        Emulator.place(810, 250);
        Emulator.hold(Emulator.RIGHT, 5);
        assertEquals("closed while soldiers stand", 7, GameCore.state);
        // Objects 7, 8 and 9 are the level's three soldiers.
        for (int i = 7; i < 10; i++) {
            Emulator.defeat(GameCore.objects[i]);
        }
        Emulator.place(810, 250);
        Emulator.hold(Emulator.RIGHT, 5);
        Emulator.waitState(23);
        Emulator.waitState(19);
        Emulator.waitFor("level 201", new Emulator.Check() {
            public boolean ok() {
                return GameCore.state == 7 && GameCore.level == 201;
            }
        });
    }
}
