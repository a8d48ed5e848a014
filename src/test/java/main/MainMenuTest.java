/*
 * Boots to the sound prompt, answers no, and reads the intro through to the main menu (state 5).
 * It checks that up and down wrap over the five entries. Entries 2, 3 and 4 open states 24, 25 and
 * 11, and the right soft key brings each back. Fire on entry 5 must end the game loop.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 2 and 14: the main menu's five entries, the settings, help and other-games screens, exit. */
public class MainMenuTest {

    @Test
    public void entriesWrapAndEachScreenReturnsThenExitCloses() {
        Emulator.toSoundPrompt();
        Emulator.tap(Emulator.RIGHT_SOFT);
        // The right soft key at the prompt declines the music.
        assertFalse("no leaves the music off", GameCore.soundOn);
        Emulator.waitFor("intro dialogue", new Emulator.Check() {
            public boolean ok() {
                return GameCore.state == 7 && GameCore.talking;
            }
        });
        // read through, the intro ends at the main menu by itself
        Emulator.readDialogues();
        Emulator.waitState(5);

        // menuItem counts from 1, so up from the first entry gives 5, and down from there wraps
        // back to 1.
        Emulator.tap(Emulator.UP);
        assertEquals("up wraps to the last entry", 5, GameCore.menuItem);
        Emulator.tap(Emulator.DOWN);
        assertEquals(1, GameCore.menuItem);

        // Returning to state 5 keeps the cursor where it was, so each block steps one entry
        // further with a single down.
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.waitState(24);
        // Fire in settings turns the sound on, since it was left off at the prompt.
        Emulator.tap(Emulator.FIRE);
        assertTrue("settings toggle the sound", GameCore.soundOn);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(5);

        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.waitState(25);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(5);

        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.waitState(11);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(5);

        Emulator.tap(Emulator.DOWN);
        assertEquals(5, GameCore.menuItem);
        // the loop ends with this press, so no frame sees its release
        Emulator.key(Emulator.FIRE, true);
        Emulator.waitFor("the game loop to end", new Emulator.Check() {
            public boolean ok() {
                // No thread has runLoop on its stack once the loop has returned.
                return !Emulator.loopRunning();
            }
        });
    }
}
