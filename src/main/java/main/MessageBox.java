/*
 * Draws the item and shop list, small modal dialogs and floating number effects onto GameCore.gfx,
 * one frame per call. showItems filters the list by category, draws the rows around cursor and
 * scrollOffset, and then applies any latched up or down move; applyTabMove handles the two tabs
 * and resets the list through refresh. The dialog methods share choiceIndex and return 0 while
 * they are still open. Effects enter the particles pool through spawnEffect, updateEffects moves
 * and retires them, and drawEffects paints them relative to the camera.
 */
package main;

/**
 * Scrolling item list with tabs, modal choice dialogs, and a pool of 20 rising effects. moveUp,
 * moveDown, moveLeft and moveRight latch a move, and the next showItems or applyTabMove
 * call applies and clears it.
 */
public final class MessageBox {

    /**
     * Index into the filtered visible list, not into itemList; kept between 0 and visible.length -
     * 1 by the move handling.
     */
    private int cursor = 0;
    private int scrollBase = 0;
    private int tab = 0;
    private boolean upRequested = false;
    private boolean downRequested = false;
    private boolean leftRequested = false;
    private boolean rightRequested = false;
    /**
     * Index of the first row shown; every row is drawn shifted up by scrollOffset * rowSpacing.
     */
    private int scrollOffset = 0;
    /**
     * Highlighted option shared by every dialog below; each dialog sets it back to 0 when it
     * returns a result, so the next dialog opens on its first option.
     */
    private int choiceIndex = 0;
    private boolean keyIconBlink = false;
    private int spareCounter = 0;
    /**
     * These fields are not values but column indices into each particles row; column 0, which has
     * no named index, holds the y position.
     */
    private int particleX = 1;
    private int particleStartOffset = 2;
    private int particleVelocity = 3;
    private int particleStage = 4;
    private int particleTimer = 5;
    private int particleActive = 6;
    private int particleDamage = 7;
    /**
     * Twenty effect slots of eight ints each, read through the column fields above; a slot is free
     * while its active column is 0.
     */
    private int[][] particles = new int[20][8];

    static {
        // Forces PlayerData to initialise before this class is used.
        new PlayerData();
    }

