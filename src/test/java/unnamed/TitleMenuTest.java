/*
 * Tests the title menu's sub-pages. openTitle makes a fresh TitleScreen and ticks eight times so
 * that the menu takes keys; choose moves right to an item and confirms it with soft left, after
 * which title.state equals the item. Reflection reads the private music player and help page, so
 * renaming those fields breaks these tests. The tests cover sound toggling GameState.soundOn, help
 * text wrapped to 220 pixels and scrolled, and a slot list that accepts only used slots.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

import dedron.game.GameHarness;

public class TitleMenuTest {
    private TitleScreen title;

    @Before
    public void openTitle() {
        GameHarness.boot();
        SceneManager.setScreen(new TitleScreen());
        GameHarness.tick(8);
        title = (TitleScreen) GameHarness.screen();
    }

    /** From the main menu, moves right to an item and confirms it. */
    private void choose(int item) {
        for (int i = 0; i < item; ++i) {
            GameHarness.press(GameHarness.RIGHT);
        }
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(item, title.state);
    }

    /** The state of the title music's MIDP player. */
    private static int playerState() throws ReflectiveOperationException {
        // Reads the private player field of GameState.sound and returns its MIDP state constant.
        Field field = SoundPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return ((Player) field.get(GameState.sound)).getState();
    }

    @Test
    public void soundMenuTogglesTheSettingThatTheInGameMenuSharesAndTheMusicFollows() throws ReflectiveOperationException {
        GameState.soundOn = true;
        choose(3);
        // With sound on, the sound page has the music STARTED; up turns sound off and a tick later
        // the player is PREFETCHED, stopped but ready, and down starts it again.
        assertEquals(Player.STARTED, playerState());
        GameHarness.press(GameHarness.UP);
        assertFalse(GameState.soundOn);
        GameHarness.tick(1);
        assertEquals(Player.PREFETCHED, playerState());
        GameHarness.press(GameHarness.DOWN);
        assertTrue(GameState.soundOn);
        GameHarness.tick(1);
        assertEquals(Player.STARTED, playerState());
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, title.state);
    }

    @Test
    public void helpPageWrapsToItsWidthAndScrollsWithinItsLines() throws ReflectiveOperationException {
        choose(4);
        Field field = TitleScreen.class.getDeclaredField("helpPage");
        field.setAccessible(true);
        TextPage page = (TextPage) field.get(title);
        // last is the highest top line that still fills the page; it must exceed 1 so that the
        // scroll checks below are meaningful.
        int last = page.lines.size() - page.visibleLines();
        assertTrue(last > 1);
        for (int i = 0; i < page.lines.size(); ++i) {
            assertTrue(ScreenConfig.font.stringWidth((String) page.lines.elementAt(i)) <= 220);
        }
        GameHarness.press(GameHarness.UP);
        // Up at the top stays at 0, and two downs then give top 2.
        assertEquals(0, page.top);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.DOWN);
        assertEquals(2, page.top);
        // Starting from 2, last more downs would pass the end, so top must stop at last.
        for (int i = 0; i < last; ++i) {
            GameHarness.press(GameHarness.DOWN);
        }
        assertEquals(last, page.top);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, title.state);
    }

    @Test
    public void slotListConfirmsOnlyAUsedSlot() {
        GameState.saveSlots[0].used = true;
        GameState.saveSlots[1].used = false;
        choose(1);
        GameHarness.press(GameHarness.DOWN);
        assertEquals(1, title.slotIndex);
        // Soft left on the empty slot leaves the list at state 1; on slot 0 it opens confirmation
        // state 8 and sets recordSlot to 0.
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(1, title.state);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(8, title.state);
        assertEquals(0, GameState.recordSlot);
        // Two soft rights back out of the confirmation and the list to the main menu, and slot 1
        // is still unused.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertEquals(0, title.state);
        assertFalse(GameState.saveSlots[1].used);
        // Rereads the slots from storage so that the used flags forced here do not carry into
        // later tests through shared static state.
        GameState.saveSlots = SaveSlot.readAll();
    }
}
