/*
 * Draws a one-line centered dialog. Its visibility is taken from GameState.showDialog, which
 * update reads and then resets each frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 对话框：GameState.showDialog 置位的那一帧显示 GameState.pendingMessage，然后清除该标志。
 * 物件在主角碰到它的每一帧都重新置位，所以对话框随碰触出现和消失。
 */
public final class Panel {
    public boolean shown;
    public String text;

    public void update() {
        // update must run after the objects have raised showDialog in the same frame; otherwise
        // the flag is cleared before it is read.
        shown = GameState.showDialog && GameState.pendingMessage != null;
        text = GameState.pendingMessage;
        GameState.showDialog = false;
    }

    public void render(Graphics g) {
        if (shown) {
            // The panel is sized to the string plus 6 px and centered horizontally, with its top
            // at y 176.
            int w = ScreenConfig.font.stringWidth(text) + 6;
            TextRenderer.drawPanel(Assets.getImage((byte) 5, (short) 1), g, (ScreenConfig.width - w) / 2, 176, w, ScreenConfig.font.getHeight() + 6, 3, 3);
            g.setColor(0xC08A43);
            g.drawString(text, ScreenConfig.width >> 1, 179, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
