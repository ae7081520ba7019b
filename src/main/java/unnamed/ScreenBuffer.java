/*
 * Keeps one screen-wide strip of pixels, 10 rows tall, and stamps it repeatedly with drawRGB to
 * cover the whole screen or a region. Alpha processing is on, so a single fill() colour with an
 * alpha byte tints everything it covers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenBuffer
{

    private int[] pixels;

    public ScreenBuffer()
    {
        // 10个像素高
        this.pixels = new int[ScreenConfig.width * 10];
    }

    // 用指定颜色填充整个数组
    public final void fill(int color)
    {
        int index = this.pixels.length;

        while (index > 0)
        {
            this.pixels[--index] = color;
        }
    }

    // 把整个buffer渲染到屏幕
    public final void paint(Graphics graphics)
    {
        if (this.pixels != null)
        {
            // Stamps once per 10-pixel row; 240 rows gives 24 stamps at y 0, 10, …, 230.
            for (int row = 0; row < ScreenConfig.rowCount; ++row)
            {
                graphics.drawRGB(this.pixels, 0, ScreenConfig.width,
                    0, 10 * row,
                    ScreenConfig.width, 10, true);
            }
        }
    }

    // 渲染部分区域
    public final void paintRows(Graphics graphics, int x, int y, int width, int height)
    {
        if (this.pixels != null)
        {
            // height / 10 rounds down, so a leftover band under 10 pixels stays undrawn. width
            // must not exceed the screen width, since each stamp reads width × 10 entries of the
            // strip.
            for (int row = 0; row < height / 10; ++row)
            {
                graphics.drawRGB(this.pixels, 0, width,
                    x, y + 10 * row,
                    width, 10, true);
            }
        }
    }
}
