package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Text drawing: typed, paged, word-wrapped boxes, outlined labels, help documents and notices. */
public final class TextRenderer {
    private static final int SCREEN_W = 240;
    private static final int SCREEN_H = 320;
    private static final int CHARS_PER_FRAME = 2;
    private static final int DOC_WIDTH = 200;
    private static final int DOC_HEIGHT = 210;
    private static final int DOC_COLOR = 0x713939;
    private static final int NOTICE_HOLD = 40;
    private static final int FAILURE_SHOW = 10;
    private static final int FAILURE_READY = 20;

    // shared typing state of drawWrapped
    private static String text;
    private static int page;
    private static int shown;
    private static boolean paging;
    // layout of text from the last drawWrapped call
    private static String[] lines;
    private static int wrapWidth;
    private static int perPage = 1;

    // help document
    private static String docText;
    private static String[] docLines;
    private static int docScroll;
    private static int docVisible = 1;

    // full-screen notice
    private static String noticeText;
    private static int noticeHold;
    private static boolean noticeDone;

    // failure overlay timer
    private static int failureTimer;

    private TextRenderer() {
    }

    /** Restarts typing; callers call setTyping(false) whenever a new box opens. */
    public static void setTyping(boolean on) {
        paging = on;
        page = 0;
        shown = 0;
    }

    public static void startPaging() {
        paging = true;
    }

    public static boolean isPaging() {
        return paging;
    }

