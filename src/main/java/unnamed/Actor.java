/*
 * Base of the scene objects that Header builds from scene data. Each keeps its own position, image
 * animation and a reference to the shared task panel, while subclasses supply render, update and
 * onExit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 场景对象的基类。kind：0 生物，1 机关，2 物件；type 是 DataTable 中的编号；id 是场景内的编号，存档按它对应。
 * 位置 (x, y) 是对象图的左上角。itemKind/itemIndex 是场景数据给的参数（宝箱里的道具、机关的锁类型等）。
 */
public abstract class Actor {
    public byte kind;
    public short type;
    public byte id;
    public short x;
    public short y;
    public boolean visible = true;
    public short itemKind;
    public short itemIndex;
    public AnimationPlayer animation;
    public TaskPanel task;

    public abstract void render(Graphics g);

    /** 返回 true 表示本对象的任务刚结束，这一帧交给它。 */
    public abstract boolean update();

    public abstract void onExit();

    public boolean isVisible() {
        return visible;
    }

    /** 在镜头附近（左右各一屏以内）的对象才参与绘制。 */
    public boolean isActive() {
        // Example with a 240-pixel screen and camX 100: x 50 gives sx -50, which lies inside -240
        // < sx < 480, so the object counts as active.
        int sx = x - GameState.settings.camX;
        return sx > -ScreenConfig.width && sx < 2 * ScreenConfig.width;
    }

    /** 对象的碰撞框与主角的碰撞框是否重叠（边缘相接也算）。 */
    public boolean touchesHero() {
        // An image narrower than one frame gives zero columns, and such an object never touches
        // the hero.
        if (animation.getFrameCount() == 0) {
            return false;
        }
        int[] box = animation.getHitBox(0);
        int[] hero = GameState.level.player.getHitBox(0);
        // The object's box is placed at its top-left (x, y), while the hero box is offset from
        // level.x and level.y.
        return x + box[0] + box[2] >= GameState.level.x + hero[0] && x + box[0] <= GameState.level.x + hero[0] + hero[2]
            && y + box[1] + box[3] >= GameState.level.y + hero[1] && y + box[1] <= GameState.level.y + hero[1] + hero[3];
    }
}
