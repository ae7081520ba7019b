/*
 * Draws outlined text, wrapped text, framed panels and number strings built from a digit sprite,
 * and reads and writes single-record stores. The digit drawers build a string first; drawDigits
 * then maps each character to a sprite frame and applies the anchor itself, because drawRegion
 * would not align the whole string.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 文字、面板与数字精灵的绘制，以及记录存储的读写。数字精灵的帧 0..9 是数字，帧 10 是分隔符。
 */
public final class TextRenderer {

    /** 带描边的文字：先用 outline 色在四周各画一次，再用 color 画正文。 */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
        // Drawing the outline offset by one pixel in four directions, then the text on top, leaves
        // a one-pixel border around every glyph.
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** 按 width 折行，用当前颜色逐行画出，行距为字体高度。 */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int width) {
        // Uses the font already set on g, so callers must set the font before calling.
        Font font = g.getFont();
        Vector lines = wrap(text, width, font);
        for (int i = 0; i < lines.size(); ++i) {
            g.drawString((String) lines.elementAt(i), x, y + i * font.getHeight(), anchor);
        }
    }

    /** 把文字按像素宽度折成多行；换行符另起一行。 */
    public static Vector wrap(String text, int width, Font font) {
        Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (font.substringWidth(text, start, i - start + 1) > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        // A trailing newline adds no empty last line, and empty text returns an empty Vector.
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        return lines;
    }

    /** 深色底的面板，四角取自 frame 图的四角（cornerW × cornerH）。 */
    public static void drawPanel(Image frame, Graphics g, int x, int y, int w, int h, int cornerW, int cornerH) {
        g.setColor(0x2B1B12);
        // Fills the body and draws its border before the corners, so the corner pieces sit on top.
        g.fillRect(x, y, w, h);
        g.setColor(0x8C6A48);
        g.drawRect(x, y, w - 1, h - 1);
        int fw = frame.getWidth();
        int fh = frame.getHeight();
        g.drawRegion(frame, 0, 0, cornerW, cornerH, 0, x, y, 20);
        // Anchors 20, 24, 36 and 40 are TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT, which
        // pin each corner piece inside the matching corner of the panel.
        g.drawRegion(frame, fw - cornerW, 0, cornerW, cornerH, 0, x + w, y, 24);
        g.drawRegion(frame, 0, fh - cornerH, cornerW, cornerH, 0, x, y + h, 36);
        g.drawRegion(frame, fw - cornerW, fh - cornerH, cornerW, cornerH, 0, x + w, y + h, 40);
    }

    /** “value/max” 形式的数字。 */
    public static void drawGauge(Graphics g, Sprite digits, int value, int max, int x, int y, int anchor) {
        String text = value + "/" + max;
        drawDigits(g, digits, text, x, y, anchor);
    }

    /** 数字，不足 places 位时在前面补 0。 */
    public static void drawNumber(Graphics g, Sprite digits, int value, int x, int y, int anchor, byte places) {
        StringBuffer text = new StringBuffer().append(value);
        // Example: value 7 with places 3 draws "007", and places 0 adds no padding.
        while (text.length() < places) {
            text.insert(0, '0');
        }
        drawDigits(g, digits, text.toString(), x, y, anchor);
    }

    public static void drawNumber(Graphics g, Sprite digits, int value, int x, int y, int anchor) {
        drawNumber(g, digits, value, x, y, anchor, (byte) 0);
    }

    /** 年-月-日，月与日各两位。 */
    public static void drawDate(Graphics g, Sprite digits, int year, int month, int day, int x, int y, int anchor) {
        // Month 3 is drawn as "03"; the year is not padded.
        String text = year + "/" + (month < 10 ? "0" : "") + month + "/" + (day < 10 ? "0" : "") + day;
        drawDigits(g, digits, text, x, y, anchor);
    }

    private static void drawDigits(Graphics g, Sprite digits, String text, int x, int y, int anchor) {
        // Width is characters × frame width: "12/30" with 8 px frames is 40 px wide, so HCENTER
        // shifts it 20 px to the left.
        int w = text.length() * digits.frameWidth;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= digits.frameHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= digits.frameHeight;
        }
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // '-' and '/' share separator frame 10, and digits map to frames 0..9.
            int frame = c == '-' ? 10 : c == '/' ? 10 : c - '0';
            digits.draw(frame, g, x + i * digits.frameWidth, y, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * 记录存储：read 为真时返回记录 name 的内容（不存在时为 null）；否则写入 data，data 为 null 时删除该记录。
     */
    public static byte[] accessRecord(boolean read, byte[] data, String name) {
        try {
            if (!read && data == null) {
                // Deleting a store that does not exist throws RecordStoreNotFoundException, which
                // is caught below and returns null.
                RecordStore.deleteRecordStore(name);
                return null;
            }
            // Opens with create only when writing, so reading a missing store returns null instead
            // of creating an empty one.
            RecordStore store = RecordStore.openRecordStore(name, !read);
            try {
                if (read) {
                    // The value lives in record id 1, the id the store gives its first added
                    // record.
                    return store.getNumRecords() > 0 ? store.getRecord(1) : null;
                }
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
                return data;
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }
}
