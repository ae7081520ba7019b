/*
 * Runs the title menu as a state machine on state. State 7 loads assets, 0 is the main menu, 1 the
 * save-slot list, and 8 the load confirmation drawn over that list. States 3, 4, 5 and 6 are the
 * sound toggle, help, about and exit menu. States 2 and 9 are prompts that can end the app.
 * paint() and update() dispatch on the same state, and the update handlers change it in response
 * to Input, so the next paint shows the new screen. Leaving goes through SceneManager.setScreen()
 * to NewGameScreen or GameScene, or through the MIDlet's quitApp(). Every image, sprite and text
 * page apart from loadingBar is created during state 7, so no other state can run before loading
 * finishes.
 */
package unnamed;

import dedron.game.ClientMIDlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends BaseScreen {
    /** 当前界面状态 */
    public byte state;
    /** 菜单项总数 (7) */
    private byte menuCount = 7;
    /** 当前选中的主菜单项 */
    private byte menuIndex;
    /** 帮助文本页面 */
    private TextPage helpPage;
    /** 关于文本页面 */
    private TextPage aboutPage;
    /** 当前选中的存档槽位 (0-2, 对应 GameState.saveSlots) */
    public byte slotIndex;
    /** 标题封面图 */
    private Image coverImage;
    /** 底部标题图 */
    private Image bottomImage;
    /** 背景图 */
    private Image backImage;
    /** 存档槽位框图 */
    private Image slotFrameImage;
    /** 文字菜单精灵 */
    private Sprite menuWords;
    /** 存档头像精灵 (7帧) */
    private Sprite portraitSprite;
    /** 数字精灵 (12帧) */
    private Sprite digitSprite;
    /** 菜单箭头图 */
    private Image arrowImage;
    /** 箭头动画帧 */
    private byte arrowFrame;
    /** 箭头X轴偏移量 */
    private byte[] arrowOffsets = {-1, -1, 0, 0, 1, 1, 0, 0};
    /** 确认对话框背景图 */
    private Image confirmImage;
    /** 是/否 选择精灵 */
    private Sprite yesNoSprite;
    /** 是/否 当前选中索引 */
    private int yesNoIndex;
    /** 读档提示信息图 */
    private Image loadPromptImage;
    /** 选项边框图 */
    private Image optionFrameImage;
    /** 音效开关精灵 (未选中状态) */
    private Sprite soundOptions;
    /** 音效开关精灵 (选中状态) */
    private Sprite soundSelected;
    /** 通用计时器 */
    private byte blinkTimer;
    /** 退出菜单精灵 (选中) */
    private Sprite exitSelected;
    /** 退出菜单精灵 (未选中) */
    private Sprite exitOptions;
    /** 退出菜单当前选中索引 (0=退出, 1=返回) */
    private byte exitChoice;
    /**
     * 更多游戏链接 URL
     */
    private String moreGamesUrl = "http://games.example/more";
    /**
     * 提示界面背景图
     */
    public Image promptImage;

    /**
     * Starts in state 7, so the first update() calls load assets while paint() dispatches to
     * paintLoading().
     */
    public TitleScreen() {
        // 加载进度条图
        loadingBar = ImageLoader.load("/img/loadingBar.png");
        state = 7;
    }

    /**
     * 渲染当前界面（根据状态分发）
     *
     * @param graphics 绘制上下文
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);

        // State 8 paints the slot list first and the dialog over it, keeping the list visible
        // behind the confirmation.
        switch (state) {
            case 0:
                paintMainMenu(graphics);
                return;
            case 1:
                paintSlots(graphics);
                return;
            case 2:
                paintMoreGames(graphics);
                return;
            case 3:
                paintSoundMenu(graphics);
                return;
            case 4:
                paintHelp(graphics);
                return;
            case 5:
                paintAbout(graphics);
                return;
            case 6:
                paintExitMenu(graphics);
                return;
            case 7:
                paintLoading(graphics);
                return;
            case 8:
                paintSlots(graphics);
                paintLoadConfirm(graphics);
                return;
            case 9:
                paintExitConfirm(graphics);
                break;
        }
    }

    /**
     * 绘制退出游戏确认界面
     *
     * @param graphics 绘制上下文
     */
    private void paintExitConfirm(Graphics graphics) {
        // 绘制loading_logo
        graphics.drawImage(promptImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);

        // 绘制文字内容
        graphics.setColor(0xffffff);
        // Three lines sit one font height apart around the vertical middle. Anchor 17 is HCENTER |
        // TOP, so each line's top edge lies at its y.
        graphics.drawString(Strings.exitTexts[0], ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - ScreenConfig.font.getHeight(), 17);
        graphics.drawString(Strings.exitTexts[1], ScreenConfig.width >> 1, (ScreenConfig.height >> 1), 17);
        graphics.drawString(Strings.exitTexts[2], ScreenConfig.width >> 1, (ScreenConfig.height >> 1) + ScreenConfig.font.getHeight(), 17);

        // 绘制按钮
        GameState.drawSoftKeys(graphics, "是", "否", 0xFFFFFF);
    }

    /**
     * 绘制存档槽位界面：背景 + 槽位信息 + 高亮选中边框
     *
     * @param graphics 绘制上下文
     */
    private void paintSlots(Graphics graphics) {
        // 绘制背景图
        graphics.drawImage(backImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);

        // 绘制菜单词
        menuWords.draw(menuIndex, graphics, ScreenConfig.width >> 1, 35, 0, 17);

        // 遍历存档槽位
        for (int i = 0; i < GameState.saveSlots.length; i++) {
            // Slot frames stack 38 pixels apart from y 66, each hanging by its top centre from the
            // screen's middle column.
            graphics.drawImage(slotFrameImage, ScreenConfig.width >> 1, 66 + i * 38, 17);
            if (!GameState.saveSlots[i].used) {
                // 未开档：绘制空档标记（第6帧）居中
                portraitSprite.draw(6, graphics, ScreenConfig.width >> 1, 78 + i * 38, 0, 3);
            } else {
                // 已开档：绘制槽位信息
                portraitSprite.draw(GameState.saveSlots[i].portrait, graphics,
                    (ScreenConfig.width >> 1) - 65, 78 + i * 38, 0, 6);
                // The date goes right of centre + 10. The hour starts there one row lower, digit
                // frame 11 sits two digit widths along, and the minute starts three digit widths
                // along.
                TextRenderer.drawDate(graphics, digitSprite, GameState.saveSlots[i].year,
                    GameState.saveSlots[i].month, GameState.saveSlots[i].day,
                    (ScreenConfig.width >> 1) + 10, 77 + i * 38, 36);
                TextRenderer.drawNumber(graphics, digitSprite, GameState.saveSlots[i].hour,
                    (ScreenConfig.width >> 1) + 10, 79 + i * 38, 20, (byte) 2);
                digitSprite.draw(11, graphics,
                    (ScreenConfig.width >> 1) + digitSprite.frameWidth * 2 + 10, 79 + i * 38, 0, 20);
                TextRenderer.drawNumber(graphics, digitSprite, GameState.saveSlots[i].minute,
                    (ScreenConfig.width >> 1) + digitSprite.frameWidth * 3 + 10, 79 + i * 38, 20, (byte) 2);
            }
        }

        // 绘制3层矩形边框（选中状态高亮）
        graphics.setColor(0xD5C9BE);
        // The highlight tracks slotIndex with the frames' 38-pixel pitch. Three nested rectangles,
        // each one pixel inside the last, alternate light, dark, light. For slot 1 the outer box
        // starts at y 104.
        graphics.drawRect((ScreenConfig.width >> 1) - 74, 66 + slotIndex * 38, 148, 25);
        graphics.setColor(0x381F10);
        graphics.drawRect((ScreenConfig.width >> 1) - 73, 67 + slotIndex * 38, 146, 23);
        graphics.setColor(0xD5C9BE);
        graphics.drawRect((ScreenConfig.width >> 1) - 72, 68 + slotIndex * 38, 144, 21);
    }

    /**
     * 绘制更多游戏确认界面
     *
     * @param graphics 绘制上下文
     */
    private void paintMoreGames(Graphics graphics) {
        // 绘制loading_logo
        graphics.drawImage(promptImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);

        // 绘制文字内容
        graphics.setColor(0xffffff);
        graphics.drawString(Strings.moreGamesTexts[0], ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - ScreenConfig.font.getHeight(), 17);
        graphics.drawString(Strings.moreGamesTexts[1], ScreenConfig.width >> 1, (ScreenConfig.height >> 1), 17);
        graphics.drawString(Strings.moreGamesTexts[2], ScreenConfig.width >> 1, (ScreenConfig.height >> 1) + ScreenConfig.font.getHeight(), 17);

        // 绘制按钮
        GameState.drawSoftKeys(graphics, "确定", "返回", 0xFFFFFF);
    }

    /**
     * 绘制主菜单：封面 + 底图 + 左右箭头 + 当前菜单项
     *
     * @param graphics 绘制上下文
     */
    private void paintMainMenu(Graphics graphics) {
        // Anchor 3 is HCENTER | VCENTER, centring the cover on the screen. The bottom bar hangs
        // from its bottom centre (33), 40 pixels right of the screen centre.
        graphics.drawImage(coverImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);
        // The arrows sit 55 pixels either side of the menu word. The right arrow uses anchor
        // VCENTER | LEFT and adds the arrowOffsets value. The left is drawn mirrored (transform 2)
        // with VCENTER | RIGHT and subtracts the same value, so the pair spreads and closes
        // symmetrically.
        graphics.drawImage(bottomImage, (ScreenConfig.width >> 1) + 40, ScreenConfig.height, 33);
        // 右箭头，随动画帧摆动
        graphics.drawImage(arrowImage, (ScreenConfig.width >> 1) + 40 + 55 + arrowOffsets[arrowFrame], ScreenConfig.height - 47, 6);
        // 左箭头（水平镜像）
        graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2,
            (ScreenConfig.width >> 1) + 40 - 55 - arrowOffsets[arrowFrame], ScreenConfig.height - 47, 10);
        menuWords.draw(menuIndex, graphics, (ScreenConfig.width >> 1) + 40, ScreenConfig.height - 47, 0, 3);
    }

    /**
     * 绘制读档确认界面：背景 + 读档提示 + 是/否 选择
     *
     * @param graphics 绘制上下文
     */
    private void paintLoadConfirm(Graphics graphics) {
        // 绘制确认背景
        graphics.drawImage(confirmImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);
        // 绘制读档提示信息
        graphics.drawImage(loadPromptImage, ScreenConfig.width >> 1,
            (ScreenConfig.height >> 1) - 3, 33);

        // 根据当前选择绘制对应的选中框
        switch (yesNoIndex) {
            // The yes highlight is placed 17 pixels left of centre and the no highlight 14 pixels
            // right, both 3 pixels below the middle. yesNoIndex also picks the sprite frame.
            case 0:
                // "是"按钮区域
                yesNoSprite.draw(yesNoIndex, graphics,
                    (ScreenConfig.width >> 1) - 17,
                    (ScreenConfig.height >> 1) + 3, 0, 24);
                return;
            case 1:
                // "否"按钮区域
                yesNoSprite.draw(yesNoIndex, graphics,
                    (ScreenConfig.width >> 1) + 14,
                    (ScreenConfig.height >> 1) + 3, 0, 20);
                break;
        }
    }

    /**
     * 绘制音效开关界面：背景 + 音效框 + 当前状态高亮
     *
     * @param graphics 绘制上下文
     */
    private void paintSoundMenu(Graphics graphics) {
        // 绘制背景
        graphics.drawImage(backImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);

        // 绘制菜单词
        menuWords.draw(menuIndex, graphics, ScreenConfig.width >> 1, 55, 0, 17);

        // 绘制音效边框
        graphics.drawImage(optionFrameImage, ScreenConfig.width >> 1, 100, 17);

        // 绘制音效开关图标
        soundOptions.draw(0, graphics, ScreenConfig.width >> 1, 106, 0, 17);
        // Both rows are always drawn plain. The highlight then marks the row matching
        // GameState.soundOn, so the selection and the setting are one value. blinkTimer % 8 < 6
        // hides the highlight for 2 of every 8 updates.
        soundOptions.draw(1, graphics, ScreenConfig.width >> 1, 122, 0, 17);

        // 计时器闪烁效果，每8帧中有6帧高亮
        if (blinkTimer % 8 < 6) {
            if (GameState.soundOn) {
                // 音效开启状态，高亮上方框
                soundSelected.draw(0, graphics, ScreenConfig.width >> 1, 106, 0, 17);
            } else {
                // 音效关闭状态，高亮下方框
                soundSelected.draw(1, graphics, ScreenConfig.width >> 1, 122, 0, 17);
            }
        }
    }

    /**
     * 绘制退出菜单界面：背景 + 边框 + 两个选项 + 闪烁高亮
     *
     * @param graphics 绘制上下文
     */
    private void paintExitMenu(Graphics graphics) {
        // 绘制背景
        graphics.drawImage(backImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);

        // 绘制菜单词
        menuWords.draw(menuIndex, graphics, ScreenConfig.width >> 1, 55, 0, 17);

        // 绘制选项边框
        graphics.drawImage(optionFrameImage, ScreenConfig.width >> 1, 100, 17);

        // 绘制未选中状态（两个选项都未高亮）
        exitOptions.draw(0, graphics, ScreenConfig.width >> 1, 106, 0, 17);
        exitOptions.draw(1, graphics, ScreenConfig.width >> 1, 122, 0, 17);

        // 计时器闪烁效果，每8帧中有6帧高亮
        if (blinkTimer % 8 < 6) {
            // exitChoice 0 highlights the upper row and 1 the lower, blinking with the same 6-of-8
            // rhythm as the sound menu.
            switch (exitChoice) {
                case 0:
                    // 选项0 高亮
                    exitSelected.draw(0, graphics, ScreenConfig.width >> 1, 106, 0, 17);
                    return;
                case 1:
                    // 选项1 高亮
                    exitSelected.draw(1, graphics, ScreenConfig.width >> 1, 122, 0, 17);
                    break;
            }
        }
    }

    /**
     * 绘制游戏帮助页面
     *
     * @param graphics 绘制上下文
     */
    private void paintHelp(Graphics graphics) {
        graphics.drawImage(backImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);
        menuWords.draw(menuIndex, graphics, ScreenConfig.width >> 1, 55, 0, 17);
        // Help and about share this layout: the menu word at y 55, with the text page painted at
        // (54, 86) beneath it.
        helpPage.paint(graphics, 54, 86);
    }

    /**
     * 绘制关于游戏页面
     * 绘制背景、菜单词和文本页面
     *
     * @param graphics 绘制上下文
     */
    private void paintAbout(Graphics graphics) {
        graphics.drawImage(backImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);
        menuWords.draw(menuIndex, graphics, ScreenConfig.width >> 1, 55, 0, 17);
        aboutPage.paint(graphics, 54, 86);
    }

    /**
     * 每帧逻辑更新（根据状态分发）
     */
    public final void update() {
        // Every state except 2, 7 and 9 syncs the music first. Loading stops and replaces the
        // music itself, and states 2 and 9 leave it as it is.
        switch (state) {
            case 0:
                syncMusic();
                updateMainMenu();
                return;
            case 1:
                syncMusic();
                updateSlots();
                return;
            case 2:
                updateMoreGames();
                break;
            case 3:
                syncMusic();
                updateSoundMenu();
                return;
            case 4:
                syncMusic();
                updateHelp();
                return;
            case 5:
                syncMusic();
                updateAbout();
                return;
            case 6:
                syncMusic();
                updateExitMenu();
                return;
            case 7:
                updateLoading();
                return;
            case 8:
                syncMusic();
                updateLoadConfirm();
                return;
            case 9:
                updateExitConfirm();
                break;
        }
    }

    /**
     * 根据音效开关播放或停止音乐
     */
    private static void syncMusic() {
        if (GameState.soundOn) {
            GameState.sound.play();
            return;
        }
        GameState.sound.stop();
    }

    /**
     * 处理关于游戏页面的输入
     * 检测退出键，跳转回主菜单
     */
    private void updateAbout() {
        // The page updates before the key test, so the last update still applies on the frame the
        // mask 65536 returns to the main menu.
        aboutPage.update();
        if (Input.pressed(65536)) {
            state = 0;
            Input.reset();
        }
    }

    /**
     * 处理更多游戏确认页面的输入
     */
    private void updateMoreGames() {
        // The mask 49184 sends the request and quits; the mask 65536 only returns to the main
        // menu.
        if (Input.pressed(49184)) {
            openMoreGames();
        }
        if (Input.pressed(65536)) {
            state = 0;
        }
    }

    /**
     * 处理退出游戏确认页面的输入
     */
    private void updateExitConfirm() {
        // 检测"是"按钮输入
        if (Input.pressed(49184)) {
            // In this prompt both keys end the app. 49184 goes through openMoreGames(), which
            // quits, and 65536 calls quitApp() directly.
            openMoreGames();
        }
        // 检测"否"按钮输入
        if (Input.pressed(65536)) {
            ClientMIDlet.clientMIDlet.quitApp();
        }
    }

    /**
     * 打开更多游戏链接，然后退出
     */
    private void openMoreGames() {
        try {
            // quitApp() follows both a completed platformRequest() and a
            // ConnectionNotFoundException, so either outcome ends the app.
            ClientMIDlet.clientMIDlet.platformRequest(moreGamesUrl);
            ClientMIDlet.clientMIDlet.quitApp();
        } catch (ConnectionNotFoundException e) {
            ClientMIDlet.clientMIDlet.quitApp();
        }
    }

    /**
     * 处理说明页面的输入
     * 检测退出键，跳转回主菜单
     */
    private void updateHelp() {
        helpPage.update();
        if (Input.pressed(65536)) {
            state = 0;
            Input.reset();
        }
    }

    /**
     * 处理存档槽位选择页面的输入
     * 切换槽位，选中已有存档后进入读档确认页
     */
    private void updateSlots() {
        // slotIndex wraps within 0..2: DOWN steps forward and UP steps back.
        if (Input.pressed(Input.DOWN)) {
            // The wrap is fixed at 2, so GameState.saveSlots must hold at least three entries for
            // the saveSlots[slotIndex] test below. paintSlots() loops over saveSlots.length
            // instead.
            slotIndex++;
            if (slotIndex > 2) {
                slotIndex = 0;
            }
        }
        if (Input.pressed(Input.UP)) {
            slotIndex--;
            if (slotIndex < 0) {
                slotIndex = 2;
            }
        }
        // Confirm only acts on a used slot. The choice is stored in GameState.recordSlot before
        // state 8, where "yes" constructs GameScene(true).
        if (Input.pressed(49184) && GameState.saveSlots[slotIndex].used) {
            GameState.recordSlot = slotIndex;
            state = 8;
        }
        // slotIndex is kept on leaving, so reopening the list starts on the same slot.
        if (Input.pressed(65536)) {
            state = 0;
        }
    }

    /**
     * 处理读档确认页面的输入
     * 左右切换"是/否"选项，确认后读取存档或返回
     */
    private void updateLoadConfirm() {
        // 左切换
        if (Input.pressed(Input.LEFT)) {
            // yesNoIndex wraps over 0 (yes) and 1 (no). It is never reset in this class, so the
            // dialog reopens on the last choice.
            yesNoIndex--;
            if (yesNoIndex < 0) {
                yesNoIndex = 1;
            }
        }
        // 右切换
        if (Input.pressed(Input.RIGHT)) {
            yesNoIndex++;
            if (yesNoIndex > 1) {
                yesNoIndex = 0;
            }
        }
        // 确认选择
        if (Input.pressed(49184)) {
            // Yes switches to GameScene(true). Both no and the mask 65536 return to the slot list
            // in state 1.
            if (yesNoIndex == 0) {
                // 是：读取选中槽位的存档，进入场景
                SceneManager.setScreen(new GameScene(true));
            } else {
                // 否：返回槽位选择页面
                state = 1;
            }
        }
        if (Input.pressed(65536)) {
            state = 1;
        }
    }

    /**
     * 处理退出菜单的输入
     * 切换选项，确认后进入退出确认或返回主菜单
     */
    private void updateExitMenu() {
        // blinkTimer is a byte; restarting after 120 keeps it below the byte limit of 127.
        blinkTimer++;
        if (blinkTimer > 120) {
            blinkTimer = 0;
        }
        // 上切换
        if (Input.pressed(Input.UP)) {
            exitChoice--;
            if (exitChoice < 0) {
                exitChoice = 1;
            }
        }
        // 下切换
        if (Input.pressed(Input.DOWN)) {
            exitChoice++;
            if (exitChoice > 1) {
                exitChoice = 0;
            }
        }
        // 确认
        if (Input.pressed(49184)) {
            // Choice 0 leads to the exit prompt in state 9. Choice 1 and the mask 65536 return to
            // the main menu, and exitChoice is kept between visits.
            if (exitChoice == 0) {
                state = 9;
            } else if (exitChoice == 1) {
                state = 0;
            }
        }
        // 返回
        if (Input.pressed(65536)) {
            state = 0;
        }
    }

    /**
     * 处理音效开关界面的输入
     * 切换音效开关，返回键回主菜单
     */
    private void updateSoundMenu() {
        // 计时器递增，每120帧重置
        blinkTimer++;
        if (blinkTimer > 120) {
            blinkTimer = 0;
        }
        // 上切换
        if (Input.pressed(Input.UP)) {
            // UP and DOWN both flip GameState.soundOn, since there are only two rows. The next
            // update's syncMusic() plays or stops the music to match.
            GameState.soundOn = !GameState.soundOn;
        }
        // 下切换
        if (Input.pressed(Input.DOWN)) {
            GameState.soundOn = !GameState.soundOn;
        }
        // 返回
        if (Input.pressed(65536)) {
            state = 0;
        }
    }

    /**
     * 处理主菜单的输入
     * 切换菜单项，确认后进入对应界面
     */
    private void updateMainMenu() {
        // 箭头动画
        arrowFrame++;
        // arrowFrame cycles through the 8 arrowOffsets, so the arrows shift -1, -1, 0, 0, 1, 1, 0,
        // 0 pixels and repeat every 8 updates.
        if (arrowFrame >= arrowOffsets.length) {
            arrowFrame = 0;
        }
        // 下一项
        if (Input.pressed(Input.RIGHT)) {
            // menuIndex wraps over 0..menuCount - 1, which is 0..6. It is also passed to
            // menuWords.draw() on every sub-screen that shows the menu word.
            this.menuIndex = (byte) (this.menuIndex + 1);
            if (this.menuIndex >= this.menuCount) {
                this.menuIndex = 0;
            }
        }
        // 上一项
        if (Input.pressed(Input.LEFT)) {
            this.menuIndex = (byte) (this.menuIndex - 1);
            if (this.menuIndex < 0) {
                this.menuIndex = (byte) (this.menuCount - 1);
            }
        }
        // 确认
        if (Input.pressed(49184)) {
            // Items 1–6 map to states 1–6 of the same number; only item 0 leaves this screen.
            switch (this.menuIndex) {
                case 0:
                    // 开始新游戏
                    GameState.sound.stop();
                    GameState.resetGame();
                    SceneManager.setScreen(new NewGameScreen((byte) 0));
                    break;
                case 1:
                    // 读档
                    this.state = 1;
                    break;
                case 2:
                    // 更多游戏
                    this.state = 2;
                    break;
                case 3:
                    // 音效开关界面
                    this.state = 3;
                    break;
                case 4:
                    // 帮助
                    this.state = 4;
                    break;
                case 5:
                    // 关于游戏
                    this.state = 5;
                    break;
                case 6:
                    // 退出
                    this.state = 6;
                    break;
            }
            Input.reset();
        }
    }

    /**
     * 加载状态的逻辑
     */
    private void updateLoading() {
        loadResources();
    }

    /**
     * 分步加载资源，完成后进入主菜单
     */
    private void loadResources() {
        // One batch per call, so a frame is drawn between batches. step goes 0, 10, 60, 80,
        // 90, 100, and step 100 enters the main menu.
        switch (this.step) {
            case 0:
                // The logo music is stopped and closed before the menu music is loaded into the
                // same GameState.sound.
                GameState.sound.stop();
                GameState.sound.close();
                GameState.sound.load("/back.mid");
                // promptImage is the backdrop for the prompts in states 2 and 9.
                this.promptImage = ImageLoader.load("/logo/last.png");
                step = 10;
                break;
            case 10:
                // 主菜单与存档界面资源
                this.coverImage = ImageLoader.load("/img/cover.png");
                this.bottomImage = ImageLoader.load("/img/bottom.png");
                this.menuWords = new Sprite(ImageLoader.load("/img/menuwords.png"),
                        (byte) 1, (byte) 7, 0, 0);
                this.arrowImage = ImageLoader.load("/img/menuarrow.png");
                this.backImage = ImageLoader.load("/img/back.png");
                this.slotFrameImage = ImageLoader.load("/img/jinduban.png");
                this.portraitSprite = new Sprite("/img/general12.png",
                        (byte) 1, (byte) 7, 0, 0);
                this.digitSprite = new Sprite("/img/general5.png",
                        (byte) 12, (byte) 1, 0, 0);
                step = 60;
                break;
            case 60:
                // 读档确认资源
                this.confirmImage = ImageLoader.load("/img/affirm.png");
                this.yesNoSprite = new Sprite("/img/yesno.png",
                        (byte) 2, (byte) 1, 0, 0);
                this.loadPromptImage = ImageLoader.load("/img/readrecord.png");
                step = 80;
                break;
            case 80:
                // 音效开关资源
                ImageLoader.load("/img/gmsound.png");
                this.optionFrameImage = ImageLoader.load("/img/gmsoundframe.png");
                this.soundOptions = new Sprite("/img/gmsoundN.png", (byte) 1, (byte) 2, 0, 0);
                this.soundSelected = new Sprite("/img/gmselected.png", (byte) 1, (byte) 2, 0, 0);
                step = 90;
                break;
            case 90:
                // 文本页资源
                if (helpPage == null) {
                    helpPage = new TextPage(220, 75, "/doc/help.javatxt");
                }
                if (aboutPage == null) {
                    aboutPage = new TextPage(220, 75, "/doc/about.javatxt");
                }
                // 退出菜单资源
                ImageLoader.load("/img/gmmain.png");
                this.exitSelected = new Sprite("/img/gmmainY.png", (byte) 1, (byte) 2, 0, 0);
                this.exitOptions = new Sprite("/img/gmmainu.png", (byte) 1, (byte) 2, 0, 0);
                step = 100;
                break;
            case 100:
                // Step 100 leaves step unchanged. Switching to state 0 is what ends loading,
                // because update() calls loadResources() only in state 7.
                Input.reset();
                state = 0;
                break;
        }
    }

}
