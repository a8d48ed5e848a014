/*
 * Runs every screen of the game from one per-frame callback. runLoop repaints the canvas about
 * every 60 ms. paint turns the raw key bits into this frame's presses and then switches on
 * GameCore.state to run the splash, staged level loading, play, pause, shop, inventory, status,
 * map, save/load, notice and result screens. Nearly all state is static and shared with GameCore,
 * PlayerData, ScriptEngine, MessageBox and MainMenu, so a screen hands over by assigning
 * GameCore.state or screenMode and lets the next frame pick it up. Long jobs are split across
 * frames: loading walks loadPhase, slot saves and loads move one record field per call, and many
 * animations count frames in the shared frameCounter.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Draw;
import unnamed.ImageLoader;
import unnamed.RandomUtil;
import unnamed.SoundPlayer;
import unnamed.TextRenderer;
import unnamed.TileMap;
import unnamed.UiConstants;

/**
 * Instance fields keep the cursors, phase counters and per-screen images of the menu, shop, map
 * and result screens; everything other classes read or set is static, so screens communicate
 * through those statics rather than through calls.
 */
public final class GameScreen extends GameCore implements UiConstants {
    public static short invincibleTimer = 0;
    /**
     * While true, the play state shows the defeat dialogue and the continue/quit choice instead of
     * running the level.
     */
    public static boolean isDefeated = false;
    /**
     * While set during normal play, drawGameHud switches to state 22, the slot screen in save
     * mode; leaving that screen clears it again.
     */
    public static boolean saveOffered = false;
    /**
     * Pending question over the map in the play state: -1 for none, 0 asks a yes/no question whose
     * yes moves it to 1, and 2 opens the shop screen (state 17, screenMode 1) and clears itself.
     */
    private static byte pendingPrompt = -1;
    /**
     * The quick-time screen (quickTimeState 0): [0] holds its key sequence, [1] one mark per key, -1
     * until that key is pressed in turn. The level script that starts the event fills both; none
     * of the shipped levels has one.
     */
    private static short[][] quickTimeKeys = null;
    /**
     * Position in quickTimeKeys[0] reached by the presses of the current attempt, -1 before the
     * first press; each press adds one, and a wrong key sets it back to -1.
     */
    private static byte keyIndex = -1;
    /**
     * Keypad digit of the last quick-time press: the arrows count as 2, 4, 6 and 8 and fire as 5,
     * matching how the key sequence stores them.
     */
    private static byte keyPressed = -1;
    /**
     * Quick-time stage: -1 off, 0 waiting for the key sequence, 1 a 20-frame pause after success,
     * 2 the player's attack has been started.
     */
    public static byte quickTimeState = -1;
    /**
     * Frames spent in quick-time stage 0; reaching 250 ends the event as failed, and the red timer
     * bar is scaled from it.
     */
    private static int quickTimeTicks = -1;
    /**
     * Actor that the level 707 quick-time event moves and affects in place of
     * ScriptEngine.bossIndex.
     */
    public static byte mainActorIndex = -1;
    public static int lastMapId = -1;
    public static int pendingMapId = -1;
    /**
     * Gold shown on the result screen by drawGoldCount.
     */
    public static short levelGold = 0;
    public static byte currentTurn = 0;
    public static byte sceneIndex = 0;
    public static byte saveSlot = 0;
    public static boolean optionFlag = false;
    private static boolean confirmExit = false;
    public static boolean fadeOut = false;
    /**
     * Written into each save record and set back to -1 once a save finishes or the delete choice
     * is taken.
     */
    public static int savedLevel = -1;
    public static int savedScore = -1;
    /**
     * Set when the player picks the first answer at event 3111; pending event 4071 waits until it
     * is true, and it is stored in the save record.
     */
    public static boolean metMaster = false;
    /**
     * Saved as a single byte; resetGameData sets it back to 0.
     */
    public static byte difficulty = 0;
    public static Image mapImage = null;
    public static Image frontMapImage = null;
    /**
     * Play-time counter for the result screen, incremented once per frame only on the levels
     * listed in runLoop; drawPlayTime reads it as 20 ticks per second.
     */
    private long frameTicks = 0L;
    public static PurchaseMenu purchaseMenu = new PurchaseMenu();
    public SoundPlayer soundPlayer = new SoundPlayer();

    /**
     * Shared actor manager: update moves the actors, draw paints them, and the loader calls
     * updateObjects once the level data is read.
     */
    private static ActorManager renderer = new ActorManager();
    public static MessageBox dialogBox = new MessageBox();
    /**
     * One image slot per animation index (123 in all), filled on demand by loadMapImages and
     * emptied by unloadGameImages.
     */
    public static Image[] animImages;
    /**
     * Frame counter shared by the load map, the quick-time pause, the head portrait slide and the
     * result screen; each screen resets it to 0 when its stage ends, so two of them must not run
     * at once.
     */
    public static int frameCounter = 0;
    /**
     * Horizontal shake offset of the result panel, alternating between 0 and 10 during result
     * phase 5.
     */
    private static int resultShake = 0;
    public static boolean loading = false;
    static Image sum2Image;
    private static Image effect3Image = null;
    private static Image effect4Image = null;
    public static Image shadeImage = null;
    private static Image ui0Image = null;
    private static Image uiImage = null;
    private static Image ui2Image = null;
    /**
     * Result-screen sheet, loaded on the first result frame and dropped when the result screen
     * finishes.
     */
    private Image[] gImages = null;
    private Image headImage;
    public static Image keyIcon = null;
    public static Image sum1Image = null;
    private static Image sum4Image = null;
    public static Image[] menuImages = null;
    private static Image[] mapImages = null;
    private static Image[] loadImages = null;
    private static Image[] bloodImages = null;
    /**
     * Highlighted row of the in-game menu, 0 to 5.
     */
    private int menuCursor = 0;
    static String messageText;
    /**
     * Highlighted save slot, 0 to 2, wrapping at both ends.
     */
    private static int slotCursor = 0;
    /**
     * Set to the slot being saved just before each save step, and stored in the record itself.
     */
    private static int lastSavedSlot = -1;
    /**
     * While true, updateSaveScreen calls saveSlotData once per frame; saveSlotData clears it when
     * the record is stored.
     */
    private static boolean saving = false;
    /**
     * While true, updateSaveScreen calls loadSlotData once per frame until it returns true.
     */
    private static boolean loadingSlot = false;
    /**
     * One flag per save slot, true when that slot's record store holds at least one record.
     */
    static boolean[] slotUsed = new boolean[3];
    /**
     * Streams and store of the slot pass in progress; saving and loading share them, so only one
     * pass may run at a time.
     */
    private static ByteArrayInputStream recordIn = null;
    private static DataInputStream dataIn = null;
    private static ByteArrayOutputStream recordOut = null;
    private static DataOutputStream dataOut = null;
    private static RecordStore recordStore = null;
    /**
     * Progress of the current pass, one entry per record field: -1 until the field is written or
     * read, then 0. Only entries 0 to 24 are used.
     */
    private static byte[] writeFlags = null;
    /**
     * Fields finished in the current pass; drawLoadingDots turns it into zero to three dots.
     */
    private static int writeCount = 0;
    /**
     * True between passes; the next save or load call then opens the store and rebuilds
     * writeFlags, and the final step of a pass sets it back to true.
     */
    private static boolean needsReset = true;
    private static TimeZone timeZone = TimeZone.getDefault();
    private static Calendar calendar = Calendar.getInstance(timeZone);
    /**
     * Six date strings per slot (year, month, day, hour, minute, second) as read by readSlotInfo,
     * or null after a failed read.
     */
    private static String[][] slotInfo = {{"", "", "", "", "", ""}, {"", "", "", "", "", ""},
            {"", "", "", "", "", ""}};
    private int mapOffsetX = 0;
    private int mapOffsetY = 0;
    /**
     * Stage of the load map screen: 0 animates the chapter marker, 1 plays the entry animation
     * before the level starts.
     */
    private int mapPhase = 0;
    /**
     * First level of the chapter being entered, chosen in chapter state 4 of the load map.
     */
    private int nextLevelId = -1;
    private static Image boxImage;
    private static Image kingImage;
    private static Image dialogImage;
    private static Image keyHelpImage;
    /**
     * While true, every direction, fire and digit helper reports no press.
     */
    static boolean inputLocked = false;
    static int shopMode;
    /**
     * Entries of the pause menu; only indices 1 to length-3 are walked when choosing the first
     * selectable entry, and bit 0x20000 marks an entry as skipped.
     */
    private static int[] menuIds = {39, 1, 2, 3, 4, 5, 35, 36};
    /**
     * Starts the rising effect sprite in drawGameHud, which clears it after 20 frames.
     */
    static boolean shakeActive = false;
    private static int shakeTick = 0;
    static boolean comboBanner = false;
    /**
     * Hits in the current combo; drawGameHud clears it once the banner timer runs out.
     */
    private static int comboCount;
    /**
     * Counts the first two frames of a new combo number; after that it stays at 2 until addCombo
     * resets it.
     */
    private static int bannerTimer = 0;
    /**
     * Frames left on the combo banner; the bar width is 86 * bannerFrame / bannerMax, so it
     * shrinks from 86 px to 0 over 30 frames.
     */
    private static int bannerFrame = 0;
    private static int bannerMax = 0;
    /**
     * Highest combo of the level, shown as the first figure of the result screen.
     */
    private static int maxCombo = 0;
    public static boolean hudEnabled = true;
    public static boolean hudLocked = false;
    /**
     * Menu list in use by the pause menu, set from menuIds when the pause key is pressed.
     */
    private static int[] activeMenuIds;
    /**
     * Number of selectable pause entries; the skip loop only runs when it is above 0, since with
     * none selectable it would never stop.
     */
    private static int menuCount;
    /**
     * Step of the boot screen (state 6), 0 to 4; the progress line is 240 * bootStep / 16 px long.
     */
    private static int bootStep;
    static boolean helpVisible = false;
    /**
     * World map, created in the constructor; its nodes are dropped and rebuilt on every level
     * load.
     */
    private static WorldMap worldMap = null;
    public MainMenu menuPanel = null;
    /**
     * Stage of the staged level load in state 2: 0 resets, 1 and 2 only show the loading text, 3
     * reads the level, then 6, 7, 8 and 9.
     */
    private int loadPhase;
    static int animState = 0;
    /**
     * Times of the last two updateKeyRepeat calls, used to tell a held direction from a fresh
     * press.
     */
    private static long lastTick = 0L;
    private static long currentTick = 0L;
    /**
     * True while the same direction as heldKey keeps being reported within 300 ms of the previous
     * check.
     */
    public static boolean pressHeld = false;
    /**
     * Direction that pressHeld compares against: 0 left, 1 right, 2 up, 3 down.
     */
    public static byte heldKey = -1;
    /**
     * Prefix of the record store names; the slot number 0, 1 or 2 is appended to it.
     */
    private static String savePrefix = "Guan_Yu";
    /**
     * Stage of the result screen, 0 to 6, each adding one more figure to the panel.
     */
    private byte resultPhase;
    /**
     * Shop nesting code: 0 is the top list, 1 to 3 the buy tabs and 4 to 6 the sell tabs; times 10
     * is the quantity step and times 100 the confirmation, so going back divides by 10 or 100.
     */
    private int menuLevel;
    private int menuIndex;
    /**
     * Rows shown by the current buy or sell list, refreshed every frame from PlayerData.
     */
    private int[][] itemList;
    /**
     * Quantity chosen in the quantity step, at least 1; set back to 1 after each purchase, sale or
     * cancel.
     */
    private short quantity;
    private String[] shopOptions;
    static boolean battleStarted = false;
    private static String[] dialogLines = new String[10];
    /**
     * Sub-screen of the in-game menu (state 17): 0 menu list, 1 shop, 2 save slots, 3 status, 4
     * map, and 5, 6, 8, 11 or 12 for the inventory tabs.
     */
    private int screenMode;
    /**
     * Set to 53 in the constructor.
     */
    private int panelOffset;
    /**
     * Row of the inventory list; the map screen reuses it as a vertical pan count.
     */
    private int shopCursor;
    /**
     * Tab of the inventory screen, also used as the highlighted label of the tab row; the map
     * screen reuses it as a horizontal pan count.
     */
    private int shopColumn;
    /**
     * First visible row of the in-game menu.
     */
    private int menuScroll;
    /**
     * First visible row of the inventory list, which shows three rows at a time.
     */
    private int shopScroll;
    /**
     * Arrow bob counter on the map screen, cycling 0 to 5 so that animTick / 4 is 0 or 1.
     */
    private int animTick;
    /**
     * Flipped by the first confirm on the shop's buy or sell entry and cleared again when that
     * list is left.
     */
    private boolean menuEntered;
    /**
     * Source rectangles in ui1 as {x, y, width, height}; for example entry 13 is the stage cursor
     * and entries 8 and 9 are the two soft-key tiles.
     */
    private int[][] uiRects;
    /**
     * Source rectangles of the stat labels in ui2, each 72x16, placed side by side.
     */
    private int[][] statIconRects;
    /**
     * Shop entry names, taken from MainMenu.getShopItems each frame of the shop's top level.
     */
    private String[] menuNames;
    /**
     * Static fields initialise in declaration order, so panelTop and panelLeft must stay above the
     * values derived from them: menuY 90, listX 40, panelW 160.
     */
    public static int panelTop = 30;
    public static int panelLeft = 10;
    public static int menuY = 60 + panelTop;
    public static int listX = panelLeft + 30;
    public static int panelH = 80;
    public static int panelW = 180 - 2 * panelLeft;
    public static int rowHeight = 60;
    public static int rowSpacing = 27;
    /**
     * Cleared by readSlotInfo after its first failure; while false, slot dates are not read again.
     */
    private static boolean slotInfoReadable = true;
    /**
     * Cleared when a level starts loading and by resetGameData.
     */
    private static boolean autoMode;
    /**
     * Chooses where the help, sound and other-games screens return: false to the main menu, true
     * to the pause menu with the map unfrozen.
     */
    static boolean returnToMap;
    public static boolean showTutorial = false;
    public static boolean showIntro = false;
    public static boolean showResult = false;
    /**
     * Step of the intro: 0 plays a fade, then 1 shows the event text through updateEvent until it
     * ends.
     */
    private static byte introStep = 0;
    /**
     * Blink counter of the key hints; hints swap images when cursorTick % 6 crosses 3.
     */
    private static int cursorTick = 0;
    /**
     * Up to four key hints, each a small number used to pick a cell of keyhelp.png; values of 0 or
     * below are not drawn.
     */
    private static int[] helpKeys = new int[4];
    /**
     * Actor the key hints are placed around; set to the player whenever hints are shown.
     */
    private static int helpActor = 0;
    /**
     * Floating HUD messages as {active, y}: active 1 moves the line up 2 px per frame until y
     * drops below 180.
     */
    private static int[][] messages = new int[10][2];
    private static String[] messageTexts = new String[10];
    static int messageCount = 0;
    /**
     * Event being shown, or -1; startEvent ignores a call that repeats the id and type of the
     * current value.
     */
    private static int eventId;
    /**
     * Line of eventLines shown now; the confirm key advances it once the text has finished typing.
     */
    private static int eventStep;
    /**
     * Event kind: the ones digit picks the text source in startEvent and the tens digit picks the
     * layout in updateEvent.
     */
    private static int eventType;
    private static String[] eventLines;
    private static Image eventImage = null;
    /**
     * Event flags saved byte by byte; flags[0] goes from -1 to 0 the first time the half-health
     * tip (event 55) is shown.
     */
    private static byte[] flags = {-1};
    /**
     * While true, the play screen paints the whole frame in flashColor before drawing the actors.
     */
    public static boolean flashOn = false;
    public static int flashColor = 0;
    /**
     * Frames left of the red and white flash started by startFade; while above 0 the play state
     * draws nothing else.
     */
    private byte fadeTimer;
    /**
     * Portrait event in the play state; 0 slides head2.png left and then resumes the script, -1 is
     * none.
     */
    public static byte headEvent = -1;
    public static int headX = -1;
    public static int headY = -1;
    /**
     * Script decision waiting in the play state: 3111 asks a question with two answers, 4071 waits
     * for metMaster; 0 or below means none.
     */
    public static short pendingEvent = -1;

    /**
     * Drops the three menu sheets so memory can be reclaimed; drawMenuScreen and the window
     * helpers load any of them that is null before they draw.
     */
    public static void clearImages() {
        ui0Image = null;
        uiImage = null;
        ui2Image = null;
        System.gc();
    }

    /**
     * Draws one 20x20 icon from mapImage for each of keyItems 0 to 5 whose value is 0; entries set
     * to -1 by resetGameData draw nothing.
     */
    public static void drawKeyItems() {
        if (PlayerData.keyItems[0] == 0) {
            Draw.drawRegion(GameCore.gfx, mapImage, 46, 298, 20, 20, 0, 40);
        }
        if (PlayerData.keyItems[1] == 0) {
            Draw.drawRegion(GameCore.gfx, mapImage, 71, 297, 20, 20, 20, 40);
        }
        if (PlayerData.keyItems[2] == 0) {
            Draw.drawRegion(GameCore.gfx, mapImage, 97, 298, 20, 20, 40, 40);
        }
        if (PlayerData.keyItems[3] == 0) {
            Draw.drawRegion(GameCore.gfx, mapImage, 123, 297, 20, 20, 60, 40);
        }
        if (PlayerData.keyItems[4] == 0) {
            Draw.drawRegion(GameCore.gfx, mapImage, 149, 298, 20, 20, 40, 60);
        }
        if (PlayerData.keyItems[5] == 0) {
            Draw.drawRegion(GameCore.gfx, mapImage, 175, 298, 20, 20, 20, 60);
        }
    }

    /**
     * Digits for the status screen, drawn from ui1 in 6x7 cells starting at source (0, 0).
     */
    private static void drawSmallNumber(int px, int py, int value, int unused) {
        Draw.drawNumber(GameCore.gfx, uiImage, value, px, py, 6, 7, 0, 0);
    }

    /**
     * Same digits at 7x10, taken from source y 7 of ui1, for the status rows and the gem counter.
     */
    private static void drawMediumNumber(int px, int py, int value) {
        Draw.drawNumber(GameCore.gfx, uiImage, value, px, py, 7, 10, 0, 7);
    }

    /**
     * Zero-padded form of the 12x19 digits at source y 219, used for the hour, minute and second
     * fields of the play time.
     */
    private static void drawLargeNumberPadded(Image img, int px, int py, int value, int digits) {
        Draw.drawNumberPadded(GameCore.gfx, img, value, px, 149, 12, 19, 2, 219);
    }

    /**
     * Digits of 12x19 from source y 219 of the given sheet, used for the result figures.
     */
    private static void drawLargeNumber(Image img, int px, int py, int value, int digits) {
        Draw.drawNumber(GameCore.gfx, img, value, px, py, 12, 19, 2, 219);
    }

    /**
     * Only style 0 draws anything: a 100-px bar at (70, 87) with titles[row] centred on cx;
     * callers pass screenMode - 1 as row, so screenMode 3 shows titles[2].
     */
    private void drawMenuTitle(int row, int cx, int cy, int style) {
        String[] titles = {"C\u1eeda h\u00e0ng ", "L\u01b0u game", "Nh\u00e2n v\u1eadt ", "B\u1ea3n \u0111\u1ed3",
                "Trang b\u1ecb ", "B\u1ea3n \u0111\u1ed3", "C\u00e0i \u0111\u1eb7t", "Tr\u1ee3 gi\u00fap",
                "Tr\u00f2 ch\u01a1i kh\u00e1c"};
        switch (style) {
            case 0:
                drawHBar(70, 87, 100);
                TextRenderer.drawText(GameCore.gfx, titles[row], cx, 87, 7420217, 33);
                break;
            default:
                break;
        }
    }

    /**
     * Common frame of every menu sub-screen: dims the scene, draws a panel and its window frame,
     * then a title chosen from GameCore.state and screenMode, and optionally the soft-key tiles
     * and the gem counter at the bottom edge.
     */
    private void drawMenuScreen(boolean showSoftKeys, boolean showGems) {
        if (ui0Image == null) {
            ui0Image = ImageLoader.load("/menu/ui0.png");
        }
        if (uiImage == null) {
            uiImage = ImageLoader.load("/menu/ui1.png");
        }
        if (ui2Image == null) {
            ui2Image = ImageLoader.load("/menu/ui2.png");
        }
        // ARGB 0x88000000 is black at about half opacity, so the play field stays visible behind
        // the menu.
        Draw.fillAlpha(GameCore.gfx, 0, 0, 240, 320, -2013265920);
        if (ui0Image == null) {
            ui0Image = ImageLoader.load("/menu/ui0.png");
        }
        Draw.fillRect(GameCore.gfx, 16710107, 50, 80, 140, 160);
        drawWindowFrame(ui0Image, 30, 60, 180, 200, 20, 0);
        // The title row depends on the screen: state 17 shows the shop, inventory and item tab
        // rows by screenMode, and states 11, 18, 24 and 25 show fixed titles.
        switch (GameCore.state) {
            case 3: {
                int tab = 0;
                if (menuLevel != 1 && menuLevel != 10 && menuLevel != 100) {
                    if (menuLevel == 2 || menuLevel == 20 || menuLevel == 200) {
                        tab = 2;
                    }
                } else {
                    tab = 1;
                }
                drawMenuTitle(tab + 3, 240, 19, 1);
                break;
            }
            case 11:
                drawMenuTitle(8, 120, 19, 0);
                break;
            case 17:
                // In the shop, menuLevel 0 shows the plain title and any deeper level shows two
                // tabs tied to dialogBox.getTab(); the inventory screens show three or two tabs
                // highlighted by shopColumn.
                switch (screenMode) {
                    case 0:
                        break;
                    case 1:
                        if (menuLevel != 0) {
                            drawChoiceRow(85, 19, 70, new String[]{"V\u1eadt ph\u1ea9m ", "H\u1ed9 gi\u00e1p"}, 60,
                                    dialogBox.getTab());
                            break;
                        }
                        drawMenuTitle(screenMode - 1, 120, 19, 0);
                        break;
                    case 5:
                    case 8:
                    case 11:
                        drawChoiceRow(70, 19, 50, new String[]{"V\u0169 kh\u00ed", "H\u1ed9 gi\u00e1p",
                                "V\u1eadt ph\u1ea9m "}, 40, shopColumn);
                        break;
                    case 6:
                    case 12:
                        drawChoiceRow(85, 19, 80, new String[]{"Lo\u1ea1i th\u01b0\u1eddng",
                                "Lo\u1ea1i \u0111\u1eb7c bi\u1ec7t"}, 80, shopColumn);
                        break;
                    default:
                        drawMenuTitle(screenMode - 1, 120, 19, 0);
                        break;
                }
                break;
            case 18:
                drawMenuTitle(1, 120, 19, 0);
                break;
            case 24:
                drawMenuTitle(6, 120, 19, 0);
                break;
            case 25:
                drawMenuTitle(7, 120, 19, 0);
                break;
            default:
                break;
        }
        // Soft-key tiles sit at y 257 on both sides; the right one starts at 210 - 30 - 3 = 177,
        // using the width of uiRects[7].
        if (showSoftKeys) {
            Draw.drawTile(GameCore.gfx, uiImage, 33, 257, uiRects[8][0], uiRects[8][1], uiRects[8][2], uiRects[8][3],
                    36);
            Draw.drawTile(GameCore.gfx, uiImage, 210 - uiRects[7][2] - 3, 257, uiRects[9][0], uiRects[9][1],
                    uiRects[9][2], uiRects[9][3], 36);
        }
        // Gem strip: caps at x 70 and 160 with eight 10-px middle pieces from 80 to 150 between
        // them, then the gem icon at 75 and PlayerData.gemCount at (95, 244).
        if (showGems) {
            for (int i = 1; i < 9; i++) {
                Draw.drawTile(GameCore.gfx, uiImage, 70 + i * 10, 257, 10, 60, 10, 18, 36);
            }
            Draw.drawTile(GameCore.gfx, uiImage, 70, 257, 0, 60, 10, 18, 36);
            Draw.drawTile(GameCore.gfx, uiImage, 160, 257, 20, 60, 10, 18, 36);
            Draw.drawTile(GameCore.gfx, uiImage, 75, 257, uiRects[15][0], uiRects[15][1], uiRects[15][2],
                    uiRects[15][3], 36);
            drawMediumNumber(95, 244, PlayerData.gemCount);
        }
    }

