/*
 * Holds the new-game start values; until init runs they keep their zero defaults.
 */
package unnamed;

/**
 * 新游戏的起点：起始场景、出生点与主角的初始等级。
 */
public final class Config {
    public static short startScene;
    public static short startX;
    public static short startY;
    public static byte initialLevel;

    public static void init() {
        startScene = 0;
        startX = 48;
        startY = 160;
        initialLevel = 1;
    }
}
