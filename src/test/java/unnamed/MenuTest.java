/*
 * Exercises the in-game menu opened with soft right: its tab row, the bag tab's use and equip
 * flows, and the hero list. openMenu waits out the slide-in until menu.state is -1, the tab row,
 * and enterTab moves right once per tab and confirms, after which the state equals the tab index.
 * Bag cells are pairs in GameState.level.grid, set here with element 0 as a kind and element 1 as
 * an id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import dedron.game.GameHarness;

public class MenuTest {
    private GameScene scene;
    private MenuScreen menu;

    @Before
    public void play() {
        scene = GameFlow.newGame();
    }

    /** Back in play opens the menu, which slides in. */
    private void openMenu() {
        GameHarness.press(GameHarness.SOFT_RIGHT);
        menu = GameHarness.tickUntil(MenuScreen.class, 1);
        // Five ticks let the slide-in finish before any more keys are sent.
        GameHarness.tick(5);
        assertEquals(-1, menu.state);
    }

    /** Moves the tab row right to a tab and enters it. */
    private void enterTab(int tab) {
        openMenu();
        for (int i = 0; i < tab; ++i) {
            GameHarness.press(GameHarness.RIGHT);
        }
        GameHarness.press(GameHarness.FIRE);
        assertEquals(tab, menu.state);
    }

    @Test
    public void backOnTheTabRowReturnsToPlay() {
        openMenu();
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertSame(scene, GameHarness.screen());
    }

    @Test
    public void aConsumableAsksYesNoThenHasItsEffect() {
        GameState.level.percent = 40;
        // Stages two kind-2 cells with ids 17 and 9 while health is 40, so that using the first
        // one has a measurable effect.
        GameState.level.grid[0][0] = 2;
        GameState.level.grid[0][1] = 17;
        GameState.level.grid[1][0] = 2;
        GameState.level.grid[1][1] = 9;
        enterTab(1);
        GameHarness.press(GameHarness.FIRE);
        // Fire on a consumable opens state 10, the yes/no prompt; a second fire confirms it and
        // returns to the bag tab, state 1.
        assertEquals(10, menu.state);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(1, menu.state);
        assertEquals(90, GameState.level.percent);
        assertEquals(0, GameState.level.grid[0][0]);
        assertEquals(9, GameState.level.equipment[0]);
        // The second cell is reached with right and used the same way; afterwards the bag still
        // has 21 cells, so emptying a cell leaves the array's length as it was.
        GameHarness.press(GameHarness.RIGHT);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(21, GameState.level.grid.length);
        assertEquals(0, GameState.level.grid[1][0]);
    }

    @Test
    public void aWeaponSwapsWithTheOneHeldAndTheStatsFollow() {
        int attack = GameState.level.attack;
        // Stages a kind-1 cell with id 2; the attack sum below expects weapon 0 to be held at the
        // start.
        GameState.level.grid[0][0] = 1;
        GameState.level.grid[0][1] = 2;
        enterTab(1);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(9, menu.state);
        GameHarness.press(GameHarness.FIRE);
        // The swap puts weapon 2 in hand and weapon 0 into the cell, whose kind stays 1.
        assertEquals(2, GameState.level.weapon);
        assertEquals(0, GameState.level.grid[0][1]);
        assertEquals(1, GameState.level.grid[0][0]);
        // The player's slot follows the weapon: 2 * 14 + 2 for weapon 2.
        assertEquals(2 * 14 + 2, GameState.level.player.slot);
        // Attack changes by the difference between the two weapons' table values, so every other
        // part of it carries over.
        assertEquals(attack - DataTable.weapons[0].attack + DataTable.weapons[2].attack, GameState.level.attack);
    }

    @Test
    public void theViewListShowsFiguresOnlyForUnlockedHeroes() {
        enterTab(3);
        String hero0 = menu.viewDesc;
        assertTrue(hero0.startsWith(DataTable.heroes[0].title));
        GameHarness.press(GameHarness.DOWN);
        assertEquals(1, menu.viewIndex);
        assertEquals(DataTable.heroes[1].name, menu.viewName);
        // Hero 1 is still locked, so its name shows while the description stays the one shown
        // before.
        assertEquals(hero0, menu.viewDesc);
        GameState.unlocked[1] = true;
        GameHarness.press(GameHarness.UP);
        // Moving away and back refreshes the entry, and the description now holds hero 1's attack
        // figure.
        GameHarness.press(GameHarness.DOWN);
        assertNotEquals(hero0, menu.viewDesc);
        assertTrue(menu.viewDesc.contains(String.valueOf(DataTable.heroes[1].attack)));
    }
}
