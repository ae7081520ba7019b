/*
 * Plays the opening logo sequence and then hands over to SplashScene. Three logos rest, sink out
 * of a clipped band, flicker, and rise back one by one as their final artwork, which then holds
 * before the hand-over. update() and paint() both dispatch on phase. setPhase() moves through
 * phases 0 → 3 → 1 → 2 and clears the shared frame counter and bounceIndex at each step. update()
 * also starts or stops the logo music on every call, following GameState.soundOn. The bounce table
 * is sized from the width of logoImages[0], so the images must load in the constructor before that
 * table is built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends BaseScreen {
    /**
     * 背景图
     */
    public Image bgImage = null;
    /**
     * Logo图像数组（8张）
     */
    public Image[] logoImages;
    /**
     * Logo间距
     */
    public short logoSeparation = 52;
    /**
     * Counts update() calls within the current phase. setPhase() resets it to 0, and phase 3 also
     * clears it each time bounceIndex advances.
     */
    public int frame;
    /**
     * 弹跳偏移表的当前下标
     */
    public int bounceIndex;
    /**
     * 当前阶段
     */
    public byte phase;
    /**
     * 各Logo的闪烁周期及弹跳步进间隔（单位：帧）
     */
    public byte leftPeriod = 5;
    public byte middlePeriod = 3;
    public byte rightPeriod = 4;
    /**
     * 各Logo出现时刻的倍数（出现帧 = 周期 × 倍数）
     */
    public byte leftDelay = 10;
    public byte middleDelay = 15;
    public byte rightDelay = 12;
    /**
     * Set during phase 1 and never cleared. Once a flag is true, paintRise() draws that slot's
     * final logo instead of the flicker frames, and updateRise() starts that slot's bounce timer.
     */
    public boolean leftShown;
    public boolean middleShown;
    public boolean rightShown;
    /**
     * 弹跳偏移量表
     */
    public byte[] bounceOffsets;
    /**
     * 各Logo当前使用的弹跳偏移下标
     */
    public byte[] bounceSteps = {3, 3, 3};
    /**
     * 各Logo的弹跳计时器 (frames)
     */
    public byte[] bounceTimers = new byte[3];
    /**
     * the centre x co-ordinate
     */
    public short centerX;
    /**
     * the centre y co-ordinate
     */
    public short centerY;

    public LogoScreen() {
        // 播放logo音乐
        GameState.sound.load("/logo/sound1.mid");

        // 加载Logo图像资源
        this.logoImages = new Image[8];
        // Images 0–2 are the resting logos of phases 0 and 3. Images 3 and 4 are the left and
        // right final logos, with 0 in the middle, and 5–7 are the flicker frames of phase 1.
        // logoImages[0] must already be loaded when the bounce table is built: a 48-pixel-wide
        // image gives offsets {0, 8, 16, 24}.
        this.logoImages[0] = ImageLoader.load("/logo/logo2.png");
        this.logoImages[1] = ImageLoader.load("/logo/logo0.png");
        this.logoImages[2] = ImageLoader.load("/logo/logo1.png");
        this.logoImages[3] = ImageLoader.load("/logo/logo3.png");
        this.logoImages[4] = ImageLoader.load("/logo/logo4.png");
        this.logoImages[5] = ImageLoader.load("/logo/logo5.png");
        this.logoImages[6] = ImageLoader.load("/logo/logo51.png");
        this.logoImages[7] = ImageLoader.load("/logo/logo52.png");
        // 加载背景图
        this.bgImage = ImageLoader.load("/logo/bg.png");

        // 设置弹跳偏移量
        bounceOffsets = new byte[] {0, (byte)(logoImages[0].getWidth() / 6), (byte)(logoImages[0].getWidth() / 3),
                (byte)(logoImages[0].getWidth() / 2)};
        // Half the width less one, e.g. 159 on the default 320-wide screen.
        centerX = (short)((ScreenConfig.width >> 1) - 1);
        centerY = 118;
        phase = 0;
    }

    /**
     * The screen is cleared to black and the background centred before the phase's logos, so each
     * phase only draws on top. An unknown phase shows just the background.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
        graphics.drawImage(this.bgImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        switch (this.phase) {
            case 0:
                paintStatic(graphics);
                return;
            case 1:
                paintRise(graphics);
                return;
            case 2:
                paintFinal(graphics);
                return;
            case 3:
                paintDrop(graphics);
                return;
            default:
                return;
        }
    }

    /**
     * Syncing the music on every call makes a change to GameState.soundOn take effect at once,
     * before the phase advances.
     */
    public final void update() {
        // 背景音乐播放
        if (GameState.soundOn) {
            GameState.sound.play();
        } else {
            GameState.sound.stop();
        }

        switch (this.phase) {
            case 0:
                updateStatic();
                return;
            case 1:
                updateRise();
                return;
            case 2:
                updateFinal();
                return;
            case 3:
                updateDrop();
                return;
            default:
                return;
        }
    }

    /**
     * 设置新阶段
     * @param phase 目标阶段
     */
    private void setPhase(byte phase) {
        // Each phase times itself from frame, and phase 3 indexes the offset table with
        // bounceIndex, so both must restart at 0 on every change.
        this.frame = 0;
        this.bounceIndex = 0;
        this.phase = phase;
    }

    /**
     * 绘制Logo图像（静止状态）
     * 中间和两边的固定Logo, 不变动和弹跃
     * @param graphics 图形上下文
     */
    private void paintStatic(Graphics graphics) {
        // 左侧Logo
        graphics.drawImage(logoImages[0], this.centerX - this.logoSeparation, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
        // 中间Logo
        graphics.drawImage(logoImages[1], this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
        // 右侧Logo
        graphics.drawImage(logoImages[2], this.centerX + this.logoSeparation, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * 绘制下落弹跃过程中的Logo图像
     * @param graphics 图形上下文
     */
    private void paintDrop(Graphics graphics) {
        // Clips to a band 4 × logoSeparation wide and logoSeparation tall, centred on centerY;
        // with the defaults this is x 56..263 and y 92..143. A logo pushed down by its offset is
        // cut at the band's bottom edge and so appears to sink.
        graphics.setClip((ScreenConfig.width >> 1) - this.logoSeparation * 2,
                this.centerY - this.logoSeparation / 2,
                this.logoSeparation * 4,
                this.logoSeparation);

        // 左侧Logo（带弹跃偏移）
        graphics.drawImage(this.logoImages[0], this.centerX - this.logoSeparation,
                this.centerY + this.bounceOffsets[this.bounceIndex], Graphics.HCENTER | Graphics.VCENTER);
        // 中间Logo（带弹跃偏移）
        graphics.drawImage(this.logoImages[1], this.centerX,
                this.centerY + this.bounceOffsets[this.bounceIndex], Graphics.HCENTER | Graphics.VCENTER);
        // 右侧Logo（带弹跃偏移）
        graphics.drawImage(this.logoImages[2], this.centerX + this.logoSeparation,
                this.centerY + this.bounceOffsets[this.bounceIndex], Graphics.HCENTER | Graphics.VCENTER);

        // Restores the full-screen clip so later drawing on this Graphics is not cut to the logo
        // band.
        graphics.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
    }

    /**
     * 绘制最终的Logo
     */
    private void paintFinal(Graphics graphics) {
        // 左侧Logo
        graphics.drawImage(this.logoImages[3],
                this.centerX - this.logoSeparation,
                this.centerY, Graphics.HCENTER | Graphics.VCENTER);
        // 中间Logo
        graphics.drawImage(this.logoImages[0],
                this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
        // 右侧Logo
        graphics.drawImage(this.logoImages[4],
                this.centerX + this.logoSeparation,
                this.centerY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws each of the three slots in one of two ways. A shown slot gets its final logo, lowered
     * by bounceOffsets[bounceSteps[i]] inside the logo band. A slot not yet shown gets one of
     * flicker images 5–7, chosen by (frame / period) % 3. With leftPeriod 5, frames 0–4 show image
     * 5, 5–9 image 6 and 10–14 image 7, then the cycle repeats. Each slot uses its own period, so
     * the three flicker out of step.
     */
    private void paintRise(Graphics graphics) {
        // Logo弹起和闪烁效果

        // 第一个Logo（左边）
        if (this.leftShown) {
            // 弹起状态
            graphics.setClip(this.centerX - this.logoSeparation * 2,
                    this.centerY - this.logoSeparation / 2,
                    this.logoSeparation * 4,
                    this.logoSeparation);
            // The offset is added, so the logo rises from w/2 below its slot back to centerY as
            // its step counts down.
            graphics.drawImage(this.logoImages[3], this.centerX - this.logoSeparation,
                    this.centerY + this.bounceOffsets[this.bounceSteps[0]], Graphics.HCENTER | Graphics.VCENTER);
            graphics.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
        } else {
            // 闪烁状态
            if ((this.frame / this.leftPeriod) % 3 == 0)
                graphics.drawImage(this.logoImages[5],
                        this.centerX - this.logoSeparation,
                        this.centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
            if ((this.frame / this.leftPeriod) % 3 == 1)
                graphics.drawImage(this.logoImages[6],
                        this.centerX - this.logoSeparation,
                        this.centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
            if ((this.frame / this.leftPeriod) % 3 == 2)
                graphics.drawImage(this.logoImages[7],
                        this.centerX - this.logoSeparation,
                        this.centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
        }

        // 第二个Logo（中间）
        if (this.middleShown) {
            graphics.setClip(this.centerX - this.logoSeparation * 2,
                    this.centerY - this.logoSeparation / 2,
                    this.logoSeparation * 4,
                    this.logoSeparation);
            // The middle slot uses logoImages[0], the same image paintFinal() draws there, so the
            // switch to phase 2 does not change the picture.
            graphics.drawImage(this.logoImages[0], this.centerX,
                    this.centerY + this.bounceOffsets[this.bounceSteps[1]], Graphics.HCENTER | Graphics.VCENTER);
            graphics.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
        } else {
            if ((this.frame / this.middlePeriod) % 3 == 0)
                graphics.drawImage(this.logoImages[5],
                        this.centerX,
                        this.centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
            if ((this.frame / this.middlePeriod) % 3 == 1)
                graphics.drawImage(this.logoImages[6],
                        this.centerX,
                        this.centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
            if ((this.frame / this.middlePeriod) % 3 == 2)
                graphics.drawImage(this.logoImages[7],
                        this.centerX,
                        this.centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
        }

        // 第三个Logo（右边）
        if (this.rightShown) {
            graphics.setClip(this.centerX - this.logoSeparation * 2,
                    this.centerY - this.logoSeparation / 2,
                    this.logoSeparation * 4,
                    this.logoSeparation);
            // Image 4 matches the right slot in paintFinal(), as image 3 does for the left.
            graphics.drawImage(this.logoImages[4], this.centerX + this.logoSeparation, this.centerY + this.bounceOffsets[this.bounceSteps[2]], Graphics.HCENTER | Graphics.VCENTER);
            graphics.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);
        } else {
            if ((this.frame / this.rightPeriod) % 3 == 0)
                graphics.drawImage(this.logoImages[5],
                        this.centerX + this.logoSeparation,
                        this.centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
            if ((this.frame / this.rightPeriod) % 3 == 1)
                graphics.drawImage(this.logoImages[6],
                        this.centerX + this.logoSeparation,
                        this.centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
            if ((this.frame / this.rightPeriod) % 3 == 2)
                graphics.drawImage(this.logoImages[7],
                        this.centerX + this.logoSeparation,
                        this.centerY,
                        Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * 下落弹跳阶段的逻辑
     * 弹跳偏移表走完后进入弹起阶段
     */
    private void updateDrop() {

        this.frame++;

        // With the 4-entry table, bounceIndex advances every 3 updates, stepping the logos down
        // through 0, w/6, w/3 and w/2.
        if (this.frame >= bounceOffsets.length - 1) {
            this.bounceIndex++;
            this.frame = 0;
        }

        // This check follows the increment in the same update. bounceIndex 4 is therefore replaced
        // by setPhase() before paintDrop() can index past the table, so phase 3 lasts 12 updates.
        if (this.bounceIndex > bounceOffsets.length - 1) {
            setPhase((byte) 1);
        }
    }

    /**
     * 静止时的画面逻辑（等待转换）
     */
    private void updateStatic() {
        this.frame++;

        // Leaves phase 0 on the 11th update, when frame becomes 11.
        if (this.frame > 10) {
            setPhase((byte) 3);
        }
    }

    /**
     * 最终画面逻辑
     */
    private void updateFinal() {
        // 停留一段时间后转换场景
        this.frame++;
        // Hands over on the 41st update of phase 2.
        if (this.frame > 40) {
            Input.reset();
            SceneManager.setScreen(new SplashScene());
        }
    }

    /**
     * 弹起/闪烁过程中的显示逻辑
     */
    private void updateRise() {
        // A slot appears once frame exceeds period × delay: middle 3 × 15 = 45, right 4 × 12 = 48,
        // left 5 × 10 = 50. The slots therefore switch from flicker to logo at frames 46, 49 and
        // 51.
        this.frame++;

        // 第一个弹起
        if (this.frame > this.leftPeriod * this.leftDelay) {
            this.leftShown = true;
        }

        // 第二个弹起
        if (this.frame > this.middlePeriod * this.middleDelay) {
            this.middleShown = true;
        }

        // 第三个弹起
        if (this.frame > this.rightPeriod * this.rightDelay) {
            this.rightShown = true;
        }

        // 弹跃效果更新
        if (this.leftShown) {
            // A shown slot's timer must pass its period, so its step drops every period + 1
            // updates. The left slot steps every 6 updates: from 3 at frame 51 to 2 at 56, 1 at 62
            // and 0 at 68.
            this.bounceTimers[0]++;
            if (this.bounceTimers[0] > this.leftPeriod) {
                this.bounceTimers[0] = 0;
                this.bounceSteps[0]--;
                // Holding the step at 0 keeps it a valid bounceOffsets index while the other slots
                // finish.
                if (this.bounceSteps[0] <= 0) this.bounceSteps[0] = 0;
            }
        }
        if (this.middleShown) {
            this.bounceTimers[1]++;
            if (this.bounceTimers[1] > this.middlePeriod) {
                this.bounceTimers[1] = 0;
                this.bounceSteps[1]--;
                if (this.bounceSteps[1] <= 0) this.bounceSteps[1] = 0;
            }
        }

        if (this.rightShown) {
            this.bounceTimers[2]++;
            if (this.bounceTimers[2] > this.rightPeriod) {
                this.bounceTimers[2] = 0;
                this.bounceSteps[2]--;
                if (this.bounceSteps[2] <= 0) this.bounceSteps[2] = 0;
            }
        }

        // 三个Logo都弹起后进入最终阶段
        if (this.bounceSteps[0] == 0 && this.bounceSteps[1] == 0 && this.bounceSteps[2] == 0) {
            // With the defaults the middle slot reaches 0 at frame 57, the right at 63 and the
            // left at 68, so phase 2 begins at frame 68.
            setPhase((byte) 2);
        }
    }

}
