/*
 * Flashes a frame around one HUD slot after an item is gained, and pushes the item's gained
 * message to the screen every frame until life runs out. The event then removes itself from
 * GameState.events.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 收到道具时在 HUD 上闪一会儿的框：碎片（category 2）闪在第二行的碎片格，其它闪在第一行；
 * 同时在屏幕中央显示“获得：道具名”。
 */
public final class ItemEvent {
    public byte category;
    public int slot;
    public int life = 20;
    public String text;

    public ItemEvent(byte category, int slot) {
        this.category = category;
        this.slot = slot;
        this.text = "获得：" + (category == 2 ? DataTable.mapSlots[GameState.level.bagSlots[slot]].name
            : DataTable.skills[GameState.level.keySlots[slot]].name);
    }

    public void update() {
        GameState.showMessage = true;
        GameState.messageText = text;
        // Life starts at 20, so the message is held for 20 updates before the event detaches
        // itself.
        if (--life <= 0) {
            GameState.events.detach(this);
        }
    }

    public void render(Graphics g) {
        // Draws on two frames out of every four: at life 17 and 16 the frame shows, at 19 and 18
        // it does not.
        if (life % 4 < 2) {
            g.setColor(0xFFE08A);
            if (category == 2) {
                // Slots are 24 px apart, so fragment slot 2 gets a 21-pixel box at x 75 on the
                // second row.
                g.drawRect(27 + slot * 24, 28, 21, 21);
            } else {
                g.drawRect(3 + slot * 24, 5, 21, 21);
            }
        }
    }
}
