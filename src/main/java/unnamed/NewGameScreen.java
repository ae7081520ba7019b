/*
 * Shows the loading bar for a single frame, picks the save slot and then replaces itself with a
 * new GameScene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 标题“新游戏”与 GameScene 之间的一步：选定这局游戏的存档槽位（第一个空槽，没有空槽时用第一个），然后开始游戏。
 */
public final class NewGameScreen extends BaseScreen {
    public byte mode;

    public NewGameScreen(byte mode) {
        this.mode = mode;
        loadingBar = ImageLoader.load("/img/loadingBar.png");
    }

    public void paint(Graphics g) {
        paintLoading(g);
    }

    public void update() {
        GameState.recordSlot = 0;
        // Scans from the last slot to the first, with each unused slot overwriting the choice, so
        // the lowest free index wins; with slots [used, free, free] the result is 1, and if every
        // slot is used it stays 0.
        for (byte i = (byte) (GameState.saveSlots.length - 1); i >= 0; --i) {
            if (!GameState.saveSlots[i].used) {
                GameState.recordSlot = i;
            }
        }
        SceneManager.setScreen(new GameScene(false));
    }
}
