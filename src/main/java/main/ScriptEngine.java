package main;

import unnamed.TextRenderer;
import unnamed.TileMap;

/**
 * Levels and their scripts. A level is a tile layout and its actors; a script is a list of
 * {command, argument} pairs that proceed runs one by one, waiting while a dialogue is open.
 *
 * objectData holds GameCore.stride ints per actor: animation, kind (CharacterData), flags (0x10
 * permanent, 0x20 static sheet, 0x40 hidden), x, y, HP, parameter, and the spawn point ActorManager
 * uses to decide when an actor is near the view. Rows 0 to 4 are the party, row 0 the hero.
 */
final class ScriptEngine {
    private static final int TALK = 0;
    private static final int TIP = 1;
    private static final int MENU = 2;
    private static final int ENDING = 3;
    static int bossIndex;
    private static GameScreen screen;
    private static int[] script;
    private static int step;

    private static final int[] HIDDEN = {2, 0, 0x40, 0, 0, 0, 0, 0, 0};
    /** The intro at boot (level 100): the hero and the camp; it loads no tiles. */
    private static final int[][] INTRO = {
            {2, 0, 0x10, 60, 260, 0, 0, 60, 260}, HIDDEN, HIDDEN, HIDDEN, HIDDEN,
            {26, 5, 0x10, 150, 260, 0, 0, 150, 260}, {61, 5, 0x10, 40, 200, 0, 0, 40, 200},
            {62, 5, 0x10, 200, 200, 0, 0, 200, 200}};
    private static final int[] LEVEL_IDS = {101, 201};
    private static final int[] LEVEL_WIDTHS = {60, 40};
    private static final int[][][] LEVEL_ACTORS = {{
            {2, 0, 0x10, 40, 250, 0, 0, 40, 250}, HIDDEN, HIDDEN, HIDDEN, HIDDEN,
            {26, 2, 0x10, 150, 225, 0, 4, 150, 225}, {51, 3, 0x10, 300, 215, 0, 0, 300, 215},
            {22, 1, 0x10, 420, 240, 40, 0, 420, 240}, {22, 1, 0x10, 540, 275, 40, 0, 540, 275},
            {22, 1, 0x10, 660, 230, 40, 0, 660, 230}}, {
            {2, 0, 0x10, 40, 250, 0, 0, 40, 250}, HIDDEN, HIDDEN, HIDDEN, HIDDEN,
            {22, 1, 0x10, 300, 240, 50, 0, 300, 240}, {22, 1, 0x10, 400, 270, 50, 0, 400, 270}}};
    /** Exits, as WorldMap reads them: x, y, width, height, and 1 result and world map, 2 story lock. */
    static final int[][][] LEVEL_EXITS = {{{800, 180, 80, 140, 1}}, {{470, 180, 90, 140, 2}}};
    private static final int[] SCRIPT_IDS = {100, 101, 201, 901};
    private static final int[][] SCRIPTS = {{TALK, 0, TALK, 1, TALK, 2, MENU, 0}, {TALK, 3, TIP, 2, TIP, 4, TIP, 19},
            {TALK, 12, TALK, 13}, {ENDING, 0}};
    private static final String ENDING_TEXT = "Quan V\u0169 \u0111\u00e3 v\u01b0\u1ee3t qua m\u1ecdi tr\u1eadn \u0111\u1ecba. "
            + "C\u00e2u chuy\u1ec7n t\u1ea1m k\u1ebft th\u00fac t\u1ea1i \u0111\u00e2y, c\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 ch\u01a1i!";

    ScriptEngine(GameScreen gameScreen) {
        screen = gameScreen;
    }

    /** Drops the running script; level 100 loads no level script, so its actors come from here. */
    static void reset() {
        script = null;
        step = 0;
        bossIndex = 0;
        if (GameCore.level == 100) {
            setActors(INTRO);
        }
    }

    static void loadLevel(int id) {
        int n = id == LEVEL_IDS[1] ? 1 : 0;
        String[] rows = new String[20];
        for (int r = 0; r < rows.length; r++) {
            // open sky above, a wall row, then two ground tiles in a checker
            StringBuffer row = new StringBuffer();
            for (int c = 0; c < LEVEL_WIDTHS[n]; c++) {
                row.append(r < 11 ? '.' : r == 11 ? (char) ('a' + c % 2) : (char) ('0' + (r + c) % 2));
            }
            rows[r] = row.toString();
        }
        TileMap.setMap(rows);
        setActors(LEVEL_ACTORS[n]);
        ActorManager.initBounds();
        GameScreen.levelGold = 0;
    }

    private static void setActors(int[][] actors) {
        int[] data = new int[actors.length * GameCore.stride];
        for (int i = 0; i < actors.length; i++) {
            System.arraycopy(actors[i], 0, data, i * GameCore.stride, GameCore.stride);
        }
        GameCore.objectData = data;
        ActorManager.initPool(data.length);
        Scene.sceneStart = GameCore.objectCount;
        Scene.sceneCount = 0;
    }

    /** Starts script id and runs it up to its first wait. */
    static void runScript(int id) {
        script = null;
        for (int i = 0; i < SCRIPT_IDS.length; i++) {
            if (SCRIPT_IDS[i] == id) {
                script = SCRIPTS[i];
            }
        }
        step = 0;
        proceed();
    }

    /** Runs commands until one opens a dialogue or the script ends. */
    static void proceed() {
        while (script != null && !GameCore.talking) {
            if (step >= script.length) {
                script = null;
                return;
            }
            int command = script[step];
            int argument = script[step + 1];
            step += 2;
            switch (command) {
                case TALK:
                    GameScreen.startEvent(argument, 0);
                    break;
                case TIP:
                    GameScreen.startEvent(argument, 13);
                    break;
                case MENU:
                    script = null;
                    screen.exitToMainMenu();
                    return;
                default:
                    // the story's end: a notice, then GameScreen sends the notice on to the main menu
                    script = null;
                    GameCore.levelDone = false;
                    TextRenderer.showNotice(ENDING_TEXT);
                    GameCore.state = 16;
                    return;
            }
        }
    }

    /**
     * Shows the 5-key hint while the hero faces someone fire talks to or saves with (tip 19).
     * ActorManager clears the hint every frame, so it stays only while this sets it.
     */
    static void update() {
        CharacterData hero = GameCore.objects[GameCore.player];
        for (int i = 5; i < GameCore.objectCount; i++) {
            CharacterData other = GameCore.objects[i];
            if (other != null && other.flags[3] && (other.kind == CharacterData.FRIEND
                    || other.kind == CharacterData.STRATEGIST) && hero.overlaps(other)) {
                GameScreen.setHelpKeys(5, 0);
            }
        }
    }

    static void enterLevel(int id) {
        GameCore.level = id;
        GameCore.state = 2;
    }

    static void playMusic(String name, boolean loop, int count) {
        screen.soundPlayer.play(name, loop, count);
    }

    static void pauseMusic() {
        screen.soundPlayer.stop();
    }
}
