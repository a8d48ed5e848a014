package main;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode with the 240x320 device, as a player runs it:
 * keys go in through the emulator's event queue, as its buttons send them, so they never land in
 * the middle of a paint, and the game thread paints at its own pace. One game per JVM, so
 * each test class forks its own.
 */
final class Emulator {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    private static boolean running;

    static void start() {
        if (!running) {
            running = true;
            Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--appclassloader",
                    "system", "main.cMIDlet"});
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A press held for at least one frame, then released; returns once a frame has seen the release. */
    static void tap(int keyCode) {
        hold(keyCode, 0);
    }

    static void hold(final int keyCode, int frameCount) {
        final int mask = GameScreen.keyToMask(keyCode);
        key(keyCode, true);
        waitFor("a frame to see the key", new Check() {
            public boolean ok() {
                // resetKeys may clear the key within the frame that saw it
                return (GameCore.keysLast & mask) != 0 || (GameCore.keysDown & mask) == 0;
            }
        });
        frames(frameCount);
        key(keyCode, false);
        waitFor("a frame to see the release", new Check() {
            public boolean ok() {
                // and a frame begun with the key up, so that the next press counts as new
                return GameCore.keysReleased == 0 && (GameCore.keysDown & mask) == 0
                        && (GameCore.keysLast & mask) == 0;
            }
        });
    }

    /** Queues a key event as the phone's buttons do and returns once the event thread has run it. */
    static void key(final int keyCode, final boolean down) {
        onEventThread(new Runnable() {
            public void run() {
                if (down) {
                    MIDletBridge.getMIDletAccess(cMIDlet.midletInstance).getDisplayAccess().keyPressed(keyCode);
                } else {
                    MIDletBridge.getMIDletAccess(cMIDlet.midletInstance).getDisplayAccess().keyReleased(keyCode);
                }
            }
        });
    }

    /** Runs the task on the emulator's event thread, between paints, and waits for it. */
    static void onEventThread(Runnable task) {
        final CountDownLatch done = new CountDownLatch(1);
        GameCanvas.display.callSerially(task);
        GameCanvas.display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            assertTrue("timed out waiting for the event thread", done.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Returns once the game loop has begun n more frames, so n - 1 have been painted whole. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            final long start = GameCore.frameStart;
            waitFor("a frame", new Check() {
                public boolean ok() {
                    return GameCore.frameStart != start;
                }
            });
        }
    }

    interface Check {
        boolean ok();
    }

    static void waitFor(String what, Check check) {
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(30);
        }
    }

    static void waitState(final int state) {
        waitFor("state " + state, new Check() {
            public boolean ok() {
                return GameCore.state == state;
            }
        });
    }

    /** Taps fire until the open dialogue or tip has been read through. */
    static void readDialogues() {
        for (int i = 0; i < 60 && GameCore.talking; i++) {
            tap(FIRE);
        }
        assertTrue("dialogue still open", !GameCore.talking);
    }

    /** Boot up to the sound prompt, once it shows. */
    static void toSoundPrompt() {
        start();
        waitState(8);
        // the prompt shows one frame after the state is entered
        frames(2);
    }

    /** Boot without music, skip the intro: the main menu. */
    static void toMainMenu() {
        toSoundPrompt();
        tap(RIGHT_SOFT);
        waitFor("intro dialogue", new Check() {
            public boolean ok() {
                return GameCore.level == 100 && GameCore.state == 7 && GameCore.talking;
            }
        });
        tap(RIGHT_SOFT);
        waitState(5);
    }

    /** Main menu Start, the first slot (empty), level 101 in play with its opening read. */
    static void newGame() {
        toMainMenu();
        tap(FIRE);
        waitState(18);
        tap(FIRE);
        waitFor("level 101", new Check() {
            public boolean ok() {
                return GameCore.state == 7 && GameCore.level == 101;
            }
        });
        readDialogues();
    }

    /** True while some thread is inside GameScreen.runLoop. */
    static boolean loopRunning() {
        java.util.Iterator<StackTraceElement[]> stacks = Thread.getAllStackTraces().values().iterator();
        while (stacks.hasNext()) {
            StackTraceElement[] stack = stacks.next();
            for (int i = 0; i < stack.length; i++) {
                if (stack[i].getMethodName().equals("runLoop")) {
                    return true;
                }
            }
        }
        return false;
    }

    static CharacterData hero() {
        return GameCore.objects[GameCore.player];
    }

    /** Strikes the soldier from just in front of it until it has fallen and gone. */
    static void defeat(final CharacterData soldier) {
        for (int i = 0; i < 40 && !soldier.flags[0]; i++) {
            readDialogues();
            place((soldier.posX >> 8) - 25, soldier.posY >> 8);
            tap(FIRE);
        }
        waitFor("the soldier to fall", new Check() {
            public boolean ok() {
                return !soldier.flags[3];
            }
        });
    }

    /** Puts the hero at (x, y) px, facing right. */
    static void place(final int x, final int y) {
        // between frames, so the hero's own move does not overwrite it
        onEventThread(new Runnable() {
            public void run() {
                hero().posX = x << 8;
                hero().posY = y << 8;
                hero().facingRight = true;
            }
        });
        sleep(200);
    }
}
