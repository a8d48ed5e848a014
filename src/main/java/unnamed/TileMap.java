package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level's ground: a grid of 16 px tiles given as one string per row ('0'-'9' from the tile
 * sheet, 'a'-'j' from the second sheet, '.' none), over a backdrop and, for tile set 1, a sky strip
 * that scrolls at half speed.
 */
public final class TileMap {
    public static final int tileSize = 16;
    /** Map size in tiles. */
    public static int width;
    public static int mapRows;
    /** Set while no level is on screen: the HUD and the actors are not drawn. */
    public static boolean frozen;
    public static Image skyImage;
    /** x of each sky panel, one per 213 px of map width. */
    public static int[] skyOffsets;
    private static String[] rows;
    private static Image tiles;
    private static Image tiles0;
    private static Image backdrop;

    public static void setMap(String[] layout) {
        rows = layout;
        width = layout[0].length();
        mapRows = layout.length;
    }

    public static void loadTiles(String tilePath, String tile0Path, String backdropPath) {
        tiles = ImageLoader.load(tilePath);
        tiles0 = ImageLoader.load(tile0Path);
        backdrop = ImageLoader.load(backdropPath);
        if (skyOffsets != null) {
            for (int i = 0; i < skyOffsets.length; i++) {
                skyOffsets[i] = i * 213;
            }
        }
    }

    public static void draw(int camX, int camY, Graphics g) {
        Draw.clear(g, 0x5A4632);
        if (skyImage != null && skyOffsets != null) {
            for (int i = 0; i < skyOffsets.length; i++) {
                Draw.drawImage(g, skyImage, skyOffsets[i] - camX / 2, -camY);
            }
        }
        if (backdrop != null) {
            int w = backdrop.getWidth();
            for (int x = -(camX / 2 % w); x < 240; x += w) {
                Draw.drawImage(g, backdrop, x, 80 - camY);
            }
        }
        if (rows == null || tiles == null) {
            return;
        }
        int firstCol = Math.max(0, camX / tileSize);
        int lastCol = Math.min(width - 1, (camX + 240) / tileSize);
        int firstRow = Math.max(0, camY / tileSize);
        int lastRow = Math.min(mapRows - 1, (camY + 320) / tileSize);
        for (int r = firstRow; r <= lastRow; r++) {
            for (int c = firstCol; c <= lastCol; c++) {
                char t = rows[r].charAt(c);
                if (t >= '0' && t <= '9') {
                    Draw.drawRegion(g, tiles, c * tileSize - camX, r * tileSize - camY, tileSize, tileSize,
                            (t - '0') * tileSize, 0);
                } else if (t >= 'a' && t <= 'j') {
                    Draw.drawRegion(g, tiles0, c * tileSize - camX, r * tileSize - camY, tileSize, tileSize,
                            (t - 'a') * tileSize, 0);
                }
            }
        }
    }

    public static void release() {
        tiles = null;
        tiles0 = null;
        backdrop = null;
        skyImage = null;
        skyOffsets = null;
    }
}
