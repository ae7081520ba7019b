/*
 * Runs the boot screens in order once the harness is up: the logo reaches phase 3 in 12 ticks and
 * hands over to the splash within 200, the splash reaches phase 3 with its progress bar finished
 * within 600 ticks, and fire then opens the title menu at state 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import dedron.game.GameHarness;

public class StartTest {
    @BeforeClass
    public static void boot() {
        GameHarness.boot();
    }

    @Test
    public void logoRunsIntoSplashThenAKeyOpensTheTitleMenu() {
        SceneManager.setScreen(new LogoScreen());
        LogoScreen logo = (LogoScreen) GameHarness.screen();
        GameHarness.tick(12);
        assertEquals(3, logo.phase);
        GameHarness.tickUntil(SplashScene.class, 200);
        SplashScene splash = (SplashScene) GameHarness.screen();
        for (int i = 0; i < 600 && splash.phase != 3; ++i) {
            GameHarness.tick(1);
        }
        assertEquals(3, splash.phase);
        assertTrue(splash.progressBar.finished);
        GameHarness.press(GameHarness.FIRE);
        TitleScreen title = GameHarness.tickUntil(TitleScreen.class, 1);
        GameHarness.tick(10);
        assertEquals(0, title.state);
        // Seven rights and then one left are expected to leave item 6 selected, which soft left
        // confirms as state 6.
        for (int i = 0; i < 7; ++i) {
            GameHarness.press(GameHarness.RIGHT);
        }
        GameHarness.press(GameHarness.LEFT);
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(6, title.state);
    }
}
