package main;

import static org.junit.Assert.assertTrue;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode with the 240x320 device, as a player runs it:
 * keys go in through GameCanvas and the game thread paints at its own pace. One game per JVM, so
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

    static void hold(final int keyCode, long ms) {
        final int mask = GameScreen.keyToMask(keyCode);
        cMIDlet.mainCanvas.keyPressed(keyCode);
        waitFor("a frame to see the key", new Check() {
            public boolean ok() {
                // resetTimers may clear the key within the frame that saw it
                return (GameCore.keysLast & mask) != 0 || (GameCore.keysDown & mask) == 0;
            }
        });
        sleep(ms);
        cMIDlet.mainCanvas.keyReleased(keyCode);
        waitFor("a frame to see the release", new Check() {
            public boolean ok() {
                return GameCore.keysReleased == 0 && (GameCore.keysDown & mask) == 0;
            }
        });
        sleep(70);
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

    /** Boot without music, skip the intro: the main menu. */
    static void toMainMenu() {
        start();
        waitState(8);
        // the prompt shows one frame after the state is entered
        sleep(300);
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
    static void place(int x, int y) {
        hero().posX = x << 8;
        hero().posY = y << 8;
        hero().facingRight = true;
        sleep(200);
    }
}
