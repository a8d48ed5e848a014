package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen Canvas the MIDlet shows. Its thread runs GameScreen.runLoop, and keys reach
 * GameCore as masks that paint turns into presses once per frame.
 */
public final class GameCanvas extends Canvas implements Runnable {
    static Display display;

    GameCanvas() {
        setFullScreenMode(true);
        display = Display.getDisplay(cMIDlet.midletInstance);
    }

    public void run() {
        GameCore.started = true;
        cMIDlet.gameRoot.runLoop();
    }

    protected void paint(Graphics g) {
        cMIDlet.gameRoot.paint(g);
    }

    protected void keyPressed(int keyCode) {
        GameCore.keysDown |= GameScreen.keyToMask(keyCode);
    }

    protected void keyReleased(int keyCode) {
        GameCore.keysReleased |= GameScreen.keyToMask(keyCode);
    }

    public void showNotify() {
        GameScreen.resumeGame();
    }

    public void hideNotify() {
        GameScreen.pauseGame();
    }
}
