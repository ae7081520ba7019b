/*
 * Holds a scene's tile grid, read from a stream by load, and answers both collision and drawing
 * from the same flat byte array. load must run before any other method, because tiles, columns and
 * rows stay unset until then. blocked turns a pixel position into a row-major cell index. draw
 * paints only the cells that overlap the camera window kept in GameState, taking a two-colour pair
 * chosen by the current map theme.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 场景的格子地图：列数、行数（各一字节），再逐行每格一字节，0 为地面，其余为墙。
 */
public final class TileMap {
    /**
     * Each row is the colour pair for one map theme: index 0 fills floor cells and index 1 fills
     * every non-zero cell.
     */
    private static final int[][] COLORS = {{0x6B5B45, 0x2E2418}, {0x4F6B45, 0x1F2E18}, {0x45566B, 0x18202E}};

    public short tileSize;
    public int columns;
    public int rows;
    public byte[] tiles;

    public TileMap(short tileSize) {
        this.tileSize = tileSize;
    }

    public void load(DataInputStream in) throws IOException {
        columns = in.readUnsignedByte();
        rows = in.readUnsignedByte();
        // Row-major with one byte per cell; a header of 0 columns or 0 rows gives an empty array,
        // and readFully then reads nothing.
        tiles = new byte[columns * rows];
        in.readFully(tiles);
    }

    public int pixelWidth() {
        return columns * tileSize;
    }

    public int pixelHeight() {
        return rows * tileSize;
    }

    /** 地图外与墙格都挡路。 */
    public boolean blocked(int px, int py) {
        if (px < 0 || py < 0 || px >= pixelWidth() || py >= pixelHeight()) {
            return true;
        }
        // Integer division maps pixels to a cell: with 16-pixel tiles and 40 columns, point (35,
        // 20) is row 1, column 2, index 1*40+2 = 42.
        return tiles[py / tileSize * columns + px / tileSize] != 0;
    }

    public void draw(Graphics g) {
        int[] colors = COLORS[GameState.mapTheme % COLORS.length];
        int camX = GameState.settings.camX;
        int camY = GameState.settings.camY;
        // Clamps the visible columns to the map: camX 100, width 320 and tile 16 give columns 6 to
        // 26, capped at columns-1.
        int first = Math.max(0, camX / tileSize);
        int last = Math.min(columns - 1, (camX + ScreenConfig.width) / tileSize);
        int top = Math.max(0, camY / tileSize);
        int bottom = Math.min(rows - 1, (camY + ScreenConfig.height) / tileSize);
        for (int r = top; r <= bottom; ++r) {
            for (int c = first; c <= last; ++c) {
                // Any non-zero byte takes the wall colour, the same rule blocked uses.
                g.setColor(colors[tiles[r * columns + c] == 0 ? 0 : 1]);
                // Cells are shifted by the camera, so the first visible cell may begin left of or
                // above the screen edge.
                g.fillRect(c * tileSize - camX, r * tileSize - camY, tileSize, tileSize);
            }
        }
    }
}