    final void showItems(int[][] itemList, boolean shopList, int category) {
        int headerY = GameScreen.panelTop;
        int left = GameScreen.panelLeft;
        int menuY = GameScreen.menuY;
        int menuX = GameScreen.listX;
        int menuH = GameScreen.panelH;
        int menuW = GameScreen.panelW;
        int rowH = GameScreen.rowHeight;
        int lineSpacing = GameScreen.rowSpacing;

        // A green panel for the list, with a blue strip of one row height 5 pixels below it.
        GameScreen.drawWindowGreen(left, headerY, menuW, menuH);
        GameScreen.drawWindowBlue(left, headerY + menuH + 5, menuW, rowH);

        // Three white row backgrounds, matching the scroll rule below that keeps cursor -
        // scrollOffset within 0 to 2. Each is centred on x 160: with panelW 200 it is 190 wide at
        // x 65.
        for (int line = 0; line < 3; line++) {
            int xLine = 160 - (menuW - 10) / 2;
            unnamed.Draw.fillRect(GameCore.gfx, 0xffffff, xLine, menuY + 5 + line * lineSpacing, menuW - 10, 20);
        }

        // Each entry is an index that the shop branch uses to read itemList and the other branch
        // passes to PlayerData; countCategory gives the number of entries.
        int[] visible = PlayerData.filterCategory(category, PlayerData.countCategory(category, itemList), itemList);
        String label = null;
        int iconIndex = 0;

        for (int row = 0; row < visible.length; row++) {
            // Each scrolled row moves the list up by one rowSpacing: with rowSpacing 25 and
            // scrollOffset 1, row 0 lands at menuY - 25 and is skipped, and row 1 lands at menuY.
            int rowY = menuY + row * lineSpacing - scrollOffset * lineSpacing;
            
            if (rowY < menuY || rowY > menuY + menuH - 10) {
                continue;
            }

            if (row == cursor) {
                int xLine = 160 - (menuW - 10) / 2;
                unnamed.Draw.fillRect(GameCore.gfx, 13955323, xLine, menuY + 5 + row * lineSpacing - scrollOffset * lineSpacing, menuW - 10, 20);
            }

            // Only categories 0, 1, 2 and 4 set iconIndex and label; other categories keep the
            // values from the previous row, or the starting 0 and null.
            if (shopList) {
                // Lấy tên item từ PlayerData
                switch (category) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                        // In the shop list, column 1 of an itemList row holds the item id. Icons are
                        // 20x20 cells in a grid 9 wide, so icon 11 is read from source (40, 20).
                        iconIndex = itemList[visible[row]][1];
                        label = PlayerData.itemName(iconIndex);
                        break;
                }
                
                // Vẽ icon từ mapImage
                unnamed.Draw.drawRegion(GameCore.gfx, GameScreen.mapImage, 
                    menuX + 5, menuY + 5 + row * lineSpacing - scrollOffset * lineSpacing, 20, 20, 
                    0 + iconIndex % 9 * 20, iconIndex / 9 * 20);
                
                // Anchor 33 equals MIDP BOTTOM|HCENTER: the name is centred on x 160 with its
                // bottom 2 pixels above the bottom of the 20-pixel cell.
                unnamed.TextRenderer.drawOutlined(GameCore.gfx, label, 160,
                        menuY + 5 + row * lineSpacing + 20 - 2 - scrollOffset * lineSpacing,
                        7557940, -1, 33);
            } else {
                switch (category) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                        iconIndex = PlayerData.itemId(visible[row]);
                        // An itemState of 2 adds the "-Trang bị" suffix to the name.
                        String equipStatus = PlayerData.itemState(visible[row]) == 2 ? "-Trang bị" : "";
                        label = PlayerData.itemName(iconIndex) + equipStatus;
                        break;
                }
                
                unnamed.Draw.drawRegion(GameCore.gfx, GameScreen.mapImage, 
                    menuX + 5, menuY + 5 + row * lineSpacing - scrollOffset * lineSpacing, 20, 20, 
                    0 + PlayerData.itemId(visible[row]) % 9 * 20, PlayerData.itemId(visible[row]) / 9 * 20);
                
                // isStackable returns an int, and only 1 adds a count suffix such as "*3".
                int kind = PlayerData.isStackable(PlayerData.itemId(visible[row]));
                String countStr = "";
                if (kind == 1) {
                    countStr = "*" + PlayerData.itemCount(visible[row]);
                }
                
                unnamed.TextRenderer.drawOutlined(GameCore.gfx, label + countStr, 160,
                        menuY + 5 + row * lineSpacing + 20 - 2 - scrollOffset * lineSpacing,
                        7557940, -1, 33);
            }
        }

        // Moves latched since the last call are applied after drawing, so the new highlight shows
        // on the next call. Up wins when both are latched, and the down latch then stays set for a
        // later call.
        if (upRequested) {
            if (cursor > 0) {
                cursor--;
                // Scrolls up once the cursor passes above the first shown row.
                if (cursor - scrollOffset < 0) {
                    scrollOffset--;
                }
            }
            // The latch is cleared even when the cursor is already at the top.
            upRequested = false;
            unnamed.TextRenderer.setTyping(false);
        } else if (downRequested) {
            // The cursor stops at the last entry; for an empty list visible.length - 1 is -1 and
            // the cursor stays at 0. From cursor 2 with scrollOffset 0, a move gives cursor 3, and
            // 3 - 0 > 2 scrolls to rows 1 to 3.
            if (cursor < visible.length - 1) {
                cursor++;
                if (cursor > 2 && cursor - scrollOffset > 2) {
                    scrollOffset++;
                }
            }
            downRequested = false;
            unnamed.TextRenderer.setTyping(false);
        }
    }

    final void applyTabMove() {
        // refresh runs before the clamp, so left on tab 0 or right on tab 1 still resets cursor
        // and scroll while the tab stays put. Left wins over right, and a right latched in the
        // same frame waits for a later call.
        if (leftRequested) {
            tab--;
            refresh();
            if (tab < 0) {
                tab = 0;
            }
            unnamed.TextRenderer.setTyping(false);
            leftRequested = false;
        } else if (rightRequested) {
            tab++;
            refresh();
            if (tab > 1) {
                tab = 1;
            }
            rightRequested = false;
            unnamed.TextRenderer.setTyping(false);
        }
    }

    final void moveUp() {
        upRequested = true;
    }

    final void moveDown() {
        downRequested = true;
    }

    final void moveLeft() {
        leftRequested = true;
    }

    final void moveRight() {
        rightRequested = true;
    }

    final void refresh() {
        cursor = 0;
        scrollBase = 0;
        scrollOffset = 0;
    }

    final int getSelection() {
        return cursor;
    }

    final int getTab() {
        return tab;
    }

    /**
     * Resets only the tab; cursor and scroll keep their values until refresh.
     */
    final void close() {
        tab = 0;
    }

    final int getChoice() {
        return choiceIndex;
    }

    final void resetChoice() {
        choiceIndex = 0;
    }

    /**
     * Returns 0 while open, 1 when confirmed on the first button, and 2 when confirmed on the
     * second or cancelled with mask 65536.
     */
    public final int confirm(String message, String yesLabel, String noLabel) {
        GameScreen.drawWindowWhite(10, 50, 160, 100);

        // By operator precedence the x is (320 - (158 - TEXT_MARGIN) + 4) >> 1: with TEXT_MARGIN 8
        // that is 174 >> 1 = 87.
        unnamed.TextRenderer.drawWrapped(GameCore.gfx, message, 0,
                320 - (158 - unnamed.UiConstants.TEXT_MARGIN) + 4 >> 1,
                75 + (24 - unnamed.UiConstants.FONT_HEIGHT >> 1),
                160 - unnamed.UiConstants.TEXT_MARGIN,
                unnamed.UiConstants.FONT_HEIGHT, false);

        if (choiceIndex == 0) {
            unnamed.Draw.drawBox(GameCore.gfx, 88, 138, 54, 25, 16354824, 9710356);
        } else if (choiceIndex == 1) {
            unnamed.Draw.drawBox(GameCore.gfx, 179, 138, 54, 25, 16354824, 9710356);
        }

        // Each label is centred in its 54-pixel button: a 30-pixel-wide label starts at 88 + 12 =
        // 100.
        unnamed.TextRenderer.drawOutlined(GameCore.gfx, yesLabel,
                88 + (54 - unnamed.UiConstants.FONT.stringWidth(yesLabel) >> 1),
                138 + (25 - unnamed.UiConstants.FONT_HEIGHT >> 1),
                0xffffff, 0, 20);
        unnamed.TextRenderer.drawOutlined(GameCore.gfx, noLabel,
                179 + (54 - unnamed.UiConstants.FONT.stringWidth(noLabel) >> 1),
                138 + (25 - unnamed.UiConstants.FONT_HEIGHT >> 1),
                0xffffff, 0, 20);

        // While the text is paging, a step to the next page happens whenever periodic(10) holds.
        if (unnamed.TextRenderer.isPaging() && unnamed.RandomUtil.periodic(10)) {
            unnamed.TextRenderer.nextPage();
        }

        if (GameScreen.isKeyDown(49184)) {
            unnamed.TextRenderer.setTyping(false);
            if (choiceIndex == 0) {
                choiceIndex = 0;
                return 1;
            } else {
                choiceIndex = 0;
                return 2;
            }
        } else if (GameScreen.isKeyDown(65536)) {
            choiceIndex = 0;
            return 2;
        } else {
            // Mask 4112 moves to the first button and 8256 to the second; both keep the dialog
            // open.
            if (GameScreen.isKeyDown(4112)) {
                choiceIndex = 0;
                return 0;
            } else if (GameScreen.isKeyDown(8256)) {
                choiceIndex = 1;
            }
            return 0;
        }
    }

    /**
     * Same return values as confirm, but with radio boxes and no cancel key; masks 1028 and 2304
     * choose the first and second option.
     */
    public final int showOptionMenu(String title, String option1, String option2) {
        GameScreen.drawWindowWhite(-80, 50, 360, 100);
        unnamed.TextRenderer.drawWrapped(GameCore.gfx, title, 0xff0000, 30, 75, 360 - unnamed.UiConstants.TEXT_MARGIN, unnamed.UiConstants.FONT_HEIGHT, false);
        // Options start one text line plus 30 pixels below the window top: with FONT_HEIGHT 16,
        // top is 96 and the rows are 19 pixels apart.
        int top = 50 + unnamed.UiConstants.FONT_HEIGHT + 10 + 20;
        for (int idx = 0; idx < 2; idx++) {
            unnamed.Draw.drawBox(GameCore.gfx, 30, top + 3 + idx * (unnamed.UiConstants.FONT_HEIGHT + 3), 8, 8, 0, 0);
            if (choiceIndex == idx) {
                // For the chosen option the outline is drawn again with a 4 by 4 white dot 2
                // pixels inside it.
                unnamed.Draw.drawBox(GameCore.gfx, 30, top + 3 + idx * (unnamed.UiConstants.FONT_HEIGHT + 3), 8, 8, 0, 0);
                unnamed.Draw.drawBox(GameCore.gfx, 32, top + 2 + 3 + idx * (unnamed.UiConstants.FONT_HEIGHT + 3), 4, 4, 0xffffff, 0xffffff);
            }
        }
        unnamed.TextRenderer.drawOutlined(GameCore.gfx, option1, 45, top + 0 * (unnamed.UiConstants.FONT_HEIGHT + 3), 0, -1, 0);
        unnamed.TextRenderer.drawOutlined(GameCore.gfx, option2, 45, top + 1 * (unnamed.UiConstants.FONT_HEIGHT + 3), 0, -1, 0);
        if (unnamed.TextRenderer.isPaging() && unnamed.RandomUtil.periodic(10)) {
            unnamed.TextRenderer.nextPage();
        }
        if (GameScreen.isKeyDown(49184)) {
            unnamed.TextRenderer.setTyping(false);
            if (choiceIndex == 0) {
                choiceIndex = 0;
                return 1;
            } else {
                choiceIndex = 0;
                return 2;
            }
        }
        if (GameScreen.isKeyDown(1028)) {
            choiceIndex = 0;
            return 0;
        } else {
            if (GameScreen.isKeyDown(2304)) {
                choiceIndex = 1;
            }
            return 0;
        }
    }

    /**
     * Returns 0 while open or on cancel with mask 65536, otherwise 1, 2 or 3 for the first, the
     * second or any later label. labels must not be empty, as its length divides the width.
     */
    public final int selectOption(String[] labels) {
        GameScreen.drawWindowWhite(10, 70, 160, 60);
        unnamed.TextRenderer.drawSoftKeys(GameCore.gfx, "Xác nhận ", "Quay lại ", 160, 150, 80);

        // Labels share 160 pixels from x 80 in equal slots: with two labels slotW is 80 and the
        // centres fall at x 120 and 200. Anchor 17 equals MIDP TOP|HCENTER.
        int slotW = 160 / labels.length;
        int selW = (unnamed.UiConstants.TEXT_MARGIN << 1) + 8;
        int selH = unnamed.UiConstants.FONT_HEIGHT + 4;

        for (int idx = 0; idx < labels.length; idx++) {
            if (choiceIndex == idx) {
                unnamed.Draw.drawBox(GameCore.gfx, 
                    80 + slotW / 2 + idx * slotW - selW / 2, 93, selW, selH, 16707534, 6826508);
            }
            unnamed.TextRenderer.drawOutlined(GameCore.gfx, labels[idx], 
                80 + slotW / 2 + idx * slotW, 95, 15728550, 6566736, 17);
        }

        if (GameScreen.isKeyDown(49184)) {
            unnamed.TextRenderer.setTyping(false);
            if (choiceIndex == 0) {
                choiceIndex = 0;
                return 1;
            } else if (choiceIndex == 1) {
                choiceIndex = 0;
                return 2;
            } else {
                choiceIndex = 0;
                return 3;
            }
        } else if (GameScreen.isKeyDown(65536)) {
            choiceIndex = 0;
            return 0;
        } else {
            if (GameScreen.isKeyDown(4112)) {
                if (choiceIndex > 0) {
                    choiceIndex--;
                }
            } else if (GameScreen.isKeyDown(8256)) {
                if (choiceIndex < labels.length - 1) {
                    choiceIndex++;
                }
            }
            return 0;
        }
    }

    /**
     * Confirms with mask 16416 rather than the 49184 used by the other dialogs; returns 1 or 2 on
     * confirm and 0 otherwise, with choiceIndex held to 0 or 1.
     */
    public final int showYesNo(String yesLabel, String noLabel) {
        GameScreen.drawWindowWhite(10, 70, 160, 60);

        if (choiceIndex == 0) {
            unnamed.Draw.drawBox(GameCore.gfx, 88, 108, 46, 25, 16707534, 6826508);
        } else if (choiceIndex == 1) {
            unnamed.Draw.drawBox(GameCore.gfx, 180, 108, 46, 25, 16707534, 6826508);
        }

        unnamed.TextRenderer.drawOutlined(GameCore.gfx, yesLabel,
                88 + (46 - unnamed.UiConstants.FONT.stringWidth(yesLabel) >> 1),
                108 + (25 - unnamed.UiConstants.FONT_HEIGHT >> 1),
                15728550, 6566736, 20);

        unnamed.TextRenderer.drawOutlined(GameCore.gfx, noLabel,
                180 + (46 - unnamed.UiConstants.FONT.stringWidth(noLabel) >> 1),
                108 + (25 - unnamed.UiConstants.FONT_HEIGHT >> 1),
                15728550, 6566736, 20);

        if (GameScreen.isKeyDown(16416)) {
            unnamed.TextRenderer.setTyping(false);
            if (choiceIndex == 0) {
                choiceIndex = 0;
                return 1;
            } else if (choiceIndex == 1) {
                choiceIndex = 0;
                return 2;
            }
        } else if (GameScreen.isKeyDown(4112)) {
            if (choiceIndex > 0) {
                choiceIndex--;
            }
        } else if (GameScreen.isKeyDown(8256)) {
            if (choiceIndex < 1) {
                choiceIndex++;
            }
        }
        return 0;
    }

    public final void showDescription(String text, int width, int height, int y) {
        if (GameScreen.keyIcon == null) {
            GameScreen.keyIcon = unnamed.ImageLoader.load("/menu/key.png");
        }

        // A width of -1 means the full 320 pixels; the text block is centred horizontally and the
        // 13 by 15 key icon sits at its bottom-right corner.
        if (width == -1) {
            width = 320;
        }

        unnamed.Draw.drawTextPanel(GameCore.gfx);
        unnamed.TextRenderer.drawWrapped(GameCore.gfx, text, 3160905, 320 - width >> 1, y, width, height, false);

        // The icon swaps between the two 13-pixel frames of key.png whenever periodic(3) holds.
        if (keyIconBlink) {
            unnamed.Draw.drawRegion(GameCore.gfx, GameScreen.keyIcon,
                    (320 - width >> 1) + width - 13,
                    y + height - 15, 13, 15, 0, 0);
        } else {
            unnamed.Draw.drawRegion(GameCore.gfx, GameScreen.keyIcon,
                    (320 - width >> 1) + width - 13,
                    y + height - 15, 13, 15, 13, 0);
        }

        if (unnamed.RandomUtil.periodic(3)) {
            keyIconBlink = !keyIconBlink;
        }

        // Mask 1 starts paging on the first press and steps pages after that; when nextPage
        // returns false, typing stops and the keys are reset.
        if (GameScreen.isKeyDown(1)) {
            if (unnamed.TextRenderer.isPaging()) {
                if (!unnamed.TextRenderer.nextPage()) {
                    unnamed.TextRenderer.setTyping(false);
                    GameScreen.resetKeys(0);
                    return;
                }
            } else {
                unnamed.TextRenderer.startPaging();
            }
        }
    }

    /**
     * Returns true only when the last page of messageText is dismissed. The panel is one line plus
     * 12 pixels high and centred vertically: with lineHeight 16 it is 28 high with its top at 106.
     */
    public static boolean waitMessage(int x, int y) {
        int panelH = 1 * unnamed.UiConstants.FONT_HEIGHT + 12;
        // The inner box is 2 pixels smaller and centred on the outer one, which leaves a 1-pixel
        // border.
        unnamed.Draw.drawBox(GameCore.gfx, 70, 240 - panelH >> 1, 180, panelH, 16777024, 5115393);
        unnamed.Draw.drawBox(GameCore.gfx, 71, 240 - (panelH - 2) >> 1, 178, panelH - 2, 5115393, 12670208);
        // Text x is (320 - (174 - TEXT_MARGIN)) >> 1: with TEXT_MARGIN 8 that is 154 >> 1 = 77.
        unnamed.TextRenderer.drawWrapped(GameCore.gfx, GameScreen.messageText, 0xffffff,
                320 - (178 - unnamed.UiConstants.TEXT_MARGIN - 4) >> 1,
                240 - (panelH - 8 - 4) >> 1,
                180 - unnamed.UiConstants.TEXT_MARGIN, panelH - 8, false);

        // Mask 114721 starts paging on the first press and steps pages after that; when nextPage
        // returns false, talking is cleared and true is returned.
        if (GameScreen.isKeyDown(114721)) {
            if (unnamed.TextRenderer.isPaging()) {
                if (!unnamed.TextRenderer.nextPage()) {
                    unnamed.TextRenderer.setTyping(false);
                    GameCore.talking = false;
                    GameScreen.resetKeys(0);
                    return true;
                }
            } else {
                unnamed.TextRenderer.startPaging();
            }
        }
        return false;
    }

    /**
     * Stops any paging left over, so the message starts from its first page. waitMessage draws
     * it until it is dismissed.
     */
    public static void showMessage(String text) {
        unnamed.TextRenderer.setTyping(false);
        // talking stays true until waitMessage dismisses the last page.
        GameCore.talking = true;
        GameScreen.messageText = text;
    }

    /**
     * Takes the first free slot; when all 20 are busy the effect is dropped. x is moved right by 5
     * plus next(20), and y starts at the given value, moving up by 5 on the first update.
     */
    public final void spawnEffect(int x, int y, int damage) {
        for (int slot = 0; slot < particles.length; slot++) {
            if (particles[slot][particleActive] == 0) {
                particles[slot][particleActive] = 1;
                particles[slot][particleX] = x + unnamed.RandomUtil.next(20) + 5;
                particles[slot][0] = y;
                particles[slot][particleStartOffset] = 0;
                particles[slot][particleVelocity] = -5;
                particles[slot][particleStage] = 0;
                particles[slot][particleTimer] = 0;
                particles[slot][particleDamage] = damage;
                return;
            }
        }
    }

    public final void updateEffects() {
        for (int idx = 0; idx < particles.length; idx++) {
            if (particles[idx][particleActive] == 1) {
                // Stage 0 speeds upward: the timer test sees old values 0 to 7, so it lasts 8
                // updates and moves y by -(5 + 6 + ... + 12) = -68. Stage 1 drifts up 1 pixel per
                // update for 6 updates while the timer counts 5 down to 0, and stage 2 frees the
                // slot on the next update.
                switch (particles[idx][particleStage]) {
                    case 0:
                        particles[idx][0] += particles[idx][particleVelocity];
                        particles[idx][particleVelocity]--;
                        if (particles[idx][particleTimer]++ > 6) {
                            particles[idx][particleTimer] = 5;
                            particles[idx][particleStage] = 1;
                            particles[idx][particleVelocity] = -1;
                        }
                        break;
                    case 1:
                        if (particles[idx][particleTimer]-- <= 0) {
                            particles[idx][particleTimer] = 0;
                            particles[idx][particleStage] = 2;
                            particles[idx][particleVelocity] = -1;
                        }
                        particles[idx][0] += particles[idx][particleVelocity];
                        break;
                    case 2:
                        // Clearing the active column returns the slot to spawnEffect's free slots.
                        particles[idx][particleTimer] = 0;
                        particles[idx][particleStage] = 0;
                        particles[idx][particleDamage] = 0;
                        particles[idx][particleActive] = 0;
                        break;
                }
            }
        }
    }

    /**
     * Effect positions are in world space and shifted by the camera. Stage 0 draws sum1Image and
     * stage 1 draws sum2Image, each showing particleDamage in digits.
     */
    public final void drawEffects() {
        // Both number sheets are loaded on first use and kept in GameScreen.
        if (GameScreen.sum1Image == null) {
            GameScreen.sum1Image = unnamed.ImageLoader.load("/effect/sum1.png");
        }
        if (GameScreen.sum2Image == null) {
            GameScreen.sum2Image = unnamed.ImageLoader.load("/effect/sum2.png");
        }
        for (int idx = 0; idx < particles.length; idx++) {
            if (particles[idx][particleActive] == 1) {
                switch (particles[idx][particleStage]) {
                    case 0:
                        unnamed.Draw.drawNumber(GameCore.gfx, GameScreen.sum1Image,
                                particles[idx][particleDamage],
                                particles[idx][particleX] - GameCore.camX,
                                particles[idx][0] - GameCore.camY,
                                14, 15, 1, 0);
                        break;
                    case 1:
                        // In stage 1 the number is drawn particleTimer times at the same spot, so
                        // the count falls with the timer and is zero once it reaches 0.
                        for (int frame = 0; frame < particles[idx][particleTimer]; frame++) {
                            unnamed.Draw.drawNumber(GameCore.gfx, GameScreen.sum2Image,
                                    particles[idx][particleDamage],
                                    particles[idx][particleX] - GameCore.camX,
                                    particles[idx][0] - GameCore.camY,
                                    14, 15, 1, 0);
                        }
                        break;
                }
            }
        }
        // Leaves the clip at the full 320 by 240 screen for whatever is drawn next.
        unnamed.Draw.setClip(GameCore.gfx, 0, 0, 320, 240);
    }
}
