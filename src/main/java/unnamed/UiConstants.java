package unnamed;

import javax.microedition.lcdui.Font;

/** Shared UI font metrics; classes implement this to use the names unqualified. */
public interface UiConstants {
    Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // short because callers assign it straight to short locals
    short FONT_HEIGHT = (short) FONT.getHeight();
    // one wide character, used as a text margin
    int TEXT_MARGIN = FONT.charWidth('W');
}
