/*
 * Animates a character by cycling through four-frame rows and draws it anchored at its feet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 人物图：每行（slot）一组动作，一行 4 帧，帧为边长 图宽/4 的正方形。(x, y) 是脚下中点的屏幕坐标。
 * speed 是每帧停留的 update 次数。
 */
public final class ImageCursor {
    public Sprite sprite;
    public int x;
    public int y;
    public int slot;
    public int index;
    public int speed = 3;
    private int tick;

    public ImageCursor(Image image, int x, int y) {
        int size = image.getWidth() / 4;
        // The row count is the height over the frame side: a 128 by 96 image gives 32-pixel frames
        // and 3 rows.
        this.sprite = new Sprite(image, (byte) 4, (byte) (image.getHeight() / size), 0, 0);
        this.x = x;
        this.y = y;
    }

    public void setSlot(int slot) {
        this.slot = slot;
        this.index = 0;
        this.tick = 0;
    }

    public void setIndex(int index) {
        // Wraps around, so index 6 becomes 2.
        this.index = index % sprite.columns;
    }

    public void update() {
        // With the default speed of 3, a frame lasts three updates.
        if (++tick >= speed) {
            tick = 0;
            index = (index + 1) % sprite.columns;
        }
    }

    /** 碰撞框 {x 偏移, y 偏移, 宽, 高}，相对于脚下中点。 */
    public int[] getHitBox(int frame) {
        // A 32-pixel frame gives {-16, -32, 32, 32}, a box centered on x that rises from y.
        return new int[] {-sprite.frameWidth / 2, -sprite.frameHeight, sprite.frameWidth, sprite.frameHeight};
    }

    public void draw(Graphics g) {
        sprite.draw(slot * sprite.columns + index, g, x, y, 0, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
