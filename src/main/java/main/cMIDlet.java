package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {

    /** The singleton instance of this midlet. */
    static cMIDlet midletInstance;

    /** The main canvas of the game. */
    static GameCanvas mainCanvas;

    /** The root GameScreen. */
    static GameScreen gameRoot;

    /**
     * Creates a new midlet and initializes the singleton instance, canvas, and
     * root game screen.
     */
    public cMIDlet() {
        super();

        cMIDlet.midletInstance = this;
        cMIDlet.mainCanvas = new GameCanvas();
        cMIDlet.gameRoot = new GameScreen();
    }

    /**
     * Only the first start shows the canvas and starts its thread. Once GameCore.started is set,
     * a resume calls showNotify instead of starting another thread.
     */
    public void startApp() {
        if (!GameCore.started) {
            GameCanvas canvas = cMIDlet.mainCanvas;
            GameCanvas.display.setCurrent(canvas);
            new Thread(canvas).start();
        } else {
            cMIDlet.mainCanvas.showNotify();
        }
    }

    /**
     * Once the game has started, a pause is passed on to hideNotify, as a resume is to showNotify.
     */
    public void pauseApp() {
        if (GameCore.started) {
            cMIDlet.mainCanvas.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(cMIDlet.midletInstance).setCurrent(null);
        super.notifyDestroyed();
    }

}