    /**
     * Bar of 10-px tiles: a left cap, width / 10 - 2 middle tiles and a right cap, so a width of
     * 100 gives caps at px and px + 90 and eight middles between; widths not divisible by 10 leave
     * a gap before the right cap.
     */
    private static void drawHBar(int px, int py, int width) {
        for (int i = 1; i < width / 10 - 1; i++) {
            Draw.drawTile(GameCore.gfx, uiImage, px + i * 10, py, 86, 22, 10, 22, 36);
        }
        Draw.drawTile(GameCore.gfx, uiImage, px, py, 76, 22, 10, 22, 36);
        Draw.drawTile(GameCore.gfx, uiImage, px + width - 10, py, 96, 22, 10, 22, 36);
    }

    /**
     * Same geometry as drawHBar, but it takes the tiles from the highlighted row at source y 0.
     */
    private static void drawHBarSelected(int px, int py, int width) {
        for (int i = 1; i < width / 10 - 1; i++) {
            Draw.drawTile(GameCore.gfx, uiImage, px + i * 10, py, 86, 0, 10, 22, 36);
        }
        Draw.drawTile(GameCore.gfx, uiImage, px, py, 76, 0, 10, 22, 36);
        Draw.drawTile(GameCore.gfx, uiImage, px + width - 10, py, 96, 0, 10, 22, 36);
    }

    /**
     * In-game menu list (state 17, screenMode 0): six rows 25 px apart from y 110, scrolled by
     * menuScroll. Confirm opens the sub-screen screenMode = menuCursor + 1 on the next frame, and
     * back returns to play.
     */
    private void updateGameMenu() {
        drawMenuScreen(true, false);
        String[] items = {"C\u1eeda h\u00e0ng ", "L\u01b0u game", "Nh\u00e2n v\u1eadt ", "B\u1ea3n \u0111\u1ed3",
                "Trang b\u1ecb ", "Ph\u00e9p thu\u1eadt "};
        for (int i = 0; i < items.length; i++) {
            if (i == menuCursor) {
                drawHBarSelected(70, 110 + i * 25 - menuScroll * 25, 100);
                TextRenderer.drawText(GameCore.gfx, items[i], 120, 110 + i * 25 - menuScroll * 25, 16777215, 33);
            } else {
                drawHBar(70, 110 + i * 25 - menuScroll * 25, 100);
                TextRenderer.drawText(GameCore.gfx, items[i], 120, 110 + i * 25 - menuScroll * 25, 7420217, 33);
            }
        }
        // 65536 is the bit keyToMask gives codes -7 and -22; here it leaves the menu for play
        // (state 7) and resets every cursor, so the next visit starts at the top.
        if (isKeyDown(65536)) {
            TextRenderer.setTyping(false);
            clearImages();
            menuCursor = 0;
            screenMode = 0;
            menuScroll = 0;
            menuIndex = 0;
            menuLevel = 0;
            GameCore.state = 7;
            return;
        }
        // 49184 is 32768 | 16416, so either the left soft key (codes -6, -21) or fire/5 confirms.
        // Row 0 gives screenMode 1 (shop), row 1 the slot screen, row 2 status, row 3 map, and
        // rows 4 and 5 the inventory tabs 5 and 6.
        if (isKeyDown(49184)) {
            screenMode = menuCursor + 1;
            return;
        }
        // 1028 is up or 2; when the cursor rises above the first visible row, the list scrolls up
        // one row.
        if (isKeyDown(1028)) {
            if (menuCursor > 0) {
                menuCursor--;
                if (menuCursor - menuScroll < 0) {
                    menuScroll--;
                }
            }
            TextRenderer.setTyping(false);
            return;
        }
        // 2304 is down or 8.
        if (isKeyDown(2304)) {
            if (menuCursor < items.length - 1) {
                menuCursor++;
                if (menuCursor > 5 && menuCursor - menuScroll > 5) {
                    menuScroll++;
                }
            }
            TextRenderer.setTyping(false);
        }
    }

    /**
     * Coordinates are relative to the panel origin (30, 60); the fill is inset 20 px on each side,
     * and frame style 2 is the blue tile set. drawWindowBlue(10, 80, 160, 100) places the window
     * at (40, 140).
     */
    public static void drawWindowBlue(int px, int py, int width, int height) {
        if (ui0Image == null) {
            ui0Image = ImageLoader.load("/menu/ui0.png");
        }
        px += 30;
        py += 60;
        Draw.fillRect(GameCore.gfx, 16769201, px + 20, py + 20, width - 40, height - 40);
        drawWindowFrame(ui0Image, px, py, width, height, 20, 2);
    }

    /**
     * White variant of drawWindowBlue, using frame style 3.
     */
    public static void drawWindowWhite(int px, int py, int width, int height) {
        if (ui0Image == null) {
            ui0Image = ImageLoader.load("/menu/ui0.png");
        }
        px += 30;
        py += 60;
        Draw.fillRect(GameCore.gfx, 16777215, px + 20, py + 20, width - 40, height - 40);
        drawWindowFrame(ui0Image, px, py, width, height, 20, 3);
    }

    /**
     * Green variant, using frame style 4; the inventory list sits in this window.
     */
    public static void drawWindowGreen(int px, int py, int width, int height) {
        if (ui0Image == null) {
            ui0Image = ImageLoader.load("/menu/ui0.png");
        }
        px += 30;
        py += 60;
        Draw.fillRect(GameCore.gfx, 15653832, px + 20, py + 20, width - 40, height - 40);
        drawWindowFrame(ui0Image, px, py, width, height, 20, 4);
    }

    /**
     * Builds a frame from 20-px tiles of a 60-px-wide column of the sheet at x = style * 60: edge
     * tiles repeat along the sides and corners close it. The top row sits at py + 20 and the
     * bottom row at py + height. A width of 180 gives seven top and bottom middle pieces between
     * corners at px and px + 160.
     */
    private static void drawWindowFrame(Image image, int px, int py, int width, int height, int tile, int style) {
        for (int i = 1; i < width / 20 - 1; i++) {
            Draw.drawTile(GameCore.gfx, image, px + i * 20, py + 20, style * 60 + 20, 0, 20, 20, 36);
            Draw.drawTile(GameCore.gfx, image, px + i * 20, py + height, style * 60 + 20, 40, 20, 20, 36);
        }
        for (int i = 1; i < height / 20 - 1; i++) {
            Draw.drawTile(GameCore.gfx, image, px, py + 20 + i * 20, style * 60, 20, 20, 20, 36);
            Draw.drawTile(GameCore.gfx, image, px + width - 20, py + 20 + i * 20, style * 60 + 40, 20, 20, 20, 36);
        }
        Draw.drawTile(GameCore.gfx, image, px, py + 20, style * 60, 0, 20, 20, 36);
        Draw.drawTile(GameCore.gfx, image, px, py + height, style * 60, 40, 20, 20, 36);
        Draw.drawTile(GameCore.gfx, image, px + width - 20, py + 20, style * 60 + 40, 0, 20, 20, 36);
        Draw.drawTile(GameCore.gfx, image, px + width - 20, py + height, style * 60 + 40, 40, 20, 20, 36);
    }

    /**
     * Leaves a finished level for the chapter map. chapter - 1 is the 0-based chapter index
     * (levels 8xx count as index 3 and 9xx as index 4); from the second chapter on, a chapter
     * still marked -1 is opened with state 0. Level 305 gives chapter 2, so chapterStates[1] is
     * opened.
     */
    public final void openMap() {
        int chapter;
        if ((chapter = GameCore.level / 100 - 1) == 7) {
            chapter = 4;
        } else if (chapter == 8) {
            chapter = 5;
        }
        if (GameCore.level / 100 >= 2 && PlayerData.chapterStates[chapter - 1] == -1) {
            PlayerData.chapterStates[chapter - 1] = 0;
        }
        // Images and actors are released before state 19 so the map pictures fit in memory;
        // clearing WorldMap.current and worldMap.nodes makes updateLoadScreen rebuild the map.
        unloadGameImages(true);
        soundPlayer.stop();
        WorldMap.current = null;
        worldMap.nodes = null;
        TileMap.frozen = true;
        GameCore.state = 19;
    }

    /**
     * Chapter map (state 19) shown between chapters. mapPhase 0 runs the marker of the current
     * chapter through chapterStates 0 to 4, which blink, move to the next chapter's point, blink
     * and flash, then unlock the next chapter. mapPhase 1 plays the entry animation and calls
     * ScriptEngine.enterLevel with the next chapter's first level.
     */
    private void updateLoadScreen() {
        // The map sheets and world map are loaded once per visit; the end of phase 1 drops them
        // again.
        if (mapImages == null) {
            (mapImages = new Image[3])[0] = ImageLoader.load("/menu/map0.png");
            mapImages[1] = ImageLoader.load("/menu/map1.png");
            mapImages[2] = ImageLoader.load("/menu/map2.png");
            WorldMap.current = null;
            worldMap.load();
        }
        int chapter;
        // Same 0-based chapter as openMap's chapter - 1: levels 8xx use index 3 and 9xx index 4.
        if ((chapter = GameCore.level / 100 - 1) == 7) {
            chapter = 3;
        } else if (chapter == 8) {
            chapter = 4;
        }
        worldMap.update();
        if (loadImages == null) {
            loadImages = new Image[4];
            for (int i = 0; i < loadImages.length; i++) {
                loadImages[i] = ImageLoader.load(new StringBuffer("/menu/load").append(i).append(".png").toString());
            }
        }
        if (mapPhase == 0) {
            Draw.drawImage(GameCore.gfx, mapImages[0], 0, 0);
            // Labels come from mapImages[2] in a grid of 124x23 cells, three per row: chapter 4
            // takes the cell at (124, 23).
            for (int i = 0; i < 6; i++) {
                // chapters not reached yet are covered by a label
                if (PlayerData.chapterStates[i] < 0) {
                    Draw.drawRegion(GameCore.gfx, mapImages[2], PlayerData.chapterTags[i][0],
                            PlayerData.chapterTags[i][1], 124, 23, i % 3 * 124, i / 3 * 23);
                }
            }
            int[][] points = PlayerData.chapterPoints;
            switch (PlayerData.chapterStates[chapter]) {
                // Blinking marker: frameCounter cycles through ten values and the sprite flips
                // frame every 4 counts. Each frame RandomUtil.chance(20) may start the walk.
                case 0: {
                    if (frameCounter++ > 8) {
                        frameCounter = 0;
                    }
                    int frame = frameCounter / 4 % 2;
                    Draw.drawRegionAnchored(GameCore.gfx, mapImages[1], points[chapter][0], points[chapter][1],
                            0 + frame * 28, 0, 28, 35, 33);
                    if (RandomUtil.chance(20)) {
                        PlayerData.chapterStates[chapter] = 1;
                        return;
                    }
                    return;
                }
                // The marker moves 3 px per frame along each axis toward the next chapter's point
                // and snaps onto it once it is within 3 px. From x 100 to x 91 it passes 97 and 94
                // and then snaps to offset -9.
                case 1: {
                    Draw.drawRegionAnchored(GameCore.gfx, mapImages[1], points[chapter][0] + mapOffsetX,
                            points[chapter][1] + mapOffsetY, 28, 0, 28, 35, 33);
                    if (points[chapter][0] > points[chapter + 1][0]) {
                        if (points[chapter][0] + mapOffsetX - 3 > points[chapter + 1][0]) {
                            mapOffsetX -= 3;
                        } else {
                            mapOffsetX = -(points[chapter][0] - points[chapter + 1][0]);
                        }
                    } else if (points[chapter][0] + mapOffsetX + 3 < points[chapter + 1][0]) {
                        mapOffsetX += 3;
                    } else {
                        mapOffsetX = points[chapter + 1][0] - points[chapter][0];
                    }
                    if (points[chapter][1] > points[chapter + 1][1]) {
                        if (points[chapter][1] + mapOffsetY - 3 > points[chapter + 1][1]) {
                            mapOffsetY -= 3;
                        } else {
                            mapOffsetY = points[chapter + 1][1] - points[chapter][1];
                        }
                    } else if (points[chapter][1] + mapOffsetY + 3 < points[chapter + 1][1]) {
                        mapOffsetY += 3;
                    } else {
                        mapOffsetY = points[chapter + 1][1] - points[chapter][1];
                    }
                    // Once both offsets match the next point, the marker stops there.
                    if (points[chapter + 1][1] == points[chapter][1] + mapOffsetY
                            && points[chapter + 1][0] == points[chapter][0] + mapOffsetX) {
                        PlayerData.chapterStates[chapter] = 2;
                        return;
                    }
                    return;
                }
                // Blinks at the next chapter's point until RandomUtil.chance(15) moves on to the
                // flash.
                case 2: {
                    if (frameCounter++ > 8) {
                        frameCounter = 0;
                    }
                    int frame = frameCounter / 4 % 2;
                    Draw.drawRegionAnchored(GameCore.gfx, mapImages[1], points[chapter + 1][0],
                            points[chapter + 1][1], 0 + frame * 28, 0, 28, 35, 33);
                    if (RandomUtil.chance(15)) {
                        PlayerData.chapterStates[chapter] = 3;
                        return;
                    }
                    return;
                }
                // The marker is drawn only on frames where frameCounter is a multiple of 8; after
                // 33 frames this chapter becomes 4 and the next one 0.
                case 3:
                    if (frameCounter % 8 == 0) {
                        Draw.drawRegionAnchored(GameCore.gfx, mapImages[1], points[chapter + 1][0],
                                points[chapter + 1][1], 28, 0, 28, 35, 33);
                    }
                    if (++frameCounter > 32) {
                        frameCounter = 0;
                        PlayerData.chapterStates[chapter] = 4;
                        PlayerData.chapterStates[chapter + 1] = 0;
                        return;
                    }
                    return;
                // Picks the next chapter's first level: level / 100 (8 and 9 counted as 4 and 5)
                // plus one indexes firstLevels. Level 305 gives 3 + 1 = 4, so 401; level 801 gives
                // 501.
                case 4: {
                    Draw.drawRegionAnchored(GameCore.gfx, mapImages[1], points[chapter + 1][0],
                            points[chapter + 1][1], 28, 0, 28, 35, 33);
                    int[] firstLevels = {101, 201, 301, 401, 501, 701};
                    int next;
                    if ((next = GameCore.level / 100) == 8) {
                        next = 4;
                    } else if (next == 9) {
                        next = 5;
                    }
                    next++;
                    nextLevelId = firstLevels[next - 1];
                    mapPhase = 1;
                    frameCounter = 0;
                    break;
                }
                default:
                    break;
            }
            return;
        }
        // Entry animation: step = frameCounter / 6. Steps 0 to 5 draw loadFrames 5, 5, 5, 4, 4, 3;
        // steps 6 to 10 draw frames 2 to 0, each with a strip for the chapter.
        if (mapPhase == 1) {
            Draw.clear(GameCore.gfx, 0);
            int step;
            if ((step = frameCounter / 6) <= 5) {
                int frame = step <= 2 ? 5 : step <= 4 ? 4 : 3;
                Draw.drawSprite(GameCore.gfx, loadImages[0], 120, 160, PlayerData.loadFrames[frame][0],
                        PlayerData.loadFrames[frame][1], PlayerData.loadFrames[frame][2],
                        PlayerData.loadFrames[frame][3], 3);
            } else {
                int frame = step == 6 ? 3 : step == 7 ? 2 : 1;
                Draw.drawSprite(GameCore.gfx, loadImages[0], 120, 160, PlayerData.loadFrames[frame - 1][0],
                        PlayerData.loadFrames[frame - 1][1], PlayerData.loadFrames[frame - 1][2],
                        PlayerData.loadFrames[frame - 1][3], 3);
                switch (step) {
                    case 6:
                        // The strip column is the chapter number times the strip width, with
                        // chapter 7's level 701 using one column less. Level 401 shows the 11-px
                        // strip at x 33.
                        Draw.drawSprite(GameCore.gfx, loadImages[3], 120, 160, nextLevelId == 701
                                ? (nextLevelId / 100 - 2) * 11 : (nextLevelId / 100 - 1) * 11, 0, 11, 105, 3);
                        break;
                    case 7:
                        Draw.drawSprite(GameCore.gfx, loadImages[2], 120, 160, nextLevelId == 701
                                ? (nextLevelId / 100 - 2) * 31 : (nextLevelId / 100 - 1) * 31, 0, 31, 105, 3);
                        break;
                    case 8:
                    case 9:
                    case 10:
                        Draw.drawSprite(GameCore.gfx, loadImages[1], 120, 160, nextLevelId == 701
                                ? (nextLevelId / 100 - 2) * 50 : (nextLevelId / 100 - 1) * 50, 0, 50, 117, 3);
                        break;
                    default:
                        break;
                }
            }
            // The check runs before the increment, so the level starts on the 62nd frame, after
            // which all map state is cleared for the next visit.
            if (frameCounter++ > 60) {
                ScriptEngine.enterLevel(nextLevelId);
                loadImages = null;
                mapImages = null;
                mapPhase = 0;
                mapOffsetX = 0;
                mapOffsetY = 0;
                frameCounter = 0;
            }
        }
    }

    /**
     * Each call raises the combo count shown by drawGameHud and restarts its 30-frame timer.
     * maxCombo keeps the highest combo reached, for the result screen.
     */
    public static void addCombo(int unused) {
        comboBanner = true;
        comboCount++;
        if (maxCombo < comboCount) {
            maxCombo = comboCount;
        }
        bannerTimer = 0;
        bannerFrame = 30;
        bannerMax = 30;
    }

    /**
     * Returns 10 when RandomUtil.next(10) is at most 2, otherwise 0.
     */
    public static int rollBonus() {
        int bonus = 0;
        if (RandomUtil.next(10) <= 2) {
            bonus = 10;
        }
        return bonus;
    }

    /**
     * Builds the shared helpers (WorldMap, ScriptEngine, MainMenu), loads the menu music, reads
     * every animation definition, and notes which save slots hold data.
     */
    public GameScreen() {
        resultPhase = 0;
        quantity = 1;
        shopOptions = new String[]{"N\u00e2ng c\u1ea5p trang b\u1ecb ", "Mua trang b\u1ecb ",
                "B\u00e1n trang b\u1ecb ", "Ra kh\u1ecfi c\u1eeda h\u00e0ng "};
        screenMode = 0;
        panelOffset = 53;
        shopCursor = 0;
        shopColumn = 0;
        menuScroll = 0;
        shopScroll = 0;
        animTick = 0;
        menuEntered = false;
        uiRects = new int[][]{{0, 27, 10, 13}, {10, 27, 13, 10}, {23, 27, 13, 10}, {36, 27, 13, 10},
                {49, 27, 10, 13}, {59, 27, 13, 10}, {76, 22, 30, 22}, {76, 0, 30, 22}, {74, 61, 32, 17},
                {74, 44, 32, 17}, {0, 60, 30, 18}, {20, 40, 20, 20}, {0, 40, 20, 20}, {60, 37, 10, 29},
                {30, 60, 18, 18}, {40, 40, 20, 20}, {0, 78, 155, 54}};
        statIconRects = new int[][]{{0, 0, 72, 16}, {72, 0, 72, 16}, {144, 0, 72, 16}, {216, 0, 72, 16},
                {288, 0, 72, 16}, {360, 0, 72, 16}};
        menuNames = null;
        fadeTimer = 0;
        worldMap = new WorldMap(this);
        new ScriptEngine(this);
        menuPanel = new MainMenu(this);
        soundPlayer.load("menu", true, 1);
        try {
            // Indices 0 to 67 come from /anim/0..67 and indices 68 to 122 from /static_anim/0..54;
            // loadMapImages relies on the same split when it loads static actor images as Actor(id
            // - 68).
            GameCore.anims = new Animation[123];
            animImages = new Image[123];
            for (int i = 0; i < 68; i++) {
                DataInputStream stream = new DataInputStream(getClass()
                        .getResourceAsStream(new StringBuffer("/anim/").append(i).append(".anim").toString()));
                Animation anim = new Animation();
                GameCore.anims[i] = anim;
                anim.load(stream, i);
                stream.close();
            }
            for (int i = 68; i < 123; i++) {
                DataInputStream stream = new DataInputStream(getClass()
                        .getResourceAsStream(new StringBuffer("/static_anim/").append(i - 68).append(".anim")
                        .toString()));
                Animation anim = new Animation();
                GameCore.anims[i] = anim;
                anim.load(stream, i);
                stream.close();
            }
        } catch (Exception e) {
            System.out.println("Anim_err");
        }
        // Slot flags are read from the record stores once at start. The save screen refreshes them
        // once a load or save is done.
        for (int i = 0; i < slotUsed.length; i++) {
            slotUsed[i] = slotHasData(i);
        }
    }

    /**
     * Fills animImages with the pictures that the loaded level needs. The intro level (100) uses a
     * fixed set of six; other levels walk GameCore.objectData in records of GameCore.stride
     * values, where [i] is the animation index and [i + 2] holds flags.
     */
    private static void loadMapImages() {
        if (GameCore.level == 100) {
            animImages[61] = ImageLoader.load("/m_s_image/61.png");
            animImages[62] = ImageLoader.load("/m_s_image/62.png");
            animImages[22] = ImageLoader.load("/m_s_image/22.png");
            animImages[26] = ImageLoader.load("/m_s_image/26.png");
            animImages[2] = ImageLoader.load("/m_s_image/2.png");
            animImages[51] = ImageLoader.load("/m_s_image/51.png");
            return;
        }
        for (int i = 0; i < GameCore.objectData.length; i += GameCore.stride) {
            // Flag 0x40 marks an object that needs no picture; a slot already filled is not loaded
            // again.
            if ((GameCore.objectData[i + 2] & 0x40) == 0 && animImages[GameCore.objectData[i]] == null) {
                // Flag 0x20 marks a static actor, whose picture is Actor(id - 68).png.
                if ((GameCore.objectData[i + 2] & 0x20) != 0) {
                    animImages[GameCore.objectData[i]] = ImageLoader.load(new StringBuffer("/m_static_image/Actor")
                            .append(GameCore.objectData[i] - 68).append(".png").toString());
                } else if (GameCore.objectData[i] != 10
                        && (GameCore.objectData[i] < 31 || GameCore.objectData[i] > 33)) {
                    if (GameCore.objectData[i] == 27) {
                        animImages[GameCore.objectData[i]] = mapImage;
                    } else if (GameCore.objectData[i] != 2 && GameCore.objectData[i] != 8) {
                        animImages[GameCore.objectData[i]] = ImageLoader.load(new StringBuffer("/m_s_image/")
                                .append(GameCore.objectData[i]).append(".png").toString());
                    } else {
                        animImages[2] = ImageLoader.load("/m_s_image/2.png");
                    }
                } else {
                    animImages[31] = ImageLoader.load("/m_s_image/31.png");
                }
            }
        }
    }

