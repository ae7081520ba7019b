/*
 * Follows the game state through a save and a restart, and through a scene change. The first test
 * alters health, weapon, a bag cell, score, position and two objects, saves from the in-game menu,
 * clears GameState, rereads the slots with SaveSlot.readAll and loads through the title, then
 * checks every value. The second walks out through the start scene's exit and back and expects the
 * scene's objects as they were left.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dedron.game.GameHarness;

public class SaveLoadTest {

    /** Opens the start scene's red door with the # key. */
    private static RedDoor openRedDoor() {
        // Object type 9 is the red door; state 2 after the pound key and ten ticks means it has
        // opened.
        RedDoor door = (RedDoor) GameFlow.actor(9);
        GameFlow.standAt(door);
        GameHarness.press(GameFlow.KEY_POUND);
        GameHarness.tick(10);
        assertEquals(2, door.state);
        return door;
    }

    @Test
    public void aGameSavedFromTheMenuLoadsAfterARestartWhereItWasLeft() {
        GameFlow.newGame();
        openRedDoor();
        GameFlow.standAt(GameFlow.actor(1));
        // Touching object 1 starts the rescue screen, and 101 ticks outlast it, as EndingsTest
        // shows.
        GameHarness.tick(101);
        GameState.level.percent = 70;
        GameState.level.weapon = 2;
        GameState.level.grid[3] = new short[] {2, 3};
        GameState.level.score = 5;
        GameHarness.hold(GameHarness.LEFT, 4);
        short x = GameState.level.x;
        // Read before saving, so that the load below can select the same slot.
        byte slot = GameState.recordSlot;
        GameHarness.press(GameHarness.SOFT_RIGHT);
        MenuScreen menu = GameHarness.tickUntil(MenuScreen.class, 1);
        GameHarness.tick(5);
        // From the tab row, left then fire is expected to reach state 6; a second fire saves,
        // returns to the title and drops the level.
        GameHarness.press(GameHarness.LEFT);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(6, menu.state);
        GameHarness.press(GameHarness.FIRE);
        TitleScreen title = GameHarness.tickUntil(TitleScreen.class, 1);
        assertTrue(GameState.saveSlots[slot].used);
        assertNull(GameState.level);

        // Clearing static state and rereading the slots from storage shows that the save was
        // written out, not only kept in memory.
        GameState.clear();
        GameState.saveSlots = SaveSlot.readAll();
        assertTrue(GameState.saveSlots[slot].used);
        GameHarness.tick(8);
        // On the title: right and fire open the load list, down once per slot index selects the
        // saved slot, fire asks for confirmation in state 8 and fire again loads.
        GameHarness.press(GameHarness.RIGHT);
        GameHarness.press(GameHarness.FIRE);
        for (int i = 0; i < slot; ++i) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        assertEquals(8, title.state);
        GameHarness.press(GameHarness.FIRE);
        GameScene scene = GameHarness.tickUntil(GameScene.class, 1);
        GameFlow.playing(scene);
        assertEquals(0, GameState.sceneId);
        assertEquals(x, GameState.level.x);
        assertEquals(70, GameState.level.percent);
        assertEquals(2, GameState.level.weapon);
        // Attack is expected to be weapon 2's table value plus 2 per level.
        assertEquals(DataTable.weapons[2].attack + GameState.level.level * 2, GameState.level.attack);
        assertArrayEquals(new short[] {2, 3}, GameState.level.grid[3]);
        assertEquals(3, GameState.level.equipment[0]);
        assertEquals(-1, GameState.level.keySlots[6]);
        assertEquals(0, GameState.level.redKeys);
        assertEquals(5, GameState.level.score);
        assertTrue(GameState.unlocked[0] && GameState.unlocked[1]);
        // The opened door stays open, and the chest of type 7 is still closed at state 0.
        assertEquals(2, ((RedDoor) GameFlow.actor(9)).state);
        assertEquals(0, ((ItemPickup) GameFlow.actor(7)).state);
    }

    @Test
    public void aSceneLeftByItsExitIsRestoredOnTheWayBack() {
        GameFlow.newGame();
        openRedDoor();
        // x 620 reaches the exit near the right side of the 640-pixel start map.
        GameState.level.x = 620;
        GameHarness.tick(1);
        GameScene second = GameHarness.tickUntil(GameScene.class, 1);
        GameFlow.playing(second);
        assertEquals(1, GameState.sceneId);
        assertEquals(48, GameState.level.x);
        // Going back from x 10 puts the hero at 590 in scene 0, beside the exit and not at 48, and
        // the red door is still open.
        GameState.level.x = 10;
        GameHarness.tick(1);
        GameScene first = GameHarness.tickUntil(GameScene.class, 1);
        GameFlow.playing(first);
        assertEquals(0, GameState.sceneId);
        assertEquals(590, GameState.level.x);
        assertEquals(2, ((RedDoor) GameFlow.actor(9)).state);
    }
}
