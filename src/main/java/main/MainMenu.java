/*
 * Drives the title-side screens: the sound prompt, the animated main menu, the in-game settings
 * list and the quit confirmation. Each call of a run method draws one screen to GameCore.gfx,
 * reads the pressed-key mask and, on a choice, hands control on by writing GameCore.state.
 * Progress between calls lives in static fields (soundState, menuPhase, menuOffset, animTick), and
 * GameCore.menuItem is a 1-based cursor used by both the main and the settings menu. Menu art is
 * loaded lazily into GameScreen.menuImages, and getShopItems returns a new four-label array on
 * each call.
 */
package main;

import javax.microedition.lcdui.Image;

public final class MainMenu {

    /**
     * Set by the constructor. The static run methods use it when a key is taken, so a MainMenu
     * must exist before runSoundPrompt or runSettingsMenu handle input.
     */
    private static GameScreen game;
    static boolean sceneReady = true;
    /**
     * Step of runSoundPrompt: 0 waits one call, 1 shows the prompt and reads keys, 2 only draws
     * the background after sound was turned on.
     */
    private static int soundState = 0;

    private static String[] menuLabels = null;
    /**
     * Title animation phase, starting at 3: a 12-call delay, then phase 0 slides the title in,
     * phase 1 shakes it and phase 2 holds it still.
     */
    private static byte menuPhase = 3;
    /**
     * Shared by the phases: the delay count in phase 3, the slide distance in phase 0 and the plus
     * or minus 5 shake offset in phase 1.
     */
    private static short menuOffset = 0;
    private static byte animTick = 0;
    /**
     * Cleared when an item is chosen in either the main or the settings menu.
     */
    public static boolean menuActive = false;
    public static boolean quitConfirm = false;
    /** The carrier's SMS billing is offered: the shop lists its two paid entries. */
    static boolean billingEnabled = true;
    private static String[] settingsLabels = null;

    public MainMenu(GameScreen gameScreen) {
        game = gameScreen;
    }

    public static void runSoundPrompt() {
        loadImages();
        switch (soundState) {
            // The first call only advances to 1, so the prompt appears from the next call on.
            case 0:
                soundState = 1;
                break;
            case 1:
                unnamed.Draw.clear(GameCore.gfx, 0);
                // nền: dùng menuImages[0]
                GameCore.gfx.drawImage(GameScreen.menuImages[0], 0, 0, 20);
                // Dark band for the two prompt lines: with FONT_HEIGHT 16 it starts at y 178 and
                // is 62 high, and the lines sit at y 188 and 214.
                unnamed.Draw.fillAlpha(GameCore.gfx, 0, 240 - (unnamed.UiConstants.FONT_HEIGHT << 1) - 30, 320, (unnamed.UiConstants.FONT_HEIGHT << 1) + 30, -2013265920);
                unnamed.TextRenderer.drawOutlined(
                        GameCore.gfx,
                        "T\u1eaft ch\u1ebf \u0111\u1ed9 nh\u1ea1c \u0111\u1ec3 game \u0111\u01b0\u1ee3c thu\u1eadn l\u1ee3i h\u01a1n ",
                        -1, 240 - (unnamed.UiConstants.FONT_HEIGHT << 1) - 20, 16770143, 0, 20);
                unnamed.TextRenderer.drawOutlined(
                        GameCore.gfx,
                        "Có muốn bật tiếng? ",
                        -1, 240 - unnamed.UiConstants.FONT_HEIGHT - 10, 16770143, 0, 20);
                unnamed.TextRenderer.drawSoftKeys(GameCore.gfx, "Có ", "Không ", 320, 240, 0);
                // The 0x8000 bit accepts sound, starts the "menu" track and moves to state 6; the
                // 0x10000 bit declines and also moves to state 6.
                if ((GameCore.keysPressed & 0x8000) != 0) {
                    GameCore.state = 6;
                    game.soundPlayer.play(
                            "menu", false, 1);
                    GameCore.soundOn = true;
                    soundState = 2;
                } else if ((GameCore.keysPressed & 0x10000) != 0) {
                    GameCore.state = 6;
                    GameCore.soundOn = false;
                    // Declining puts soundState back to 0, so a later visit again waits one call
                    // before drawing.
                    soundState = 0;
                }
                break;
            case 2:
                unnamed.Draw.clear(GameCore.gfx, 0);
                GameCore.gfx.drawImage(GameScreen.menuImages[0], 0, 0, 20);
                break;
        }
    }