    /**
     * Drops all level pictures; clearActors true also resets ActorManager, while false keeps the
     * actors and only clears each animation's images, so the anims must be reloaded before drawing
     * (updateSelectMenu calls reload on them).
     */
    private void unloadGameImages(boolean clearActors) {
        clearImages();
        mapImage = null;
        keyIcon = null;
        sum1Image = null;
        sum4Image = null;
        effect3Image = null;
        effect4Image = null;
        sum2Image = null;
        bloodImages = null;
        System.gc();
        for (int i = 0; i < GameScreen.animImages.length; i++) {
            GameScreen.animImages[i] = null;
        }
        dialogImage = null;
        keyHelpImage = null;
        if (!clearActors) {
            for (int i = 0; i < GameCore.anims.length; i++) {
                GameCore.anims[i].images = null;
            }
        } else {
            ActorManager.reset();
        }
        TileMap.release();
        System.gc();
    }

    /**
     * Frame loop until GameCore.state becomes 0: each pass asks the canvas to repaint and
     * serviceRepaints waits for paint to return, then the thread yields until 60 ms have passed
     * since frameStart. While paused, nothing is repainted.
     */
    public final void runLoop() {
        Thread.yield();
        // Splash pictures for state 1 are loaded here, before the first frame; a missing file
        // leaves them null and the splash shows a blank screen.
        if (GameCore.state == 1) {
            try {
                boxImage = Image.createImage("/box.png");
                kingImage = Image.createImage("/king86.png");
            } catch (Exception e) {}
        }
        while (GameCore.state != 0) {
            Thread.yield();
            if (!GameCore.paused) {
                if (GameCore.inputDelay > 0) {
                    GameCore.inputDelay--;
                }
                frameStart = System.currentTimeMillis();
                // Play time counts only on these levels, which are the ones that end in the result
                // screen.
                if (GameCore.state == 7) {
                    switch (GameCore.level) {
                        case 107:
                        case 208:
                        case 310:
                        case 407:
                        case 414:
                        case 712:
                            frameTicks += 1L;
                            break;
                        default:
                            break;
                    }
                }
                cMIDlet.mainCanvas.repaint();
                cMIDlet.mainCanvas.serviceRepaints();
                // The wait ends at 60 ms, or at once when the elapsed time is not above 0, so a
                // clock that steps backward cannot stall the loop.
                if (!GameCore.skipFrameWait) {
                    long elapsed;
                    do {
                        Thread.yield();
                    } while ((elapsed = System.currentTimeMillis() - frameStart) < 60L && elapsed > 0L);
                }
            }
        }
        cMIDlet.midletInstance.destroyApp(true);
    }

