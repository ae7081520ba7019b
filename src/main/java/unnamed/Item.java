/*
 * A pickup that falls into place and then reports contact with the hero. The constructor picks its
 * icon from the table for its category and adds the item to the room's item list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 从宝箱里掉出的道具。category 0 是技能/消耗品/钥匙/装备（DataTable.skills 的图标），1 是武器，2 是碑文碎片。
 * (x, y) 是底边中点；道具从上方 24 像素处落下，落定后碰到主角才算收到。
 */
public final class Item {
    public byte category;
    public short id;
    public short x;
    public short y;
    public Image sprite;
    public int drop = -24;

    public Item(short kind, short index) {
        this.category = (byte) kind;
        this.id = index;
        // Category 2 reads mapSlots, and any category other than 1 or 2 reads skills.
        DataTable.Row[] table = category == 1 ? DataTable.weapons : category == 2 ? DataTable.mapSlots : DataTable.skills;
        this.sprite = Assets.getImage((byte) 2, table[index].iconId);
        // The item registers itself, so creating one is enough to put it in the room.
        GameState.roomItems.post(this);
    }

    public void update() {
        if (drop < 0) {
            // drop rises by 4 per update: -24 reaches 0 after six updates and stays there.
            drop = Math.min(0, drop + 4);
        }
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isSettled() {
        if (drop < 0) {
            return false;
        }
        int[] hero = GameState.level.player.getHitBox(0);
        // The item's box spans half its width on either side of x and its full height above y, and
        // touching edges count.
        return x + sprite.getWidth() / 2 >= GameState.level.x + hero[0] && x - sprite.getWidth() / 2 <= GameState.level.x + hero[0] + hero[2]
            && y >= GameState.level.y + hero[1] && y - sprite.getHeight() <= GameState.level.y + hero[1] + hero[3];
    }

    public void render(Graphics g) {
        // While the item is falling, drop lifts the drawing above its resting place.
        g.drawImage(sprite, x - GameState.settings.camX, y + drop - GameState.settings.camY, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
