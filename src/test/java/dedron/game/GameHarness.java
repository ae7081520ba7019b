/*
 * Drives the game for tests without its own loop. boot starts the MIDlet once in MicroEmulator's
 * headless runner, stops the canvas's stepping and prepares an off-screen 320 by 240 Graphics, so
 * that a frame advances only when a test calls tick. tick, press, hold and tickUntil all act on
 * SceneManager.current, which the game replaces as screens change. boot must come first, because
 * the other methods reach the canvas through ClientMIDlet.clientMIDlet.
 */
package dedron.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.BaseScreen;
import unnamed.SceneManager;
import unnamed.TitleScreen;

/**
 * Starts the MIDlet once in MicroEmulator's headless device, stops its loop, and lets a test
 * run its ticks: each tick is the canvas's own step (keys, then the screen's update) and a paint.
 */
public final class GameHarness {
    /**
     * Negative key codes that the canvas is given for the directions, fire and the two soft keys.
     */
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;

    /**
     * Shared off-screen target; tick paints into it so that paint code runs every frame as it
     * would on a device.
     */
    private static Graphics graphics;

    public static synchronized void boot() {
        // The MIDlet reference is static and outlives a test class, so later calls return at once
        // and the game's static state carries over between tests.
        if (ClientMIDlet.clientMIDlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", ClientMIDlet.class.getName()});
            // Stops the canvas's own loop so that only tick advances frames.
            ClientMIDlet.clientMIDlet.canvas.stop();
            graphics = Image.createImage(320, 240).getGraphics();
            // Presses fire up to 1000 times to get past whatever screens come before the title;
            // each press costs one tick.
            for (int i = 0; i < 1000 && !(SceneManager.current instanceof TitleScreen); ++i) {
                press(FIRE);
            }
        }
    }

    public static BaseScreen screen() {
        return SceneManager.current;
    }

    public static void tick(int count) {
        for (int i = 0; i < count; ++i) {
            // Follows a device frame: input and update first, then a paint of whichever screen is
            // current after the step.
            ClientMIDlet.clientMIDlet.canvas.step();
            SceneManager.current.paint(graphics);
        }
    }

    /** Presses and releases a key, with one tick between. */
    public static void press(int keyCode) {
        ClientMIDlet.clientMIDlet.canvas.keyPressed(keyCode);
        tick(1);
        // The release comes after the tick, so the step sees the key held for exactly one frame.
        ClientMIDlet.clientMIDlet.canvas.keyReleased(keyCode);
    }

    /** Holds a key down for the given ticks. */
    public static void hold(int keyCode, int ticks) {
        ClientMIDlet.clientMIDlet.canvas.keyPressed(keyCode);
        tick(ticks);
        ClientMIDlet.clientMIDlet.canvas.keyReleased(keyCode);
    }

    /** Ticks until the current screen is of the given class, failing after the limit. */
    public static <T extends BaseScreen> T tickUntil(Class<T> type, int limit) {
        // The screen is checked before each tick, so a screen that is already current returns with
        // no tick at all; a limit of 1 allows at most one tick.
        for (int i = 0; i < limit && !type.isInstance(SceneManager.current); ++i) {
            tick(1);
        }
        if (!type.isInstance(SceneManager.current)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but was " + SceneManager.current);
        }
        return type.cast(SceneManager.current);
    }

    /** Pauses the MIDlet as the host does. */
    public static void pauseApp() {
        ClientMIDlet.clientMIDlet.pauseApp();
    }
}