    /**
     * One frame: computes this frame's presses, hands the frame to the purchase menu when it is
     * active, otherwise records prevState and runs the screen for GameCore.state, and finally
     * clears the held keys if any key was released.
     */
    public final void paint(Graphics graphics) {
        // A press counts only on the frame its bit first appears: with keysLast 4 and keysDown 4 |
        // 32, keysPressed is 32.
        GameCore.keysPressed = ~GameCore.keysLast & GameCore.keysDown;
        GameCore.keysLast = GameCore.keysDown;
        GameCore.gfx = graphics;
        Draw.setClip(graphics, 0, 0, 240, 320);
        try {
            // While the purchase menu runs nothing is drawn. Only the key housekeeping from the end of
            // a normal frame is repeated, so presses do not pile up.
            if (purchaseMenu.update()) {
                if (GameCore.keysReleased != 0) {
                    GameCore.keysDown = 0;
                }
                GameCore.keysReleased = 0;
                GameCore.gfx = null;
                return;
            }
            // State 20 is the pause screen; keeping the state it interrupted lets its back key
            // return there.
            if (GameCore.state != 20) {
                GameCore.prevState = GameCore.state;
            }
            switch (GameCore.state) {
                case 0:
                    MainMenu.goToMainMenu();
                    break;
                // Splash: box.png for the first 19 frames, king86.png until frame 39, then the
                // sound prompt (state 8); both pictures are released afterward.
                case 1:
                    if (++GameCore.stateTimer < 20) {
                        GameCore.gfx.setColor(16777215);
                        GameCore.gfx.fillRect(0, 0, 240, 320);
                        if (boxImage != null) {
                            GameCore.gfx.drawImage(boxImage, 120, 160, 3);
                        }
                        break;
                    }
                    if (GameCore.stateTimer < 40) {
                        GameCore.gfx.setColor(16777215);
                        GameCore.gfx.fillRect(0, 0, 240, 320);
                        if (kingImage != null) {
                            GameCore.gfx.drawImage(kingImage, 120, 160, 3);
                        }
                        break;
                    }
                    GameCore.state = 8;
                    GameCore.stateTimer = 0;
                    shopMode = 0;
                    kingImage = null;
                    boxImage = null;
                    break;
                // Staged level load for GameCore.level, one stage per frame so the loading text
                // and a tip stay on screen while files are read.
                case 2: {
                    // Phase 0 clears every per-level flag, key hint, camera and picture from the
                    // previous level before anything is read.
                    if (loadPhase == 0) {
                        frameTicks = 0L;
                        currentTurn = 0;
                        fadeOut = false;
                        quickTimeState = -1;
                        keyIndex = -1;
                        keyPressed = -1;
                        quickTimeTicks = 0;
                        Draw.clear(GameCore.gfx, 0);
                        TextRenderer.drawOutlined(GameCore.gfx,
                                new StringBuffer("\u0110ang t\u1ea3i\u2026").append(loadPhase * 10).toString(), -1,
                                275, 16777215, 0, 20);
                        soundPlayer.stop();
                        GameCore.player = 0;
                        loading = false;
                        isDefeated = false;
                        inputLocked = false;
                        GameCore.pendingAction = null;
                        GameCore.pendingActionTime = 0;
                        GameCore.cutscene = false;
                        GameCore.focusIndex = GameCore.player;
                        eventId = -1;
                        returnToMap = true;
                        autoMode = false;
                        GameCore.blackout = false;
                        TileMap.frozen = false;
                        GameCore.firstFrame = true;
                        comboCount = 0;
                        setHelpKeys(-1, -1);
                        TextRenderer.setTyping(false);
                        ActorManager.setCamera(0, 0);
                        if (GameCore.stateTimer == 0) {
                            GameCore.stateTimer = 1;
                        }
                        unloadGameImages(true);
                        worldMap.nodes = null;
                        WorldMap.current = null;
                        Draw.resetEffects();
                        PlayerData.lowHpState = PlayerData.calcLowHp(0);
                        lastMapId = -1;
                        loadPhase = 1;
                        break;
                    }
                    // Phases 1 to 8 redraw the loading text with loadPhase * 10 as the percentage,
                    // e.g. 30 in phase 3, and, outside the intro level, a random loading tip.
                    if (loadPhase < 9) {
                        Draw.clear(GameCore.gfx, 0);
                        TextRenderer.drawOutlined(GameCore.gfx,
                                new StringBuffer("\u0110ang t\u1ea3i\u2026").append(loadPhase * 10).toString(), -1,
                                275, 16777215, 0, 20);
                        if (GameCore.level != 100) {
                            TextRenderer.drawWrapped(GameCore.gfx, PlayerData.loadingTips[RandomUtil.next(13)],
                                    16711680, 10, 320 - UiConstants.FONT_HEIGHT * 3 >> 1, 220,
                                    UiConstants.FONT_HEIGHT * 3, false);
                            TextRenderer.nextPage();
                        }
                    }
                    // Phases 1 and 2 only show the screen, so the text appears before the heavy
                    // work of phase 3.
                    if (loadPhase == 1) {
                        loadPhase = 2;
                        break;
                    }
                    if (loadPhase == 2) {
                        loadPhase = 3;
                        break;
                    }
                    if (loadPhase == 3) {
                        ScriptEngine.reset();
                        if (GameCore.level != 100) {
                            // Levels 801 and 901 reuse the scripts of 401 and 501, and below also
                            // their tile sets.
                            if (GameCore.level == 801) {
                                ScriptEngine.loadLevel(401);
                            } else if (GameCore.level == 901) {
                                ScriptEngine.loadLevel(501);
                            } else {
                                ScriptEngine.loadLevel(GameCore.level);
                            }
                        }
                        int levelId = GameCore.level;
                        if (shadeImage == null) {
                            shadeImage = ImageLoader.load("/effect/shade.png");
                        }
                        if (dialogImage == null) {
                            dialogImage = ImageLoader.load("/dalog.png");
                        }
                        if (effect4Image == null) {
                            effect4Image = ImageLoader.load("/effect/effect4.png");
                        }
                        if (effect3Image == null) {
                            effect3Image = ImageLoader.load("/effect/effect3.png");
                        }
                        if (sum4Image == null) {
                            sum4Image = ImageLoader.load("/effect/sum4.png");
                        }
                        if (uiImage == null) {
                            uiImage = ImageLoader.load("/menu/ui1.png");
                        }
                        if (mapImage == null) {
                            mapImage = ImageLoader.load("/m_s_image/27.png");
                        }
                        if (GameCore.level == 106 && frontMapImage == null) {
                            frontMapImage = ImageLoader.load("/m_image/frontmap.png");
                        }
                        // tile set used by each stage of the chapter
                        int[] tileSets = null;
                        switch (levelId / 100) {
                            case 1:
                                tileSets = new int[]{1, 1, 1, 1, 1, 1, 2, 2, 2, 2};
                                break;
                            case 2:
                                tileSets = new int[]{2, 2, 2, 2, 2, 2, 2, 2};
                                break;
                            case 3:
                                tileSets = new int[]{1, 1, 1, 3, 3, 3, 3, 3, 1, 1, 1};
                                break;
                            case 4:
                                tileSets = new int[]{1, 1, 5, 5, 5, 5, 5, 5, 5, 5, 1, 1, 1, 1, 1};
                                break;
                            case 5:
                                tileSets = new int[]{4, 4, 4, 4, 4, 4, 4, 4};
                                break;
                            case 6:
                                tileSets = new int[]{4, 4, 4, 4, 5, 5, 5, 5};
                                break;
                            case 7:
                                tileSets = new int[]{1, 1, 1, 3, 3, 1, 5, 5, 1, 1, 5, 5, 5};
                                break;
                            case 8:
                                tileSets = new int[]{1};
                                levelId = 401;
                                break;
                            case 9:
                                tileSets = new int[]{4};
                                levelId = 501;
                                break;
                            default:
                                break;
                        }
                        // The intro level (100) loads no tile map here; it has no entry in the
                        // tables above.
                        if (GameCore.level != 100) {
                            if (tileSets[levelId % 100 - 1] == 1) {
                                if (TileMap.skyImage == null) {
                                    TileMap.skyImage = ImageLoader.load("/m_image/map0_1.png");
                                }
                                // Tile set 1 also has a sky layer; one offset is kept for each 213
                                // px of map width, taken as width << 4: a width of 100 gives 1600
                                // / 213 + 1 = 8.
                                TileMap.skyOffsets = new int[(TileMap.width << 4) / 213 + 1];
                            }
                            TileMap.loadTiles(new StringBuffer("/m_image/level").append(tileSets[levelId % 100 - 1])
                                    .append("_tile.png").toString(),
                                    new StringBuffer("/m_image/level").append(tileSets[levelId % 100 - 1])
                                    .append("_0_tile.png").toString(),
                                    new StringBuffer("/m_image/map").append(tileSets[levelId % 100 - 1])
                                    .append(".png").toString());
                        }
                        loadMapImages();
                        renderer.updateObjects();
                        // Phases 4 and 5 are not used; the load jumps straight to 6.
                        loadPhase = 6;
                        break;
                    }
                    if (loadPhase == 6) {
                        renderer.update(true);
                        loadPhase = 7;
                        break;
                    }
                    // The world map and player stats are rebuilt only after two actor updates,
                    // then the camera follows the focused object and a flash starts.
                    if (loadPhase == 7) {
                        worldMap.nodes = null;
                        worldMap.load();
                        PlayerData.refreshStats();
                        renderer.update(true);
                        Draw.startFlash();
                        ActorManager.followTarget(true, GameCore.objects[GameCore.focusIndex]);
                        loadPhase = 8;
                        break;
                    }
                    // Phase 8 draws the level and runs its script while the flash plays; level 407
                    // does not run its script here. Phase 9 follows when playFlash reports the
                    // flash done.
                    if (loadPhase == 8) {
                        TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                        renderer.draw();
                        if (GameCore.level != 407) {
                            ScriptEngine.runScript(GameCore.level);
                        }
                        if (!Draw.playFlash(GameCore.gfx)) {
                            loadPhase = 9;
                        }
                        TextRenderer.drawOutlined(GameCore.gfx,
                                new StringBuffer("\u0110ang t\u1ea3i\u2026").append(loadPhase * 10).toString(), -1,
                                275, 16777215, 0, 20);
                        break;
                    }
                    // The final phase starts the music (the menu tune for the intro level,
                    // otherwise the level tune) and hands over to play (state 7).
                    if (loadPhase == 9) {
                        loadPhase = 0;
                        TextRenderer.setTyping(false);
                        GameCore.stateTimer = 0;
                        if (GameCore.soundOn) {
                            if (GameCore.level == 100) {
                                soundPlayer.play("menu", true, 1);
                            } else {
                                soundPlayer.play("gate", true, 1);
                            }
                        }
                        TileMap.frozen = false;
                        GameCore.state = 7;
                    }
                    break;
                }
                case 5:
                    MainMenu.runMainMenu();
                    break;
                // Boot screen: a red line along the bottom with a white part 240 * bootStep / 16
                // px long, so step 2 draws 30 px.
                case 6: {
                    Draw.clear(GameCore.gfx, 0);
                    TextRenderer.drawOutlined(GameCore.gfx, "\u0110ang t\u1ea3i\u2026", -1, 275, 16777215, 0, 20);
                    int progress = 240 * bootStep / 16;
                    GameCore.gfx.setColor(16711680);
                    GameCore.gfx.drawLine(0, 319, 240, 319);
                    GameCore.gfx.setColor(16777215);
                    GameCore.gfx.drawLine(0, 319, progress, 319);
                    // Step 1 frees the splash images and step 3 selects level 100. Step 4 calls
                    // exitToMainMenu and then overrides its state 5 with loading (state 2).
                    if (bootStep != 0) {
                        if (bootStep == 1) {
                            boxImage = null;
                            kingImage = null;
                            System.gc();
                        } else if (bootStep != 2) {
                            if (bootStep != 3) {
                                GameCore.stateTimer = 1;
                                exitToMainMenu();
                                GameCore.state = 2;
                                break;
                            }
                            GameCore.level = 100;
                        }
                    }
                    bootStep++;
                    break;
                }
                // Play state. Its branches are exclusive and checked in order: flash, quick-time
                // event, portrait, pending decision, tutorial fade, intro, result flash, level
                // end, dialogue, defeat, pending prompt, and finally normal play.
                case 7: {
                    boolean flashing;
                    // startFade's flash: eight frames that alternate full-screen red (even counts)
                    // and white (odd counts) before play resumes.
                    if (fadeTimer == 0) {
                        flashing = false;
                    } else {
                        if (fadeTimer % 2 == 0) {
                            Draw.clear(GameCore.gfx, 16711680);
                        } else if (fadeTimer % 2 == 1) {
                            Draw.clear(GameCore.gfx, 16777215);
                        }
                        fadeTimer--;
                        flashing = true;
                    }
                    if (flashing) {
                        break;
                    }
                    // Quick-time event: the level is frozen behind a black screen with the actors
                    // on top, and the key sequence must be entered within 250 frames.
                    if (quickTimeState >= 0) {
                        renderer.update(true);
                        Draw.clear(GameCore.gfx, 0);
                        ActorManager.drawAll();
                        if (quickTimeState == 0) {
                            if (keyHelpImage == null) {
                                keyHelpImage = ImageLoader.load("/menu/keyhelp.png");
                            }
                            // Keys are spread evenly across the screen: three keys give spacing
                            // 60, so their cells start at x 50, 110 and 170.
                            int spacing = 240 / (quickTimeKeys[0].length + 1);
                            for (int n = 0; n < quickTimeKeys[0].length; n++) {
                                Draw.drawRegion(GameCore.gfx, keyHelpImage, spacing * (n + 1) - 10 - 10, 90, 38, 38,
                                        133, 0);
                                GameCore.gfx.setClip(spacing * (n + 1) - 10, 100, 19, 19);
                                // Keys not yet entered (mark -1) blink, taking the highlighted
                                // image for three frames of every six; entered keys (mark 0) stay
                                // plain.
                                if (quickTimeKeys[1][n] != 0 && quickTimeTicks % 6 < 3) {
                                    GameCore.gfx.drawImage(keyHelpImage, spacing * (n + 1) - 114 - 10, 81, 20);
                                    drawHelpKeyOn(spacing * (n + 1) - 10, 100, quickTimeKeys[0][n]);
                                } else {
                                    GameCore.gfx.drawImage(keyHelpImage, spacing * (n + 1) - 10, 100, 20);
                                    drawHelpKeyOff(spacing * (n + 1) - 10, 100, quickTimeKeys[0][n]);
                                }
                            }
                            Draw.resetClip(GameCore.gfx);
                            GameCore.gfx.setColor(465143);
                            GameCore.gfx.drawRect(80, 80, 80, 5);
                            // The red bar inside the 80x5 outline grows 79 px over the 250 frames:
                            // at tick 125 it is 39 px wide.
                            Draw.fillRect(GameCore.gfx, 16711680, 81, 81, quickTimeTicks * 79 / 250, 4);
                            // Time is up: the event ends as failed, the player returns to idle,
                            // and on the listed levels the boss (the main actor on 707) gets
                            // effect 9.
                            if (++quickTimeTicks >= 250) {
                                GameCore.blackout = false;
                                quickTimeTicks = 0;
                                quickTimeState = -1;
                                keyIndex = -1;
                                keyPressed = -1;
                                GameCore.objects[GameCore.player].setAction(CharacterData.IDLE, 0);
                                switch (GameCore.level) {
                                    case 105:
                                    case 306:
                                    case 408:
                                    case 609:
                                    case 809:
                                        GameCore.objects[ScriptEngine.bossIndex].setEffect(9, 1);
                                        break;
                                    case 707:
                                        GameCore.objects[mainActorIndex].setEffect(9, 1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Each press moves keyIndex one place and stores the keypad digit of
                            // the key: fire is 5, left 4, right 6, up 2, down 8.
                            if (isKey1Pressed(true)) {
                                keyPressed = 1;
                                keyIndex++;
                            }
                            if (isKey3Pressed(true)) {
                                keyPressed = 3;
                                keyIndex++;
                            }
                            if (isKey7Pressed(true)) {
                                keyPressed = 7;
                                keyIndex++;
                            }
                            if (isKey9Pressed(true)) {
                                keyPressed = 9;
                                keyIndex++;
                            }
                            if (isFirePressed(true)) {
                                keyPressed = 5;
                                keyIndex++;
                            }
                            if (isLeftPressed(true)) {
                                keyPressed = 4;
                                keyIndex++;
                            }
                            if (isRightPressed(true)) {
                                keyPressed = 6;
                                keyIndex++;
                            }
                            if (isUpPressed(true)) {
                                keyPressed = 2;
                                keyIndex++;
                            }
                            if (isDownPressed(true)) {
                                keyPressed = 8;
                                keyIndex++;
                            }
                            // Each press is checked against the key at its position. With the
                            // sequence 4, 6, 5, pressing 4 marks cell 0, and then pressing 5
                            // misses the 6, so every mark goes back to -1 and the attempt starts
                            // over.
                            if (keyIndex != -1 && keyPressed != -1) {
                                if (keyPressed != quickTimeKeys[0][keyIndex]) {
                                    for (int n = 0; n < quickTimeKeys[0].length; n++) {
                                        quickTimeKeys[1][n] = -1;
                                    }
                                    keyIndex = -1;
                                    keyPressed = -1;
                                } else {
                                    quickTimeKeys[1][keyIndex] = 0;
                                }
                                // The event succeeds only when no mark is left at -1.
                                boolean allSet = true;
                                for (int n = 0; n < quickTimeKeys[0].length; n++) {
                                    if (quickTimeKeys[1][n] == -1) {
                                        allSet = false;
                                        break;
                                    }
                                }
                                if (allSet) {
                                    switch (GameCore.level) {
                                        case 105:
                                        case 306:
                                        case 408:
                                        case 609:
                                            // Shift binds looser than + and -, so this is (camX +
                                            // 200) << 8. Positions are 8.8 fixed point: a camera
                                            // at x 300 puts the boss at pixel 500, stored as
                                            // 128000.
                                            GameCore.objects[ScriptEngine.bossIndex].posX = GameCore.camX + 240 - 40 << 8;
                                            GameCore.objects[ScriptEngine.bossIndex].posY = GameCore.camY + 160 + 40 << 8;
                                            GameCore.objects[ScriptEngine.bossIndex].setEffect(21, 1);
                                            GameCore.objects[ScriptEngine.bossIndex].setFacing(false);
                                            GameCore.objects[ScriptEngine.bossIndex + 2].flags[3] = true;
                                            GameCore.objects[ScriptEngine.bossIndex + 2].posX = GameCore.camX + 120 << 8;
                                            GameCore.objects[ScriptEngine.bossIndex + 2].posY = GameCore.camY + 160 << 8;
                                            GameCore.objects[ScriptEngine.bossIndex + 2].setFacing(false);
                                            break;
                                        case 707:
                                            GameCore.objects[mainActorIndex].posX = GameCore.camX + 240 - 40 << 8;
                                            GameCore.objects[mainActorIndex].posY = GameCore.camY + 160 + 40 << 8;
                                            GameCore.objects[mainActorIndex].setEffect(21, 1);
                                            GameCore.objects[mainActorIndex].setFacing(false);
                                            GameCore.objects[ScriptEngine.bossIndex + 4].flags[3] = true;
                                            GameCore.objects[ScriptEngine.bossIndex + 4].posX = GameCore.camX + 120 << 8;
                                            GameCore.objects[ScriptEngine.bossIndex + 4].posY = GameCore.camY + 160 << 8;
                                            break;
                                        case 809:
                                            GameCore.objects[ScriptEngine.bossIndex].posX = GameCore.camX + 240 - 40 << 8;
                                            GameCore.objects[ScriptEngine.bossIndex].posY = GameCore.camY + 160 + 40 << 8;
                                            GameCore.objects[ScriptEngine.bossIndex].setEffect(21, 1);
                                            GameCore.objects[ScriptEngine.bossIndex].setFacing(false);
                                            GameCore.objects[ScriptEngine.bossIndex + 4].flags[3] = true;
                                            GameCore.objects[ScriptEngine.bossIndex + 4].posX = GameCore.camX + 120 << 8;
                                            GameCore.objects[ScriptEngine.bossIndex + 4].posY = GameCore.camY + 160 << 8;
                                            break;
                                        default:
                                            break;
                                    }
                                    // The player goes to 30 px from the left edge, at the same
                                    // height as the boss, facing right; the next stage then waits
                                    // 20 frames.
                                    GameCore.objects[GameCore.player].posX = GameCore.camX + 30 << 8;
                                    GameCore.objects[GameCore.player].posY = GameCore.camY + 160 + 40 << 8;
                                    GameCore.objects[GameCore.player].setFacing(true);
                                    quickTimeState = 1;
                                    keyIndex = -1;
                                    keyPressed = -1;
                                    quickTimeTicks = -1;
                                }
                            }
                        } else if (quickTimeState == 1 && frameCounter++ > 20) {
                            frameCounter = 0;
                            quickTimeState = 2;
                            GameCore.objects[GameCore.player].setAction(CharacterData.ATTACK, 5);
                        }
                    } else if (headEvent >= 0) {
                        TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                        renderer.draw();
                        boolean finished;
                        switch (headEvent) {
                            case 0:
                                if (headImage == null) {
                                    headImage = ImageLoader.load("/h_image/head2.png");
                                }
                                Draw.drawImage(GameCore.gfx, headImage, headX - frameCounter, headY);
                                if ((frameCounter += 10) > headImage.getWidth()) {
                                    frameCounter = 0;
                                    headEvent = -1;
                                    finished = true;
                                    break;
                                }
                                // fall through while the portrait is still sliding
                            default:
                                finished = false;
                                break;
                        }
                        if (finished) {
                            headEvent = -1;
                            ScriptEngine.proceed();
                        }
                        TextRenderer.drawSoftKeys(GameCore.gfx, null, "B\u1ecf qua ", 240, 320, 0);
                    } else if (pendingEvent > 0) {
                        TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                        renderer.draw();
                        // 3111 waits for one of two answers: the first sets metMaster and runs
                        // script 3112, the second runs 3113. Both close the question first.
                        switch (pendingEvent) {
                            case 3111: {
                                int choice;
                                if ((choice = dialogBox.showOptionMenu(
                                        "C\u00f3 mu\u1ed1n ch\u1eb7t \u0111\u1ea7u t\u01b0\u1edbng \u0111\u1ecbch ",
                                        "Gi\u1ebft t\u01b0\u1edbng \u0111\u1ecbch ",
                                        "Khuy\u00ean h\u00e0ng t\u01b0\u1edbng \u0111\u1ecbch ")) == 1) {
                                    TextRenderer.setTyping(false);
                                    ScriptEngine.proceed();
                                    pendingEvent = -1;
                                    metMaster = true;
                                    ScriptEngine.runScript(3112);
                                    break;
                                }
                                if (choice == 2) {
                                    TextRenderer.setTyping(false);
                                    ScriptEngine.proceed();
                                    pendingEvent = -1;
                                    ScriptEngine.runScript(3113);
                                }
                                break;
                            }
                            // 4071 only runs its script once metMaster is true; until then the
                            // play state just redraws the level.
                            case 4071:
                                if (metMaster) {
                                    pendingEvent = -1;
                                    ScriptEngine.runScript(4071);
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (showTutorial) {
                        // The tutorial waits for the fade to finish, then resumes the script.
                        if (Draw.playFade(GameCore.gfx, true, 2, 1)) {
                            showTutorial = false;
                            ScriptEngine.proceed();
                        }
                    } else if (showIntro) {
                        switch (introStep) {
                            case 0:
                                if (Draw.playFade(GameCore.gfx, true, 2, 1)) {
                                    introStep = 1;
                                }
                                break;
                            case 1:
                                updateEvent();
                                break;
                            default:
                                break;
                        }
                    } else if (showResult) {
                        TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                        renderer.draw();
                        if (!Draw.playFlash(GameCore.gfx)) {
                            showResult = false;
                            ScriptEngine.proceed();
                        }
                    } else if (GameCore.levelDone) {
                        unloadGameImages(true);
                        if (GameCore.soundOn) {
                            soundPlayer.play("menu", true, 1);
                        }
                        ScriptEngine.runScript(PlayerData.endScripts[1]);
                        GameCore.returnState = 5;
                    } else if (GameCore.talking) {
                        TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                        renderer.draw();
                        drawGameHud();
                        updateEvent();
                    } else if (isDefeated) {
                        renderer.update(true);
                        TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                        renderer.draw();
                        int line = 0;
                        while (line < dialogLines.length && dialogLines[line] == null) {
                            line++;
                        }
                        if (line >= dialogLines.length) {
                            battleStarted = false;
                        } else {
                            Draw.drawBox(GameCore.gfx, 0, 145, 240, 30, 16756737, 16354824);
                            Draw.drawBox(GameCore.gfx, 3, 148, 234, 24, 16354824, 9324073);
                            TextRenderer.drawWrapped(GameCore.gfx, dialogLines[line], 16777215,
                                    240 - (238 - UiConstants.TEXT_MARGIN) + 4 >> 1,
                                    150 + (20 - UiConstants.FONT_HEIGHT >> 1), 240 - UiConstants.TEXT_MARGIN,
                                    UiConstants.FONT_HEIGHT * (24 / UiConstants.FONT_HEIGHT), false);
                            if (isKeyDown(49184)) {
                                if (TextRenderer.isPageShown()) {
                                    if (!TextRenderer.hasMorePages()) {
                                        TextRenderer.setTyping(false);
                                        dialogLines[line] = null;
                                    }
                                } else {
                                    TextRenderer.nextPage();
                                }
                            }
                        }
                        // Once the failure banner is up, the left soft key (32768) resets the game
                        // and opens the slot screen for loading (state 18), and the right soft key
                        // (65536) resets and returns to the main menu; both clear the banner.
                        if (TextRenderer.showFailure(GameCore.gfx)) {
                            TextRenderer.drawOutlined(GameCore.gfx, "Tr\u00f2 ch\u01a1i th\u1ea5t b\u1ea1i ", -1, 160, 6362880,
                                    15597476, 0);
                            TextRenderer.drawOutlined(GameCore.gfx, "Ti\u1ebfp t\u1ee5c ch\u01a1i ", 0, 320, 6362880, 15597476,
                                    36);
                            TextRenderer.drawOutlined(GameCore.gfx, "Tho\u00e1t kh\u1ecfi game ", 240, 320, 6362880, 15597476,
                                    40);
                        }
                        if (TextRenderer.failureReady()) {
                            if (isKeyDown(32768)) {
                                resultShake = 0;
                                TextRenderer.hideFailure();
                                TextRenderer.clearFailure();
                                resetGameData();
                                frameCounter = 0;
                                TextRenderer.setTyping(false);
                                isDefeated = false;
                                GameCore.level = 201;
                                GameCore.state = 18;
                            } else if (isKeyDown(65536)) {
                                resetGameData();
                                exitToMainMenu();
                                TextRenderer.setTyping(false);
                                GameCore.state = 5;
                                isDefeated = false;
                                menuImages = null;
                                resultShake = 0;
                                TextRenderer.hideFailure();
                                TextRenderer.clearFailure();
                            }
                        }
                    } else if (pendingPrompt != -1) {
                        TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                        renderer.draw();
                        switch (pendingPrompt) {
                            case 0: {
                                int answer;
                                if ((answer = dialogBox.confirm("C\u00f3 mu\u1ed1n b\u1ecf ni\u00eam phong?",
                                        "C\u00f3 ", "Kh\u00f4ng")) == 1) {
                                    TextRenderer.setTyping(false);
                                    pendingPrompt = 1;
                                    break;
                                }
                                if (answer == 2) {
                                    pendingPrompt = -1;
                                    TextRenderer.setTyping(false);
                                }
                                break;
                            }
                            case 2:
                                GameCore.state = 17;
                                screenMode = 1;
                                pendingPrompt = -1;
                                break;
                            default:
                                break;
                        }
                    } else {
                        ScriptEngine.proceed();
                        renderer.update(true);
                        ScriptEngine.update();
                        dialogBox.updateEffects();
                        worldMap.update();
                        TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                        // The updates above can change GameCore.state, for example when a script
                        // opens a menu, so actors and HUD are drawn only while play is still the
                        // state.
                        if (GameCore.state == 7) {
                            if (GameCore.blackout) {
                                Draw.clear(GameCore.gfx, 0);
                            }
                            if (flashOn) {
                                Draw.clear(GameCore.gfx, flashColor);
                            }
                            renderer.draw();
                            drawHelpKeys();
                            drawGameHud();
                            dialogBox.drawEffects();
                        }
                        GameCore.gfx.setClip(0, 0, 240, 320);
                        GameCore.gfx.setColor(16711680);
                    }
                    break;
                }
                // Sound prompt shown after the splash.
                case 8:
                    MainMenu.runSoundPrompt();
                    break;
                case 9:
                    // The soft-key labels are drawn on the first frame only, so they sit below the
                    // map drawn afterward.
                    if (GameCore.stateTimer == 0) {
                        TextRenderer.drawSoftKeys(GameCore.gfx, "X\u00e1c nh\u1eadn ", "Quay l\u1ea1i ", 180, 260,
                                30);
                        GameCore.stateTimer++;
                    }
                    TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                    renderer.draw();
                    // The settings menu runs until MainMenu.quitConfirm switches this state to the
                    // quit dialog.
                    if (!MainMenu.quitConfirm) {
                        MainMenu.runSettingsMenu();
                        break;
                    }
                    MainMenu.runQuitDialog();
                    break;
                case 11:
                    // The other games (11), sound (24) and help (25) screens share this back handling.
                    // With returnToMap false they go to the main menu. Otherwise they go to the
                    // pause menu (state 9) with the map unfrozen.
                    if ((GameCore.keysPressed & 0x10000) != 0) {
                        if (!returnToMap) {
                            GameCore.state = 5;
                        } else {
                            GameCore.stateTimer = 0;
                            GameCore.state = 9;
                            TileMap.frozen = false;
                        }
                        TextRenderer.resetDocument();
                        break;
                    }
                    drawMenuScreen(false, false);
                    TextRenderer.drawDocument(GameCore.gfx, PlayerData.otherGamesText, 120, 50, null, null);
                    // 5140 is left or up and 10560 is right or down, so either pair scrolls the
                    // text.
                    if (isKeyDown(5140)) {
                        TextRenderer.scrollUp();
                    }
                    if (isKeyDown(10560)) {
                        TextRenderer.scrollDown();
                    }
                    break;
                // Only level 0 of this select menu is handled; another menuLevel draws nothing
                // here.
                case 14:
                    switch (menuLevel) {
                        case 0:
                            updateSelectMenu(shopOptions);
                            break;
                        default:
                            break;
                    }
                    break;
                // Shows a notice until drawNotice reports it done, then returns to
                // GameCore.returnState; returning to the main menu also clears returnToMap. Back
                // skips the notice.
                case 16:
                    if (TextRenderer.drawNotice(GameCore.gfx)) {
                        if (GameCore.returnState == 5) {
                            returnToMap = false;
                        }
                        GameCore.state = GameCore.returnState;
                        break;
                    }
                    if (isKeyDown(65536)) {
                        TextRenderer.skipNotice();
                    }
                    break;
                // In-game menu over the frozen level: screenMode picks the sub-screen, and the
                // inventory modes map to types 2, 3, 1, 0 and 4.
                case 17:
                    TileMap.draw(GameCore.camX, GameCore.camY, GameCore.gfx);
                    renderer.draw();
                    switch (screenMode) {
                        case 0:
                            updateGameMenu();
                            break;
                        case 1:
                            updateShopScreen(menuNames);
                            break;
                        case 2:
                            updateSaveScreen(1);
                            break;
                        case 3:
                            drawStatusScreen();
                            break;
                        case 4:
                            drawMenuScreen(true, false);
                            updateMapScreen();
                            break;
                        case 5:
                            updateInventoryScreen(2);
                            break;
                        case 6:
                            updateInventoryScreen(3);
                            break;
                        case 8:
                            updateInventoryScreen(1);
                            break;
                        case 11:
                            updateInventoryScreen(0);
                            break;
                        case 12:
                            updateInventoryScreen(4);
                            break;
                        default:
                            break;
                    }
                    break;
                case 18:
                    updateSaveScreen(1);
                    break;
                case 19:
                    updateLoadScreen();
                    break;
                // Pause screen entered through pauseGame. Back restores the interrupted state and
                // restarts music: the menu tune for the intro level, or when neither play nor the
                // in-game menu was interrupted and returnToMap is false; the level tune otherwise.
                case 20:
                    Draw.clear(GameCore.gfx, 0);
                    TextRenderer.drawText(GameCore.gfx, "T\u1ea1m d\u1eebng ", 120, 160, 16777215, 0);
                    TextRenderer.drawText(GameCore.gfx, "Quay l\u1ea1i ", 238, 318, 16777215, 40);
                    if (isKeyDown(65536)) {
                        GameCore.state = GameCore.prevState;
                        if (GameCore.soundOn) {
                            if (GameCore.state != 7 && GameCore.state != 17 && !returnToMap
                                    || GameCore.level == 100) {
                                ScriptEngine.playMusic("menu", true, 1);
                                break;
                            }
                            ScriptEngine.playMusic("gate", true, 1);
                        }
                    }
                    break;
                case 22:
                    updateSaveScreen(2);
                    break;
                case 23:
                    updateResultScreen();
                    break;
                // Sound screen: confirm toggles GameCore.soundOn and starts or stops the menu tune
                // to match.
                case 24: {
                    if ((GameCore.keysPressed & 0x10000) != 0) {
                        if (!returnToMap) {
                            GameCore.state = 5;
                        } else {
                            GameCore.stateTimer = 0;
                            GameCore.state = 9;
                            TileMap.frozen = false;
                        }
                        TextRenderer.resetDocument();
                        break;
                    }
                    drawMenuScreen(false, false);
                    String text = GameCore.soundOn ? "Ti\u1ebfng :b\u1eadt " : "Ti\u1ebfng:t\u1eaft ";
                    TextRenderer.drawOutlined(GameCore.gfx, text, 240 - UiConstants.FONT.stringWidth(text) >> 1, 160,
                            0, 16777215, 20);
                    TextRenderer.drawSoftKeys(GameCore.gfx, "S\u1eeda \u0111\u1ed5i ", "Quay l\u1ea1i", 180, 260, 30);
                    if (isKeyDown(49184)) {
                        // The assignment flips soundOn before it is tested, so music starts when
                        // sound has just been turned on.
                        if (GameCore.soundOn = !GameCore.soundOn) {
                            soundPlayer.play("menu", true, 1);
                            break;
                        }
                        soundPlayer.stop();
                    }
                    break;
                }
                case 25:
                    if ((GameCore.keysPressed & 0x10000) != 0) {
                        if (!returnToMap) {
                            GameCore.state = 5;
                        } else {
                            GameCore.stateTimer = 0;
                            GameCore.state = 9;
                            TileMap.frozen = false;
                        }
                        TextRenderer.resetDocument();
                        break;
                    }
                    drawMenuScreen(false, false);
                    TextRenderer.drawDocument(GameCore.gfx, PlayerData.helpText, 120, 50, null, null);
                    if (isKeyDown(5140)) {
                        TextRenderer.scrollUp();
                    }
                    if (isKeyDown(10560)) {
                        TextRenderer.scrollDown();
                    }
                    break;
                default:
                    break;
            }
            // Any reported release drops every held key, so a key still held after another one is
            // released must be pressed again.
            if (GameCore.keysReleased != 0) {
                GameCore.keysDown = 0;
            }
            GameCore.keysReleased = 0;
            GameCore.gfx = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets state 20, whose back key brings the game back; resumeGame only clears the paused flags.
     */
    public static void pauseGame() {
        // Ignored while the purchase menu is busy or in state 27. Setting paused stops runLoop from
        // repainting, and state 20 keeps prevState for the return.
        if (!purchaseMenu.active && GameCore.state != 27) {
            ScriptEngine.pauseMusic();
            GameCore.skipFrameWait = true;
            GameCore.paused = true;
            GameCore.state = 20;
        }
    }

    /**
     * Lets runLoop repaint again with normal pacing; the pause screen stays until its back key is
     * pressed.
     */
    public static void resumeGame() {
        GameCore.paused = false;
        GameCore.skipFrameWait = false;
    }

    /**
     * Clears every key bit and hold time and sets GameCore.inputDelay, which runLoop lowers by one
     * each unpaused frame; updateEvent uses 25 after event 20.
     */
    public static void resetKeys(int delay) {
        GameCore.inputDelay = delay;
        GameCore.keysLast = 0;
        GameCore.keysPressed = 0;
        GameCore.keysDown = 0;
        GameCore.keyHoldTime = 0;
    }

    /**
     * Turns a key code into one bit: digits 0 to 9 give bits 0 to 9, * gives 262144 and # 524288.
     * Each game action also sets the bit of its keypad twin: -1 (up) gives 1024 | 4, -3 (left)
     * 4096 | 16, and -5 (fire) 16384 | 32 as key 5. Codes -6/-21 give 32768 and -7/-22 give 65536.
     */
    public static int keyToMask(int keyCode) {
        switch (keyCode) {
            case -22:
            case -7:
                return 65536;
            case -21:
            case -6:
                return 32768;
            case -5:
                return 16416;
            case -4:
                return 8256;
            case -3:
                return 4112;
            case -2:
                return 2304;
            case -1:
                return 1028;
            case 35:
                return 524288;
            case 42:
                return 262144;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            default:
                return 0;
        }
    }

    /**
     * Marks a direction as held when it is reported again within 300 ms of the previous call and
     * heldKey names that direction; a longer gap always clears pressHeld.
     */
    public static void updateKeyRepeat() {
        lastTick = currentTick;
        if ((currentTick = System.currentTimeMillis()) - lastTick > 300L) {
            pressHeld = false;
            return;
        }
        if (isLeftPressed(false)) {
            if (heldKey != 0) pressHeld = false; else pressHeld = true;
        }
        if (isRightPressed(false)) {
            if (heldKey != 1) pressHeld = false; else pressHeld = true;
        }
        if (isUpPressed(false)) {
            if (heldKey != 2) pressHeld = false; else pressHeld = true;
        }
        if (isDownPressed(false)) {
            if (heldKey != 3) pressHeld = false; else pressHeld = true;
        }
    }

    /**
     * True only on the frame a bit in mask first went down; masks combine keys, e.g. 49184 is left
     * soft key or fire.
     */
    public static boolean isKeyDown(int mask) {
        if ((GameCore.keysPressed & mask) != 0) {
            return true;
        }
        return false;
    }

    /**
     * justPressed picks this frame's new presses; false tests keysLast, the keys held as of this
     * frame. All direction and fire helpers report nothing while dialogue is up or input is
     * locked.
     */
    static boolean isFirePressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            int n = justPressed ? GameCore.keysPressed : GameCore.keysLast;
            if ((n & 0x4020) != 0) return true;
            return false;
        }
        return false;
    }

    static boolean isDownPressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            int n = justPressed ? GameCore.keysPressed : GameCore.keysLast;
            if ((n & 0x900) != 0) return true;
            return false;
        }
        return false;
    }

    static boolean isUpPressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            int n = justPressed ? GameCore.keysPressed : GameCore.keysLast;
            if ((n & 0x404) != 0) return true;
            return false;
        }
        return false;
    }

    static boolean isLeftPressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            int n = justPressed ? GameCore.keysPressed : GameCore.keysLast;
            if ((n & 0x1010) != 0) return true;
            return false;
        }
        return false;
    }

