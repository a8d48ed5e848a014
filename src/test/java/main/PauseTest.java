/*
 * Calls pauseApp and then startApp on the event thread, as the system would. It checks for state
 * 20 with paused set, and that the right soft key returns to play. The pause menu (left soft key,
 * state 9) toggles sound on its third entry, opens state 25 from its fourth, and wraps down to
 * entry 1 to resume. The quit confirmation's back key stays in state 9, and fire then the left
 * soft key reach the main menu.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 13 and 18: the pause menu with its quit confirmation, and the pause screen when hidden. */
public class PauseTest {

    @Test
    public void pauseMenuEntriesAndHiddenPause() {
        Emulator.newGame();
        // the system pauses the MIDlet (a call comes in): the pause screen waits for the back key
        Emulator.onEventThread(new Runnable() {
            public void run() {
                cMIDlet.midletInstance.pauseApp();
            }
        });
        assertEquals(20, GameCore.state);
        assertTrue(GameCore.paused);
        Emulator.onEventThread(new Runnable() {
            public void run() {
                cMIDlet.midletInstance.startApp();
            }
        });
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(7);

        Emulator.tap(Emulator.LEFT_SOFT);
        Emulator.waitState(9);
        boolean sound = GameCore.soundOn;
        // Two downs from entry 1 reach the sound entry.
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals("sound toggles", !sound, GameCore.soundOn);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.waitState(25);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.waitState(9);
        // Down from the fourth entry wraps to 1, so the pause menu has four entries.
        Emulator.tap(Emulator.DOWN);
        assertEquals("down wraps", 1, GameCore.menuItem);
        Emulator.tap(Emulator.FIRE);
        Emulator.waitState(7);

        Emulator.tap(Emulator.LEFT_SOFT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertTrue(MainMenu.quitConfirm);
        // Opening the confirmation must not undo the earlier sound toggle.
        assertEquals("asking to quit leaves the sound", !sound, GameCore.soundOn);
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals("the confirmation's back stays paused", 9, GameCore.state);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.LEFT_SOFT);
        Emulator.waitState(5);
    }
}
