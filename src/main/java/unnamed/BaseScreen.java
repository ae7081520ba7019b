/*
 * Abstract screen with update and paint, plus a shared loading view that reveals loadingBar in
 * proportion to step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 所有界面的基类。step 是分步载入的计数（0..100），loadingBar 是载入进度条图。
 */
public abstract class BaseScreen {
    public int step;
    public Image loadingBar;

    public abstract void paint(Graphics g);

    public abstract void update();

    /**
     * 黑底上居中画进度条，按 step / 100 的比例截取进度条图的宽度。
     */
    public void paintLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
        if (loadingBar != null) {
            // step above 100 is capped: a 200-pixel bar shows 100 pixels at step 50 and all 200 at
            // step 130.
            int w = loadingBar.getWidth() * Math.min(step, 100) / 100;
            int x = (ScreenConfig.width - loadingBar.getWidth()) / 2;
            int y = (ScreenConfig.height - loadingBar.getHeight()) / 2;
            g.setColor(0x51423A);
            // The outline sits one pixel outside the bar on every side.
            g.drawRect(x - 1, y - 1, loadingBar.getWidth() + 1, loadingBar.getHeight() + 1);
            g.setClip(x, y, w, loadingBar.getHeight());
            g.drawImage(loadingBar, x, y, Graphics.TOP | Graphics.LEFT);
            // The clip is restored so later drawing on this Graphics is not cut to the bar.
            g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
        }
    }
}
