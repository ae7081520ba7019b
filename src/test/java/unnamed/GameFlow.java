/*
 * Shared steps that bring the game to where a test needs it. newGame boots the harness, forces a
 * fresh TitleScreen, waits for its menu, confirms the first item and waits until the game scene
 * plays. actor searches the scene's object list by type, and standAt moves the hero onto an object
 * and lets one tick run the touch check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import dedron.game.GameHarness;

/** Test steps through the game as a player takes them. */
final class GameFlow {
    /**
     * Number-pad key codes from Canvas, used as action keys beside GameHarness's negative codes.
     */
    static final int KEY_0 = javax.microedition.lcdui.Canvas.KEY_NUM0;
    static final int KEY_7 = javax.microedition.lcdui.Canvas.KEY_NUM7;
    static final int KEY_STAR = javax.microedition.lcdui.Canvas.KEY_STAR;
    static final int KEY_POUND = javax.microedition.lcdui.Canvas.KEY_POUND;

    /** From the title's main menu, "new game" until play has begun. */
    static GameScene newGame() {
        GameHarness.boot();
        SceneManager.setScreen(new TitleScreen());
        // Eight ticks let the title's menu appear before it is sent the fire press.
        GameHarness.tick(8);
        GameHarness.press(GameHarness.FIRE);
        GameScene scene = GameHarness.tickUntil(GameScene.class, 3);
        playing(scene);
        return scene;
    }

    /** Ticks until the scene plays. */
    static void playing(GameScene scene) {
        // Allows up to 30 ticks for the scene to reach state 1; one more tick follows so that a
        // first frame of play has run.
        for (int i = 0; i < 30 && scene.state != 1; ++i) {
            GameHarness.tick(1);
        }
        assertEquals(1, scene.state);
        GameHarness.tick(1);
    }

    /** The scene object of the given type. */
    static Actor actor(int type) {
        // Returns the first match in list order; a type that is not in the scene fails the test.
        for (int i = 0; i < GameState.actors.count; ++i) {
            Actor actor = (Actor) GameState.actors.get(i);
            if (actor.type == type) {
                return actor;
            }
        }
        throw new AssertionError("no object of type " + type);
    }

    /** Puts the hero at the foot of an object, touching it. */
    static void standAt(Actor actor) {
        // Sets x to 16 pixels right of the object and y to 160, then the tick runs the scene's
        // touch handling at that spot.
        GameState.level.x = (short) (actor.x + 16);
        GameState.level.y = 160;
        GameHarness.tick(1);
    }
}