    static boolean isRightPressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            int n = justPressed ? GameCore.keysPressed : GameCore.keysLast;
            if ((n & 0x2040) != 0) return true;
            return false;
        }
        return false;
    }

    /**
     * The digit helpers test only this frame's new presses (bits 2, 8, 0x80, 0x200, 1 and 0x40000
     * for keys 1, 3, 7, 9, 0 and *), whatever the argument.
     */
    static boolean isKey1Pressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            if ((GameCore.keysPressed & 2) != 0) return true;
            return false;
        }
        return false;
    }

    static boolean isKey3Pressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            if ((GameCore.keysPressed & 8) != 0) return true;
            return false;
        }
        return false;
    }

    static boolean isKey7Pressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            if ((GameCore.keysPressed & 0x80) != 0) return true;
            return false;
        }
        return false;
    }

    static boolean isKey9Pressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            if ((GameCore.keysPressed & 0x200) != 0) return true;
            return false;
        }
        return false;
    }

    static boolean isKey0Pressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            if ((GameCore.keysPressed & 1) != 0) return true;
            return false;
        }
        return false;
    }

    static boolean isStarPressed(boolean justPressed) {
        if (!GameCore.talking && !inputLocked) {
            if ((GameCore.keysPressed & 0x40000) != 0) return true;
            return false;
        }
        return false;
    }

    // Writes one field per call; the record is stored once every field has been written.
    private static void saveSlotData(int slot) {
        // Calendar.MONTH counts from 0, hence the +1; the six values are stored as strings and are
        // only shown in the slot list.
        calendar = Calendar.getInstance(timeZone);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        // First call of a pass: all field flags return to -1, a fresh byte buffer is opened, and
        // the slot's store is opened, being created if absent.
        if (needsReset) {
            recordStore = null;
            recordOut = null;
            dataOut = null;
            writeFlags = new byte[35];
            for (int i = 0; i < writeFlags.length; i++) {
                writeFlags[i] = -1;
            }
            needsReset = false;
            writeCount = 0;
            recordOut = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(recordOut);
            try {
                recordStore = RecordStore.openRecordStore(savePrefix + slot, true);
            } catch (Exception e) {
                System.out.println("open error = " + e);
            }
        }
        byte[] data = null;
        try {
            // Each call writes only the first field still at -1 and returns. The order is the
            // record layout that loadSlotData and readSlotInfo follow: six date strings, then
            // level, hero HP, hero level, experience, score and money, the flag bytes, skillTable,
            // chapterStates and inventory row by row, difficulty, savedLevel, savedScore,
            // portraitIndex, gemCount, lastSavedSlot, metMaster, keyItems and energy.
            if (writeFlags[0] < 0) {
                dataOut.writeUTF(year);
                writeFlags[0] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[1] < 0) {
                dataOut.writeUTF(month);
                writeFlags[1] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[2] < 0) {
                dataOut.writeUTF(day);
                writeFlags[2] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[3] < 0) {
                dataOut.writeUTF(hour);
                writeFlags[3] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[4] < 0) {
                dataOut.writeUTF(minute);
                writeFlags[4] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[5] < 0) {
                dataOut.writeUTF(second);
                writeFlags[5] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[6] < 0) {
                dataOut.writeInt(GameCore.level);
                writeFlags[6] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[7] < 0) {
                dataOut.writeInt(PlayerData.heroHp[0]);
                writeFlags[7] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[8] < 0) {
                dataOut.writeInt(PlayerData.heroLevels[0]);
                writeFlags[8] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[9] < 0) {
                dataOut.writeInt(PlayerData.heroExp[0]);
                writeFlags[9] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[10] < 0) {
                dataOut.writeInt(PlayerData.heroScore[0]);
                writeFlags[10] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[11] < 0) {
                dataOut.writeInt(PlayerData.money);
                writeFlags[11] = 0;
                writeCount++;
                return;
            }
            // Array lengths are not stored, so flags, skillTable, chapterStates, inventory and
            // keyItems must have the same sizes at load time.
            if (writeFlags[12] < 0) {
                for (int i = 0; i < flags.length; i++) {
                    dataOut.writeByte(flags[i]);
                }
                writeFlags[12] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[13] < 0) {
                for (int i = 0; i < PlayerData.skillTable.length; i++) {
                    for (int j = 0; j < PlayerData.skillTable[0].length; j++) {
                        dataOut.writeInt(PlayerData.skillTable[i][j]);
                    }
                }
                writeFlags[13] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[14] < 0) {
                for (int i = 0; i < PlayerData.chapterStates.length; i++) {
                    dataOut.writeInt(PlayerData.chapterStates[i]);
                }
                writeFlags[14] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[15] < 0) {
                for (int i = 0; i < PlayerData.inventory.length; i++) {
                    for (int j = 0; j < PlayerData.inventory[0].length; j++) {
                        dataOut.writeInt(PlayerData.inventory[i][j]);
                    }
                }
                writeFlags[15] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[16] < 0) {
                dataOut.writeByte(difficulty);
                writeFlags[16] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[17] < 0) {
                dataOut.writeInt(savedLevel);
                writeFlags[17] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[18] < 0) {
                dataOut.writeInt(savedScore);
                writeFlags[18] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[19] < 0) {
                dataOut.writeInt(PlayerData.portraitIndex);
                writeFlags[19] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[20] < 0) {
                dataOut.writeInt(PlayerData.gemCount);
                writeFlags[20] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[21] < 0) {
                dataOut.writeInt(lastSavedSlot);
                writeFlags[21] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[22] < 0) {
                dataOut.writeBoolean(metMaster);
                writeFlags[22] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[23] < 0) {
                for (int i = 0; i < PlayerData.keyItems.length; i++) {
                    dataOut.writeByte(PlayerData.keyItems[i]);
                }
                writeFlags[23] = 0;
                writeCount++;
                return;
            }
            if (writeFlags[24] < 0) {
                dataOut.writeInt(PlayerData.energy);
                writeFlags[24] = 0;
                writeCount++;
                return;
            }
            // A full save takes 26 calls: 25 write one field each and the 26th stores the record.
            // This last call also saves the billing state, rearms needsReset and clears saving,
            // which tells updateSaveScreen the save is done.
            if (MainMenu.billingEnabled) {
                PurchaseMenu.saveState();
            }
            needsReset = true;
            saving = false;
            data = recordOut.toByteArray();
            recordOut.close();
            dataOut.close();
        } catch (Exception e) {}
        try {
            // Record ids in a record store start at 1, so a slot that already holds data is
            // overwritten in place and a new store gets its first record through addRecord.
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {}
    }

    /**
     * Opening with create true makes an empty store for a slot that had none; the answer is true
     * only when the store holds a record.
     */
    public static boolean slotHasData(int slot) {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(savePrefix + slot, true)).getNumRecords() > 0) {
                store.closeRecordStore();
                return true;
            }
            store.closeRecordStore();
        } catch (Exception e) {}
        return false;
    }

    // Reads one field per call; returns true once the whole record has been read.
    private static boolean loadSlotData(int slot) {
        // First call of a pass: opens the slot's store, wraps record 1 in a stream and resets the
        // field flags.
        if (needsReset) {
            recordStore = null;
            recordIn = null;
            dataIn = null;
            try {
                recordStore = RecordStore.openRecordStore(savePrefix + slot, true);
            } catch (Exception e) {
                System.out.println("open error = " + e);
            }
            writeFlags = new byte[35];
            for (int i = 0; i < writeFlags.length; i++) {
                writeFlags[i] = -1;
            }
            needsReset = false;
            writeCount = 0;
            try {
                recordIn = new ByteArrayInputStream(recordStore.getRecord(1));
                dataIn = new DataInputStream(recordIn);
            } catch (Exception e) {
                System.out.println("\u8bfb\u53d6\u9519\u8bef" + e);
            }
        }
        try {
            // Each call reads one field in the order saveSlotData wrote them and returns false;
            // the date strings are read only to move past them.
            if (recordStore.getNumRecords() > 0) {
                if (writeFlags[0] < 0) {
                    String year = dataIn.readUTF();
                    System.out.println("year = " + year);
                    writeFlags[0] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[1] < 0) {
                    dataIn.readUTF();
                    writeFlags[1] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[2] < 0) {
                    dataIn.readUTF();
                    writeFlags[2] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[3] < 0) {
                    dataIn.readUTF();
                    writeFlags[3] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[4] < 0) {
                    dataIn.readUTF();
                    writeFlags[4] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[5] < 0) {
                    dataIn.readUTF();
                    writeFlags[5] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[6] < 0) {
                    GameCore.level = dataIn.readInt();
                    writeFlags[6] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[7] < 0) {
                    PlayerData.heroHp[0] = dataIn.readInt();
                    writeFlags[7] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[8] < 0) {
                    PlayerData.heroLevels[0] = dataIn.readInt();
                    writeFlags[8] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[9] < 0) {
                    PlayerData.heroExp[0] = dataIn.readInt();
                    writeFlags[9] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[10] < 0) {
                    PlayerData.heroScore[0] = dataIn.readInt();
                    writeFlags[10] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[11] < 0) {
                    PlayerData.money = dataIn.readInt();
                    writeFlags[11] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[12] < 0) {
                    for (int i = 0; i < flags.length; i++) {
                        flags[i] = dataIn.readByte();
                    }
                    writeFlags[12] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[13] < 0) {
                    for (int i = 0; i < PlayerData.skillTable.length; i++) {
                        for (int j = 0; j < PlayerData.skillTable[0].length; j++) {
                            PlayerData.skillTable[i][j] = dataIn.readInt();
                        }
                    }
                    writeFlags[13] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[14] < 0) {
                    for (int i = 0; i < PlayerData.chapterStates.length; i++) {
                        PlayerData.chapterStates[i] = dataIn.readInt();
                    }
                    writeFlags[14] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[15] < 0) {
                    for (int i = 0; i < PlayerData.inventory.length; i++) {
                        for (int j = 0; j < PlayerData.inventory[0].length; j++) {
                            PlayerData.inventory[i][j] = dataIn.readInt();
                        }
                    }
                    writeFlags[15] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[16] < 0) {
                    difficulty = dataIn.readByte();
                    writeFlags[16] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[17] < 0) {
                    savedLevel = dataIn.readInt();
                    writeFlags[17] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[18] < 0) {
                    savedScore = dataIn.readInt();
                    writeFlags[18] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[19] < 0) {
                    PlayerData.portraitIndex = dataIn.readInt();
                    writeFlags[19] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[20] < 0) {
                    PlayerData.gemCount = dataIn.readInt();
                    writeFlags[20] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[21] < 0) {
                    lastSavedSlot = dataIn.readInt();
                    writeFlags[21] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[22] < 0) {
                    metMaster = dataIn.readBoolean();
                    writeFlags[22] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[23] < 0) {
                    for (int i = 0; i < PlayerData.keyItems.length; i++) {
                        PlayerData.keyItems[i] = dataIn.readByte();
                    }
                    writeFlags[23] = 0;
                    writeCount++;
                    return false;
                }
                if (writeFlags[24] < 0) {
                    PlayerData.energy = dataIn.readInt();
                    writeFlags[24] = 0;
                    writeCount++;
                    return false;
                }
                // The 26th call restores billing state, sets state 2 so the staged load starts the
                // saved level, and returns true.
                if (MainMenu.billingEnabled) {
                    PurchaseMenu.loadState();
                }
                needsReset = true;
                GameCore.state = 2;
                recordIn.close();
                dataIn.close();
                recordStore.closeRecordStore();
                recordStore = null;
                return true;
            }
            // A store without records is closed and false returned.
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {}
        return false;
    }

    /**
     * The result portrait is 194x219, centred at 120 + offset; the other result figures are placed
     * from its left edge at 120 - 97 = 23.
     */
    private void drawCharacterPortrait(int offset) {
        Draw.drawSprite(GameCore.gfx, gImages[0], offset + 120, 160, 0, 0, 194, 219, 3);
    }

    private void drawMaxCombo(int offset) {
        // Max combo sits 142 px right of the portrait's left edge at y 86; gold sits 10 px further
        // left at y 116.
        drawLargeNumber(gImages[0], offset + 120 - 97 + 132 + 10, 86, maxCombo, 2);
    }

    private void drawGoldCount(int offset) {
        drawLargeNumber(gImages[0], offset + 120 - 97 + 132, 116, levelGold, 2);
    }

    private void drawPlayTime(int offset) {
        // Play time shown as hours, minutes and seconds, reading 20 ticks as one second: 7400
        // ticks is 370 s, so 0 h, 6 min and 10 s.
        drawLargeNumberPadded(gImages[0], offset + 120 - 97 + 106 + 8, 149, (int) (this.frameTicks / 20L / 3600L), 2);
        drawLargeNumberPadded(gImages[0], offset + 120 - 97 + 140 + 6, 149, (int) (this.frameTicks / 20L % 3600L) / 60, 2);
        drawLargeNumberPadded(gImages[0], offset + 120 - 97 + 173 + 4, 149, (int) (this.frameTicks / 20L % 60L), 2);
    }

    /**
     * Full result panel at a horizontal offset: portrait, combo, gold, time, the score label at y
     * 177 and the score at y 210.
     */
    private void drawStatsPanel(int offset) {
        drawCharacterPortrait(offset);
        drawMaxCombo(offset);
        drawGoldCount(offset);
        drawPlayTime(offset);
        drawLargeNumber(gImages[0], offset + 120 - 97 + 53 + 42, 210, PlayerData.getScore(), 2);
        Draw.drawRegion(GameCore.gfx, gImages[0], offset + 120 - 97 + 53, 177, 108, 19, 0, 237);
    }

    /**
     * Result screen (state 23): reveals the panel one figure at a time over seven phases timed by
     * frameCounter, then grants the rewards and moves on.
     */
    private void updateResultScreen() {
        if (gImages == null) {
            gImages = new Image[1];
            for (int i = 0; i < gImages.length; i++) {
                gImages[i] = ImageLoader.load(new StringBuffer("/menu/g").append(i).append(".png").toString());
            }
        }
        Draw.clear(GameCore.gfx, 0);
        switch (resultPhase) {
            // A black pie covers the portrait and shrinks by 10 degrees per frame, so the portrait
            // is fully shown after 36 frames.
            case 0:
                drawCharacterPortrait(0);
                GameCore.gfx.setColor(0);
                GameCore.gfx.fillArc(-90, -50, 420, 420, -90, 360 - frameCounter);
                if ((frameCounter += 10) >= 360) {
                    frameCounter = 0;
                    resultPhase = 1;
                    return;
                }
                break;
            // Phases 1 to 3 each add one figure and hold it for 20 frames.
            case 1:
                drawCharacterPortrait(0);
                drawMaxCombo(0);
                if (++frameCounter >= 20) {
                    frameCounter = 0;
                    resultPhase = 2;
                    return;
                }
                break;
            case 2:
                drawCharacterPortrait(0);
                drawMaxCombo(0);
                drawGoldCount(0);
                if (++frameCounter >= 20) {
                    frameCounter = 0;
                    resultPhase = 3;
                    return;
                }
                break;
            case 3:
                drawCharacterPortrait(0);
                drawMaxCombo(0);
                drawGoldCount(0);
                drawPlayTime(0);
                if (++frameCounter >= 20) {
                    frameCounter = 0;
                    resultPhase = 4;
                    return;
                }
                break;
            // The score label slides in from x -87 by 14 px per frame, ending at x 39 after 10
            // frames.
            case 4:
                drawCharacterPortrait(0);
                drawMaxCombo(0);
                drawGoldCount(0);
                drawPlayTime(0);
                Draw.drawRegion(GameCore.gfx, gImages[0], -87 + frameCounter * 14, 177, 108, 19, 0, 237);
                if (++frameCounter >= 10) {
                    frameCounter = 0;
                    resultPhase = 5;
                    return;
                }
                break;
            case 5:
                // The whole panel shakes for 10 frames before the final hold.
                drawStatsPanel(resultShake);
                if (++frameCounter >= 10) {
                    resultPhase = 6;
                    frameCounter = 0;
                    resultShake = 0;
                }
                // resultShake alternates between 0 and 10, shifting the panel back and forth
                // every frame.
                if ((resultShake += 10) > 10) {
                    resultShake = 0;
                    return;
                }
                break;
            // After 20 more frames the rewards are granted; level 414 continues at 801, level 712
            // runs the ending script, and any other level returns to play.
            case 6:
                drawStatsPanel(0);
                if (++frameCounter >= 20) {
                    GameCore.blackout = false;
                    frameCounter = 0;
                    frameTicks = 0L;
                    resultPhase = 0;
                    PlayerData.grantRewards();
                    gImages = null;
                    if (GameCore.level == 414) {
                        ScriptEngine.enterLevel(801);
                    } else if (GameCore.level == 712) {
                        ScriptEngine.runScript(PlayerData.endScripts[1]);
                        GameCore.returnState = 5;
                    } else {
                        GameCore.state = 7;
                    }
                    ActorManager.releaseInactive();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Vertical option list, spaced 110 / length px apart from y 135; four options are 27 px apart.
     * Up/left and down/right move the cursor with wrap, and confirm on the last option leaves the
     * menu: anims are reloaded and play resumes.
     */
    private void updateSelectMenu(String[] options) {
        int spacing = 110 / options.length;
        for (int i = 0; i < options.length; i++) {
            if (menuIndex == i) {
                TextRenderer.drawOutlined(GameCore.gfx, options[i], -1,
                        135 + i * spacing + (22 - UiConstants.FONT_HEIGHT >> 1), 16711680, 5832748, 20);
            } else {
                TextRenderer.drawOutlined(GameCore.gfx, options[i], -1,
                        135 + i * spacing + (22 - UiConstants.FONT_HEIGHT >> 1), 16777215, 5832748, 20);
            }
        }
        if (isKeyDown(49184)) {
            if (menuIndex == options.length - 1) {
                clearImages();
                for (int i = 0; i < GameCore.anims.length; i++) {
                    GameCore.anims[i].reload();
                }
                GameCore.state = 7;
                return;
            }
            // Any other option opens its sub-level as menuLevel = index + 1.
            menuLevel = menuIndex + 1;
            return;
        }
        if (isKeyDown(5140)) {
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = options.length - 1;
                return;
            }
        } else if (isKeyDown(10560)) {
            menuIndex++;
            if (menuIndex >= options.length) {
                menuIndex = 0;
            }
        }
    }

    /**
     * Buy list of one shop tab. Back closes the shop list and returns to the top level, confirm
     * moves to the quantity step (menuLevel times 10), and the arrow keys move inside dialogBox.
     */
    private void updateBuyList(int mode, int category) {
        drawBuyList(0, category);
        if (isKeyDown(65536)) {
            TextRenderer.setTyping(false);
            dialogBox.refresh();
            TileMap.frozen = false;
            menuLevel = 0;
            if (menuEntered) {
                menuEntered = false;
            }
            dialogBox.close();
            itemList = null;
            return;
        }
        if (isKeyDown(49184)) {
            TextRenderer.setTyping(false);
            menuLevel *= 10;
            return;
        }
        if (isKeyDown(1028)) {
            TextRenderer.setTyping(false);
            dialogBox.moveUp();
            return;
        }
        if (isKeyDown(2304)) {
            TextRenderer.setTyping(false);
            dialogBox.moveDown();
            return;
        }
        if (isKeyDown(4112)) {
            TextRenderer.setTyping(false);
            dialogBox.moveLeft();
            return;
        }
        if (isKeyDown(8256)) {
            TextRenderer.setTyping(false);
            dialogBox.moveRight();
        }
    }

    /**
     * Refreshes the shop stock and hands it to dialogBox. indices lists the rows of itemList in
     * the category, and dialogBox.getSelection() indexes indices, so the description follows the
     * highlighted item.
     */
    private void drawBuyList(int mode, int category) {
        if (mode == 0) {
            itemList = PlayerData.getShopItems();
            dialogBox.showItems(itemList, true, category);
            if (itemList.length > 0 && menuLevel < 10) {
                int[] indices = PlayerData.filterCategory(category, PlayerData.countCategory(category, itemList),
                        itemList);
                dialogBox.showDescription(PlayerData.describeItem(itemList[indices[dialogBox.getSelection()]][1], 0),
                        panelW - 10, rowHeight, menuY + panelH + 10);
                dialogBox.applyTabMove();
                return;
            }
        } else if (mode == 1) {
            dialogBox.showItems(null, true, category);
            if (((Object[]) null).length > 0 && menuLevel < 10) {
                PlayerData.filterCategory(category, PlayerData.countCategory(category, itemList), itemList);
                dialogBox.showDescription(PlayerData.describeItem(((int[]) null)[1], 1), panelW - 10, rowHeight,
                        menuY + panelH + 10);
            }
        }
    }

    /**
     * Sell list of one tab. Confirm opens the quantity step only when the player owns something;
     * the arrow keys are read only on frames without a confirm press.
     */
    private void updateSellMenu(int mode, int category) {
        drawSellList(0, category);
        if (isKeyDown(65536)) {
            dialogBox.close();
            TextRenderer.setTyping(false);
            dialogBox.refresh();
            TileMap.frozen = false;
            menuLevel = 0;
            if (menuEntered) {
                menuEntered = false;
            }
            itemList = null;
            return;
        }
        if (isKeyDown(49184)) {
            if (itemList.length > 0) {
                TextRenderer.setTyping(false);
                menuLevel *= 10;
                return;
            }
        } else {
            if (isKeyDown(1028)) {
                TextRenderer.setTyping(false);
                dialogBox.moveUp();
                return;
            }
            if (isKeyDown(2304)) {
                TextRenderer.setTyping(false);
                dialogBox.moveDown();
                return;
            }
            if (isKeyDown(4112)) {
                TextRenderer.setTyping(false);
                dialogBox.moveLeft();
                return;
            }
            if (isKeyDown(8256)) {
                TextRenderer.setTyping(false);
                dialogBox.moveRight();
            }
        }
    }

    /**
     * Like drawBuyList for owned items; the description is shown only when the tab holds at least
     * one item.
     */
    private void drawSellList(int mode, int category) {
        if (mode == 0) {
            itemList = PlayerData.getOwnedItems();
            dialogBox.showItems(itemList, false, category);
            if (itemList.length > 0 && menuLevel < 10) {
                int[] indices;
                if ((indices = PlayerData.filterCategory(category, PlayerData.countCategory(category, itemList),
                        itemList)).length > 0) {
                    dialogBox.showDescription(PlayerData.describeItem(itemList[indices[dialogBox.getSelection()]][1],
                            0), panelW - 10, rowHeight, menuY + panelH + 10);
                }
                dialogBox.applyTabMove();
            }
        }
    }

    /**
     * Quantity step: shows the quantity between arrows and the total price. Left/down lowers it to
     * no less than 1; right/up raises it without limit when buying, and up to the owned count when
     * selling.
     */
    private void updateQuantityStep(int mode, int category) {
        if (isKeyDown(65536)) {
            TextRenderer.setTyping(false);
            quantity = 1;
            // Back returns to the list (menuLevel divided by 10) but the box is still drawn this
            // frame.
            menuLevel /= 10;
        }
        if (itemList.length <= 0) {
            return;
        }
        int[] indices;
        if ((indices = PlayerData.filterCategory(category, PlayerData.countCategory(category, itemList),
                itemList)).length <= 0) {
            return;
        }
        Draw.drawBox(GameCore.gfx, 32, 130, 176, 60, 6907220, 15580812);
        Draw.drawBox(GameCore.gfx, 34, 132, 172, 56, 15580812, 16707534);
        GameCore.gfx.setColor(13549230);
        GameCore.gfx.fillRect(36, 138, 64, 20);
        GameCore.gfx.fillRect(101, 138, 101, 20);
        TextRenderer.drawOutlined(GameCore.gfx, "S\u1ed1 l\u01b0\u1ee3ng  ",
                36 + (64 - UiConstants.FONT.stringWidth("S\u1ed1 l\u01b0\u1ee3ng  ") >> 1),
                138 + (20 - UiConstants.FONT_HEIGHT >> 1), 15597476, 7366729, 20);
        String amount = new StringBuffer("< ").append(String.valueOf(quantity)).append(" >").toString();
        TextRenderer.drawOutlined(GameCore.gfx, amount, 101 + (101 - UiConstants.FONT.stringWidth(amount) >> 1),
                138 + (20 - UiConstants.FONT_HEIGHT >> 1), 15597476, 6895186, 20);
        int itemId = itemList[indices[dialogBox.getSelection()]][1];
        if (mode == 0) {
            TextRenderer.drawOutlined(GameCore.gfx, new StringBuffer("T\u1ed5ng ")
                    .append(PlayerData.buyPrice(itemId) * quantity).append("Ti\u1ec1n v\u00e0ng ").toString(), -1,
                    168, 15597476, 6895186, 20);
        } else if (mode == 1) {
            // An item whose sell price is -1 shows a total of 0.
            if (PlayerData.sellPrice(itemId) == -1) {
                TextRenderer.drawOutlined(GameCore.gfx, "T\u1ed5ng 0Ti\u1ec1n v\u00e0ng ", -1, 168, 15597476,
                        6895186, 20);
            } else {
                TextRenderer.drawOutlined(GameCore.gfx, new StringBuffer("T\u1ed5ng ")
                        .append(PlayerData.sellPrice(itemId) * quantity).append("Ti\u1ec1n v\u00e0ng ").toString(), -1,
                        168, 15597476, 6895186, 20);
            }
        }
        // Confirm moves to the yes/no step (menuLevel times 10 again, e.g. 20 to 200).
        if (isKeyDown(49184)) {
            TextRenderer.setTyping(false);
            menuLevel *= 10;
            return;
        }
        if (isKeyDown(6416)) {
            if (quantity > 1) {
                quantity--;
                return;
            }
        } else if (isKeyDown(9284)) {
            if (mode == 0) {
                quantity++;
                return;
            }
            if (mode == 1 && quantity < PlayerData.itemCount(indices[dialogBox.getSelection()])) {
                quantity++;
            }
        }
    }

    /**
     * Confirmation of a purchase or sale; while the result message is up it waits for the message
     * to close, then returns to the list (menuLevel / 100) with quantity 1.
     */
    private void handleBuySell(int mode, int category) {
        if (GameCore.talking) {
            if (MessageBox.waitMessage(180, 1)) {
                menuLevel /= 100;
                quantity = 1;
            }
            return;
        }
        if (itemList.length <= 0) {
            return;
        }
        int[] indices = PlayerData.filterCategory(category, PlayerData.countCategory(category, itemList), itemList);
        if (mode == 0) {
            switch (dialogBox.confirm(new StringBuffer("C\u00f3 mu\u1ed1n mua:")
                    .append(PlayerData.itemName(itemList[indices[dialogBox.getSelection()]][1])).append("?")
                    .toString(), "C\u00f3", "Kh\u00f4ng ")) {
                case 1: {
                    int cost;
                    // The cost is the unit price times quantity: 3 of an item at 50 cost 150,
                    // which canAfford must allow before spend and addItem run.
                    if (PlayerData.canAfford(cost = PlayerData.buyPrice(itemList[indices[dialogBox.getSelection()]][1])
                            * quantity)) {
                        PlayerData.spend(cost);
                        // Item ids below 6 go to inventory category 0 and all others to category
                        // 1.
                        PlayerData.addItem(itemList[indices[dialogBox.getSelection()]][1] < 6 ? 0 : 1,
                                itemList[indices[dialogBox.getSelection()]][1], quantity);
                        MessageBox.showMessage(new StringBuffer(
                                "\u0110\u00e3 mua th\u00e0nh c\u00f4ng. Nh\u1eadn \u0111\u01b0\u1ee3c ")
                                .append(PlayerData.itemName(itemList[indices[dialogBox.getSelection()]][1]))
                                .append("x").append(quantity).toString());
                    } else if (MainMenu.billingEnabled) {
                        MessageBox.showMessage("Mua th\u1ea5t b\u1ea1i, kh\u00f4ng \u0111\u1ee7 ti\u1ec1n v\u00e0ng, m\u1eddi \u0111\u1ebfn c\u1eeda h\u00e0ng \u0111\u1ec3 mua th\u00eam v\u00e0ng .");
                    } else {
                        MessageBox.showMessage("Mua th\u1ea5t b\u1ea1i, kh\u00f4ng \u0111\u1ee7 ti\u1ec1n v\u00e0ng.");
                    }
                    quantity = 1;
                    return;
                }
                case 2:
                    menuLevel /= 100;
                    quantity = 1;
                    TextRenderer.setTyping(false);
                    break;
                default:
                    break;
            }
            return;
        }
        if (mode == 1) {
            switch (dialogBox.confirm(new StringBuffer("C\u00f3 mu\u1ed1n b\u00e1n kh\u00f4ng")
                    .append(PlayerData.itemName(itemList[indices[dialogBox.getSelection()]][1])).append("?")
                    .toString(), "C\u00f3", "Kh\u00f4ng ")) {
                case 1: {
                    int earned;
                    if ((earned = PlayerData.sellPrice(itemList[indices[dialogBox.getSelection()]][1]) * quantity)
                            > 0) {
                        // A sale needs a price above 0, a sell flag other than 0, and an item not
                        // in use (state 2); only then are the gold earned and the items removed.
                        if (PlayerData.sellFlag(itemList[indices[dialogBox.getSelection()]][1]) == 0) {
                            MessageBox.showMessage("V\u1eadt n\u00e0y kh\u00f4ng \u0111\u01b0\u1ee3c b\u00e1n .");
                        } else if (itemList[indices[dialogBox.getSelection()]][3] == 2) {
                            MessageBox.showMessage("V\u1eadt n\u00e0y \u0111ang \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng kh\u00f4ng b\u00e1n \u0111\u01b0\u1ee3c .");
                        } else {
                            PlayerData.earn(earned);
                            PlayerData.removeItem(indices[dialogBox.getSelection()], quantity);
                            dialogBox.refresh();
                            MessageBox.showMessage(new StringBuffer(
                                    "\u0110\u00e3 b\u00e1n th\u00e0nh c\u00f4ng. Nh\u1eadn \u0111\u01b0\u1ee3c ")
                                    .append(earned).append("Ti\u1ec1n v\u00e0ng .").toString());
                        }
                    } else {
                        MessageBox.showMessage("V\u1eadt n\u00e0y kh\u00f4ng b\u00e1n \u0111\u01b0\u1ee3c .");
                    }
                    quantity = 1;
                    return;
                }
                case 2:
                    menuLevel /= 100;
                    quantity = 1;
                    TextRenderer.setTyping(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Frees level pictures but keeps the actors, whose animation images are cleared for reloading.
     */
    public final void updateMainFlowFromScreen(int unused) {
        unloadGameImages(false);
    }

    /**
     * Stage map of the current chapter: a hand-placed layout of 33-px slots linked by black lines,
     * drawn into a 144x130 window, with the current stage marked. The arrow keys pan the layout.
     */
    private void updateMapScreen() {
        switch (GameCore.level / 100) {
            // Chapter 1 pans 15 px per step on both axes; other chapters use their own step sizes.
            case 1: {
                int x = 64 + shopColumn * 15;
                int y = 88 + shopCursor * 15;
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 19, y + 60 + 9, 225, 2);
                int[][] slots = {{0, 0}, {33, 0}, {66, 0}, {99, 0}, {132, 0}, {165, 0}, {198, 0}, {231, 0}};
                drawStageSlots(slots, x, y);
                drawStageCursor(x + 30 + 198 + 10, y + 60 + 10);
                break;
            }
            case 2: {
                int x = 64 + shopColumn * 15;
                int y = 88 + shopCursor * 15;
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 19, y + 60 + 42, 200, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 108, y + 60 + 20, 2, 13);
                int[][] slots = {{0, 33}, {33, 33}, {66, 33}, {99, 33}, {99, 0}, {132, 33}, {165, 33}, {198, 33}};
                drawStageSlots(slots, x, y);
                drawStageCursor(x + 30 + 198 + 10, y + 60 + 10 + 33);
                break;
            }
            case 3: {
                int x = 64 + shopColumn * 20;
                int y = 88 + shopCursor * 5;
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 19, y + 60 + 9, 50, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 70, y + 60 + 9 + 33, 75, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 150, y + 60 + 9 + 99, 60, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 75, y + 60 + 20, 2, 13);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 141, y + 60 + 50, 2, 60);
                int[][] slots = {{0, 0}, {33, 0}, {66, 0}, {66, 33}, {99, 33}, {132, 33}, {132, 66}, {132, 99},
                        {165, 99}, {197, 99}};
                drawStageSlots(slots, x, y);
                drawStageCursor(x + 30 + 198 + 10, y + 60 + 10 + 99);
                break;
            }
            case 4: {
                int x = 36 + shopColumn * 20;
                int y = 80 + shopCursor * 20;
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 20, y + 60 + 9, 13, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 53, y + 60 + 42, 120, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 175, y + 60 + 108, 60, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 42, y + 60 + 20, 2, 13);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 108, y + 60 + 20, 2, 13);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 173, y + 60 + 53, 2, 46);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 236, y + 60 + 53, 2, 46);
                int[][] slots = {{0, 0}, {33, 0}, {33, 33}, {66, 33}, {99, 33}, {132, 33}, {165, 33}, {99, 0},
                        {165, 66}, {165, 99}, {197, 99}, {229, 99}, {229, 66}, {229, 33}};
                drawStageSlots(slots, x, y);
                drawStageCursor(x + 30 + 231 + 10, y + 60 + 10 + 33);
                break;
            }
            case 5: {
                int x = 4 + shopColumn * 15;
                int y = 88 + shopCursor * 15;
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 33, y + 60 + 9 + 33, 175, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 42, y + 60 + 20, 2, 13);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 108, y + 60 + 20, 2, 13);
                int[][] slots = {{33, 0}, {33, 33}, {66, 33}, {99, 33}, {99, 0}, {132, 33}, {165, 33}, {198, 33}};
                drawStageSlots(slots, x, y);
                drawStageCursor(x + 30 + 198 + 10, y + 60 + 43);
                break;
            }
            case 6: {
                int x = 64 + shopColumn * 20;
                int y = 88 + shopCursor * 5;
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 19, y + 60 + 9, 25, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 35, y + 60 + 9 + 33, 75, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 117, y + 60 + 9 + 66, 30, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 42, y + 60 + 20, 2, 13);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 108, y + 60 + 53, 2, 13);
                int[][] slots = {{0, 0}, {33, 0}, {33, 33}, {66, 33}, {99, 33}, {99, 66}, {132, 66}};
                drawStageSlots(slots, x, y);
                break;
            }
            case 7: {
                int x = 36 + shopColumn * 20;
                int y = 80 + shopCursor * 20;
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 20, y + 60 + 42, 120, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 86, y + 60 + 75, 60, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 86, y + 60 + 108, 13, 2);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 9, y + 60 + 20, 2, 13);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 75, y + 60 + 20, 2, 13);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 140, y + 60 + 53, 2, 13);
                Draw.fillRect(GameCore.gfx, 0, x + 30 + 74, y + 60 + 86, 2, 13);
                int[][] slots = {{0, 0}, {0, 33}, {33, 33}, {66, 33}, {66, 0}, {99, 33}, {132, 33}, {132, 66},
                        {99, 66}, {66, 66}, {66, 99}, {99, 99}};
                drawStageSlots(slots, x, y);
                drawStageCursor(x + 30 + 99 + 10, y + 60 + 10 + 99);
                break;
            }
            default:
                break;
        }
        // The area outside the window at (48, 96) is dimmed with half-opaque black on all four
        // sides, and a frame is drawn around it.
        Draw.fillAlpha(GameCore.gfx, 48, 0, 144, 96, -2013265920);
        Draw.fillAlpha(GameCore.gfx, 48, 226, 144, 94, -2013265920);
        Draw.fillAlpha(GameCore.gfx, 0, 0, 48, 320, -2013265920);
        Draw.fillAlpha(GameCore.gfx, 192, 0, 48, 320, -2013265920);
        Draw.strokeRect(GameCore.gfx, 48, 96, 144, 130, 8934679);
        Draw.drawTile(GameCore.gfx, uiImage, 37 + animTick / 4, 174, uiRects[4][0], uiRects[4][1], uiRects[4][2],
                uiRects[4][3], 36);
        Draw.drawMirrored(GameCore.gfx, uiImage, 194 + animTick / 4, 174, uiRects[4][0], uiRects[4][1],
                uiRects[4][2], uiRects[4][3], 36);
        Draw.drawRegionAnchored(GameCore.gfx, uiImage, 120, 95 + animTick / 4, uiRects[3][0], uiRects[3][1],
                uiRects[3][2], uiRects[3][3], 33);
        Draw.drawRegionAnchored(GameCore.gfx, uiImage, 120, 237 + animTick / 4, uiRects[5][0], uiRects[5][1],
                uiRects[5][2], uiRects[5][3], 33);
        // animTick runs 0 to 5, so the arrows move by 1 px for two frames of every six.
        if (animTick++ > 4) {
            animTick = 0;
        }
        // Back returns to the menu list and resets the pan.
        if (isKeyDown(65536)) {
            TextRenderer.setTyping(false);
            screenMode = 0;
            shopColumn = 0;
            shopCursor = 0;
            return;
        }
        // Panning is not bounded; each press moves the layout one step.
        if (isKeyDown(4112)) {
            shopColumn--;
            return;
        }
        if (isKeyDown(8256)) {
            shopColumn++;
            return;
        }
        if (isKeyDown(1028)) {
            shopCursor--;
            return;
        }
        if (isKeyDown(2304)) {
            shopCursor++;
        }
    }

    /**
     * Slot level % 100 - 1 is drawn with the highlight tile and the marker above it: level 203
     * highlights slot 2.
     */
    private void drawStageSlots(int[][] slots, int baseX, int baseY) {
        for (int i = 0; i < slots.length; i++) {
            if (i == GameCore.level % 100 - 1) {
                Draw.drawRegion(GameCore.gfx, uiImage, baseX + 30 + slots[i][0], baseY + 60 + slots[i][1],
                        uiRects[12][2], uiRects[12][3], uiRects[12][0], uiRects[12][1]);
                Draw.drawRegionAnchored(GameCore.gfx, uiImage, baseX + 30 + slots[i][0],
                        baseY + 60 + slots[i][1] + uiRects[14][3] / 2, uiRects[14][0], uiRects[14][1],
                        uiRects[14][2], uiRects[14][3], 33);
            } else {
                Draw.drawRegion(GameCore.gfx, uiImage, baseX + 30 + slots[i][0], baseY + 60 + slots[i][1],
                        uiRects[11][2], uiRects[11][3], uiRects[11][0], uiRects[11][1]);
            }
        }
    }

    /**
     * The cursor picture is drawn centred on the point given.
     */
    private void drawStageCursor(int cursorX, int cursorY) {
        Draw.drawRegionAnchored(GameCore.gfx, uiImage, cursorX, cursorY, uiRects[13][0], uiRects[13][1],
                uiRects[13][2], uiRects[13][3], 33);
    }

    /**
     * Shop screen, driven by menuLevel: the top-level list, the buy or sell tabs, the quantity
     * step and the confirmation, each redrawn every frame.
     */
    private void updateShopScreen(String[] unused) {
        switch (menuLevel) {
            case 0: {
                drawMenuScreen(true, true);
                menuNames = MainMenu.getShopItems();
                // Rows are FONT_HEIGHT + 5 apart and centred vertically: with a font height of 15
                // and four entries, total is 80, rows start at y 120 and are 20 px apart.
                int total = (UiConstants.FONT_HEIGHT + 5) * menuNames.length;
                int top = (320 - total) / 2;
                int step = total / menuNames.length;
                int startY = top < 0 ? 320 - menuNames.length * step >> 1 : top;
                for (int i = 0; i < menuNames.length; i++) {
                    // The selected entry is red and the first two entries are black; later
                    // entries, which belong to the purchase menu, use another colour.
                    if (menuIndex == i) {
                        TextRenderer.drawOutlined(GameCore.gfx, menuNames[i], -1,
                                startY + i * step + (22 - UiConstants.FONT_HEIGHT >> 1), 16711680, -1, 20);
                    } else if (i <= 1) {
                        TextRenderer.drawOutlined(GameCore.gfx, menuNames[i], -1,
                                startY + i * step + (22 - UiConstants.FONT_HEIGHT >> 1), 0, -1, 20);
                    } else {
                        TextRenderer.drawOutlined(GameCore.gfx, menuNames[i], -1,
                                startY + i * step + (22 - UiConstants.FONT_HEIGHT >> 1), 15891193, -1, 20);
                    }
                }
                if (isKeyDown(49184)) {
                    // Only the first two entries open the buy (1) and sell (4) lists. Entries 2
                    // and 3 open the purchase menu, and only while billing is enabled.
                    if (menuIndex <= 1) {
                        if (menuIndex == 0) {
                            menuLevel = 1;
                        } else if (menuIndex == 1) {
                            menuLevel = 4;
                        }
                        if (!menuEntered) {
                            menuEntered = true;
                            return;
                        }
                        break;
                    }
                    if (MainMenu.billingEnabled) {
                        switch (menuIndex) {
                            case 2:
                                purchaseMenu.open(2);
                                return;
                            case 3:
                                purchaseMenu.open(3);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
                // Back closes the shop; when the shop was opened straight from play with #,
                // confirmExit sends the game back to play instead of to the menu list.
                if (isKeyDown(65536)) {
                    if (confirmExit) {
                        confirmExit = false;
                        GameCore.state = 7;
                    }
                    TextRenderer.setTyping(false);
                    screenMode = 0;
                    menuLevel = 0;
                    menuIndex = 0;
                    dialogBox.close();
                    return;
                }
                if (isKeyDown(1028)) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = menuNames.length - 1;
                        return;
                    }
                    break;
                }
                if (isKeyDown(2304)) {
                    menuIndex++;
                    if (menuIndex >= menuNames.length) {
                        menuIndex = 0;
                        return;
                    }
                }
                break;
            }
            // Buy tabs: dialogBox's tab gives menuLevel 1 to 3 and categories 0, 1 and 4.
            case 1:
            case 2:
            case 3:
                drawMenuScreen(true, true);
                menuLevel = dialogBox.getTab() + 1;
                switch (menuLevel) {
                    case 1:
                    case 2:
                        updateBuyList(0, menuLevel - 1);
                        return;
                    case 3:
                        updateBuyList(0, 4);
                        break;
                    default:
                        break;
                }
                return;
            // Sell tabs: menuLevel 4 to 6 with the same categories.
            case 4:
            case 5:
            case 6:
                drawMenuScreen(true, true);
                menuLevel = dialogBox.getTab() + 1 + 3;
                switch (menuLevel) {
                    case 4:
                    case 5:
                        updateSellMenu(0, menuLevel - 4);
                        return;
                    case 6:
                        updateSellMenu(0, 4);
                        break;
                    default:
                        break;
                }
                return;
            // Quantity step for buy tabs (10, 20, 30) and sell tabs (40, 50, 60), with the list
            // still drawn behind it.
            case 10:
            case 20:
            case 30:
                drawMenuScreen(true, true);
                switch (menuLevel / 10) {
                    case 1:
                    case 2:
                        drawBuyList(0, menuLevel / 10 - 1);
                        updateQuantityStep(0, menuLevel / 10 - 1);
                        return;
                    case 3:
                        drawBuyList(0, 4);
                        updateQuantityStep(0, 4);
                        break;
                    default:
                        break;
                }
                return;
            case 40:
            case 50:
            case 60:
                drawMenuScreen(true, true);
                switch (menuLevel / 10) {
                    case 4:
                    case 5:
                        drawSellList(0, menuLevel / 10 - 4);
                        updateQuantityStep(1, menuLevel / 10 - 4);
                        return;
                    case 6:
                        drawSellList(0, 4);
                        updateQuantityStep(1, 4);
                        break;
                    default:
                        break;
                }
                return;
            // Confirmation for buy tabs (100 to 300) and sell tabs (400 to 600).
            case 100:
            case 200:
            case 300:
                drawMenuScreen(true, true);
                switch (menuLevel / 100) {
                    case 1:
                    case 2:
                        drawBuyList(0, menuLevel / 100 - 1);
                        handleBuySell(0, menuLevel / 100 - 1);
                        return;
                    case 3:
                        drawBuyList(0, 4);
                        handleBuySell(0, 4);
                        break;
                    default:
                        break;
                }
                return;
            case 400:
            case 500:
            case 600:
                drawMenuScreen(true, true);
                switch (menuLevel / 100) {
                    case 4:
                    case 5:
                        drawSellList(0, menuLevel / 100 - 4);
                        handleBuySell(1, menuLevel / 100 - 4);
                        return;
                    case 6:
                        drawSellList(0, 4);
                        handleBuySell(1, 4);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Number of decimal digits, from 1 to 7, used to place the '/' and the second number: 4520
     * gives 4, and 0 or any negative value gives 1.
     */
    private static int digitCount(int n) {
        int n2 = (n / 10 > 0) ? 1 : 0;
        int n3 = (n / 100 > 0) ? 1 : 0;
        int n4 = (n / 1000 > 0) ? 1 : 0;
        int n5 = (n / 10000 > 0) ? 1 : 0;
        int n6 = (n / 100000 > 0) ? 1 : 0;
        int n7 = (n / 1000000 > 0) ? 1 : 0;
        if (n7 > 0) {
            return 7;
        }
        if (n6 > 0) {
            return 6;
        }
        if (n5 > 0) {
            return 5;
        }
        if (n4 > 0) {
            return 4;
        }
        if (n3 > 0) {
            return 3;
        }
        if (n2 > 0) {
            return 2;
        }
        return 1;
    }

    /**
     * Status page: HP and energy bars, then level, experience against the next level, attack,
     * defence and magic in a blue window.
     */
    private void drawStatusScreen() {
        drawMenuScreen(true, true);
        Draw.drawRegionAnchored(GameCore.gfx, uiImage, 115, 141, uiRects[16][0], uiRects[16][1], uiRects[16][2],
                uiRects[16][3], 33);
        int hpDigits = digitCount(PlayerData.getHp(0));
        // Shows current/max HP: the '/' goes right after the digits of the current value and the
        // maximum follows it.
        drawSmallNumber(155, 94, PlayerData.getHp(0), 0);
        Draw.drawRegion(GameCore.gfx, uiImage, 130 + hpDigits * 6 + 25, 94, 6, 7, 60, 0);
        drawSmallNumber(130 + (hpDigits + 1) * 6 + 25, 94, PlayerData.getMaxHp(0), 0);
        // The bar is 70 px wide and the black part covers the missing share: 30 of 120 HP puts
        // black from x 135, 53 px wide.
        Draw.fillRect(GameCore.gfx, 0, 118 + 70 * PlayerData.getHp(0) / PlayerData.getMaxHp(0), 104,
                70 - 70 * PlayerData.getHp(0) / PlayerData.getMaxHp(0), 8);
        Draw.resetClip(GameCore.gfx);
        int energyDigits = digitCount(PlayerData.energy);
        drawSmallNumber(155, 115, PlayerData.energy, 0);
        Draw.drawRegion(GameCore.gfx, uiImage, 130 + energyDigits * 6 + 25, 115, 6, 7, 60, 0);
        drawSmallNumber(130 + (energyDigits + 1) * 6 + 25, 115, 100, 0);
        // Energy is out of 100, so 40 energy covers 28 px of the 70.
        Draw.fillRect(GameCore.gfx, 0, 118 + 70 * PlayerData.energy / 100, 125, 70 - 70 * PlayerData.energy / 100,
                8);
        Draw.resetClip(GameCore.gfx);
        drawWindowBlue(10, 80, 160, 100);
        // Six rows 18 px apart from y 147; rows 0 to 4 have a white band and rows 0 to 3 a label.
        for (int i = 0; i < 6; i++) {
            int rowY = 147 + i * 18;
            if (i < 5) {
                Draw.fillRect(GameCore.gfx, 16777215, 45, rowY, 150, 16);
            }
            if (i < 4) {
                Draw.drawTile(GameCore.gfx, ui2Image, 50, rowY + 16 - 1, statIconRects[i][0], statIconRects[i][1],
                        statIconRects[i][2], statIconRects[i][3], 36);
            }
            switch (i) {
                case 0:
                    drawMediumNumber(131, rowY + 4, PlayerData.getLevel(0));
                    break;
                case 1: {
                    int expDigits = digitCount(PlayerData.getExp(0));
                    drawMediumNumber(131, rowY + 4, PlayerData.getExp(0));
                    Draw.drawRegion(GameCore.gfx, uiImage, 131 + expDigits * 7, rowY + 4, 6, 10, 70, 7);
                    drawMediumNumber(131 + (expDigits + 1) * 7, rowY + 4, PlayerData.getNextExp(0));
                    break;
                }
                case 2:
                    drawMediumNumber(131, rowY + 4, PlayerData.getAttack(0));
                    break;
                case 3:
                    drawMediumNumber(131, rowY + 4, PlayerData.getDefense(0));
                    break;
                case 4:
                    Draw.drawTile(GameCore.gfx, ui2Image, 50, 234, statIconRects[i][0], statIconRects[i][1],
                            statIconRects[i][2], statIconRects[i][3], 36);
                    drawMediumNumber(131, 223, PlayerData.getMagic(0));
                    break;
                default:
                    break;
            }
        }
        if (isKeyDown(65536)) {
            TextRenderer.setTyping(false);
            screenMode = 0;
        }
    }

    /**
     * Tab row at y 87: each label is centred on px + i * spacing over a bar of the given width,
     * with the selected one highlighted.
     */
    private void drawChoiceRow(int px, int py, int spacing, String[] labels, int width, int selected) {
        for (int i = 0; i < labels.length; i++) {
            if (i == selected) {
                drawHBarSelected(px + i * spacing - width / 2, 87, width);
                TextRenderer.drawText(GameCore.gfx, labels[i], px + i * spacing, 87, 16777215, 33);
            } else {
                drawHBar(px + i * spacing - width / 2, 87, width);
                TextRenderer.drawText(GameCore.gfx, labels[i], px + i * spacing, 87, 7420217, 33);
            }
        }
    }

    /**
     * Inventory page of one item type, shown as three list rows in a green window above a blue
     * description window. shopMode runs the action steps: 0 browse, 1 action menu, 2 use or equip,
     * 3 and 5 upgrade, 4 discard, 7 key choice, 8 wait for a message.
     */
    private void updateInventoryScreen(int type) {
        drawMenuScreen(true, true);
        switch (shopMode) {
            case 0:
                if (isKeyDown(65536)) {
                    TextRenderer.setTyping(false);
                    screenMode = 0;
                    shopScroll = 0;
                    shopCursor = 0;
                    shopColumn = 0;
                    return;
                }
                break;
            default:
                break;
        }
        int top = panelTop;
        int left = panelLeft;
        int listY = menuY;
        int iconX = listX;
        int listH = panelH;
        int width = panelW;
        int descH = rowHeight;
        int spacing = GameScreen.rowSpacing;
        drawWindowGreen(left, top, width, listH);
        drawWindowBlue(left, top + listH + 5, width, descH);
        // Background bands of the three visible rows, 27 px apart.
        for (int i = 0; i < 3; i++) {
            Draw.fillRect(GameCore.gfx, 16777215, 120 - (width - 10) / 2, listY + 5 + i * spacing, width - 10, 20);
        }
        // indices holds the inventory rows of this type; shopCursor indexes it, so it must stay
        // below its length.
        int[] indices = PlayerData.filterCategory(type, PlayerData.countCategory(type, PlayerData.inventory),
                PlayerData.inventory);
        String description = null;
        String label = null;
        int selectedId = 0;
        if (indices.length > 0) {
            for (int j = 0; j < indices.length; j++) {
                int rowY;
                // Only rows whose top lies inside the list window are drawn: with shopScroll 1,
                // row 0 sits above the window and rows 1 to 3 are shown.
                if ((rowY = listY + j * spacing - shopScroll * spacing) >= listY && rowY <= listY + listH - 10) {
                    switch (screenMode) {
                        case 5:
                        case 6:
                        case 8:
                        case 11:
                        case 12: {
                            int id;
                            description = PlayerData.describeItem(id = PlayerData.itemId(indices[j]),
                                    PlayerData.itemLevel(indices[j]));
                            // Equipped items (state 2) carry the suffix "-v".
                            label = String.valueOf(PlayerData.itemName(id))
                                    + (PlayerData.itemState(indices[j]) == 2 ? "-v" : "");
                            break;
                        }
                        default:
                            break;
                    }
                    if (j == shopCursor) {
                        Draw.fillRect(GameCore.gfx, 13955323, 120 - (width - 10) / 2,
                                listY + 5 + j * spacing - shopScroll * spacing, width - 10, 20);
                        if (shopMode == 0) {
                            dialogBox.showDescription(description, width - 10, descH, listY + listH + 10);
                        }
                    }
                    // Icons lie nine per row in mapImage in 20-px cells: id 13 is at (80, 20).
                    Draw.drawRegion(GameCore.gfx, mapImage, iconX + 5, listY + 5 + j * spacing - shopScroll * spacing,
                            20, 20, 0 + PlayerData.itemId(indices[j]) % 9 * 20, PlayerData.itemId(indices[j]) / 9 * 20);
                    int stackable = PlayerData.isStackable(PlayerData.itemId(indices[j]));
                    // Stackable items show "*" and their count after the name.
                    TextRenderer.drawOutlined(GameCore.gfx, String.valueOf(label)
                            + (stackable == 1 ? "*" + PlayerData.itemCount(indices[j]) : ""), 120,
                            listY + 5 + j * spacing + 20 - 2 - shopScroll * spacing, 7557940, -1, 33);
                }
            }
            // Id of the highlighted item, used by the confirmation texts below.
            selectedId = PlayerData.itemId(indices[shopCursor]);
        }
        switch (shopMode) {
            case 0: {
                if (isKeyDown(65536)) {
                    TextRenderer.setTyping(false);
                    screenMode = 0;
                    shopScroll = 0;
                    shopCursor = 0;
                    shopColumn = 0;
                } else if (isKeyDown(49184)) {
                    if (indices.length > 0) {
                        shopMode = 1;
                        TextRenderer.setTyping(false);
                    }
                } else if (isKeyDown(1028)) {
                    if (shopCursor > 0) {
                        shopCursor--;
                        if (shopCursor - shopScroll < 0) {
                            shopScroll--;
                        }
                    }
                    TextRenderer.setTyping(false);
                } else if (isKeyDown(2304)) {
                    if (shopCursor < indices.length - 1) {
                        shopCursor++;
                        // The list scrolls once the cursor goes past the third visible row.
                        if (shopCursor > 2 && shopCursor - shopScroll > 2) {
                            shopScroll++;
                        }
                    }
                    TextRenderer.setTyping(false);
                }
                // Item tabs have three columns and the other tabs two; left and right wrap around
                // and restart the list at the top.
                int tabCount = 0;
                switch (screenMode) {
                    case 1:
                    case 5:
                    case 8:
                    case 11:
                        tabCount = 3;
                        break;
                    case 6:
                    case 12:
                        tabCount = 2;
                        break;
                    default:
                        break;
                }
                if (isKeyDown(4112)) {
                    shopColumn--;
                    if (shopColumn < 0) {
                        shopColumn = tabCount - 1;
                    }
                    shopScroll = 0;
                    shopCursor = 0;
                    TextRenderer.setTyping(false);
                } else if (isKeyDown(8256)) {
                    shopColumn++;
                    if (shopColumn > tabCount - 1) {
                        shopColumn = 0;
                    }
                    shopScroll = 0;
                    shopCursor = 0;
                    TextRenderer.setTyping(false);
                }
                // The tab picks the next screenMode: column 0, 1 or 2 gives 5, 8 or 11 (types 2, 1
                // and 0), and column 0 or 1 gives 6 or 12 (types 3 and 4).
                switch (screenMode) {
                    case 5:
                    case 8:
                    case 11:
                        screenMode = 5 + shopColumn * 3;
                        return;
                    case 6:
                    case 12:
                        screenMode = 6 + shopColumn * 6;
                        break;
                    default:
                        break;
                }
                return;
            }
            // Types 3 and 4 can only be viewed: a message is shown and the page waits in mode 8.
            // Type 0 offers two actions and the others three; the first action goes to mode 2, and
            // the later ones go to upgrade (3) or discard (4).
            case 1: {
                String[] options;
                if (type == 0) {
                    options = new String[]{"S\u1eed d\u1ee5ng", "V\u1ee9t b\u1ecf "};
                } else {
                    if (type == 3) {
                        TextRenderer.setTyping(false);
                        MessageBox.showMessage("Trang n\u00e0y h\u1ea1n ch\u1ebf ch\u1ec9 \u0111\u01b0\u1ee3c xem .");
                        shopMode = 8;
                        return;
                    }
                    if (type == 4) {
                        TextRenderer.setTyping(false);
                        MessageBox.showMessage("Trang n\u00e0y h\u1ea1n ch\u1ebf ch\u1ec9 \u0111\u01b0\u1ee3c xem .");
                        shopMode = 8;
                        return;
                    }
                    options = new String[]{"S\u1eed d\u1ee5ng", "N\u00e2ng c\u1ea5p ", "V\u1ee9t b\u1ecf "};
                }
                int choice;
                if ((choice = dialogBox.selectOption(options)) == 1) {
                    if (type == 3) {
                        shopMode = 7;
                    } else if (type == 4) {
                        shopMode = 4;
                    } else {
                        shopMode = 2;
                    }
                    TextRenderer.setTyping(false);
                } else if (choice == 2) {
                    if (type == 0) {
                        TextRenderer.setTyping(false);
                        shopMode = 4;
                    } else {
                        TextRenderer.setTyping(false);
                        shopMode = 3;
                    }
                } else if (choice == 3) {
                    TextRenderer.setTyping(false);
                    shopMode = 4;
                }
                if (isKeyDown(65536)) {
                    shopMode = 0;
                    return;
                }
                break;
            }
            // Use or equip: type 0 uses one item, and if the stack runs out the cursor moves up;
            // types 1 and 2 are equipped. The message shown keeps GameCore.talking set, which this
            // mode waits on.
            case 2: {
                if (GameCore.talking) {
                    if (MessageBox.waitMessage(180, 1)) {
                        shopMode = 0;
                    }
                    return;
                }
                int answer;
                if ((answer = dialogBox.confirm(new StringBuffer("C\u00f3 mu\u1ed1n n\u00e2ng c\u1ea5p")
                        .append(PlayerData.itemName(selectedId)).append("?").toString(), "C\u00f3",
                        "Kh\u00f4ng ")) == 1) {
                    if (type == 0) {
                        if (PlayerData.useItem(indices[shopCursor], 1)) {
                            if (shopCursor > 0) {
                                if (PlayerData.getOwnedItems()[indices[shopCursor]][2] <= 0) {
                                    shopCursor--;
                                }
                            } else {
                                shopCursor = 0;
                            }
                            TextRenderer.setTyping(false);
                            MessageBox.showMessage(new StringBuffer(String.valueOf(PlayerData.itemName(selectedId)))
                                    .append("S\u1eed d\u1ee5ng").toString());
                            return;
                        }
                    } else if (type == 1 || type == 2) {
                        PlayerData.useItem(indices[shopCursor], 1);
                        MessageBox.showMessage(new StringBuffer().append(PlayerData.itemName(selectedId))
                                .append("trang b\u1ecb ").toString());
                    }
                    TextRenderer.setTyping(false);
                    return;
                }
                if (answer == 2) {
                    shopMode = 0;
                    TextRenderer.setTyping(false);
                    return;
                }
                break;
            }
            // Upgrade confirmation; yes moves to the cost question.
            case 3: {
                int answer;
                if ((answer = dialogBox.confirm(new StringBuffer("C\u00f3 mu\u1ed1n n\u00e2ng c\u1ea5p")
                        .append(PlayerData.itemName(selectedId)).append("?").toString(), "C\u00f3",
                        "Kh\u00f4ng ")) == 1) {
                    shopMode = 5;
                    TextRenderer.setTyping(false);
                    return;
                }
                if (answer == 2) {
                    shopMode = 0;
                    TextRenderer.setTyping(false);
                    return;
                }
                break;
            }
            // Discard: equipped items of types 1 and 2 are refused with a message; otherwise the
            // item is removed and the cursor moves up one row.
            case 4: {
                int answer;
                if ((answer = dialogBox.confirm(new StringBuffer("C\u00f3 mu\u1ed1n v\u1ee9t b\u1ecf")
                        .append(PlayerData.itemName(selectedId)).append("?").toString(), "C\u00f3",
                        "Kh\u00f4ng ")) == 1) {
                    boolean allowed = false;
                    if (type != 0) {
                        if (type == 1 || type == 2) {
                            if (PlayerData.getOwnedItems()[indices[shopCursor]][3] == 2) {
                                shopMode = 2;
                                TextRenderer.setTyping(false);
                                MessageBox.showMessage("V\u1eadt n\u00e0y \u0111ang s\u1eed d\u1ee5ng kh\u00f4ng th\u1ec3 v\u1ee9t b\u1ecf .");
                            } else {
                                allowed = true;
                            }
                        }
                    } else {
                        allowed = true;
                    }
                    if (allowed) {
                        PlayerData.discardItem(indices[shopCursor]);
                        if (shopCursor > 0) {
                            shopCursor--;
                        } else {
                            shopCursor = 0;
                        }
                        shopMode = 0;
                        TextRenderer.setTyping(false);
                        return;
                    }
                    break;
                }
                if (answer == 2) {
                    shopMode = 0;
                    TextRenderer.setTyping(false);
                    return;
                }
                break;
            }
            // Upgrade cost question: the price comes from upgradeCost of the item's level, and
            // only when canAfford allows it is the gold spent and the item upgraded. Either way
            // the page waits in mode 2 for the message.
            case 5: {
                int answer;
                if ((answer = dialogBox.confirm(new StringBuffer("N\u00e2ng c\u1ea5p c\u1ea7n \u2026 ti\u1ec1n v\u00e0ng ")
                        .append(PlayerData.upgradeCost(PlayerData.itemLevel(indices[shopCursor]))).append(".")
                        .toString(), "C\u00f3", "Kh\u00f4ng ")) == 1) {
                    shopMode = 2;
                    TextRenderer.setTyping(false);
                    int cost;
                    if (PlayerData.canAfford(cost = PlayerData.upgradeCost(PlayerData.itemLevel(indices[shopCursor])))) {
                        PlayerData.spend(cost);
                        PlayerData.upgradeItem(indices[shopCursor]);
                        MessageBox.showMessage("N\u00e2ng c\u1ea5p th\u00e0nh c\u00f4ng .");
                        return;
                    }
                    if (MainMenu.billingEnabled) {
                        MessageBox.showMessage("Mua th\u1ea5t b\u1ea1i, kh\u00f4ng \u0111\u1ee7 ti\u1ec1n v\u00e0ng. M\u1eddi \u0111\u1ebfn c\u1eeda h\u00e0ng \u0111\u1ec3 mua th\u00eam ti\u1ec1n v\u00e0ng .");
                        return;
                    }
                    MessageBox.showMessage("N\u00e2ng c\u1ea5p th\u1ea5t b\u1ea1i, kh\u00f4ng \u0111\u1ee7 ti\u1ec1n v\u00e0ng .");
                    return;
                }
                if (answer == 2) {
                    shopMode = 0;
                    TextRenderer.setTyping(false);
                    return;
                }
                break;
            }
            // Shortcut key: ids 0 to 2 use "#", ids 3 to 5 use "*", and any other id is refused.
            case 6: {
                int keyType = 0;
                if (selectedId <= 2) {
                    keyType = 1;
                } else if (selectedId <= 5 && selectedId >= 3) {
                    keyType = 2;
                }
                int answer;
                if ((answer = dialogBox.confirm(new StringBuffer("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft ")
                        .append(keyType == 1 ? "#" : "*").append(".").toString(), "C\u00f3", "Kh\u00f4ng ")) == 1) {
                    if (keyType == 1) {
                        MessageBox.showMessage("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft th\u00e0nh c\u00f4ng .");
                    } else if (keyType == 2) {
                        MessageBox.showMessage("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft th\u00e0nh c\u00f4ng .");
                    } else {
                        MessageBox.showMessage("V\u1eadt n\u00e0y kh\u00f4ng th\u1ec3 thi\u1ebft l\u1eadp ph\u00edm t\u1eaft .");
                    }
                    shopMode = 2;
                    TextRenderer.setTyping(false);
                    return;
                }
                if (answer == 2) {
                    shopMode = 0;
                    TextRenderer.setTyping(false);
                    return;
                }
                break;
            }
            // Key choice for type 3 items: any of the three answers shows the success message and
            // waits in mode 8.
            case 7: {
                String[] options = null;
                if (type == 3) {
                    options = new String[]{"Ph\u00edm 1 ", "Ph\u00edm 3 ", "Ph\u00edm 7 "};
                }
                int choice;
                if ((choice = dialogBox.selectOption(options)) == 1) {
                    MessageBox.showMessage("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft th\u00e0nh c\u00f4ng .");
                    shopMode = 8;
                    TextRenderer.setTyping(false);
                    return;
                }
                if (choice == 2) {
                    shopMode = 8;
                    TextRenderer.setTyping(false);
                    MessageBox.showMessage("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft th\u00e0nh c\u00f4ng.");
                    return;
                }
                if (choice == 3) {
                    shopMode = 8;
                    TextRenderer.setTyping(false);
                    MessageBox.showMessage("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft th\u00e0nh c\u00f4ng.");
                    return;
                }
                break;
            }
            // Waits until the message closes, then returns to browsing.
            case 8:
                if (GameCore.talking) {
                    if (MessageBox.waitMessage(180, 1)) {
                        shopMode = 0;
                    }
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Slot screen: type 1 reads (the menu's slot entry and state 18), type 2 saves (state 22).
     * Three boxes 48 px apart show each slot's date or an empty label. While a load or save runs,
     * the screen only advances it one field per frame.
     */
    private void updateSaveScreen(int type) {
        drawMenuScreen(true, false);
        int top = menuY;
        for (int i = 0; i < 3; i++) {
            Draw.drawBox(GameCore.gfx, -1, top + i * 48, panelW, 45, 3614230, 16777215);
            if (slotCursor == i) {
                Draw.drawBox(GameCore.gfx, -1, top + 2 + i * 48, panelW - 4, 41, 16777215, 13955323);
            } else {
                Draw.drawBox(GameCore.gfx, -1, top + 2 + i * 48, panelW - 4, 41, 16777215, 16769201);
            }
            if (slotUsed[i]) {
                // readSlotInfo opens and closes the store, which the emulator's RMS closes for a
                // running save or load as well, so the dates wait until it is done
                if (!loadingSlot && !saving && readSlotInfo(i)) {
                    int textY = top + 4 + i * 48;
                    GameCore.gfx.setColor(43263);
                    // Slots read back as "Lưu 1 :" and then " month/day,hour:minute:second.";
                    // values are not zero-padded, so minute 5 shows as 5.
                    if (slotInfo[i][0] != null) {
                        TextRenderer.drawOutlined(GameCore.gfx, new StringBuffer("L\u01b0u  ").append(i + 1)
                                .append(" :").toString(), 120 - panelW / 2 + 4, textY, 3278869, -1, 20);
                        TextRenderer.drawOutlined(GameCore.gfx, new StringBuffer(" ").append(slotInfo[i][1])
                                .append("/").append(slotInfo[i][2]).append(",").append(slotInfo[i][3]).append(":")
                                .append(slotInfo[i][4]).append(":").append(slotInfo[i][5]).append(".").toString(),
                                120 - panelW / 2 + 4, textY + (UiConstants.FONT_HEIGHT + 2), 3278869, -1, 20);
                    }
                }
            } else {
                TextRenderer.drawOutlined(GameCore.gfx, "Kh\u00f4ng c\u00f3 l\u01b0u tr\u1eef", -1,
                        top + 2 + (41 - UiConstants.FONT_HEIGHT >> 1) + i * 48, 0, 16777215, 20);
            }
        }
        // A load in progress: once loadSlotData returns true, the menus are reset and play reloads
        // through state 2.
        if (loadingSlot) {
            Draw.drawRoundBox(GameCore.gfx, 90, 90, 60, 140, 20, 30, 16769201, 16777215);
            GameCore.gfx.setColor(0);
            GameCore.gfx.drawString("\u0110ang ", 120, 100, 17);
            GameCore.gfx.drawString("\u0111\u1ecdc ", 120, 120, 17);
            GameCore.gfx.drawString("...", 120, 140, 17);
            drawLoadingDots(70);
            if (loadSlotData(slotCursor)) {
                loadingSlot = false;
                saveOffered = false;
                screenMode = 0;
                menuCursor = 0;
                menuLevel = 0;
                menuIndex = 0;
                menuScroll = 0;
                // slotHasData closes the store, and the emulator's RMS closes it for every holder at
                // once, so the slots are read again only when the load is done
                for (int i = 0; i < slotUsed.length; i++) {
                    slotUsed[i] = slotHasData(i);
                }
            }
            return;
        }
        // A save in progress: each frame writes one field, and the slot flags are read again after
        // the record is stored.
        if (saving) {
            Draw.drawRoundBox(GameCore.gfx, 90, 100, 60, 120, 20, 30, 16769201, 16777215);
            GameCore.gfx.setColor(0);
            GameCore.gfx.drawString("\u0110ang ", 120, 110, 17);
            GameCore.gfx.drawString("l\u01b0u ", 120, 130, 17);
            GameCore.gfx.drawString("...", 120, 150, 17);
            drawLoadingDots(70);
            lastSavedSlot = slotCursor;
            saveSlotData(slotCursor);
            if (!saving) {
                // cleared only once the record is stored, as the save writes them on later frames
                savedLevel = -1;
                savedScore = -1;
                for (int i = 0; i < slotUsed.length; i++) {
                    slotUsed[i] = slotHasData(i);
                }
            }
            return;
        }
        // shopMode here: 0 choose a slot, 1 act on it or delete, 2 confirm delete, 3 start a new
        // game.
        switch (shopMode) {
            case 0:
                if (isKeyDown(49184)) {
                    // A used slot offers its action; an empty slot on the load screen, outside the
                    // in-game menu, starts a new game, and on the save screen it goes straight to
                    // saving.
                    if (slotUsed[slotCursor]) {
                        TextRenderer.setTyping(false);
                        shopMode = 1;
                    } else if (type == 1) {
                        if (GameCore.state != 17) {
                            resetGameData();
                            TextRenderer.setTyping(false);
                            shopMode = 3;
                        }
                    } else if (type == 2) {
                        shopMode = 1;
                    }
                } else if (isKeyDown(65536)) {
                    if (GameCore.state == 18) {
                        GameCore.state = 5;
                        clearImages();
                    } else if (GameCore.state == 22) {
                        GameCore.state = 7;
                        saveOffered = false;
                        clearImages();
                    } else if (GameCore.state == 7 && isDefeated) {
                        saveOffered = false;
                        clearImages();
                    } else {
                        screenMode = 0;
                    }
                }
                // Up/left and down/right move between the three slots with wrap.
                if (isKeyDown(5140)) {
                    if (--slotCursor < 0) {
                        slotCursor = 2;
                        return;
                    }
                    break;
                }
                if (isKeyDown(10560) && ++slotCursor > 2) {
                    slotCursor = 0;
                    return;
                }
                break;
            // The left soft key picks dialogBox's current answer; answer 1 starts the load (with
            // game data reset first) or the save, answer 2 asks to delete.
            case 1: {
                int choice = dialogBox.showYesNo(type == 1 ? "\u0110\u1ecdc " : "L\u01b0u ", "X\u00f3a ");
                if (isKeyDown(65536)) {
                    shopMode = 0;
                }
                if (isKeyDown(32768)) {
                    if (dialogBox.getChoice() == 0) {
                        choice = 1;
                    } else {
                        choice = 2;
                    }
                    dialogBox.resetChoice();
                }
                if (choice == 1) {
                    if (type == 1) {
                        resetGameData();
                        loadingSlot = true;
                    } else if (type == 2) {
                        saving = true;
                    }
                    shopMode = 0;
                    TextRenderer.setTyping(false);
                    return;
                }
                if (choice == 2) {
                    TextRenderer.setTyping(false);
                    shopMode = 2;
                    savedLevel = -1;
                    savedScore = -1;
                    return;
                }
                break;
            }
            // Deleting removes the slot's record store; a store that cannot be deleted is ignored
            // and the slot still shows as empty.
            case 2:
                if (slotUsed[slotCursor]) {
                    int answer;
                    if ((answer = dialogBox.confirm(new StringBuffer("C\u00f3 mu\u1ed1n x\u00f3a l\u01b0u tr\u1eef ")
                            .append(slotCursor + 1).append("D\u1eef li\u1ec7u?").toString(), "X\u00e1c nh\u1eadn ",
                            "Quay l\u1ea1i ")) == 1) {
                        try {
                            RecordStore.deleteRecordStore(savePrefix + slotCursor);
                        } catch (RecordStoreException e) {}
                        slotUsed[slotCursor] = false;
                        TextRenderer.setTyping(false);
                        shopMode = 0;
                    } else if (answer == 2) {
                        shopMode = 0;
                        TextRenderer.setTyping(false);
                    }
                    if (isKeyDown(65536)) {
                        shopMode = 0;
                    }
                    if (isKeyDown(32768)) {
                        return;
                    }
                    break;
                }
                shopMode = 0;
                TextRenderer.setTyping(false);
                return;
            // New game: goes to the staged load of level 101, set by resetGameData, unless the
            // defeat screen is active in play.
            case 3:
                shopMode = 0;
                TextRenderer.setTyping(false);
                if (isDefeated && GameCore.state == 7) {
                    break;
                }
                GameCore.state = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Draws 0 to 3 dots below the text, changing every three fields: writeCount 7 gives 7 % 12 =
     * 7, so two dots.
     */
    private static void drawLoadingDots(int unused) {
        switch (writeCount % 12) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
            case 4:
            case 5:
                GameCore.gfx.drawString(".", 120, 165, 17);
                return;
            case 6:
            case 7:
            case 8:
                GameCore.gfx.drawString(".", 120, 165, 17);
                GameCore.gfx.drawString(".", 120, 185, 17);
                return;
            case 9:
            case 10:
            case 11:
                GameCore.gfx.drawString(".", 120, 165, 17);
                GameCore.gfx.drawString(".", 120, 185, 17);
                GameCore.gfx.drawString(".", 120, 205, 17);
                break;
            default:
                break;
        }
    }

    /**
     * Reads only the six date strings at the head of record 1. Opening with create false makes a
     * missing store throw; any failure nulls that slot's strings and clears slotInfoReadable, and
     * nothing in this class sets it back to true.
     */
    private static boolean readSlotInfo(int slot) {
        if (slotInfoReadable) {
            try {
                RecordStore store = RecordStore.openRecordStore(savePrefix + slot, false);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                slotInfo[slot][0] = dataInputStream.readUTF();
                slotInfo[slot][1] = dataInputStream.readUTF();
                slotInfo[slot][2] = dataInputStream.readUTF();
                slotInfo[slot][3] = dataInputStream.readUTF();
                slotInfo[slot][4] = dataInputStream.readUTF();
                slotInfo[slot][5] = dataInputStream.readUTF();
                store.closeRecordStore();
                inputStream.close();
                dataInputStream.close();
                return true;
            } catch (Exception e) {
                slotInfo[slot][0] = null;
                slotInfo[slot][1] = null;
                slotInfo[slot][2] = null;
                slotInfo[slot][3] = null;
                slotInfo[slot][4] = null;
                slotInfo[slot][5] = null;
                slotInfoReadable = false;
                System.out.println("ffffffffffff" + e);
            }
        }
        slotInfoReadable = false;
        return false;
    }

    /**
     * In-play overlay: floating messages, the effect sprite, the combo banner, then the HP, energy
     * and experience bars with automatic healing and the menu keys. It draws nothing while the
     * tile map is frozen.
     */
    private void drawGameHud() {
        if (TileMap.frozen) {
            return;
        }
        // Messages are clipped to the band y 200 to 320 and rise 2 px per frame; below y 180 they
        // are switched off.
        for (int i = 0; i < messages.length; i++) {
            if (messages[i][0] == 1) {
                GameCore.gfx.setClip(0, 200, 240, 120);
                GameCore.gfx.setColor(0);
                GameCore.gfx.setFont(UiConstants.FONT);
                GameCore.gfx.drawString(messageTexts[i], 3, messages[i][1], 20);
                messages[i][1] -= 2;
                if (messages[i][1] < 180) {
                    messages[i][0] = 0;
                }
            }
        }
        // The sprite rises 3 px per frame and is drawn while shakeTick is 0 to 17; after 20 frames
        // the effect ends.
        if (shakeActive) {
            int rise = shakeTick * 3;
            switch (shakeTick / 6) {
                case 0:
                case 1:
                case 2:
                    Draw.drawSprite(GameCore.gfx, effect4Image, 120, 160 - rise, 0, 0, 60, 15, 3);
                    break;
                default:
                    break;
            }
            if (shakeTick++ > 18) {
                shakeTick = 0;
                shakeActive = false;
            }
        }
        // The tens digit appears only from a combo of 10, and the ones digit is drawn every frame;
        // when bannerFrame reaches 0 the combo ends.
        if (comboCount >= 1) {
            Draw.drawRegion(GameCore.gfx, effect3Image, 100, 80, 140, 26, 0, 0);
            Draw.drawRegion(GameCore.gfx, effect3Image, 145, 96, 86 * bannerFrame / bannerMax, 7, 0, 27);
            Draw.drawRegion(GameCore.gfx, effect4Image, 160, 63, 60, 21, 0, 15);
            if (comboCount / 10 > 0) {
                Draw.drawNumber(GameCore.gfx, sum4Image, comboCount / 10, 120, 56, 32, 32, 1, 0);
            }
            switch (bannerTimer) {
                case 0:
                case 1:
                    Draw.drawNumber(GameCore.gfx, sum4Image, comboCount % 10, 120, 56, 32, 32, 0, 0);
                    bannerTimer++;
                    break;
                default:
                    Draw.drawNumber(GameCore.gfx, sum4Image, comboCount % 10, 120, 56, 32, 32, 0, 0);
                    break;
            }
            if (--bannerFrame == 0) {
                bannerFrame = 0;
                comboCount = 0;
                comboBanner = false;
            }
        }
        // On the intro level, the right soft key skips straight to the main menu.
        if (GameCore.level == 100) {
            TextRenderer.drawSoftKeys(GameCore.gfx, null, "B\u1ecf qua ", 240, 320, 0);
            if (isKeyDown(65536)) {
                exitToMainMenu();
            }
        }
        // The bars and menu keys need normal play: no dialogue, lock, cutscene or blackout, and
        // not the intro level or level 901.
        if (!GameCore.talking && GameCore.level != 100 && GameCore.level != 901 && !inputLocked
                && !GameCore.cutscene && GameCore.state == 7 && !GameCore.blackout) {
            if (bloodImages == null) {
                (bloodImages = new Image[3])[0] = ImageLoader.load("/menu/blood0.png");
                bloodImages[1] = ImageLoader.load("/menu/blood1.png");
                bloodImages[2] = ImageLoader.load("/menu/blood2.png");
            }
            if (uiImage == null) {
                uiImage = ImageLoader.load("/menu/ui1.png");
            }
            Draw.drawImage(GameCore.gfx, bloodImages[0], 0, 0);
            if (PlayerData.lowHpState != 0) {
                Draw.drawImage(GameCore.gfx, bloodImages[2], 1, 14);
            }
            // at half health or below, healing items are used automatically
            if (PlayerData.getHp(0) <= PlayerData.getMaxHp(0) * 5 / 10) {
                if (flags[0] == -1) {
                    startEvent(55, 13);
                    flags[0] = 0;
                }
                int[] indices;
                if ((indices = PlayerData.filterCategory(0, PlayerData.countCategory(0, PlayerData.inventory),
                        PlayerData.inventory)).length > 0) {
                    for (int i = 0; i < indices.length; i++) {
                        if (PlayerData.itemId(indices[i]) <= 5 || PlayerData.itemId(indices[i]) == 26
                                || PlayerData.itemId(indices[i]) == 27) {
                            PlayerData.useItem(indices[i], 1);
                        }
                    }
                }
                PlayerData.lowHpState = PlayerData.calcLowHp(0);
            }
            // Bar widths scale to the current value: 60 of 100 HP fills 31 of 53 px.
            Draw.drawNumber(GameCore.gfx, bloodImages[1], PlayerData.getLevel(0), 14, 42, 6, 7, 2, 0);
            Draw.fillRect(GameCore.gfx, 16711680, 67, 16, 53 * PlayerData.getHp(0) / PlayerData.getMaxHp(0), 6);
            Draw.fillRect(GameCore.gfx, 255, 67, 25, 47 * PlayerData.energy / 100, 4);
            Draw.fillRect(GameCore.gfx, 16776960, 66, 32, 41 * PlayerData.getExp(0) / PlayerData.getNextExp(0), 3);
            // The right soft key opens the in-game menu.
            if (isKeyDown(65536)) {
                TextRenderer.setTyping(false);
                saveOffered = false;
                GameCore.state = 17;
                return;
            }
            // The left soft key opens the pause menu (state 9) and stops the music. With menuIds
            // as declared, entries 1 to 5 are all selectable, so menuItem stays at 1; the loop
            // skips flagged entries and wraps back to 1.
            if (isKeyDown(32768)) {
                saveOffered = false;
                GameCore.state = 9;
                GameCore.menuItem = 1;
                activeMenuIds = menuIds;
                menuCount = 0;
                for (int i = 1; i <= activeMenuIds.length - 3; i++) {
                    if ((activeMenuIds[i] & 0x20000) == 0) {
                        menuCount++;
                    }
                }
                if (menuCount > 0) {
                    while ((activeMenuIds[GameCore.menuItem] & 0x20000) != 0) {
                        if (++GameCore.menuItem > activeMenuIds.length - 3) {
                            GameCore.menuItem = 1;
                        }
                    }
                }
                GameCore.stateTimer = 0;
                soundPlayer.stop();
                return;
            }
            // # opens the shop straight from play; confirmExit makes its back key return to play.
            if (isKeyDown(524288)) {
                confirmExit = true;
                screenMode = 1;
                GameCore.state = 17;
            }
            // A save offered by a script opens the save screen on the next frame.
            if (saveOffered) {
                GameCore.state = 22;
            }
        }
    }

    /**
     * A negative code hides the hints. Otherwise the code is split into four parts by % 14 after
     * dividing by 1, 14, 100 and 1000: 1234 gives 2, 4, 12 and 1.
     */
    public static void setHelpKeys(int code, int unused) {
        if (code < 0) {
            helpKeys[0] = code;
            helpKeys[1] = code;
            helpKeys[2] = code;
            helpKeys[3] = code;
            helpVisible = false;
            return;
        }
        helpActor = GameCore.player;
        helpKeys[0] = code % 14;
        helpKeys[1] = code / 14 % 14;
        helpKeys[2] = code / 100 % 14;
        helpKeys[3] = code / 1000 % 14;
        helpVisible = true;
    }

    /**
     * Hints are placed around the actor, whose 8.8 position is turned into screen pixels. For the
     * player, hint 1 goes above, 2 to the left, 4 to the right, and others below; for another
     * actor all go below. Each blinks between two images.
     */
    public static void drawHelpKeys() {
        if (helpVisible && GameCore.state == 7) {
            if (keyHelpImage == null) {
                keyHelpImage = ImageLoader.load("/menu/keyhelp.png");
            }
            int baseX = (GameCore.objects[helpActor].posX >> 8) - GameCore.camX - 9;
            int baseY = (GameCore.objects[helpActor].posY >> 8) - GameCore.camY - 18;
            for (int i = 0; i < helpKeys.length; i++) {
                if (helpKeys[i] > 0) {
                    int keyX;
                    int keyY;
                    if (helpActor == GameCore.player) {
                        switch (helpKeys[i]) {
                            case 1:
                                keyX = baseX;
                                keyY = baseY - 18 + GameCore.objects[GameCore.player].bounds[1];
                                break;
                            case 2:
                                keyX = baseX - 18;
                                keyY = baseY - 14;
                                break;
                            case 4:
                                keyX = baseX + 18;
                                keyY = baseY - 14;
                                break;
                            default:
                                keyX = baseX;
                                keyY = baseY + GameCore.objects[GameCore.player].bounds[1] - 20;
                                break;
                        }
                    } else {
                        keyX = baseX;
                        keyY = baseY + GameCore.objects[helpActor].bounds[1] - 20;
                    }
                    Draw.drawRegion(GameCore.gfx, keyHelpImage, keyX - 10, keyY - 10, 38, 38, 133, 0);
                    GameCore.gfx.setClip(keyX, keyY, 19, 19);
                    if (cursorTick % 6 < 3) {
                        GameCore.gfx.drawImage(keyHelpImage, keyX - 114, keyY - 19, 20);
                        drawHelpKeyOn(keyX, keyY, helpKeys[i]);
                    } else {
                        GameCore.gfx.drawImage(keyHelpImage, keyX, keyY, 20);
                        drawHelpKeyOff(keyX, keyY, helpKeys[i]);
                    }
                }
            }
            cursorTick++;
        }
    }

    /**
     * Shows one 19-px cell of keyhelp.png through the clip; cells lie seven per row, so key 9
     * shifts the image by (38, 19).
     */
    private static void drawHelpKeyOn(int px, int py, int key) {
        GameCore.gfx.setClip(px, py, 19, 19);
        GameCore.gfx.drawImage(keyHelpImage, px - key % 7 * 19, py - key / 7 * 19, 20);
    }

    private static void drawHelpKeyOff(int px, int py, int key) {
        GameCore.gfx.setClip(px, py, 19, 19);
        GameCore.gfx.drawImage(keyHelpImage, px - key % 7 * 19, py - key / 7 * 19, 20);
    }

    /**
     * Centres choices vertically with spacing 140 / count: four choices are 35 px apart starting
     * at y 90. The selected one is red.
     */
    public final void drawOptionList(String[] choices, int cursorIndex, boolean unusedA, boolean unusedB,
            int unusedX, int unusedY) {
        int spacing = 140 / choices.length;
        int top = 320 - choices.length * spacing >> 1;
        for (int i = 0; i < choices.length; i++) {
            if (cursorIndex == i) {
                TextRenderer.drawOutlined(GameCore.gfx, choices[i], -1,
                        top + i * spacing + (22 - UiConstants.FONT_HEIGHT >> 1), 16711680, 5832748, 20);
            } else {
                TextRenderer.drawOutlined(GameCore.gfx, choices[i], -1,
                        top + i * spacing + (22 - UiConstants.FONT_HEIGHT >> 1), 16777215, 5832748, 20);
            }
        }
    }

    /**
     * Frees the level, resets menu state and sets the main menu (state 5) with the menu tune when
     * sound is on; loadPhase 0 makes the next load start from scratch.
     */
    public final void exitToMainMenu() {
        unloadGameImages(true);
        GameCore.stateTimer = 0;
        GameCore.menuItem = 1;
        returnToMap = false;
        loadPhase = 0;
        if (GameCore.soundOn) {
            soundPlayer.play("menu", true, 1);
        } else {
            soundPlayer.stop();
        }
        GameCore.state = 5;
    }

    /**
     * New-game defaults: level 101, stats, skills, inventory and flags reset, only the first
     * chapter open (others -1), energy 0.
     */
    private void resetGameData() {
        GameCore.level = 101;
        quickTimeState = -1;
        keyIndex = -1;
        keyPressed = -1;
        cursorTick = 0;
        GameCore.firstFrame = true;
        difficulty = 0;
        autoMode = false;
        GameCore.levelDone = false;
        GameCore.talking = false;
        GameCore.scriptLine = 0;
        loadPhase = 0;
        battleStarted = false;
        helpVisible = false;
        PlayerData.resetSkills();
        PlayerData.resetStats();
        PlayerData.gemCount = 0;
        for (int i = 0; i < flags.length; i++) {
            flags[i] = -1;
        }
        savedLevel = -1;
        savedScore = -1;
        PlayerData.resetInventory();
        if (MainMenu.billingEnabled) {
            PurchaseMenu.loadState();
        }
        PlayerData.portraitIndex = 0;
        for (int i = 0; i < PlayerData.chapterStates.length; i++) {
            if (i != 0) {
                PlayerData.chapterStates[i] = -1;
            } else {
                PlayerData.chapterStates[i] = 0;
            }
        }
        for (int i = 0; i < PlayerData.chapterStates.length; i++) {
            PlayerData.keyItems[i] = -1;
        }
        PlayerData.energy = 0;
    }

    /**
     * Starts an event unless another is already showing or the same id and type is the current
     * one. type % 10 picks the text: 0 dialogues[id], 1 the first line, 2 the second line, 3 or 4
     * a tip; startEvent(55, 13) loads tip 55.
     */
    public static void startEvent(int id, int type) {
        if (id == eventId && eventType == type) {
            return;
        }
        if (!GameCore.talking) {
            eventType = type;
            eventStep = 0;
            eventId = id;
            GameCore.talking = true;
            TextRenderer.setTyping(false);
            switch (eventType % 10) {
                case 0:
                    eventLines = GameText.dialogues[eventId];
                    return;
                case 1:
                    eventLines = GameText.getFirstLine(eventId);
                    return;
                case 2:
                    eventLines = GameText.getSecondLine(eventId);
                    return;
                case 3:
                    eventLines = GameText.getTip(eventId);
                    return;
                case 4:
                    eventLines = GameText.getTip(eventId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the current line in the layout chosen by type / 10: 0 a box at the bottom, 4
     * white-on-black text, 5 a picture over a light panel, any other value a box in the middle.
     */
    private void updateEvent() {
        if (!GameCore.talking) {
            return;
        }
        if (eventType / 10 == 0) {
            Draw.drawBox(GameCore.gfx, -1, 250, 240, 70, 16777215, 0);
            TextRenderer.drawWrapped(GameCore.gfx, eventLines[eventStep], 16777215, 14,
                    (70 - (UiConstants.FONT_HEIGHT << 1) >> 1) + 320 - 70, 220, UiConstants.FONT_HEIGHT << 1, false);
        } else if (eventType / 10 == 4) {
            Draw.clear(GameCore.gfx, 0);
            TextRenderer.drawWrapped(GameCore.gfx, eventLines[eventStep], 8640226, 23,
                    (70 - (UiConstants.FONT_HEIGHT << 1) >> 1) + 125, 200, UiConstants.FONT_HEIGHT << 1, false);
        } else if (eventType / 10 == 5) {
            if (eventImage == null) {
                switch (eventId) {
                    case 8:
                        eventImage = ImageLoader.load("/m_s_image/65.png");
                        break;
                    case 48:
                        eventImage = ImageLoader.load("/m_s_image/64.png");
                        break;
                    case 49:
                        eventImage = ImageLoader.load("/m_s_image/66.png");
                        break;
                    case 51:
                        eventImage = ImageLoader.load("/m_s_image/63.png");
                        break;
                    case 52:
                        eventImage = ImageLoader.load("/m_s_image/67.png");
                        break;
                    default:
                        break;
                }
            }
            Draw.fillAlpha(GameCore.gfx, 0, 22, 240, 173, -1426063361);
            Draw.drawImage(GameCore.gfx, eventImage, 240 - eventImage.getWidth() >> 1, 27);
            TextRenderer.drawWrapped(GameCore.gfx, eventLines[eventStep], 0, 23,
                    (70 - (UiConstants.FONT_HEIGHT << 1) >> 1) + 125, 200, UiConstants.FONT_HEIGHT << 1, false);
        } else if (eventType / 10 >= 1) {
            Draw.drawBox(GameCore.gfx, -1, 125, 240, 70, 16777215, 0);
            TextRenderer.drawWrapped(GameCore.gfx, eventLines[eventStep], 16777215, 23,
                    (70 - (UiConstants.FONT_HEIGHT << 1) >> 1) + 125, 200, UiConstants.FONT_HEIGHT << 1, false);
        }
        // Confirm advances only after the text has finished typing; past the last line the event
        // ends and its follow-up runs.
        if (isKeyDown(49184) && TextRenderer.isTextDone()) {
            TextRenderer.setTyping(false);
            eventStep++;
            headImage = null;
            System.gc();
            if (eventStep >= eventLines.length) {
                eventStep = 0;
                GameCore.talking = false;
                showIntro = false;
                introStep = 0;
                eventLines = null;
                // Follow-ups: ids set back to -1 can start again, while others keep eventId so a
                // repeated call with the same type is ignored. 18 and 57 reload the level, 22
                // chains event 26, 42 removes an item 25, 43 unlocks the special, 46 gives item
                // 27, and 48, 49 and 52 start event 53 once key items 1, 2 and 6 are all 0.
                switch (eventType % 10) {
                    case 0:
                        switch (eventId) {
                            case 4:
                            case 46:
                                eventId = -1;
                                eventStep = -1;
                                eventType = -1;
                                return;
                            case 6:
                            case 18:
                                eventId = -1;
                                eventStep = -1;
                                eventType = -1;
                                return;
                            case 8:
                                return;
                            case 11:
                                return;
                            case 15:
                                return;
                            case 20:
                                eventId = -1;
                                eventStep = -1;
                                eventType = -1;
                                resetKeys(25);
                                return;
                            default:
                                return;
                        }
                    case 1:
                        return;
                    case 2:
                        return;
                    case 3:
                    case 4:
                        switch (eventId) {
                            case 5:
                                ActorManager.restoreFocus();
                                return;
                            case 8:
                                eventImage = null;
                                return;
                            case 9:
                            case 10:
                            case 19:
                            case 21:
                            case 25:
                            case 28:
                            case 33:
                            case 50:
                            case 54:
                            case 55:
                                eventId = -1;
                                eventStep = -1;
                                eventType = -1;
                                return;
                            case 18:
                            case 57:
                                GameCore.state = 2;
                                return;
                            case 22:
                                startEvent(26, 0);
                                return;
                            case 42:
                                PlayerData.removeItem(PlayerData.findItem(25), 1);
                                return;
                            case 43:
                                PlayerData.keyItems[5] = 0;
                                PlayerData.specialUnlocked = true;
                                break;
                            case 46:
                                PlayerData.addItem(0, 27, 1);
                                return;
                            case 48:
                            case 49:
                            case 52:
                                eventImage = null;
                                if (PlayerData.keyItems[1] == 0 && PlayerData.keyItems[2] == 0
                                        && PlayerData.keyItems[6] == 0) {
                                    startEvent(53, 13);
                                    return;
                                }
                                break;
                            case 51:
                                eventImage = null;
                                return;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts the eight-frame red and white flash that the play state shows before anything else.
     */
    final void startFade() {
        fadeTimer = 8;
    }
}
