/*
 * Boots to the sound prompt and answers yes, then follows the level 100 intro dialogue. The right
 * soft key skips that dialogue to state 5, where menu item 1 must be selected.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: splash, sound prompt, boot, the intro scene and its skip, the main menu. */
public class StartTest {

    @Test
    public void bootsThroughIntroToMainMenuWithMusicOn() {
        Emulator.toSoundPrompt();
        Emulator.tap(Emulator.LEFT_SOFT);
        assertTrue("yes turns the music on", GameCore.soundOn);
        Emulator.waitFor("intro dialogue", new Emulator.Check() {
            public boolean ok() {
                return GameCore.level == 100 && GameCore.state == 7 && GameCore.talking;
            }
        });
        String first = GameText.dialogues[0][0];
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        // Two fire presses only page through the dialogue, so talking stays true and the intro is
        // still running when the skip key is pressed.
        assertTrue("fire pages the intro dialogue", GameCore.talking);
        assertTrue(first.length() > 0);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(5);
        assertEquals(1, GameCore.menuItem);
    }
}
