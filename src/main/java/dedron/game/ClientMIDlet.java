/*
 * Hosts the game as a MIDlet. startApp makes one full-screen canvas whose own thread runs a
 * fixed-rate loop. On each tick the loop hands the keys latched since the last tick to Input, then
 * calls update and paint on SceneManager.current. Key events arrive on the platform's event thread
 * and are merged into bit masks under the canvas lock, so each step reads one consistent snapshot.
 * The lifecycle calls only start or stop that thread, and pausing also calls SceneManager.pause.
 */
package dedron.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Input;
import unnamed.LogoScreen;
import unnamed.SceneManager;

/**
 * 程序入口。startApp 建立运行游戏循环的画布，先显示 LogoScreen。
 */
public class ClientMIDlet extends MIDlet {
    public static ClientMIDlet clientMIDlet;
    /** 每帧毫秒数 */
    public static final int TICK = 80;
    public GameCanvas canvas;

    public ClientMIDlet() {
        clientMIDlet = this;
    }

    protected void startApp() {
        // The canvas and the first screen are made only on the first start. A restart after
        // pauseApp reuses both and just restarts the loop thread.
        if (canvas == null) {
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            SceneManager.setScreen(new LogoScreen());
        }
        canvas.start();
    }

    protected void pauseApp() {
        canvas.stop();
        SceneManager.pause();
    }

    protected void destroyApp(boolean unconditional) {
        // canvas is still null if destroy arrives before startApp ever ran.
        if (canvas != null) {
            canvas.stop();
        }
    }

    public void quitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * 全屏画布：每个 tick 调用当前界面的 update()，再绘制；按键转换为 Input 的键位。
     */
    public static final class GameCanvas extends Canvas implements Runnable {
        /**
         * The loop runs only while this field holds its own thread. stop clears it and the running
         * thread leaves at its next check, so start after stop makes a fresh thread.
         */
        private Thread thread;
        /**
         * Holds the keys pressed since the last step. keyReleased does not clear it, so a tap
         * shorter than one tick still shows up in one frame's keyState.
         */
        private int latched;

        GameCanvas() {
            setFullScreenMode(true);
        }

        synchronized void start() {
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
        }

        synchronized void stop() {
            thread = null;
        }

        public void run() {
            while (thread == Thread.currentThread()) {
                long begin = System.currentTimeMillis();
                step();
                repaint();
                serviceRepaints();
                // Sleeps whatever is left of the 80 ms tick, but at least 5 ms. A step plus paint
                // taking 60 ms sleeps 20, and one taking 100 ms sleeps 5, so a slow frame
                // stretches the tick rather than being skipped.
                long rest = TICK - (System.currentTimeMillis() - begin);
                try {
                    Thread.sleep(rest > 5 ? rest : 5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /** 一个 tick：上一帧以来的按键交给当前界面的 update()，随后清除。 */
        public void step() {
            // Taken under the same lock as keyPressed, so no press is lost between the copy and
            // the clear.
            synchronized (this) {
                Input.keyState = latched;
                latched = 0;
            }
            if (SceneManager.current != null) {
                SceneManager.current.update();
            }
        }

        protected void paint(Graphics g) {
            if (SceneManager.current != null) {
                SceneManager.current.paint(g);
            }
        }

        protected void hideNotify() {
            SceneManager.pause();
        }

        public synchronized void keyPressed(int keyCode) {
            int bit = keyBit(keyCode);
            latched |= bit;
            Input.holding |= bit;
        }

        public synchronized void keyReleased(int keyCode) {
            Input.holding &= ~keyBit(keyCode);
        }

        /** 数字 k 为 1 << k，上下左右与确认为第 10..14 位，左软键 15，右软键 16，* 17，# 18。 */
        private int keyBit(int keyCode) {
            // Digit keys are checked before game actions, so 2, 4, 6, 8 and 5 keep their own bits.
            // Input.UP and the other direction masks include both bits.
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                return 1 << (keyCode - KEY_NUM0);
            }
            switch (keyCode) {
                case KEY_STAR:
                    return 1 << 17;
                case KEY_POUND:
                    return 1 << 18;
                case -6:
                    return 1 << 15;
                case -7:
                    return 1 << 16;
            }
            int action;
            try {
                // getGameAction throws IllegalArgumentException for a code that is not a valid
                // key. Such keys, like any unmapped one, give 0 and change no state.
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
                return 0;
            }
            switch (action) {
                case UP:
                    return 1 << 10;
                case DOWN:
                    return 1 << 11;
                case LEFT:
                    return 1 << 12;
                case RIGHT:
                    return 1 << 13;
                case FIRE:
                    return 1 << 14;
            }
            return 0;
        }
    }
}
