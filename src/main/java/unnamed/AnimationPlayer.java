/*
 * Plays a three-row strip of square frames for one Actor. It advances one frame every second call
 * to advance and draws at the owner's position minus the camera.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 物件动画。图分三行（动画 0..2），每帧为边长 图高/3 的正方形，一行有 图宽/边长 帧。
 * direction 0 循环播放；-1 只播一次，播完调用所属对象的 onExit()。
 */
public final class AnimationPlayer {
    public Sprite sprite;
    public Actor owner;
    public int direction;
    public int animation;
    public int frame;
    private int tick;

    public AnimationPlayer(Image image, Actor owner) {
        // The frame side is a third of the height: a 288 by 96 image gives 32-pixel frames and 9
        // columns.
        int size = image.getHeight() / 3;
        this.sprite = new Sprite(image, (byte) (image.getWidth() / size), (byte) 3, 0, 0);
        this.owner = owner;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
        this.frame = 0;
        this.tick = 0;
    }

    public int getFrameCount() {
        return sprite.columns;
    }

    /** 碰撞框 {x 偏移, y 偏移, 宽, 高}，相对于对象位置。 */
    public int[] getHitBox(int frame) {
        return new int[] {0, 0, sprite.frameWidth, sprite.frameHeight};
    }

    public void advance() {
        // The counter makes each frame last two calls.
        if (++tick < 2) {
            return;
        }
        tick = 0;
        if (frame < sprite.columns - 1) {
            frame++;
        } else if (direction == -1) {
            direction = 0;
            owner.onExit();
        } else {
            frame = 0;
        }
    }

    public void draw(Graphics g) {
        // Frames are numbered row by row, so row 2, frame 3 with 9 columns is frame 21.
        sprite.draw(animation * sprite.columns + frame, g,
            owner.x - GameState.settings.camX, owner.y - GameState.settings.camY, 0, Graphics.TOP | Graphics.LEFT);
    }
}
