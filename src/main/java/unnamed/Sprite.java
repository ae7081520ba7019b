/*
 * Cuts a sheet image into a grid of equal frames and draws one of them with drawRegion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 按 columns × rows 均分的帧图；帧 n 位于第 n % columns 列、第 n / columns 行。
 * offsetX/offsetY 加在每次绘制的位置上。
 */
public final class Sprite {
    public Image image;
    public int columns;
    public int rows;
    public int frameWidth;
    public int frameHeight;
    public int offsetX;
    public int offsetY;

    public Sprite(Image image, byte columns, byte rows, int offsetX, int offsetY) {
        this.image = image;
        this.columns = columns;
        this.rows = rows;
        // Integer division: a 100 px image split into 3 columns gives 33 px frames, and the extra
        // pixel is never drawn.
        this.frameWidth = image.getWidth() / columns;
        this.frameHeight = image.getHeight() / rows;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Sprite(String path, byte columns, byte rows, int offsetX, int offsetY) {
        this(ImageLoader.load(path), columns, rows, offsetX, offsetY);
    }

    public void draw(int frame, Graphics g, int x, int y, int transform, int anchor) {
        // Out-of-range frames draw nothing; drawDigits relies on this for characters that are not
        // digits.
        if (frame < 0 || frame >= columns * rows) {
            return;
        }
        // Example: with 4 columns, frame 5 is cut from column 1, row 1, at (frameWidth,
        // frameHeight).
        g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight,
            frameWidth, frameHeight, transform, x + offsetX, y + offsetY, anchor);
    }
}
