/*
 * Drives one overlay from a single tick counter. update counts ticks up to a length that depends
 * on type, and render picks the frame from the same counter at two ticks per frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 特效：图 /res/3/<id>.png 是一行正方形帧。type 1 播一遍（结局特效，播完清除 GameState.finalePending），
 * type 2 循环（场景标题），type 3 是进度条，setState(1) 后 40 帧填满，finished 置位。
 */
public final class Effect {
    public static final int PROGRESS_TICKS = 40;

    public Sprite sprite;
    public byte type;
    public short x;
    public short y;
    public boolean running;
    public boolean finished;
    public int tick;

    public Effect(short id, byte type) {
        Image image = Assets.getImage((byte) 3, id);
        // Frames are square, so the number of columns is the width over the height.
        this.sprite = new Sprite(image, (byte) (image.getWidth() / image.getHeight()), (byte) 1, 0, 0);
        this.type = type;
        this.x = (short) (ScreenConfig.width / 2);
        this.y = (short) (type == 2 ? 40 : ScreenConfig.height / 2);
    }

    /** 从第 frame 帧开始播放。 */
    public void start(int frame) {
        running = true;
        finished = false;
        // Each frame lasts two ticks, so starting at frame 3 sets tick to 6.
        tick = frame * 2;
    }

    /** 0 停住，其它值从头播放。 */
    public void setState(int state) {
        running = state != 0;
        finished = false;
        tick = 0;
    }

    private int length() {
        // With 5 columns, type 1 runs 40 ticks and type 2 wraps after 10.
        return type == 3 ? PROGRESS_TICKS : sprite.columns * 2 * (type == 1 ? 4 : 1);
    }

    public void update() {
        if (!running || finished) {
            return;
        }
        if (++tick >= length()) {
            if (type == 2) {
                tick = 0;
            } else {
                finished = true;
                if (type == 1) {
                    // Only type 1 clears the finale flag, and only once, since a finished effect
                    // stops updating.
                    GameState.finalePending = false;
                }
            }
        }
    }

    public void render(Graphics g) {
        sprite.draw(tick / 2 % sprite.columns, g, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
        if (type == 3) {
            g.setColor(0x8C6A48);
            g.drawRect(60, 170, 200, 8);
            g.setColor(0xC08A43);
            // The fill grows with tick: at tick 20 it is 199 * 20 / 40 = 99 pixels wide.
            g.fillRect(61, 171, 199 * Math.min(tick, PROGRESS_TICKS) / PROGRESS_TICKS, 7);
        }
    }
}
