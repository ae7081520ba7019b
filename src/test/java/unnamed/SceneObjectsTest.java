/*
 * Checks the start and second scenes' objects: the sign's touch text, the chests and the keys that
 * open them, the red door, the machine door held by a switch, and how a chest's item is filed by
 * kind into bag cells, item slots or score, also when the bag is full. As the assertions show, a
 * chest stays at 0 until its own key, moves to 1 while opening, 3 once the item is taken, 5 while
 * the item waits for room and 6 while a task message is open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import dedron.game.GameHarness;

public class SceneObjectsTest {
    private GameScene scene;

    @Before
    public void startNewGame() {
        scene = GameFlow.newGame();
    }

    @Test
    public void signShowsItsNameOnlyWhileTouched() {
        // Eight ticks right bring the hero onto the sign; 18 more carry it past, and one tick
        // later the panel is hidden.
        GameHarness.hold(GameHarness.RIGHT, 8);
        assertTrue(scene.dialogPanel.shown);
        assertEquals(DataTable.entries[10].name, scene.dialogPanel.text);
        GameHarness.hold(GameHarness.RIGHT, 18);
        GameHarness.tick(1);
        assertFalse(scene.dialogPanel.shown);
    }

    @Test
    public void yellowChestOpensWithStarAndAYellowKeyAndItsKeyIsFiled() {
        ItemPickup chest = (ItemPickup) GameFlow.actor(7);
        GameFlow.standAt(chest);
        assertEquals("按*号键，开启黄门", scene.dialogPanel.text);
        // Key 0 leaves the yellow chest closed; only the star key opens it.
        GameHarness.press(GameFlow.KEY_0);
        assertEquals(0, chest.state);
        GameHarness.press(GameFlow.KEY_STAR);
        assertEquals(1, chest.state);
        // After 15 ticks the chest is taken: its skill is filed into keySlots[0] and announced in
        // the message box, and nothing is left lying in the room.
        GameHarness.tick(15);
        assertEquals(3, chest.state);
        assertEquals(5, GameState.level.keySlots[0]);
        assertEquals(3, GameState.level.blueKeys);
        assertEquals(1, GameState.events.count);
        assertTrue(GameState.showMessage);
        assertEquals("获得：" + DataTable.skills[5].name, GameState.messageText);
        assertEquals(0, GameState.roomItems.count);
    }

    @Test
    public void blueChestsFragmentWaitsForTheTaskThenGoesToTheTabletSlots() {
        ItemPickup chest = (ItemPickup) GameFlow.actor(8);
        GameFlow.standAt(chest);
        assertEquals("按0号键，开启蓝门", scene.dialogPanel.text);
        GameHarness.press(GameFlow.KEY_0);
        // After 30 ticks the chest waits at state 6 with the message box up and flag 9 set.
        GameHarness.tick(30);
        assertEquals(6, chest.state);
        assertFalse(GameState.messageBox.hidden);
        assertTrue(GameState.flags[9]);
        // 110 ticks and then soft left close the task message; two more ticks move the fragment
        // into bagSlots[0] and the chest to state 3.
        GameHarness.tick(110);
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.tick(2);
        assertEquals(3, chest.state);
        assertEquals(0, GameState.level.bagSlots[0]);
        // Paints the scene off-screen and compares one pixel: screen point (38, 39) must equal
        // point (11, 11) of the slot's icon, so the fragment's icon is drawn in its tablet slot.
        Image screen = Image.createImage(320, 240);
        scene.paint(screen.getGraphics());
        int[] shown = new int[1];
        int[] icon = new int[1];
        screen.getRGB(shown, 0, 1, 38, 39, 1, 1);
        Assets.getImage((byte) 2, DataTable.mapSlots[0].iconId).getRGB(icon, 0, 1, 11, 11, 1, 1);
        assertEquals(icon[0], shown[0]);
    }

    @Test
    public void redDoorOpensWithPoundThenShowsItsTableMessage() {
        RedDoor door = (RedDoor) GameFlow.actor(9);
        GameFlow.standAt(door);
        assertEquals("按#号键，开启红门", scene.dialogPanel.text);
        GameHarness.press(GameFlow.KEY_POUND);
        // Pound starts the door at state 1; ten ticks later it is open at state 2 and the panel
        // shows entries[9]'s name.
        assertEquals(1, door.state);
        GameHarness.tick(10);
        assertEquals(2, door.state);
        assertEquals(DataTable.entries[9].name, scene.dialogPanel.text);
        assertEquals(-1, GameState.level.keySlots[6]);
    }

    @Test
    public void machineDoorOpensOnlyOnceTheSwitchIsPulled() {
        Actor door = GameFlow.actor(11);
        GameFlow.standAt(door);
        // Before the switch is pulled, touching the machine door shows entries[11]'s name.
        assertEquals(DataTable.entries[11].name, scene.dialogPanel.text);
        GameFlow.standAt(GameFlow.actor(12));
        GameHarness.press(GameHarness.FIRE);
        assertTrue(GameState.level.lockActive);
        // After the switch, touching the door shows no text and the door leaves the list, so 6 of
        // the 7 objects remain; hasKey is still false.
        GameFlow.standAt(door);
        GameHarness.tick(1);
        assertFalse(scene.dialogPanel.shown);
        assertEquals(6, GameState.actors.count);
        assertFalse(GameState.level.hasKey);
    }

    /** Walks into the start scene's exit and plays the second scene. */
    private void enterSecondScene() {
        // x 620 crosses the start scene's exit.
        GameState.level.x = 620;
        GameHarness.tick(1);
        scene = GameHarness.tickUntil(GameScene.class, 1);
        GameFlow.playing(scene);
        assertEquals(1, GameState.sceneId);
    }

    /** Opens a yellow chest and lets its item drop onto the hero. */
    private static ItemPickup openYellow(int type) {
        ItemPickup chest = (ItemPickup) GameFlow.actor(type);
        GameFlow.standAt(chest);
        GameHarness.press(GameFlow.KEY_STAR);
        GameHarness.tick(15);
        return chest;
    }

    @Test
    public void weaponEquipmentAndScoreAreFiledByTheirKind() {
        enterSecondScene();
        // Items are filed by kind: type 14's item lands in bag cell 0 as kind 1 and also sets
        // doorOpened and a screen shake, and type 25's fills itemSlots[0] and bag cell 1 as kind
        // 2.
        openYellow(14);
        assertEquals(1, GameState.level.grid[0][0]);
        assertEquals(1, GameState.level.grid[0][1]);
        assertTrue(GameState.level.doorOpened);
        assertTrue(GameState.level.shakeTicks > 0);
        openYellow(25);
        assertEquals(10, GameState.level.itemSlots[0]);
        assertEquals(2, GameState.level.grid[1][0]);
        // The coin of type 23 opens with key 0 and adds 1 to score.
        ItemPickup coin = (ItemPickup) GameFlow.actor(23);
        GameFlow.standAt(coin);
        GameHarness.press(GameFlow.KEY_0);
        GameHarness.tick(15);
        assertEquals(3, coin.state);
        assertEquals(1, GameState.level.score);
    }

    @Test
    public void aFullBagKeepsTheItemUntilACellIsFree() {
        enterSecondScene();
        // Every bag cell is filled with kind 2 and id 3, so the chest's item has nowhere to go.
        for (int i = 0; i < GameState.level.grid.length; ++i) {
            GameState.level.grid[i][0] = 2;
            GameState.level.grid[i][1] = 3;
        }
        ItemPickup chest = openYellow(22);
        // State 5 means the item is waiting; freeing cell 4 lets it land within two ticks, after
        // which that cell's id field is 0.
        assertEquals(5, chest.state);
        GameState.level.grid[4][0] = 0;
        GameHarness.tick(2);
        assertEquals(3, chest.state);
        assertEquals(0, GameState.level.grid[4][1]);
        // The chest of type 25 still waits at 5 five ticks later while the bag is full, with
        // itemSlots[0] at 10 and itemSlots[1] at -1.
        ItemPickup equipment = openYellow(25);
        GameHarness.tick(5);
        assertEquals(5, equipment.state);
        assertEquals(10, GameState.level.itemSlots[0]);
        assertEquals(-1, GameState.level.itemSlots[1]);
    }
}
