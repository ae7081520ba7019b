/*
 * Holds the active screen and tracks whether a pause should be ignored.
 */
package unnamed;

/**
 * 当前界面的持有者。transitioning 在切换到一个正在载入的 GameScene 时置位，载入完成或继续游戏后由 GameScene
 * 清除；置位期间暂停不会打断游戏。
 */
public final class SceneManager {
    public static BaseScreen current;
    public static boolean transitioning;

    public static void setScreen(BaseScreen screen) {
        // Only a GameScene still in state 0 sets transitioning, so pausing during its load does
        // not interrupt it.
        transitioning = screen instanceof GameScene && ((GameScene) screen).state == 0;
        current = screen;
    }

    /**
     * MIDlet 被暂停或画布被隐藏时调用：游戏进行中的 GameScene 记下当前状态，转入状态 2（按任意键继续）。
     */
    public static void pause() {
        if (current instanceof GameScene && !transitioning) {
            GameScene scene = (GameScene) current;
            // Skipping a scene already in state 2, and setting transitioning afterwards, stops a
            // second pause from overwriting pendingState with 2.
            if (scene.state != 2) {
                scene.pendingState = scene.state;
                scene.setState((byte) 2);
                transitioning = true;
            }
        }
    }
}
