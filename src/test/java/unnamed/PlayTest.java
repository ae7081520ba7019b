/*
 * Covers the start of play and the start scene's data. A new game begins in scene 0 with the hero
 * at x 48; holding right moves 3 pixels per tick while the camera keeps the hero at
 * Settings.defaultX from the left edge, and key 7 toggles a map view that freezes movement. The
 * second test checks that the start scene file yields a 40-tile-wide map and seven objects in a
 * fixed order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dedron.game.GameHarness;

public class PlayTest {

    @Test
    public void newGameReachesPlayWhereTheHeroWalksTheCameraFollowsAndKey7ShowsTheMap() {
        GameScene scene = GameFlow.newGame();
        assertEquals(0, GameState.sceneId);
        assertEquals(48, GameState.level.x);
        GameHarness.hold(GameHarness.RIGHT, 60);
        // 60 ticks at 3 pixels each: 48 + 180 = 228.
        assertEquals(48 + 180, GameState.level.x);
        assertEquals(GameState.level.x - Settings.defaultX, GameState.settings.camX);
        GameHarness.hold(GameHarness.UP, 60);
        assertEquals(22, GameState.level.y);
        GameHarness.press(GameFlow.KEY_7);
        assertTrue(GameState.paused);
        // While the map view is up, holding down leaves y at 22.
        GameHarness.hold(GameHarness.DOWN, 5);
        assertEquals(22, GameState.level.y);
        GameHarness.press(GameFlow.KEY_7);
        assertFalse(GameState.paused);
        assertEquals(1, scene.state);
    }

    @Test
    public void theStartSceneFileIsReadIntoItsObjectsAndExits() {
        GameFlow.newGame();
        assertEquals(40 * 16, GameState.tileMap.pixelWidth());
        // Expected classes in file order, with ItemPickup twice; each object's id must equal its
        // position in the list.
        Class<?>[] kinds = {DialogTrigger.class, Switch.class, LockedDoor.class, RedDoor.class, ItemPickup.class, ItemPickup.class, Npc.class};
        assertEquals(kinds.length, GameState.actors.count);
        for (int i = 0; i < kinds.length; ++i) {
            Actor actor = (Actor) GameState.actors.get(i);
            assertEquals(kinds[i], actor.getClass());
            assertEquals(i, actor.id);
            // Corner (0, 0) is blocked, while every object stands on a cell that is not.
            assertTrue(GameState.tileMap.blocked(0, 0) && !GameState.tileMap.blocked(actor.x, actor.y));
        }
        assertEquals(2, ((Actor) GameState.actors.get(5)).itemKind);
        assertEquals(1, Header.exits[0][4]);
    }
}
