/*
 * Loads a UTF-8 text resource once, wraps it into lines at construction, and then draws a
 * scrolling window of whole lines clipped to width × height.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 可滚动的文字页：载入 UTF-8 文本，按 width 折行，每次显示 height 内放得下的行；上下键滚动一行。
 */
public final class TextPage {
    public int width;
    public int height;
    public Vector lines;
    public int top;

    public TextPage(int width, int height, String path) {
        this.width = width;
        this.height = height;
        StringBuffer text = new StringBuffer();
        try {
            InputStream stream = getClass().getResourceAsStream(path);
            // A missing resource comes back as null, so it is turned into an IOException and then
            // a RuntimeException that names the path.
            if (stream == null) {
                throw new IOException("not found");
            }
            Reader in = new InputStreamReader(stream, "UTF-8");
            int c;
            while ((c = in.read()) != -1) {
                // Dropping '\r' makes files with CRLF line endings wrap the same as files with LF.
                if (c != '\r') {
                    text.append((char) c);
                }
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e);
        }
        lines = TextRenderer.wrap(text.toString(), width, ScreenConfig.font);
    }

    public int visibleLines() {
        // Example: height 100 with a 16 px font shows 6 lines.
        return height / ScreenConfig.font.getHeight();
    }

    public void update() {
        if (Input.pressed(Input.UP) && top > 0) {
            top--;
        }
        // top stops at lines.size() - visibleLines(), so the last page stays full; text shorter
        // than one page never scrolls.
        if (Input.pressed(Input.DOWN) && top < lines.size() - visibleLines()) {
            top++;
        }
    }

    public void paint(Graphics g, int x, int y) {
        g.setFont(ScreenConfig.font);
        g.setColor(0xC08A43);
        // Clipping cuts off glyphs that run past the box; the clip is then reset to the full
        // screen so later drawing is not affected.
        g.setClip(x, y, width, height);
        int end = Math.min(lines.size(), top + visibleLines());
        for (int i = top; i < end; ++i) {
            g.drawString((String) lines.elementAt(i), x, y + (i - top) * ScreenConfig.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
    }
}
