/*
 * Tests both outcomes at the story lock on level 201's exit, purchase slot 0. The test enters the
 * level on the event thread and walks the hero right until the purchase menu opens. The first time
 * it declines, which closes the menu and pushes the hero back. The second time it accepts, and the
 * game then runs through to state 5.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.SmsSender;
import unnamed.TextRenderer;

/** Job 16: level 201's exit is the story lock, purchase slot 0; paid only by this test's counting. */
public class StoryLockTest {

    /**
     * Places the hero left of the exit and holds right until the offer appears, which fails the
     * test if the offer is for any slot but 0.
     */
    private static void walkIntoLock() {
        Emulator.place(460, 250);
        Emulator.hold(Emulator.RIGHT, 8);
        Emulator.waitFor("the lock offer", new Emulator.Check() {
            public boolean ok() {
                return GameScreen.purchaseMenu.active;
            }
        });
        assertEquals(0, PurchaseMenu.slot);
        Emulator.tap(Emulator.FIRE);
    }

    @Test
    public void storyLockPushesBackUnpaidAndEndsTheGamePaid() {
        Emulator.newGame();
        Emulator.onEventThread(new Runnable() {
            public void run() {
                ScriptEngine.enterLevel(201);
            }
        });
        Emulator.waitFor("level 201", new Emulator.Check() {
            public boolean ok() {
                return GameCore.state == 7 && GameCore.level == 201;
            }
        });
        Emulator.readDialogues();
        walkIntoLock();
        int x = Emulator.hero().posX;
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertFalse(GameScreen.purchaseMenu.active);
        // Positions are stored in 1/256 pixel, so a 50 px push is 50 << 8 = 12800 units.
        assertEquals("pushed back 50 px", x - (50 << 8), Emulator.hero().posX);
        assertFalse("still locked", PurchaseMenu.bonusClaimed);

        // The SMS stub's send always fails and never raises a count, so setting one counted
        // message on slot 0 is what makes the next purchase count as paid.
        SmsSender.counts[0] = 1;
        walkIntoLock();
        Emulator.tap(Emulator.LEFT_SOFT);
        assertTrue(PurchaseMenu.bonusClaimed);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        Emulator.waitState(16);
        TextRenderer.skipNotice();
        Emulator.waitState(5);
    }
}
