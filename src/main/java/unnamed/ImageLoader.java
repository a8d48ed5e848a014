package unnamed;

import javax.microedition.lcdui.Image;

/** Loads resource images without letting a missing file stop the game. */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Throwable t) {
            System.out.println("Image not loaded: " + path);
            return null;
        }
    }
}
