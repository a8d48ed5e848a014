package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.ImageLoader;

/**
 * One actor's frames. The .anim file gives the frame size and the frame count of each action; the
 * sheet holds one row per action and one column per frame, drawn with the feet at the actor's
 * position.
 */
final class Animation {
    /** The sheet, taken from GameScreen.animImages on first use; unloadGameImages drops it. */
    Image images;
    private int index;
    private boolean used;
    int frameW;
    int frameH;
    private byte[] frameCounts;

    void load(DataInputStream in, int index) throws IOException {
        this.index = index;
        frameW = in.readShort();
        frameH = in.readShort();
        frameCounts = new byte[in.readByte()];
        in.readFully(frameCounts);
    }

    void draw(Graphics g, int action, int tick, int x, int y, boolean mirror) {
        if (images == null) {
            images = GameScreen.animImages[index];
        }
        if (images == null) {
            return;
        }
        used = true;
        action %= frameCounts.length;
        int sx = tick % frameCounts[action] * frameW;
        if (mirror) {
            Draw.drawMirrored(g, images, x, y, sx, action * frameH, frameW, frameH, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            Draw.drawSprite(g, images, x, y, sx, action * frameH, frameW, frameH, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /** Loads the sheet again, by loadMapImages' naming, for an animation that had one. */
    void reload() {
        if (!used) {
            return;
        }
        if (index >= 68) {
            images = ImageLoader.load(new StringBuffer("/m_static_image/Actor").append(index - 68).append(".png").toString());
        } else if (index == 27) {
            images = GameScreen.mapImage;
        } else {
            int sheet = index == 8 ? 2 : index == 10 || index >= 31 && index <= 33 ? 31 : index;
            images = ImageLoader.load(new StringBuffer("/m_s_image/").append(sheet).append(".png").toString());
        }
    }
}
