/*
 * Holds the key masks shared between the canvas thread and the game loop, and tests them against
 * the current frame.
 */
package unnamed;

/**
 * 键位：数字 k 为 1 << k；上下左右与确认为第 10..14 位；左软键（确定）第 15 位，右软键（返回）第 16 位；
 * * 为第 17 位，# 为第 18 位。keyState 是本帧新按下的键，下一帧清除；holding 是仍按住的键。
 */
public final class Input {
    /** 方向与确认各连同它们的数字键：上 2，下 8，左 4，右 6，确认 5。 */
    public static final int UP = 1 << 10 | 1 << 2;
    public static final int DOWN = 1 << 11 | 1 << 8;
    public static final int LEFT = 1 << 12 | 1 << 4;
    public static final int RIGHT = 1 << 13 | 1 << 6;
    public static final int FIRE = 1 << 14 | 1 << 5;
    public static final int STAR = 1 << 17;
    public static final int POUND = 1 << 18;

    public static int keyState;
    public static int holding;

    public static boolean pressed(int mask) {
        // True if any bit of the mask is set, so Input.UP matches either its direction bit or
        // digit 2.
        return (keyState & mask) != 0;
    }

    public static void reset() {
        // holding is left untouched.
        keyState = 0;
    }
}
