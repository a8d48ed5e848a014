package main;

import javax.microedition.lcdui.Graphics;

/**
 * Shared game state. GameScreen is the state machine over it and ActorManager the actor pool, so
 * every field is static and read by its bare name in those subclasses.
 */
public class GameCore {
    /** The Graphics of the frame being painted; null between frames. */
    static Graphics gfx;
    /** Screen state: 1 splash, 8 sound prompt, 6 boot, 2 loading, 5 main menu, 7 play, and so on. */
    static int state = 1;
    static int prevState;
    /** Where the notice (state 16) goes when it ends. */
    static int returnState;
    static int stateTimer;
    static int level;
    /** Set by the canvas thread, so a later startApp resumes instead of starting another thread. */
    static boolean started;
    static long frameStart;
    static boolean paused;
    static boolean skipFrameWait;
    static int inputDelay;
    /** Key masks from GameScreen.keyToMask: held now, held last frame, new this frame, released. */
    static int keysDown;
    static int keysLast;
    static int keysPressed;
    static int keysReleased;
    static int keyHoldTime;
    static boolean soundOn;
    /** 1-based cursor of the main and pause menus. */
    static int menuItem = 1;
    /** True while a dialogue or message box owns the input. */
    static boolean talking;
    static boolean blackout;
    static boolean levelDone;
    /** Set when a level starts or the hero is revived; the hero's next tick stands him up. */
    static boolean firstFrame;
    static boolean cutscene;
    static int scriptLine;
    static Object pendingAction;
    static int pendingActionTime;

    /** The level's actors; 0 to 4 are the party and player is the one the keys move. */
    static CharacterData[] objects;
    static int player;
    /** The actor the camera follows. */
    static int focusIndex;
    static int camX;
    static int camY;
    /** stride ints per actor, see ScriptEngine for the layout. */
    static int[] objectData;
    static int stride = 9;
    static Animation[] anims;

    // ActorManager's pool: objects that are not permanent borrow a pooled instance while near the view.
    static CharacterData[] pool;
    static short[] slotOwner;
    static boolean[] slotUsed;
    static int objectCount;
    static int[] objectOffsets;
    static int[][] objectBounds;
    static CharacterData[] cacheEntries = new CharacterData[0];
    static CharacterData focusObject = new CharacterData();
    /** A door id the party enters the level by, or -1. */
    static int pendingDoor = -1;
    static boolean scrollLocked;
    static boolean followActive;
    static boolean cameraMoved;
    static int shakeTicksX;
    static int shakeTicksY;
    static int shakeAmount;
}
