/*
 * Runs the start-up sequence as four phases driven by update and drawn by paint. Phase 4 loads
 * data, images, the fader, the progress effect and music, one step per tick. Phase 0 animates
 * layered images in stages 0 to 5 and then fades the band between two black bars to black. Phase 1
 * runs the progress effect and fades to white. Phase 3 shows the cover with a blinking prompt
 * until a key switches to TitleScreen. frame and fadeTicks are reused across phases, and each
 * phase resets or leaves them so the next one starts from a known count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScene extends BaseScreen {
    public byte phase;
    private byte frame;
    private int fadeTicks;
    private Image[] frames;
    public short slideX;
    public short slideY;
    public byte slideSpeed = 3;
    public short bounceY;
    public byte slideSpeedY = 3;
    public byte fallSpeed = 20;
    private Image coverImage;
    public ScreenBuffer fader;
    private byte progressStep;
    public Effect progressBar;
    public byte stage;

    public SplashScene() {
        this.loadingBar = ImageLoader.load("/img/loadingBar.png");
        // Starts in the loading phase; every other phase needs the images and objects that phase
        // creates.
        this.phase = 4;
    }

    public final void paint(Graphics graphics) {
        switch (this.phase) {
            case 0: {
                this.drawIntro(graphics);
                break;
            }
            case 1: {
                this.drawProgress(graphics);
                break;
            }
            case 3: {
                this.drawTitle(graphics);
                break;
            }
            case 4: {
                this.paintLoading(graphics);
                break;
            }
        }
    }

    public final void update() {
        // Checked every tick, so toggling GameState.soundOn takes effect on the next update in any
        // phase.
        if (GameState.soundOn) {
            GameState.sound.play();
        } else {
            GameState.sound.stop();
        }
        switch (this.phase) {
            case 0: {
                this.updateIntro();
                break;
            }
            case 1: {
                this.updateProgress();
                break;
            }
            case 3: {
                this.updateTitle();
                break;
            }
            case 4: {
                this.updateLoading();
                break;
            }
        }
    }

    private void updateLoading() {
        // step comes from BaseScreen. Each call performs one step only, so the screen renders
        // between loads; the step values only need to chain through to 100.
        switch (this.step) {
            case 0: {
                DataTable.init();
                this.step = 10;
                break;
            }
            case 10: {
                this.coverImage = ImageLoader.load("/img/cover.png");
                this.step = 30;
                break;
            }
            case 30: {
                this.frames = new Image[4];
                for (int i = 0; i < this.frames.length; ++i) {
                    this.frames[i] = ImageLoader.load("/img/ani" + i + ".png");
                }
                this.step = 50;
                break;
            }
            case 50: {
                Assets.release();
                this.progressBar = new Effect((short)70, (byte)3);
                this.step = 70;
                break;
            }
            case 70: {
                this.fader = new ScreenBuffer();
                // fadeTicks is still 0 here, so alpha is 0 and the fader starts fully transparent.
                // ScreenConfig.rowCount must be non-zero for this and every later fade.
                int alpha = 255 * this.fadeTicks / ScreenConfig.rowCount;
                // Packs alpha into the top byte over black RGB. Example: alpha 128 gives
                // 0x80000000.
                this.fader.fill(alpha << 24 | 0);
                this.step = 90;
                break;
            }
            case 90: {
                GameState.sound.stop();
                GameState.sound.rewind();
                // The music is started once, at the end of loading, after the player has been
                // stopped and rewound.
                GameState.sound.playMusic("/back.mid");
                this.step = 100;
                break;
            }
            case 100: {
                this.phase = 0;
                break;
            }
        }
    }

    private void drawIntro(Graphics g) {
        switch (this.stage) {
            case 0: {
                // Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT in MIDP Graphics, so frames[0] is
                // right-aligned to the screen edge. In stage 1, a growing slideX moves frames[0]
                // right and frames[1] left.
                g.drawImage(this.frames[2], 0, 40, 20);
                g.drawImage(this.frames[1], 0, 80, 20);
                g.drawImage(this.frames[0], ScreenConfig.width, 105, 24);
            }
            case 1: {
                g.drawImage(this.frames[2], 0, 40, 20);
                g.drawImage(this.frames[1], 0 - this.slideX, 80, 20);
                g.drawImage(this.frames[0], ScreenConfig.width + this.slideX, 105, 24);
                break;
            }
            case 2: {
                g.drawImage(this.frames[2], 0, 40 - this.slideY, 20);
                g.drawImage(this.frames[1], 0 - this.slideX, 80 - this.slideY, 20);
                g.drawImage(this.frames[0], ScreenConfig.width + this.slideX, 105 - this.slideY, 24);
                break;
            }
            case 3: 
            case 4: {
                g.drawImage(this.frames[2], 0, 40 - this.slideY, 20);
                g.drawImage(this.frames[1], 0 - this.slideX, 80 - this.slideY, 20);
                g.drawImage(this.frames[0], ScreenConfig.width + this.slideX, 105 - this.slideY, 24);
                // frames[3] is drawn with its top at 200 - bounceY, so it rises from the lower bar
                // as bounceY grows.
                g.drawImage(this.frames[3], 0, 200 - this.bounceY, 20);
                break;
            }
            case 5: {
                g.drawImage(this.frames[2], 0, 40 - this.slideY, 20);
                g.drawImage(this.frames[1], 0 - this.slideX, 80 - this.slideY, 20);
                g.drawImage(this.frames[0], ScreenConfig.width + this.slideX, 105 - this.slideY, 24);
                g.drawImage(this.frames[3], 0, 200 - this.bounceY, 20);
                // The fader covers only the band between the two black bars, y 40 to 200.
                this.fader.paintRows(g, 0, 40, ScreenConfig.width, 160);
                break;
            }
        }
        // The bars are drawn last so that any image sliding past y 40 or 200 is cut off by them.
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.width, 40);
        g.fillRect(0, 200, ScreenConfig.width, 40);
    }

    private void drawProgress(Graphics g) {
        switch (this.progressStep) {
            case 0: {
                this.progressBar.render(g);
                break;
            }
            case 1: {
                this.progressBar.render(g);
                break;
            }
            case 2: {
                this.progressBar.render(g);
                this.fader.paintRows(g, 0, 40, ScreenConfig.width, 160);
                break;
            }
        }
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.width, 40);
        g.fillRect(0, 200, ScreenConfig.width, 40);
    }

    private void drawTitle(Graphics g) {
        g.drawImage(this.coverImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);
        // frame counts 0..120 in updateTitle, so frame % 3 < 2 shows the prompt two ticks out of
        // every three.
        if (this.frame % 3 < 2) {
            // Anchor 33 is HCENTER|BOTTOM, so the text is centred on the screen and sits
            // ScreenConfig.spacing above its bottom.
            TextRenderer.drawText(g, "\u8bf7\u6309\u4efb\u610f\u952e\u7ee7\u7eed", ScreenConfig.width >> 1, ScreenConfig.height - ScreenConfig.spacing, 33, 16777215, 0);
        }
    }

    private void updateIntro() {
        switch (this.stage) {
            case 0: {
                ++this.frame;
                // frame goes 1..21, so the opening pause lasts 21 ticks before the slide starts.
                if (this.frame > 20) {
                    this.frame = 0;
                    ++this.stage;
                    break;
                }
                break;
            }
            case 1: {
                this.slideX +=slideSpeed;
                // With slideSpeed 3, slideX reaches 153 on tick 51 and is clamped to 150.
                if (this.slideX > 150) {
                    this.slideX = 150;
                    ++this.stage;
                    break;
                }
                break;
            }
            case 2: {
                this.slideY +=slideSpeedY;
                // The clamp leaves frames[2], drawn at 40 - slideY, with its bottom on y 200, the
                // top of the lower bar. Example: an image 400 tall stops at slideY 240, spanning
                // -200..200.
                if (this.slideY >= this.frames[2].getHeight() - 160) {
                    this.slideY = (short)(this.frames[2].getHeight() - 160);
                    ++this.stage;
                    break;
                }
                break;
            }
            case 3: {
                this.bounceY +=fallSpeed;
                // With fallSpeed 20, an image 100 tall stops after 5 ticks at bounceY 100, its
                // bottom resting on y 200.
                if (this.bounceY >= this.frames[3].getHeight()) {
                    this.bounceY = (short)this.frames[3].getHeight();
                    ++this.stage;
                    break;
                }
                break;
            }
            case 4: {
                ++this.frame;
                if (this.frame > 20) {
                    this.frame = 0;
                    ++this.stage;
                    break;
                }
                break;
            }
            case 5: {
                ++this.fadeTicks;
                // When the black fade completes, fadeTicks resets so phase 1 can reuse it. The
                // fader is refilled white at alpha 255 / rowCount, for example 25 when rowCount is
                // 10, and the progress effect enters state 1's starting state 0.
                if (this.fadeTicks >= ScreenConfig.rowCount) {
                    this.fadeTicks = 0;
                    int alpha = 255 / ScreenConfig.rowCount;
                    this.fader.fill(alpha << 24 | 0xFFFFFF);
                    this.progressBar.setState(0);
                    this.phase = 1;
                    break;
                }
                int alpha = 255 * (this.fadeTicks > ScreenConfig.rowCount ? ScreenConfig.rowCount : this.fadeTicks) / ScreenConfig.rowCount;
                // Darkens in equal steps. Example: rowCount 10 and fadeTicks 5 give alpha 127.
                this.fader.fill(alpha << 24 | 0);
                break;
            }
        }
    }

    private void updateProgress() {
        this.progressBar.update();
        switch (this.progressStep) {
            case 0: {
                ++this.frame;
                // frame was reset at the end of intro stage 4, so this wait lasts 41 ticks before
                // the progress effect enters state 1.
                if (this.frame > 40) {
                    this.progressBar.setState(1);
                    ++this.progressStep;
                    break;
                }
                break;
            }
            case 1: {
                // The fade waits on the effect's finished flag, so the bar's own timing sets this
                // step's length.
                if (this.progressBar.finished) {
                    ++this.progressStep;
                    break;
                }
                break;
            }
            case 2: {
                ++this.fadeTicks;
                if (this.fadeTicks >= ScreenConfig.rowCount) {
                    // Phase 3 never paints the fader, so the white overlay disappears once the
                    // title is shown.
                    this.phase = 3;
                    break;
                }
                int alpha = 255 * (this.fadeTicks > ScreenConfig.rowCount ? ScreenConfig.rowCount : this.fadeTicks) / ScreenConfig.rowCount;
                this.fader.fill(alpha << 24 | 0xFFFFFF);
                break;
            }
        }
    }

    private void updateTitle() {
        ++this.frame;
        // frame is a byte; wrapping at 120 keeps it below the 127 limit and keeps the prompt blink
        // regular.
        if (this.frame > 120) {
            this.frame = 0;
        }
        // Leaves when keyState is non-zero and Input.pressed(1048576) is false. The title screen
        // is set first and Input.reset runs afterwards.
        if (Input.keyState != 0 && !Input.pressed(1048576)) {
            SceneManager.setScreen(new TitleScreen());
            Input.reset();
        }
    }
}
