/*
 * Game-over screen that offers continuing from the current save slot or returning to the title,
 * switching screens through SceneManager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏结束后的提示，样式同标题的提示框：当前槽位有存档时左软键（确定）从存档继续，右软键回到标题。
 */
public final class GameOverMenu extends BaseScreen {
    private Image backdrop;

    public GameOverMenu() {
        backdrop = ImageLoader.load("/logo/last.png");
        // Clears this frame's keyState, so a press still recorded there is not read again by
        // update.
        Input.reset();
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
        g.drawImage(backdrop, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);
        g.setFont(ScreenConfig.font);
        g.setColor(0xFFFFFF);
        g.drawString("游戏结束", ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - ScreenConfig.font.getHeight(), 17);
        if (GameState.saveSlots[GameState.recordSlot].used) {
            g.drawString("是否从存档继续？", ScreenConfig.width >> 1, ScreenConfig.height >> 1, 17);
            GameState.drawSoftKeys(g, "继续", "返回", 0xFFFFFF);
        } else {
            GameState.drawSoftKeys(g, "", "返回", 0xFFFFFF);
        }
    }

    public void update() {
        // 49184 is 1 << 15 | 1 << 14 | 1 << 5, so the left soft key or either fire key continues,
        // and 65536 is 1 << 16, the right soft key. Both tests run, so if both match in one frame
        // the title screen, set second, is kept.
        if (Input.pressed(49184) && GameState.saveSlots[GameState.recordSlot].used) {
            SceneManager.setScreen(new GameScene(true));
        }
        if (Input.pressed(65536)) {
            SceneManager.setScreen(new TitleScreen());
        }
    }
}
