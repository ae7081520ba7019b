/*
 * Computes the camera each frame from target's position minus the screen offset, clamps it to the
 * map and adds a one-pixel vertical shake while the target's shakeTicks is positive.
 */
package unnamed;

/**
 * 镜头：让 target 停在屏幕上的 (offsetX, offsetY) 处，并限制在地图范围内。camX/camY 是屏幕左上角的世界坐标。
 */
public final class Settings {
    public static final short defaultX = 160;
    public static final short defaultY = 130;
    public static final short altX = 160;
    public static final short altY = 170;

    public Level target;
    public int camX;
    public int camY;
    private int offsetX = defaultX;
    private int offsetY = defaultY;

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void clear() {
        target = null;
        camX = 0;
        camY = 0;
    }

    public void init() {
        tick();
    }

    public void tick() {
        if (target == null) {
            return;
        }
        // Example: target.x 100 with offsetX 160 gives -60, clamped to 0. A 640 px map on a 240 px
        // screen caps camX at 400.
        camX = clamp(target.x - offsetX, GameState.tileMap.pixelWidth() - ScreenConfig.width);
        camY = clamp(target.y - offsetY, GameState.tileMap.pixelHeight() - ScreenConfig.height);
        if (target.shakeTicks > 0) {
            // shakeTicks & 2 is 0 or 2, so the offset switches between -1 and +1 every two ticks.
            camY += (target.shakeTicks & 2) - 1;
        }
    }

    private static int clamp(int value, int max) {
        // The inner Math.max(0, max) pins the camera at 0 when the map is smaller than the screen.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