    /**
     * Loads menu0 to menu2 only when the array is null. Clearing menuImages, as starting a game
     * does, forces a reload the next time the menu runs.
     */
    private static void loadImages() {
        if (GameScreen.menuImages == null) {
            GameScreen.menuImages = new Image[3];
            for (int idx = 0; idx < GameScreen.menuImages.length; idx++) {
                GameScreen.menuImages[idx] = unnamed.ImageLoader.load("/menu/menu" + idx + ".png");
            }
        }
    }

    public static void runMainMenu() {
        loadImages();
        // Rebuilt on every call; menuItem is 1-based, so the shown label is menuLabels[menuItem -
        // 1].
        menuLabels = new String[]{
            "B\u1eaft \u0111\u1ea7u",
            "C\u00e0i \u0111\u1eb7t",
            "Tr\u1ee3 gi\u00fap",
            "Tr\u00f2 ch\u01a1i kh\u00e1c",
            "Tho\u00e1t "
        };
        // nền: dùng menuImages[0]
        GameCore.gfx.drawImage(GameScreen.menuImages[0], 0, 0, 20);
        switch (menuPhase) {
            // Slide-in: the title is drawn at y -110, then at -40, and after the second draw
            // menuOffset reaches 140 and the shake starts at the resting y of 30.
            case 0:
                GameCore.gfx.drawImage(GameScreen.menuImages[2], 40, -110 + menuOffset, 20);
                if ((menuOffset += 70) >= 140) {
                    menuOffset = 0;
                    menuPhase = 1;
                }
                break;
            case 1:
                GameCore.gfx.drawImage(GameScreen.menuImages[2], 40, 30 + menuOffset, 20);
                // animTick / 3 % 2 flips the offset every three calls: ticks 0 to 2 give +5, 3 to
                // 5 give -5, and so on; the value set here is drawn on the next call.
                menuOffset = (short) (animTick / 3 % 2 == 0 ? 5 : -5);
                // The post-increment tests the old tick, so the shake lasts 12 calls (ticks 0 to
                // 11).
                if (animTick++ > 10) {
                    animTick = 0;
                    menuPhase = 2;
                }
                break;
            case 2:
                GameCore.gfx.drawImage(GameScreen.menuImages[2], 40, 30, 20);
                break;
            case 3:
                // The old value is tested, so 12 calls pass (offsets 0 to 11) before the slide
                // starts with menuOffset back at 0.
                if (menuOffset++ > 10) {
                    menuOffset = 0;
                    menuPhase = 0;
                }
                break;
        }
        // con trỏ menu: dùng menuImages[1]
        unnamed.Draw.drawRegion(GameCore.gfx, GameScreen.menuImages[1], 100 + (GameScreen.animState / 3 % 3), 205, 12, 20, 0, 0);
        unnamed.Draw.drawRegion(GameCore.gfx, GameScreen.menuImages[1], 208 - (GameScreen.animState / 3 % 3), 205, 12, 20, 13, 0);
        short fontHeight = unnamed.UiConstants.FONT_HEIGHT;
        // Centres the label in a 26-pixel row that starts at y 203; with FONT_HEIGHT 16 the text
        // top is at 208.
        unnamed.TextRenderer.drawOutlined(GameCore.gfx, menuLabels[GameCore.menuItem - 1], -1, 203 + ((26 - fontHeight) >> 1), 15597476, 6764371, 20);
        GameScreen.animState = ++GameScreen.animState % 12;
        // Mask 49184 selects. The up and down masks are still tested afterwards in the same call.
        if (GameScreen.isKeyDown(49184)) {
            menuActive = false;
            switch (GameCore.menuItem) {
                case 1: // Bắt đầu
                    // Save slots are checked before state 18 so that screen can show which slots
                    // are taken. menuImages is released here and reloaded by loadImages on return.
                    for (int idx = 0; idx < GameScreen.slotUsed.length; idx++) {
                        GameScreen.slotUsed[idx] = GameScreen.slotHasData(idx);
                    }
                    GameCore.state = 18;
                    GameScreen.menuImages = null;
                    break;
                case 2: // Cài đặt
                    GameCore.state = 24;
                    break;
                case 3: // Trợ giúp
                    GameCore.state = 25;
                    break;
                case 4: // Trò chơi khác
                    GameCore.state = 11;
                    break;
                case 5: // Thoát
                    GameCore.state = 0;
                    break;
            }
            // Every selection resets stateTimer and shopMode, so the target state starts from its
            // first step.
            GameCore.stateTimer = 0;
            GameScreen.shopMode = 0;
        }
        // menuItem wraps: stepping back from 1 goes to the last label (5), and stepping forward
        // from 5 goes to 1.
        if (GameScreen.isKeyDown(5140)) {
            if (--GameCore.menuItem < 1) {
                GameCore.menuItem = menuLabels.length;
                return;
            }
            return;
        }
        if (GameScreen.isKeyDown(10560)) {
            if (++GameCore.menuItem > menuLabels.length) {
                GameCore.menuItem = 1;
                return;
            }
            return;
        }
    }

