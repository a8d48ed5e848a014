package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Static drawing helpers for the 240x320 screen, plus the flash and fade effects. */
public final class Draw {
    private static final int SCREEN_W = 240;
    private static final int SCREEN_H = 320;
    private static final int FLASH_FRAMES = 8;
    private static final int FADE_STEPS = 16;

    // one reusable row for fillAlpha; refilled only when the colour changes
    private static Image alphaRow;
    private static int alphaColor;

    // frames of white flash left; 0 = no flash running
    private static int flash;
    // fade progress 0..FADE_STEPS
    private static int fade;

    private Draw() {
    }

    public static void fillRect(Graphics g, int color, int x, int y, int w, int h) {
        // every primitive opens the full screen: actor drawing leaves the other layout's 320x240 clip
        resetClip(g);
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * Translucent fill: one full-width argb row image drawn per line. The emulator's drawRGB writes
     * the pixels without blending them, while drawImage blends.
     */
    public static void fillAlpha(Graphics g, int x, int y, int w, int h, int argb) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (alphaRow == null || alphaColor != argb) {
            int[] row = new int[SCREEN_W];
            for (int i = 0; i < row.length; i++) {
                row[i] = argb;
            }
            alphaRow = Image.createRGBImage(row, SCREEN_W, 1, true);
            alphaColor = argb;
        }
        resetClip(g);
        g.clipRect(x, y, w, h);
        for (int row = Math.max(y, 0); row < Math.min(y + h, SCREEN_H); row++) {
            g.drawImage(alphaRow, Math.max(x, 0), row, Graphics.TOP | Graphics.LEFT);
        }
        resetClip(g);
    }

    /** Outline covering exactly w x h pixels. */
    public static void strokeRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void clear(Graphics g, int color) {
        resetClip(g);
        g.setColor(color);
        g.fillRect(0, 0, SCREEN_W, SCREEN_H);
    }

    public static void setColor(Graphics g, int color) {
        g.setColor(color);
    }

    public static void setClip(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
    }

    public static void drawImage(Graphics g, Image img, int x, int y) {
        if (img != null) {
            resetClip(g);
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Copies the w x h region at (sx,sy) of img to (x,y), top-left. */
    public static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy) {
        region(g, img, x, y, sx, sy, w, h, Sprite.TRANS_NONE, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawTile(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h,
            int anchor) {
        region(g, img, x, y, sx, sy, w, h, Sprite.TRANS_NONE, anchor);
    }

    public static void drawRegionAnchored(Graphics g, Image img, int x, int y, int sx, int sy, int w,
            int h, int anchor) {
        region(g, img, x, y, sx, sy, w, h, Sprite.TRANS_NONE, anchor);
    }

    public static void drawSprite(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h,
            int anchor) {
        region(g, img, x, y, sx, sy, w, h, Sprite.TRANS_NONE, anchor);
    }

    public static void drawMirrored(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h,
            int anchor) {
        region(g, img, x, y, sx, sy, w, h, Sprite.TRANS_MIRROR, anchor);
    }

    // drawRegion throws on a source outside the image, so trim the region first
    private static void region(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h,
            int trans, int anchor) {
        if (img == null || sx < 0 || sy < 0) {
            return;
        }
        if (sx + w > img.getWidth()) {
            w = img.getWidth() - sx;
        }
        if (sy + h > img.getHeight()) {
            h = img.getHeight() - sy;
        }
        if (w <= 0 || h <= 0) {
            return;
        }
        resetClip(g);
        g.drawRegion(img, sx, sy, w, h, trans, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /** Digits from a strip in img (digit d at d*digitW, row srcY); align 0 left, 1 right, 2 centre. */
    public static void drawNumber(Graphics g, Image img, int value, int x, int y, int digitW, int digitH,
            int align, int srcY) {
        digits(g, img, value, x, y, digitW, digitH, align, srcY, 1);
    }

    /** As drawNumber, with a leading zero below 10. */
    public static void drawNumberPadded(Graphics g, Image img, int value, int x, int y, int digitW,
            int digitH, int align, int srcY) {
        digits(g, img, value, x, y, digitW, digitH, align, srcY, 2);
    }

    private static void digits(Graphics g, Image img, int value, int x, int y, int digitW, int digitH,
            int align, int srcY, int minDigits) {
        String s = Integer.toString(value < 0 ? 0 : value);
        while (s.length() < minDigits) {
            s = "0" + s;
        }
        int total = s.length() * digitW;
        if (align == 1) {
            x -= total;
        } else if (align == 2) {
            x -= total >> 1;
        }
        for (int i = 0; i < s.length(); i++) {
            drawRegion(g, img, x + i * digitW, y, digitW, digitH, (s.charAt(i) - '0') * digitW, srcY);
        }
    }

    /** Filled box with a 1 px border; x == -1 centres it on the screen. */
    public static void drawBox(Graphics g, int x, int y, int w, int h, int borderColor, int fillColor) {
        if (x == -1) {
            x = SCREEN_W - w >> 1;
        }
        resetClip(g);
        g.setColor(fillColor);
        g.fillRect(x, y, w, h);
        g.setColor(borderColor);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void drawRoundBox(Graphics g, int x, int y, int w, int h, int arcW, int arcH,
            int borderColor, int fillColor) {
        g.setColor(fillColor);
        g.fillRoundRect(x, y, w, h, arcW, arcH);
        g.setColor(borderColor);
        g.drawRoundRect(x, y, w - 1, h - 1, arcW, arcH);
    }

    /** Plain panel behind an item description. */
    public static void drawTextPanel(Graphics g) {
        drawBox(g, 20, 200, 200, 60, 0x8B5A2B, 0xFFF1C8);
    }

    /** Starts a white flash. */
    public static void startFlash() {
        flash = FLASH_FRAMES;
    }

    public static void resetEffects() {
        flash = 0;
        fade = 0;
    }

    /** Draws one flash frame; false once no flash is running. */
    public static boolean playFlash(Graphics g) {
        if (flash <= 0) {
            return false;
        }
        int alpha = flash * 255 / FLASH_FRAMES;
        fillAlpha(g, 0, 0, SCREEN_W, SCREEN_H, alpha << 24 | 0xFFFFFF);
        flash--;
        return true;
    }

    /**
     * One fade frame over black: fadeIn goes from black to clear, otherwise clear to black.
     * True on the finishing call, which also resets the fade for its next use.
     */
    public static boolean playFade(Graphics g, boolean fadeIn, int step, int unused) {
        fade += step > 0 ? step : 1;
        if (fade > FADE_STEPS) {
            fade = FADE_STEPS;
        }
        int level = fadeIn ? FADE_STEPS - fade : fade;
        if (level > 0) {
            fillAlpha(g, 0, 0, SCREEN_W, SCREEN_H, (level * 255 / FADE_STEPS) << 24);
        }
        if (fade >= FADE_STEPS) {
            fade = 0;
            return true;
        }
        return false;
    }
}