    /** Draws the current page of text, typing CHARS_PER_FRAME more characters per call. */
    public static void drawWrapped(Graphics g, String s, int color, int x, int y, int width, int height,
            boolean unused) {
        if (s == null) {
            return;
        }
        if (!s.equals(text)) {
            text = s;
            lines = null;
            page = 0;
            shown = 0;
        }
        if (lines == null || wrapWidth != width) {
            lines = wrap(s, width);
            wrapWidth = width;
        }
        int h = UiConstants.FONT_HEIGHT;
        perPage = Math.max(1, height / h);
        if (page >= pageCount()) {
            page = Math.max(0, pageCount() - 1);
        }
        shown = Math.min(shown + CHARS_PER_FRAME, pageLength());
        g.setFont(UiConstants.FONT);
        g.setColor(color);
        int left = shown;
        int first = page * perPage;
        for (int i = 0; i < perPage && first + i < lines.length && left > 0; i++) {
            String line = lines[first + i];
            if (line.length() > left) {
                line = line.substring(0, left);
            }
            left -= line.length();
            g.setClip(0, 0, SCREEN_W, SCREEN_H);
            g.drawString(line, x, y + i * h, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static boolean isPageShown() {
        return shown >= pageLength();
    }

    public static boolean hasMorePages() {
        return page + 1 < pageCount();
    }

    /** Completes the page being typed, else turns to the next page; false when neither applies. */
    public static boolean nextPage() {
        if (!isPageShown()) {
            shown = pageLength();
            return true;
        }
        if (hasMorePages()) {
            page++;
            shown = 0;
            return true;
        }
        return false;
    }

    /** Goes back one page, shown whole (the purchase dialog scrolls its text up with this). */
    public static void prevPage() {
        if (page > 0) {
            page--;
            shown = pageLength();
        }
    }

    /** Called on fire: completes typing, then turns pages, then reports the text finished. */
    public static boolean isTextDone() {
        if (!isPageShown()) {
            shown = pageLength();
            return false;
        }
        if (hasMorePages()) {
            page++;
            shown = 0;
            return false;
        }
        return true;
    }

    private static int pageCount() {
        return lines == null ? 0 : (lines.length + perPage - 1) / perPage;
    }

    // visible characters on the current page
    private static int pageLength() {
        if (lines == null) {
            return 0;
        }
        int n = 0;
        int end = Math.min(lines.length, (page + 1) * perPage);
        for (int i = page * perPage; i < end; i++) {
            n += lines[i].length();
        }
        return n;
    }

    /**
     * Word-wraps s to width px, breaking on '\n' too. The markup characters '&' and '^' are
     * dropped first, so they are neither drawn nor measured.
     */
    static String[] wrap(String s, int width) {
        Font f = UiConstants.FONT;
        StringBuffer clean = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '&' && c != '^') {
                clean.append(c);
            }
        }
        String t = clean.toString();
        Vector out = new Vector();
        int start = 0;
        while (start <= t.length()) {
            int nl = t.indexOf('\n', start);
            if (nl < 0) {
                nl = t.length();
            }
            wrapParagraph(f, t.substring(start, nl), width, out);
            start = nl + 1;
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    private static void wrapParagraph(Font f, String p, int width, Vector out) {
        if (p.length() == 0) {
            out.addElement("");
            return;
        }
        int pos = 0;
        int len = p.length();
        while (pos < len) {
            // longest prefix that fits, at least one character so overlong words still advance
            int end = pos + 1;
            while (end < len && f.substringWidth(p, pos, end + 1 - pos) <= width) {
                end++;
            }
            if (end < len) {
                // break after the last space inside the line, if there is one
                int sp = p.lastIndexOf(' ', end);
                if (p.charAt(end) != ' ' && sp > pos) {
                    end = sp + 1;
                }
            }
            String line = p.substring(pos, end);
            // the space a line breaks on is not drawn at its end
            while (line.endsWith(" ") && line.length() > 1) {
                line = line.substring(0, line.length() - 1);
            }
            out.addElement(line);
            pos = end;
            // skip the spaces a line was broken on
            while (pos < len && p.charAt(pos) == ' ') {
                pos++;
            }
        }
    }

    public static void drawText(Graphics g, String s, int x, int y, int color, int anchor) {
        if (s == null) {
            return;
        }
        g.setFont(UiConstants.FONT);
        g.setColor(color);
        string(g, s, x, y, anchor);
    }

    /** x == -1 centres on the screen; outlineColor -1 draws no outline. */
    public static void drawOutlined(Graphics g, String s, int x, int y, int color, int outlineColor,
            int anchor) {
        if (s == null) {
            return;
        }
        g.setFont(UiConstants.FONT);
        if (x == -1) {
            x = SCREEN_W - UiConstants.FONT.stringWidth(s) >> 1;
            anchor = (anchor & ~(Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.LEFT;
        }
        if (outlineColor != -1) {
            g.setColor(outlineColor);
            string(g, s, x - 1, y, anchor);
            string(g, s, x + 1, y, anchor);
            string(g, s, x, y - 1, anchor);
            string(g, s, x, y + 1, anchor);
        }
        g.setColor(color);
        string(g, s, x, y, anchor);
    }

    // drawString rejects VCENTER and half-given anchors, so normalise them
    private static void string(Graphics g, String s, int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            y -= UiConstants.FONT_HEIGHT >> 1;
        }
        if (anchor != 0) {
            if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
                anchor |= Graphics.LEFT;
            }
            if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
                anchor |= Graphics.TOP;
            }
        }
        // actor drawing leaves a 320x240 clip from the other screen layout, so text opens the full screen
        g.setClip(0, 0, SCREEN_W, SCREEN_H);
        g.drawString(s, x, y, anchor);
    }

    /** Soft-key labels at the bottom corners of a width px wide area. */
    public static void drawSoftKeys(Graphics g, String left, String right, int width, int bottomY,
            int leftX) {
        if (left != null) {
            drawOutlined(g, left, leftX, bottomY, 0xFFFFFF, 0, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != null) {
            drawOutlined(g, right, leftX + width, bottomY, 0xFFFFFF, 0, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /** Help-screen document: wrapped to 200 px, scrolled, clipped to top..top+210. */
    public static void drawDocument(Graphics g, String s, int centerX, int top, String leftKey,
            String rightKey) {
        if (s != null) {
            if (docLines == null || !s.equals(docText)) {
                docText = s;
                docLines = wrap(s, DOC_WIDTH);
            }
            int h = UiConstants.FONT_HEIGHT;
            docVisible = Math.max(1, DOC_HEIGHT / h);
            if (docScroll > maxScroll()) {
                docScroll = maxScroll();
            }
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            g.clipRect(0, top, SCREEN_W, DOC_HEIGHT);
            g.setFont(UiConstants.FONT);
            g.setColor(DOC_COLOR);
            // one extra line so a partly visible last line is drawn too
            int end = Math.min(docLines.length, docScroll + docVisible + 1);
            for (int i = docScroll; i < end; i++) {
                g.drawString(docLines[i], centerX, top + (i - docScroll) * h,
                        Graphics.TOP | Graphics.HCENTER);
            }
            g.setClip(cx, cy, cw, ch);
        }
        drawSoftKeys(g, leftKey, rightKey, SCREEN_W, SCREEN_H, 0);
    }

    private static int maxScroll() {
        return docLines == null ? 0 : Math.max(0, docLines.length - docVisible);
    }

    public static void scrollUp() {
        if (docScroll > 0) {
            docScroll--;
        }
    }

    public static void scrollDown() {
        if (docScroll < maxScroll()) {
            docScroll++;
        }
    }

    public static void resetDocument() {
        docScroll = 0;
    }

    /** Sets the full-screen notice (state 16) and restarts its typing. */
    public static void showNotice(String s) {
        noticeText = s;
        noticeHold = 0;
        noticeDone = false;
        // forget the last text so drawWrapped restarts even for the same string
        text = null;
        page = 0;
        shown = 0;
    }

    /** Draws the notice; true once it has been fully typed and held NOTICE_HOLD frames, or skipped. */
    public static boolean drawNotice(Graphics g) {
        Draw.clear(g, 0);
        if (noticeText == null) {
            return true;
        }
        drawWrapped(g, noticeText, 0xFFFFFF, 20, 100, 200, UiConstants.FONT_HEIGHT * 5, false);
        if (!noticeDone && isPageShown()) {
            if (++noticeHold > NOTICE_HOLD) {
                noticeHold = 0;
                // a long notice holds each full page before turning it
                if (hasMorePages()) {
                    nextPage();
                } else {
                    noticeDone = true;
                }
            }
        }
        return noticeDone;
    }

    public static void skipNotice() {
        noticeDone = true;
    }

    /** Dims the screen each call; true once the overlay texts should be drawn. */
    public static boolean showFailure(Graphics g) {
        Draw.fillAlpha(g, 0, 0, SCREEN_W, SCREEN_H, 0x88000000);
        // capped so the timer never wraps while the screen waits for a key
        if (failureTimer <= FAILURE_READY) {
            failureTimer++;
        }
        return failureTimer > FAILURE_SHOW;
    }

    public static boolean failureReady() {
        return failureTimer > FAILURE_READY;
    }

    public static void hideFailure() {
        failureTimer = 0;
    }

    public static void clearFailure() {
        failureTimer = 0;
    }
}
