/*
 * Holds the screen size and default font, plus layout coordinates derived from them, as static
 * values shared by the rest of the program.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 屏幕配置类
 * */
public final class ScreenConfig
{
    /**
     * 屏幕宽度
     */
    public static short width = 320;
    /**
     * 屏幕高度
     */
    public static short height = 240;
    /**
     * The default font for the screen
     */
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    static
    {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }

    /**
     * 默认间距 (50)
     */
    public static short spacing = 50;
    /**
     * These finals are computed once, at class initialisation, from the default 320 × 240 size:
     * footerY is 228 and rightX is 192. Changing width or height later does not move them.
     */
    public static final short footerY = (short)(height - 12);
    public static final short hintY = (short)(height - 10);
    public static final short healthBarY = (short)(height - 20);
    public static final short rightX = (short)(width - 128);
    public static final short bottomLineY = (short)(height - 5);
    public static final short rightMidX = (short)(width - 90);
    public static final short rightEdgeX = (short)(width - 51);
    /**
     * 居中放置200宽区域时的左边x坐标
     */
    public static final short leftOffsetX = (short)((width - 200) / 2);
    /**
     * 一组固定的 (x, y) 坐标
     */
    public static final short[][] hotspots =
    {
        {
            71, 138
        },
        {
            194, 139
        },
        {
            212, 228
        },
        {
            123, 263
        },
        {
            35, 228
        }
    };

    /**
     * 屏幕按10像素一行划分的行数（向上取整）
     */
    public static final short rowCount = (short)(height / 10 + (height % 10 != 0 ? 1 : 0));
}
