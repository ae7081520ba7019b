/*
 * Shows a wrapped message inside a framed panel until a key closes it. show fills in the text,
 * marks the box visible and withdraws GameState.menuRequested. update closes the box, then calls
 * Input.reset so that the same key press does not also reach other handlers in that frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 消息框：show 之后显示一段折行的文字，游戏等待，直到按确认键关闭。
 */
public final class MessageBox {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean hidden = true;
    public String text;
    private Image frame;
    private int cornerW;
    private int cornerH;

    public MessageBox(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * cornerW and cornerH set the size of each corner piece that drawPanel cuts out of the frame
     * image.
     */
    public void setImage(Image frame, int cornerW, int cornerH) {
        this.frame = frame;
        this.cornerW = cornerW;
        this.cornerH = cornerH;
    }

    public void show(String text) {
        this.text = text;
        hidden = false;
        GameState.menuRequested = false;
    }

    public void update() {
        if (Input.pressed(49184)) {
            hidden = true;
            Input.reset();
        }
    }

    public void render(Graphics g) {
        TextRenderer.drawPanel(frame, g, x, y, width, height, cornerW, cornerH);
        g.setColor(0xC08A43);
        // Text starts 6 px inside the panel and wraps to width - 12, which leaves a 6 px margin on
        // both sides.
        TextRenderer.drawText(g, text, x + 6, y + 6, Graphics.TOP | Graphics.LEFT, width - 12);
    }
}
