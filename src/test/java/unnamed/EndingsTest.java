/*
 * Checks how play ends or is held: death by bullets, the finale after the last fragment, the timed
 * rescue screen and a host pause. Each test starts from a fresh new game through GameFlow and
 * reads the scene's numeric state. The assertions show state 1 during play, 3 after the fatal hit,
 * 4 and then 5 in the finale, 6 on the rescue screen and 2 while paused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import dedron.game.GameHarness;

public class EndingsTest {
    private GameScene scene;

    @Before
    public void play() {
        scene = GameFlow.newGame();
    }

    @Test
    public void aHitThatEmptiesTheHealthEndsTheGame() {
        GameState.level.percent = 15;
        // The bullet starts 40 pixels right of and 10 above the hero and moves left 4 per tick;
        // twelve ticks let it reach the hero.
        GameState.bullets.post(new Bullet(GameState.level.x + 40, GameState.level.y - 10, -4, 0, 10));
        GameHarness.tick(12);
        // Health drops from 15 to 5, so one such hit removes 10.
        assertEquals(5, GameState.level.percent);
        assertEquals(1, scene.state);
        GameState.bullets.post(new Bullet(GameState.level.x + 40, GameState.level.y - 10, -4, 0, 10));
        GameHarness.tick(12);
        // The second hit takes 5 down by 10 but stops at 0, not below, and switches the scene to
        // state 3.
        assertEquals(0, GameState.level.percent);
        assertEquals(3, scene.state);
        // After 31 more ticks the game-over menu must be current within one further tick, and by
        // then the level has been dropped.
        GameHarness.tick(31);
        GameOverMenu menu = GameHarness.tickUntil(GameOverMenu.class, 1);
        assertNull(GameState.level);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.tickUntil(TitleScreen.class, 1);
        assertTrue(menu != GameHarness.screen());
    }

    @Test
    public void theLastFragmentStartsTheFinaleWhichFadesToTheTitle() {
        // Fills bag slot 1 and marks the stone done, so that the exchange with object 8 counts as
        // the last fragment.
        GameState.level.bagSlots[1] = 1;
        GameState.stoneDone = true;
        GameFlow.standAt(GameFlow.actor(8));
        GameHarness.press(GameFlow.KEY_0);
        GameHarness.tick(20);
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.tick(2);
        assertTrue(GameState.finalePending);
        assertEquals(4, scene.state);
        // Ticks at most 100 times while state 4 lasts, then expects state 5 and a fade to the
        // title within 30 ticks.
        for (int i = 0; i < 100 && scene.state == 4; ++i) {
            GameHarness.tick(1);
        }
        assertFalse(GameState.finalePending);
        assertEquals(5, scene.state);
        GameHarness.tickUntil(TitleScreen.class, 30);
    }

    @Test
    public void theRescueQuestHoldsItsScreenThenPlayGoesOn() {
        GameFlow.standAt(GameFlow.actor(1));
        assertTrue(GameState.flags[4]);
        assertTrue(GameState.unlocked[1]);
        assertTrue(GameState.level.showRescueQuest);
        assertEquals(6, scene.state);
        // The rescue screen holds through 100 ticks and clears on the 101st, when play returns to
        // state 1.
        GameHarness.tick(100);
        assertEquals(6, scene.state);
        GameHarness.tick(1);
        assertTrue(GameState.rescueDone);
        assertEquals(1, scene.state);
    }

    @Test
    public void pausingTheMidletHoldsPlayUntilAKeyIsPressed() {
        GameHarness.pauseApp();
        assertEquals(2, scene.state);
        // pendingState keeps the state that play returns to once a key is pressed.
        assertEquals(1, scene.pendingState);
        GameHarness.hold(GameHarness.RIGHT, 5);
        assertEquals(1, scene.state);
        // x is read after the pause has ended, so the 15 pixels come from the second hold alone: 3
        // per tick over 5 ticks.
        short x = GameState.level.x;
        GameHarness.hold(GameHarness.RIGHT, 5);
        assertEquals(x + 15, GameState.level.x);
    }
}