    /**
     * One key closes the dialog and goes back to the game. The other calls game.exitToMainMenu. Both
     * clear quitConfirm.
     */
    public static void runQuitDialog() {
        // The box spans y 90 to 150. The anchor values 36 and 40 equal MIDP BOTTOM|LEFT and
        // BOTTOM|RIGHT, which put the two key labels at its bottom corners.
        unnamed.Draw.drawBox(GameCore.gfx, -1, 90, 320, 60, 0xff0000, 0xffffff);
        unnamed.TextRenderer.drawOutlined(GameCore.gfx, "Quay lại game ", -1, 95, 0, -1, 20);
        unnamed.TextRenderer.drawOutlined(GameCore.gfx, "Xác nhận ", 2, 148, 0, -1, 36);
        unnamed.TextRenderer.drawOutlined(GameCore.gfx, "Quay lại ", 318, 148, 0, -1, 40);
        if (GameScreen.isKeyDown(65536)) {
            quitConfirm = false;
            return;
        }
        if (GameScreen.isKeyDown(32768)) {
            game.exitToMainMenu();
            quitConfirm = false;
        }
    }

    public static void runSettingsMenu() {
        // Rebuilt on each call so that label 2 shows the current soundOn; a toggle in case 3
        // appears on the next call.
        String[] labels = {
            "Quay lại game ",
            "Về danh mục chính ",
            "Tiếng ",
            "Trợ giúp"
        };
        settingsLabels = labels;
        labels[2] = GameCore.soundOn ? "Tiếng : bật " : "Tiếng: tắt ";
        game.drawOptionList(settingsLabels, GameCore.menuItem - 1, false, false, -1, 140);
        if (GameScreen.isKeyDown(49184)) {
            menuActive = false;
            switch (GameCore.menuItem) {
                case 1:
                    // Back to play: state 7 with a fresh stateTimer and released images, each
                    // non-null object reset, and the "gate" track restarted as a loop or the sound
                    // stopped to match soundOn.
                    GameCore.state = 7;
                    GameCore.stateTimer = 0;
                    GameScreen.clearImages();
                    for (int idx = 0; idx < GameCore.objects.length; idx++) {
                        // actors out of view have been handed back to the pool and left null
                        if (GameCore.objects[idx] != null) {
                            GameCore.objects[idx].reset();
                        }
                    }
                    if (GameCore.soundOn) {
                        game.soundPlayer.play("gate", true, 1);
                    } else {
                        game.soundPlayer.stop();
                    }
                    break;
                case 2:
                    // Only raises quitConfirm; runQuitDialog clears it again on either of its
                    // keys.
                    quitConfirm = true;
                    break;
                case 3:
                    GameCore.soundOn = !GameCore.soundOn;
                    break;
                case 4:
                    GameCore.state = 25;
                    break;
            }
        }
        if (GameScreen.isKeyDown(5140)) {
            if (--GameCore.menuItem < 1) {
                GameCore.menuItem = settingsLabels.length;
                return;
            }
            return;
        }
        if (GameScreen.isKeyDown(10560)) {
            if (++GameCore.menuItem > settingsLabels.length) {
                GameCore.menuItem = 1;
                return;
            }
            return;
        }
    }

    public static void goToMainMenu() {
        GameCore.state = 0;
    }

    public static String[] getShopItems() {
        String[] labels = {
            "Mua đạo cụ ",
            "Bán đạo cụ ",
            "Mua vàng ",
            "Mua vũ khí thần "
        };
        return labels;
    }
}
