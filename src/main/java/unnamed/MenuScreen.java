/*
 * Runs an in-game pause menu. The menu first draws the parent screen, then draws its own panel,
 * which slides in from the right before control passes to a tab browser. On each update, update()
 * dispatches on state to one update method, and paint() calls the matching paint method, so a new
 * state has to be added to both switches. The update methods read Input, move the cursor fields
 * and refresh the cached name and description strings, which the paint methods only display. Menu
 * actions change GameState.level directly: using or swapping bag cells, toggling sound, or saving
 * and starting a new TitleScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * In-game menu drawn over the parent screen. state selects the paint/update pair and subState is
 * the highlighted tab (0..6): state 0 is the stats tab, 1 the bag, 6 the main menu, 8 the
 * slide-in, 9 the weapon swap prompt and 10 the use prompt. State -1 browses tabs.
 */
public final class MenuScreen extends BaseScreen {
    /**
     * Screen shown beneath the menu. paint draws it first every frame, and SceneManager switches
     * back to it when the browser is left with key 65536.
     */
    public BaseScreen parent;
    /**
     * Changed only through setState, which also zeroes tick.
     */
    public byte state;
    public byte subState;
    /**
     * Blink counter: cursors draw when tick % 8 < 6, which is six of every eight ticks. The tab
     * updates advance it and wrap it past 120 back to 0, keeping it under the byte limit of 127.
     * updateMenu, slideIn, updateUse and updateSwap never advance it, so after setState it stays 0
     * and cursors there show steadily.
     */
    public byte tick;
    public Image titleImage;
    public Sprite titleSprite;
    public Image frameBig;
    public Image frameSmall;
    public Image returnButton;
    public Image actorFrame;
    public Sprite propertySprite;
    public Image actorSelect;
    /**
     * Hero animation shared by the stats and bag views. slideIn moves its x to track slideX, and
     * its slot follows weapon * 14 + 2.
     */
    public ImageCursor portrait;
    public Sprite healthDigits;
    public Sprite defenseIcon;
    public Sprite levelIcon;
    public Sprite weaponSprite;
    public Image bagFrame;
    public Image bloodImage;
    public Image slotImage;
    public Image affirmImage;
    public Image taskCompleteImage;
    public Sprite wordsNSprite;
    public Sprite wordsYSprite;
    public Sprite viewSprite;
    public Image viewFrame;
    public Image viewArrow;
    public Image helpImage;
    public Image soundImage;
    public Image soundFrame;
    public Sprite soundNSprite;
    public Sprite soundSelectedSprite;
    public Image mainImage;
    public Sprite mainYSprite;
    public Sprite mainUSprite;
    /**
     * Stays null until updateViewInfo finds an unlocked entry, hence the null checks in updateMenu
     * and updateView. It keeps the last unlocked entry's image while locked entries are selected.
     */
    public ImageCursor previewPanel;
    public Sprite bagWordSprite;
    public Sprite yesNoSprite;
    public byte slotIndex; // 技能槽选择
    public String skillName; // 技能名称
    public String skillDesc; // 技能描述
    /**
     * Column is cursorIndex % 7 and row is cursorIndex / 7; for example, 10 is row 1, column 3.
     */
    public byte cursorIndex; // 背包格子选择
    public String itemName; // 道具名称
    public String itemDesc; // 道具描述
    public byte swapIndex; // 替换选择
    public byte yesNoIndex; // 确认/取消选择
    public byte tabIndex; // 标签槽选择
    public byte itemIndex; // 道具槽选择
    /**
     * Starts one screen width to the right. slideIn moves it left by slideSpeed per update and
     * stops it at 80. Every panel is drawn relative to it.
     */
    public short slideX = ScreenConfig.width; // 菜单滑动动画
    public byte slideSpeed = 50; // 菜单滑动速度
    public String entryName; // 物品栏条目名称
    public String entryDesc; // 物品栏条目描述
    public byte viewIndex; // 资料选择
    public String viewName; // 资料名称
    public String viewDesc; // 资料描述
    /**
     * Highlighted row among the seven visible list rows, 0..6. viewIndex is scrollRow +
     * scrollBase.
     */
    public byte scrollRow; // 列表可见行
    /**
     * First list entry shown. updateView keeps scrollBase + scrollRow at most 12, so scrollBase
     * ranges over 0..6.
     */
    public byte scrollBase; // 列表滚动偏移
    /**
     * The 169 equals 13 entries of 13 px, the full list height that drawScrollBar scales positions
     * against. barHeight is the track height.
     */
    public int barLength = 169; // 条形总长度
    public int barHeight = 87; // 高度
    /**
     * Integer result 87 * 87 / 169 = 44: the track height scaled by visible height over list
     * height.
     */
    public int thumbHeight = this.barHeight * this.barHeight / this.barLength; // 滚动条拇指高度
    public byte mainIndex; // 主菜单选择

    /**
     * Images and cached texts are loaded before setState(8), so the first update runs slideIn with
     * the panel still one screen width to the right.
     */
    public MenuScreen(BaseScreen parent) {
        this.parent = parent;
        this.loadImages();
        this.setState((byte) 8);
    }

    /**
     * The parent is painted first, so the menu always overlays the live scene. States 9 and 10
     * repaint the bag beneath their centred prompt. Help has no state of its own and is shown only
     * through the browser branch.
     */
    public final void paint(Graphics g) {
        this.parent.paint(g);

        switch (this.state) {
            case -1 -> this.paintSubState(g);
            case 0 -> this.paintStats(g);
            case 1 -> this.paintBag(g);
            case 2 -> this.paintItems(g);
            case 3 -> this.paintView(g);
            case 5 -> this.paintSoundMenu(g);
            case 6 -> this.paintMainMenu(g);
            case 8 -> this.paintStatsView(g);
            case 9 -> {
                this.paintBag(g);
                this.paintAffirmSimple(g);
            }
            case 10 -> {
                this.paintBag(g);
                this.paintAffirm(g);
            }
        }
    }

    /**
     * Sound is started or stopped on every update from GameState.soundOn, so a toggle made in the
     * sound view takes effect on the next update without further calls.
     */
    public final void update() {
        if (GameState.soundOn) {
            GameState.sound.play();
        } else {
            GameState.sound.stop();
        }

        switch (this.state) {
            case -1 -> this.updateMenu();
            case 0 -> this.updateStats();
            case 1 -> this.updateBag();
            case 2 -> this.updateItems();
            case 3 -> this.updateView();
            case 5 -> this.updateSound();
            case 6 -> this.updateMainMenu();
            case 8 -> this.slideIn();
            case 9 -> this.updateSwap();
            case 10 -> this.updateUse();
        }
    }

    /**
     * Resetting tick restarts the blink phase, so a freshly opened view shows its cursor at once.
     */
    private void setState(byte state) {
        this.state = state;
        this.tick = 0;
    }

    /**
     * Draws the bag grid. Each cell is [kind, id]: kind 1 takes its icon from DataTable.weapons,
     * kind 2 from DataTable.skills, and kind 0 is an empty slot. The lower text shows itemName and
     * itemDesc as cached by updateBagInfo.
     */
    private void paintBag(Graphics g) {
        // 绘制标题和边框
        g.drawImage(this.titleImage, this.slideX + 0, 0, 20);
        g.drawImage(this.frameBig, this.slideX + 0, 21, 20);
        g.drawImage(this.returnButton, this.slideX + 0, 218, 20);

        // 绘制标题文本
        g.setColor(5321764);
        // Strip behind the property row. It starts one pixel in from the panel edge and is two
        // pixels narrower than the screen width.
        g.fillRect(this.slideX + 1, 28, ScreenConfig.width - 2, 17);
        titleSprite.draw(this.subState, g, this.slideX + 0 + 49, 2, 0, 20);

        // 绘制角色图
        this.portrait.draw(g);

        // 绘制属性标签
        this.propertySprite.draw(5, g, this.slideX + 0 + 46, 30, 0, 20);
        this.propertySprite.draw(6, g, this.slideX + 0 + 146, 30, 0, 20);
        g.drawImage(this.bagFrame, this.slideX + 0 + 97, 30, 20);
        g.drawImage(this.bagFrame, this.slideX + 0 + 189, 30, 20);
        this.weaponSprite.draw(GameState.level.weapon, g, this.slideX + 0 + 104, 30, 0, 20);
        TextRenderer.drawNumber(g, this.levelIcon, GameState.level.score, this.slideX + 0 + 199, 33, 20);

        // 绘制技能/道具图标
        for (int i = 0; i < GameState.level.grid.length / 7; i++) {
            for (int j = 0; j < 7; j++) {
                g.drawImage(this.slotImage, this.slideX + 0 + 61 + j * 25, 49 + i * 22, 20);
                if (GameState.level.grid[i * 7 + j][0] == 1) {
                    g.drawImage(Assets.getImage((byte) 2, DataTable.weapons[GameState.level.grid[i * 7 + j][1]].iconId), this.slideX + 0 + 61 + j * 25, 49 + i * 22, 20);
                }

                if (GameState.level.grid[i * 7 + j][0] == 2) {
                    g.drawImage(Assets.getImage((byte) 2, DataTable.skills[GameState.level.grid[i * 7 + j][1]].iconId), this.slideX + 0 + 61 + j * 25, 49 + i * 22, 20);
                }
            }
        }

        // The cursor uses the same 25 × 22 spacing; for example, cursorIndex 10 draws at column 3,
        // row 1.
        if (this.tick % 8 < 6) {
            g.drawImage(this.actorSelect, this.slideX + 0 + 61 + this.cursorIndex % 7 * 25, 49 + this.cursorIndex / 7 * 22, 20);
        }

        // Kind 0 shows a fixed label instead of itemName. updateBagInfo does not touch itemName
        // for empty cells, so it may still hold an earlier cell's text.
        if (GameState.level.grid[this.cursorIndex][0] == 0) {
            g.setColor(12618307);
            g.drawString("无信息", this.slideX + 0 + 3, 150, 20);
        }

        if (GameState.level.grid[this.cursorIndex][0] == 1) {
            g.setColor(12618307);
            // Anchor 36 is BOTTOM|LEFT, so the name sits just above the description, which starts
            // at y 150 and wraps to the frame width less 6.
            g.drawString(this.itemName, this.slideX + 0 + 3, 145, 36);
            TextRenderer.drawText(g, this.itemDesc, this.slideX + 0 + 3, 150, 20, this.frameBig.getWidth() - 6);
        }

        if (GameState.level.grid[this.cursorIndex][0] == 2) {
            g.setColor(12618307);
            g.drawString(this.itemName, this.slideX + 0 + 3, 145, 36);
            TextRenderer.drawText(g, this.itemDesc, this.slideX + 0 + 3, 150, 20, this.frameBig.getWidth() - 6);
        }
    }

    /**
     * Stats view: five property labels, the defense number, the health bar, weapon and level, then
     * a row of equipped skills with a blinking cursor and the selected skill's cached text.
     */
    private void paintStats(Graphics g) {
        // 绘制标题和边框
        g.drawImage(this.titleImage, this.slideX + 0, 0, 20);
        g.drawImage(this.frameBig, this.slideX + 0, 21, 20);
        g.drawImage(this.returnButton, this.slideX + 0, 218, 20);

        // 绘制标题文本
        g.setColor(5321764);
        g.fillRect(this.slideX + 0 + 1, 30, ScreenConfig.width - 2, 36);
        titleSprite.draw(this.subState, g, this.slideX + 0 + 23, 2, 0, 20);

        // 绘制角色图
        this.portrait.draw(g);

        // 绘制属性标签
        for (int i = 0; i < 5; i++) {
            this.propertySprite.draw(i, g, this.slideX + 0 + 57, 33 + i * 16, 0, 20);
        }
        TextRenderer.drawNumber(g, this.defenseIcon, GameState.level.defense, this.slideX + 0 + 113, 32, 20, (byte) 0);

        // 绘制血量进度条
        g.drawImage(this.bloodImage, this.slideX + 0 + 110, 54, 20);
        g.setColor(5325370);
        // Covers the missing share of the 55 px bar from its right end. At percent 70, (100 - 70)
        // * 55 / 100 = 16, so a 16 px rect starts at 111 + 39 = 150.
        g.fillRect(this.slideX + 0 + 111 + (55 - (100 - GameState.level.percent) * 55 / 100), 54, (100 - GameState.level.percent) * 55 / 100, 5);
        TextRenderer.drawGauge(g, this.healthDigits, GameState.level.percent, 100, this.slideX + 0 + 160, 54, 40);


        g.drawImage(this.actorFrame, this.slideX + 0 + 104, 67, 20);
        this.weaponSprite.draw(GameState.level.weapon, g, this.slideX + 0 + 114, 67, 0, 20);
        g.drawImage(this.actorFrame, this.slideX + 0 + 104, 83, 20);
        TextRenderer.drawNumber(g, this.levelIcon, GameState.level.level, this.slideX + 0 + 114, 84, 20);


        // Entries of -1 are empty; other values are ids into DataTable.skills. updateStats cycles
        // slotIndex through 0..4, so at least five entries are expected.
        for (int i = 0; i < GameState.level.equipment.length; i++) {
            g.drawImage(this.slotImage, this.slideX + 0 + 106 + i * 24, 97, 20);
            if (GameState.level.equipment[i] != -1) {
                g.drawImage(Assets.getImage((byte) 2, DataTable.skills[GameState.level.equipment[i]].iconId), this.slideX + 0 + 106 + i * 24, 97, 20);
            }
        }

        if (this.tick % 8 < 6) {
            g.drawImage(this.actorSelect, this.slideX + 0 + 106 + this.slotIndex * 24, 97, 20);
        }

        if (GameState.level.equipment[this.slotIndex] == -1) {
            g.setColor(12618307);
            g.drawString("无信息", this.slideX + 0 + 3, 150, 20);
        } else {
            g.setColor(12618307);
            g.drawString(this.skillName, this.slideX + 0 + 3, 145, 36);
            TextRenderer.drawText(g, this.skillDesc, this.slideX + 0 + 3, 150, 20, this.frameBig.getWidth() - 6);
        }
    }

    /**
     * The slide-in shows the stats view. Since slideX is still decreasing, the whole panel moves
     * in with it.
     */
    private void paintStatsView(Graphics g) {
        this.paintStats(g);
    }

    /**
     * While browsing, the highlighted tab's contents are previewed with the same paint methods
     * that the opened views use.
     */
    private void paintSubState(Graphics g) {
        switch (this.subState) {
            case 0:
                this.paintStats(g);
                break;
            case 1:
                this.paintBag(g);
                break;
            case 2:
                this.paintItems(g);
                break;
            case 3:
                this.paintView(g);
                break;
            case 4:
                this.paintHelp(g);
                break;
            case 5:
                this.paintSoundMenu(g);
                break;
            case 6:
                this.paintMainMenu(g);
                break;
        }
    }

    /**
     * Help is a single image under the shared title, frame and return button.
     */
    private void paintHelp(Graphics g) {
        // 绘制标题和边框
        g.drawImage(this.titleImage, this.slideX + 0, 0, 20);
        g.drawImage(this.frameBig, this.slideX + 0, 21, 20);
        g.drawImage(this.returnButton, this.slideX + 0, 218, 20);

        // 绘制标题文本
        titleSprite.draw(this.subState, g, this.slideX + 0 + 127, 2, 0, 20);

        // 绘制帮助文本
        g.drawImage(this.helpImage, this.slideX + 0 + 2, 42, 20);
    }

    /**
     * Uses the small frame, so the return button sits at y 119 instead of 218. Both options are
     * drawn at x slideX + 120, and mainIndex picks which one gets the highlight frame, blinking
     * with tick.
     */
    private void paintMainMenu(Graphics g) {
        // 绘制标题和边框
        g.drawImage(this.titleImage, this.slideX + 0, 0, 20);
        g.drawImage(this.frameSmall, this.slideX + 0, 21, 20);
        g.drawImage(this.returnButton, this.slideX + 0, 119, 20);

        // 绘制标题文本
        this.titleSprite.draw(this.subState, g, this.slideX + 0 + 179, 2, 0, 20);

        // 绘制文本框
        g.drawImage(this.mainImage, this.slideX + 120, 28, 17);
        g.drawImage(this.soundFrame, this.slideX + 120, 63, 17);
        this.mainUSprite.draw(0, g, this.slideX + 120, 69, 0, 17);
        this.mainUSprite.draw(1, g, this.slideX + 120, 85, 0, 17);

        // 绘制选项
        if (this.tick % 8 < 6) {
            switch (this.mainIndex) {
                case 0 -> this.mainYSprite.draw(0, g, this.slideX + 120, 69, 0, 17);
                case 1 -> this.mainYSprite.draw(1, g, this.slideX + 120, 85, 0, 17);
            }
        }
    }

    /**
     * Same layout as the main menu, but the highlight follows GameState.soundOn rather than a
     * cursor: option 0 when on, option 1 when off.
     */
    private void paintSoundMenu(Graphics g) {
        // 绘制标题和边框
        g.drawImage(this.titleImage, this.slideX + 0, 0, 20);
        g.drawImage(this.frameSmall, this.slideX + 0, 21, 20);
        g.drawImage(this.returnButton, this.slideX + 0, 119, 20);

        // 绘制标题文本
        titleSprite.draw(this.subState, g, this.slideX + 0 + 153, 2, 0, 20);

        // 绘制说明文本
        g.drawImage(this.soundImage, this.slideX + 120, 28, 17);
        g.drawImage(this.soundFrame, this.slideX + 120, 63, 17);
        soundNSprite.draw(0, g, this.slideX + 120, 69, 0, 17);
        soundNSprite.draw(1, g, this.slideX + 120, 85, 0, 17);

        // 绘制选项
        if (this.tick % 8 < 6) {
            if (GameState.soundOn) {
                soundSelectedSprite.draw(0, g, this.slideX + 120, 69, 0, 17);
            } else {
                soundSelectedSprite.draw(1, g, this.slideX + 120, 85, 0, 17);
            }
        }
    }

    /**
     * Draws two rows: five item slots from itemSlots with DataTable.equipItems icons at y 49, and
     * six skill slots from skillSlots at y 93, each 28 px apart. tabIndex picks the active row,
     * which gets the cursor and the entry text. A slot value of -1 marks an empty slot.
     */
    private void paintItems(Graphics g) {
        // 绘制标题和边框
        g.drawImage(this.titleImage, this.slideX + 0, 0, 20);
        g.drawImage(this.frameBig, this.slideX + 0, 21, 20);
        g.drawImage(this.returnButton, this.slideX + 0, 218, 20);

        // 绘制标题文本
        titleSprite.draw(this.subState, g, this.slideX + 0 + 74, 2, 0, 20);
        g.setColor(5321764);
        g.fillRect(this.slideX + 1, 30, ScreenConfig.width - 2, 14);
        g.fillRect(this.slideX + 1, 74, ScreenConfig.width - 2, 14);

        // 绘制装备图
        for (int i = 0; i < 5; i++) {
            g.drawImage(this.slotImage, this.slideX + 0 + 14 + i * 28, 49, 20);
            if (GameState.level.itemSlots[i] != -1) {
                g.drawImage(Assets.getImage((byte) 2, DataTable.equipItems[GameState.level.itemSlots[i]].iconId), this.slideX + 0 + 14 + i * 28, 49, 20);
            }
        }

        // 绘制任务完成标志
        if (GameState.level.itemUnlocked) {
            g.drawImage(this.taskCompleteImage, this.slideX + 0 + 14 + 140, 44, 20);
        }

        // 绘制技能图
        for (int i = 0; i < 6; i++) {
            g.drawImage(this.slotImage, this.slideX + 0 + 14 + i * 28, 93, 20);
            if (GameState.level.skillSlots[i] != -1) {
                g.drawImage(Assets.getImage((byte) 2, DataTable.skills[GameState.level.skillSlots[i]].iconId), this.slideX + 0 + 14 + i * 28, 93, 20);
            }
        }

        // 绘制任务完成标志
        if (GameState.level.skillUnlocked) {
            g.drawImage(this.taskCompleteImage, this.slideX + 0 + 14 + 168, 89, 20);
        }

        // 绘制文本框
        if (this.tabIndex == 0) {
            // Tab 0 draws label 0 with wordsYSprite and label 1 with wordsNSprite. Tab 1 swaps the
            // sprites, so the active row's label always comes from wordsYSprite.
            this.wordsYSprite.draw(0, g, this.slideX + 0 + 13, 28, 0, 20);
            this.wordsNSprite.draw(1, g, this.slideX + 0 + 13, 72, 0, 20);

            if (this.tick % 8 < 6) {
                g.drawImage(this.actorSelect, this.slideX + 0 + 14 + this.itemIndex * 28, 49, 20);
            }

            if (GameState.level.itemSlots[this.itemIndex] != -1) {
                g.setColor(12618307);
                g.drawString(this.entryName, this.slideX + 0 + 3, 145, 36);
                TextRenderer.drawText(g, this.entryDesc, this.slideX + 0 + 3, 150, 20, this.frameBig.getWidth() - 6);
            } else {
                g.setColor(12618307);
                g.drawString("无信息", this.slideX + 0 + 3, 150, 20);
            }
        } else {
            this.wordsNSprite.draw(0, g, this.slideX + 0 + 13, 28, 0, 20);
            this.wordsYSprite.draw(1, g, this.slideX + 0 + 13, 72, 0, 20);

            if (this.tick % 8 < 6) {
                g.drawImage(this.actorSelect, this.slideX + 0 + 14 + this.itemIndex * 28, 93, 20);
            }

            if (GameState.level.skillSlots[this.itemIndex] != -1) {
                g.setColor(12618307);
                g.drawString(this.entryName, this.slideX + 0 + 3, 145, 36);
                TextRenderer.drawText(g, this.entryDesc, this.slideX + 0 + 3, 150, 20, this.frameBig.getWidth() - 6);
            } else {
                g.setColor(12618307);
                g.drawString("无信息", this.slideX + 0 + 3, 150, 20);
            }
        }
    }

    private void paintAffirm(Graphics g) {
        // Anchor 3 is HCENTER|VCENTER, so the prompt is centred on the screen and ignores slideX.
        // Prompts are only reachable after the panel has stopped at 80.
        g.drawImage(this.affirmImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);

        // The prompt text frame depends on the cell's id: frame 0 for ids 0, 9 and 17, frame 1 for
        // id 1. For id 18 the frame depends on canUpgrade. These are the same ids updateBag
        // lets into state 10.
        switch (GameState.level.grid[this.cursorIndex][1]) {
            case 0, 9, 17 -> {
                this.bagWordSprite.draw(0, g, ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - 3, 0, 33);
                // Only the frame for the current option is drawn, each on its own side of centre,
                // so the visible label itself marks the selection.
                switch (this.yesNoIndex) {
                    case 0 ->
                            this.yesNoSprite.draw(this.yesNoIndex, g, (ScreenConfig.width >> 1) - 17, (ScreenConfig.height >> 1) + 3, 0, 24);
                    case 1 ->
                            this.yesNoSprite.draw(this.yesNoIndex, g, (ScreenConfig.width >> 1) + 14, (ScreenConfig.height >> 1) + 3, 0, 20);
                }
            }
            case 1 -> {
                this.bagWordSprite.draw(1, g, ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - 3, 0, 33);
                switch (this.yesNoIndex) {
                    case 0 ->
                            this.yesNoSprite.draw(this.yesNoIndex, g, (ScreenConfig.width >> 1) - 17, (ScreenConfig.height >> 1) + 3, 0, 24);
                    case 1 ->
                            this.yesNoSprite.draw(this.yesNoIndex, g, (ScreenConfig.width >> 1) + 14, (ScreenConfig.height >> 1) + 3, 0, 20);
                }
            }
            case 18 -> {
                if (GameState.level.canUpgrade) {
                    this.bagWordSprite.draw(0, g, ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - 3, 0, 33);
                } else {
                    this.bagWordSprite.draw(1, g, ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - 3, 0, 33);
                }

                switch (this.yesNoIndex) {
                    case 0 ->
                            this.yesNoSprite.draw(this.yesNoIndex, g, (ScreenConfig.width >> 1) - 17, (ScreenConfig.height >> 1) + 3, 0, 24);
                    case 1 ->
                            this.yesNoSprite.draw(this.yesNoIndex, g, (ScreenConfig.width >> 1) + 14, (ScreenConfig.height >> 1) + 3, 0, 20);
                }
            }
        }
    }

    /**
     * Weapon swap prompt: it always uses text frame 0, and the option chosen by swapIndex is drawn
     * on its side of centre.
     */
    private void paintAffirmSimple(Graphics g) {
        g.drawImage(this.affirmImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);
        this.bagWordSprite.draw(0, g, ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - 3, 0, 33);

        switch (this.swapIndex) {
            case 0 ->
                    this.yesNoSprite.draw(this.swapIndex, g, (ScreenConfig.width >> 1) - 17, (ScreenConfig.height >> 1) + 3, 0, 24);
            case 1 ->
                    this.yesNoSprite.draw(this.swapIndex, g, (ScreenConfig.width >> 1) + 14, (ScreenConfig.height >> 1) + 3, 0, 20);
        }
    }

    /**
     * Info list: a 150 × 97 panel with a scroll track, seven visible rows of viewSprite frames
     * starting at scrollBase, and the selected entry's name and text below.
     */
    private void paintView(Graphics g) {
        // 绘制标题和边框
        g.drawImage(this.titleImage, this.slideX + 0, 0, 20);
        g.drawImage(this.frameBig, this.slideX + 0, 21, 20);
        g.drawImage(this.returnButton, this.slideX + 0, 218, 20);
        titleSprite.draw(this.subState, g, this.slideX + 0 + 101, 2, 0, 20);

        // 绘制资料
        TextRenderer.drawPanel(this.viewFrame, g, this.slideX + 0 + 74, 21, 150, 97, 4, 4);
        g.setColor(1709065);
        g.drawRect(this.slideX + 0 + 224, 21, 6, 97);
        g.setColor(3677200);
        g.fillRect(this.slideX + 0 + 225, 22, 5, 95);
        g.drawImage(this.viewArrow, this.slideX + 0 + 225, 23, 20);
        // Transform 1 is TRANS_MIRROR_ROT180, a vertical flip, so the same arrow image points the
        // other way at the bottom of the track.
        g.drawRegion(this.viewArrow, 0, 0, this.viewArrow.getWidth(), this.viewArrow.getHeight(), 1, this.slideX + 0 + 225, 113, 20);

        // 绘制资料列表
        g.setClip(this.slideX + 0 + 76, 24, 145, 92);
        g.setColor(9862501);

        if (this.tick % 8 < 6) {
            // Highlight for the selected row sits at y = 24 + scrollRow * 13, so row 6 is at 102.
            g.fillRect(this.slideX + 0 + 76, 24 + this.scrollRow * 13, 146, 13);
        }

        for (int i = 0; i < 7; i++) {
            this.viewSprite.draw(i + this.scrollBase, g, this.slideX + 0 + 96, 25 + i * 13, 0, 20);
        }

        g.setClip(0, 0, ScreenConfig.width, ScreenConfig.height);

        // 绘制项目名称
        if (GameState.unlocked[this.viewIndex]) {
            this.previewPanel.draw(g);
            g.setColor(12618307);
            g.drawString(this.viewName, this.slideX + 0 + 3, 145, 36);
            TextRenderer.drawText(g, this.viewDesc, this.slideX + 0 + 3, 150, 20, this.frameBig.getWidth() - 6);
        } else {
            g.setColor(12618307);
            g.drawString(this.viewName, this.slideX + 0 + 3, 145, 36);
            TextRenderer.drawText(g, "??????", this.slideX + 0 + 3, 150, 20, this.frameBig.getWidth() - 6);
        }

        // 绘制滚动条Thumb
        this.drawScrollBar(g, this.slideX + 0 + 225, 27);
    }

    /**
     * The thumb offset is (scrollBase + scrollRow) * 13 * (barHeight - thumbHeight) / barLength in
     * integer division. With thumbHeight 44, the factor is 13 * 43 = 559: entry 6 gives 3354 / 169
     * = 19 and entry 12 gives 6708 / 169 = 39. At y 27, the 47 px outer thumb then ends at 113,
     * where the lower arrow is drawn. The inner rect is inset one pixel on every side.
     */
    private void drawScrollBar(Graphics g, int x, int y) {
        g.setColor(9928551);
        g.fillRect(x, y + ((this.scrollBase + this.scrollRow) * 13 * (this.barHeight - this.thumbHeight)) / this.barLength, 5, this.thumbHeight + 3);
        g.setColor(5322535);
        g.fillRect(x + 1, y + 1 + ((this.scrollBase + this.scrollRow) * 13 * (this.barHeight - this.thumbHeight)) / this.barLength, 3, this.thumbHeight + 1);
    }

    /**
     * Caches the name and description of the cell under cursorIndex, with weapons getting their
     * attack appended. Kind 0 leaves both fields as they were. It must run after any move of
     * cursorIndex or any change to that cell.
     */
    private void updateBagInfo() {
        if (GameState.level.grid[this.cursorIndex][0] == 1) {
            this.itemName = DataTable.weapons[GameState.level.grid[this.cursorIndex][1]].name;
            this.itemDesc = DataTable.weapons[GameState.level.grid[this.cursorIndex][1]].desc + "攻击力：" + DataTable.weapons[GameState.level.grid[this.cursorIndex][1]].attack;
        }

        if (GameState.level.grid[this.cursorIndex][0] == 2) {
            this.itemName = DataTable.skills[GameState.level.grid[this.cursorIndex][1]].name;
            this.itemDesc = DataTable.skills[GameState.level.grid[this.cursorIndex][1]].desc;
        }
    }

    /**
     * An empty slot (-1) leaves skillName and skillDesc unchanged, and paintStats then shows its
     * own label.
     */
    private void updateStatInfo() {
        if (GameState.level.equipment[this.slotIndex] != -1) {
            this.skillName = DataTable.skills[GameState.level.equipment[this.slotIndex]].name;
            this.skillDesc = DataTable.skills[GameState.level.equipment[this.slotIndex]].desc;
        }
    }

    /**
     * Reads from the row that tabIndex selects. Items take their name from DataTable.equipItems
     * but their text from Strings.descriptions at the same id; skills take both from
     * DataTable.skills. Empty slots leave entryName and entryDesc unchanged.
     */
    private void updateItemInfo() {
        switch (this.tabIndex) {
            case 0:
                if (GameState.level.itemSlots[this.itemIndex] != -1) {
                    this.entryName = DataTable.equipItems[GameState.level.itemSlots[this.itemIndex]].name;
                    this.entryDesc = Strings.descriptions[GameState.level.itemSlots[this.itemIndex]];
                }
                break;
            case 1:
                if (GameState.level.skillSlots[this.itemIndex] != -1) {
                    this.entryName = DataTable.skills[GameState.level.skillSlots[this.itemIndex]].name;
                    this.entryDesc = DataTable.skills[GameState.level.skillSlots[this.itemIndex]].desc;
                }
            default:
        }
    }

    /**
     * List position 4 shows DataTable.heroes[13], and every other position uses the hero at the
     * same index, while unlocking is checked at GameState.unlocked[viewIndex]. Only unlocked
     * entries rebuild viewDesc and create a new previewPanel at (110, 100) on slot 0. A locked
     * entry keeps the previous ones.
     */
    private void updateViewInfo() {
        if (this.viewIndex == 4) {
            this.viewName = DataTable.heroes[13].name;
        } else {
            this.viewName = DataTable.heroes[this.viewIndex].name;
        }

        if (GameState.unlocked[this.viewIndex]) {
            if (this.viewIndex == 4) {
                this.viewDesc = DataTable.heroes[13].title + "攻击力：" + DataTable.heroes[13].attack + "，" + "防御力：" + DataTable.heroes[13].defense;
                this.previewPanel = new ImageCursor(Assets.getImage(DataTable.heroes[13].iconId), 110, 100);
                this.previewPanel.setSlot(0);
                this.previewPanel.index = 0;
            } else {
                this.viewDesc = DataTable.heroes[this.viewIndex].title + "攻击力：" + DataTable.heroes[this.viewIndex].attack + "," + "防御力：" + DataTable.heroes[this.viewIndex].defense;
                this.previewPanel = new ImageCursor(Assets.getImage(DataTable.heroes[this.viewIndex].iconId), 110, 100);
                this.previewPanel.setSlot(0);
                this.previewPanel.index = 0;
            }
        }
    }

    /**
     * Slide-in step. With a width of 320 it gives 270, 220, 170, 120, 70, clamped to 80 on the
     * fifth update, where the 240-wide panel meets the screen's right edge. The portrait's x
     * follows slideX + 30 so it moves with the panel.
     */
    private void slideIn() {
        this.portrait.update();
        this.slideX -= this.slideSpeed;
        this.portrait.x = this.slideX + 0 + 30;
        if (this.slideX <= 80) {
            this.slideX = 80;
            this.portrait.x = this.slideX + 0 + 30;
            // Input is reset before the browser takes over, as it is after each browser action, so
            // a press from the animation frames is not acted on again.
            Input.reset();
            this.setState((byte) -1);
        }
    }

    /**
     * Tab browser: LEFT and RIGHT wrap subState through 0..6, so LEFT at 0 gives 6. Key 49184
     * opens the highlighted tab by setting state to the same number; tab 4 has no case, so the key
     * only resets input there. Key 65536 returns to the parent screen.
     */
    private void updateMenu() {
        this.portrait.update();

        // previewPanel keeps animating here because the info tab is previewed while browsing.
        if (this.previewPanel != null) {
            this.previewPanel.update();
        }

        if (Input.pressed(Input.RIGHT)) {
            this.subState++;
            if (this.subState >= 7) {
                this.subState = 0;
            }
        }

        if (Input.pressed(Input.LEFT)) {
            this.subState--;
            if (this.subState < 0) {
                this.subState = 6;
            }
        }

        if (Input.pressed(49184)) {
            switch (this.subState) {
                case 0:
                    this.setState((byte) 0);
                    break;
                case 1:
                    this.setState((byte) 1);
                    break;
                case 2:
                    this.setState((byte) 2);
                    break;
                case 3:
                    this.setState((byte) 3);
                    break;
                case 5:
                    this.setState((byte) 5);
                    break;
                case 6:
                    this.setState((byte) 6);
                    break;
                case 7:
                    SceneManager.setScreen(this.parent);
                    break;
                default:
                    break;
            }

            Input.reset();
        }

        if (Input.pressed(65536)) {
            SceneManager.setScreen(this.parent);
            Input.reset();
        }
    }

    /**
     * slotIndex wraps over 0..4. The skill text is refreshed on every update, not only after a
     * move.
     */
    private void updateStats() {
        this.tick = (byte) (this.tick + 1);
        if (this.tick > 120) {
            this.tick = 0;
        }

        this.portrait.update();

        if (Input.pressed(Input.RIGHT)) {
            this.slotIndex++;
            if (this.slotIndex >= 5) {
                this.slotIndex = 0;
            }
        }

        if (Input.pressed(Input.LEFT)) {
            this.slotIndex--;
            if (this.slotIndex < 0) {
                this.slotIndex = 4;
            }
        }

        this.updateStatInfo();

        if (Input.pressed(65536)) {
            this.setState((byte) -1);
        }
    }

    /**
     * UP and DOWN move by a row of seven and wrap by the grid length while keeping the column.
     * With 14 cells, UP from 3 gives -4 + 14 = 10, and DOWN from 10 gives 17 - 14 = 3. LEFT and
     * RIGHT step one cell and wrap between the two ends.
     */
    private void updateBag() {
        this.portrait.update();
        this.tick = (byte) (this.tick + 1);
        if (this.tick > 120) {
            this.tick = 0;
        }

        if (Input.pressed(Input.UP)) {
            this.cursorIndex -= 7;
            if (this.cursorIndex < 0) {
                this.cursorIndex = (byte) (this.cursorIndex + GameState.level.grid.length);
            }

            this.updateBagInfo();
        }

        if (Input.pressed(Input.DOWN)) {
            this.cursorIndex += 7;
            if (this.cursorIndex >= GameState.level.grid.length) {
                this.cursorIndex = (byte) (this.cursorIndex - GameState.level.grid.length);
            }

            this.updateBagInfo();
        }

        if (Input.pressed(Input.RIGHT)) {
            this.cursorIndex++;
            if (this.cursorIndex >= GameState.level.grid.length) {
                this.cursorIndex = 0;
            }

            this.updateBagInfo();
        }

        if (Input.pressed(Input.LEFT)) {
            this.cursorIndex--;
            if (this.cursorIndex < 0) {
                this.cursorIndex = (byte) (GameState.level.grid.length - 1);
            }

            this.updateBagInfo();
        }

        // Weapons (kind 1) open the swap prompt. Skills (kind 2) open the use prompt only for ids
        // 0, 1, 9, 17 and 18, the ids that updateUse and paintAffirm handle; other cells ignore
        // the key. swapIndex and yesNoIndex are not reset, so a prompt reopens on the option
        // chosen last time.
        if (Input.pressed(49184)) {
            switch (GameState.level.grid[this.cursorIndex][0]) {
                case 1:
                    this.setState((byte) 9);
                    break;
                case 2:
                    if (GameState.level.grid[this.cursorIndex][1] == 0 || GameState.level.grid[this.cursorIndex][1] == 1 || GameState.level.grid[this.cursorIndex][1] == 9 || GameState.level.grid[this.cursorIndex][1] == 17 || GameState.level.grid[this.cursorIndex][1] == 18) {
                        this.setState((byte) 10);
                    }
            }
        }

        if (Input.pressed(65536)) {
            this.setState((byte) -1);
        }
    }

    /**
     * Loads the menu's images and sprites and fills the cached texts for the initial cursor
     * positions, so the first paint of any view has text to show. The portrait starts at slideX +
     * 30 while slideX is still one screen width, off to the right with the panel. Its slot is
     * weapon * 14 + 2, so weapon 2 gives slot 30.
     */
    private void loadImages() {
        this.titleSprite = new Sprite("/img/gmtitle.png", (byte) 1, (byte) 7, 0, 0);
        this.titleImage = ImageLoader.load("/img/gamemenuTitle.png");
        this.frameBig = ImageLoader.load("/img/gmbigframe.png");
        this.frameSmall = ImageLoader.load("/img/gmsmall.png");
        this.returnButton = ImageLoader.load("/img/gmreturn.png");

        this.slotImage = Assets.getImage((byte) 5, (short) 9);
        this.portrait = new ImageCursor(Assets.getImage(DataTable.actors[0].iconId), this.slideX + 0 + 30, 100);
        this.portrait.setSlot(GameState.level.weapon * 14 + 2);
        this.portrait.speed = 1;
        this.portrait.index = 0;

        this.actorFrame = ImageLoader.load("/img/gmactorframe.png");
        this.actorSelect = ImageLoader.load("/img/gmactorselect.png");
        this.propertySprite = new Sprite("/img/gmproperty.png", (byte) 1, (byte) 7, 0, 0);
        this.weaponSprite = new Sprite("/img/gmweapon.png", (byte) 1, (byte) 3, 0, 0);
        this.bloodImage = ImageLoader.load("/img/blood.png");
        this.healthDigits = new Sprite(Assets.getImage((byte) 5, (short) 5), (byte) 12, (byte) 1, 0, 0);
        this.defenseIcon = new Sprite(Assets.getImage((byte) 5, (short) 6), (byte) 11, (byte) 1, 0, 0);
        this.levelIcon = new Sprite(Assets.getImage((byte) 5, (short) 8), (byte) 10, (byte) 1, 0, 0);

        this.updateStatInfo();

        this.bagFrame = ImageLoader.load("/img/gmbagframe.png");
        this.affirmImage = ImageLoader.load("/img/affirm.png");
        this.bagWordSprite = new Sprite("/img/gmbagw.png", (byte) 1, (byte) 2, 0, 0);
        this.yesNoSprite = new Sprite("/img/yesno.png", (byte) 2, (byte) 1, 0, 0);

        this.updateBagInfo();

        this.taskCompleteImage = ImageLoader.load("/img/gmtaskcomple.png");
        this.wordsNSprite = new Sprite("/img/gmwordsn.png", (byte) 1, (byte) 2, 0, 0);
        this.wordsYSprite = new Sprite("/img/gmworldsY.png", (byte) 1, (byte) 2, 0, 0);

        this.updateItemInfo();

        this.viewSprite = new Sprite("/img/gmview.png", (byte) 1, (byte) 13, 0, 0);
        this.viewFrame = ImageLoader.load("/img/gmviewframe.png");
        this.viewArrow = ImageLoader.load("/img/gmviewarrow.png");

        this.updateViewInfo();

        this.helpImage = ImageLoader.load("/img/gmhelp.png");
        this.soundImage = ImageLoader.load("/img/gmsound.png");
        this.soundFrame = ImageLoader.load("/img/gmsoundframe.png");

        this.soundNSprite = new Sprite("/img/gmsoundN.png", (byte) 1, (byte) 2, 0, 0);
        this.soundSelectedSprite = new Sprite("/img/gmselected.png", (byte) 1, (byte) 2, 0, 0);
        this.mainImage = ImageLoader.load("/img/gmmain.png");
        this.mainYSprite = new Sprite("/img/gmmainY.png", (byte) 1, (byte) 2, 0, 0);
        this.mainUSprite = new Sprite("/img/gmmainu.png", (byte) 1, (byte) 2, 0, 0);
    }

    /**
     * UP and DOWN wrap mainIndex between 0 and 1.
     */
    private void updateMainMenu() {
        this.tick = (byte) (this.tick + 1);
        if (this.tick > 120) {
            this.tick = 0;
        }

        if (Input.pressed(Input.UP)) {
            this.mainIndex--;
            if (this.mainIndex < 0) {
                this.mainIndex = 1;
            }
        }

        if (Input.pressed(Input.DOWN)) {
            this.mainIndex++;
            if (this.mainIndex > 1) {
                this.mainIndex = 0;
            }
        }

        if (Input.pressed(49184)) {
            switch (this.mainIndex) {
                case 0:
                    // Confirm on the first option saves, drops the game, clears assets and
                    // starts a new TitleScreen. The second option does nothing on confirm.
                    GameState.save();
                    GameState.clear();
                    Assets.release();
                    SceneManager.setScreen(new TitleScreen());
                    break;
                case 1:
            }
        }

        if (Input.pressed(65536)) {
            this.setState((byte) -1);
        }
    }

    /**
     * With only two options, UP and DOWN both just flip GameState.soundOn, and update() then
     * starts or stops the sound.
     */
    private void updateSound() {
        this.tick = (byte) (this.tick + 1);
        if (this.tick > 120) {
            this.tick = 0;
        }

        if (Input.pressed(Input.UP)) {
            GameState.soundOn = !GameState.soundOn;
        }

        if (Input.pressed(Input.DOWN)) {
            GameState.soundOn = !GameState.soundOn;
        }

        if (Input.pressed(65536)) {
            this.setState((byte) -1);
        }
    }

    /**
     * UP and DOWN switch rows and reset itemIndex to 0, because the skill row's last index 5 lies
     * past the five-slot item row. LEFT and RIGHT wrap within 0..4 on the item row and within 0..5
     * on the skill row.
     */
    private void updateItems() {
        this.tick = (byte) (this.tick + 1);
        if (this.tick > 120) {
            this.tick = 0;
        }

        if (Input.pressed(Input.UP)) {
            this.itemIndex = 0;
            this.tabIndex--;
            if (this.tabIndex < 0) {
                this.tabIndex = 1;
            }

            this.updateItemInfo();
        }

        if (Input.pressed(Input.DOWN)) {
            this.itemIndex = 0;
            this.tabIndex++;
            if (this.tabIndex > 1) {
                this.tabIndex = 0;
            }

            this.updateItemInfo();
        }

        switch (this.tabIndex) {
            case 0:
                if (Input.pressed(Input.LEFT)) {
                    this.itemIndex--;
                    if (this.itemIndex < 0) {
                        this.itemIndex = 4;
                    }

                    this.updateItemInfo();
                }

                if (Input.pressed(Input.RIGHT)) {
                    this.itemIndex++;
                    if (this.itemIndex > 4) {
                        this.itemIndex = 0;
                    }

                    this.updateItemInfo();
                }
                break;
            case 1:
                if (Input.pressed(Input.LEFT)) {
                    this.itemIndex--;
                    if (this.itemIndex < 0) {
                        this.itemIndex = 5;
                    }

                    this.updateItemInfo();
                }

                if (Input.pressed(Input.RIGHT)) {
                    this.itemIndex++;
                    if (this.itemIndex > 5) {
                        this.itemIndex = 0;
                    }

                    this.updateItemInfo();
                }
        }

        if (Input.pressed(65536)) {
            this.setState((byte) -1);
        }
    }

    /**
     * Option 0 applies the skill cell's effect by id, then empties the cell, rebuilds effects and
     * returns to the bag. Option 1 and key 65536 return to the bag without any change.
     */
    private void updateUse() {
        this.portrait.update();

        if (Input.pressed(Input.LEFT)) {
            this.yesNoIndex--;
            if (this.yesNoIndex < 0) {
                this.yesNoIndex = 1;
            }
        }

        if (Input.pressed(Input.RIGHT)) {
            this.yesNoIndex++;
            if (this.yesNoIndex > 1) {
                this.yesNoIndex = 0;
            }
        }

        if (Input.pressed(49184)) {
            switch (this.yesNoIndex) {
                case 0:
                    switch (GameState.level.grid[this.cursorIndex][1]) {
                        case 0:
                            // Id 0 restores health to 100 percent.
                            GameState.level.percent = 100;
                            break;
                        case 1:
                        default:
                            break;
                        case 9:
                            // 扩充背包格子
                            short[][] newGrid = new short[21][2];

                            // Id 9 copies each existing cell into a 21-cell grid. The added cells
                            // start as kind 0, so paintBag draws them as empty slots in 21 / 7 = 3
                            // rows.
                            for (int i = 0; i < GameState.level.grid.length; i++) {
                                newGrid[i][0] = GameState.level.grid[i][0];
                                newGrid[i][1] = GameState.level.grid[i][1];
                            }

                            // The grid is replaced before the cell is emptied below, so the
                            // clearing writes into the new grid and the used cell does not survive
                            // the copy.
                            GameState.level.grid = newGrid;

                            break;
                        case 17:
                            // Id 17 adds 50 to percent and caps it at 100, so 70 gives 120 and
                            // then 100.
                            GameState.level.percent = (short) (GameState.level.percent + 50);
                            if (GameState.level.percent > 100) {
                                GameState.level.percent = 100;
                            }
                            break;
                        case 18:
                            // Id 18 adds 20 to score only when canUpgrade is set. Because of the
                            // cap of 99, the sum is at most 119, which fits in a byte; 85 gives
                            // 105 and then 99.
                            if (GameState.level.canUpgrade) {
                                GameState.level.score = (byte) (GameState.level.score + 20);
                                if (GameState.level.score > 99) {
                                    GameState.level.score = 99;
                                }
                            }
                    }

                    // Every id confirmed here uses up its cell, including id 1 and id 18 without
                    // canUpgrade.
                    GameState.level.grid[this.cursorIndex][0] = 0;
                    GameState.level.rebuildEffects();
                    // The cell is now kind 0, so updateBagInfo keeps the old text, and paintBag
                    // shows its empty label instead.
                    this.updateBagInfo();
                    this.setState((byte) 1);
                    break;
                case 1:
                    this.setState((byte) 1);
            }
        }

        if (Input.pressed(65536)) {
            this.setState((byte) 1);
        }
    }

    /**
     * LEFT and RIGHT wrap swapIndex over 0..1. Option 0 swaps weapons, while option 1 and key
     * 65536 go back to the bag.
     */
    private void updateSwap() {
        this.portrait.update();

        if (Input.pressed(Input.LEFT)) {
            this.swapIndex--;
            if (this.swapIndex < 0) {
                this.swapIndex = 1;
            }
        }

        if (Input.pressed(Input.RIGHT)) {
            this.swapIndex++;
            if (this.swapIndex > 1) {
                this.swapIndex = 0;
            }
        }

        if (Input.pressed(49184)) {
            switch (this.swapIndex) {
                case 0:
                    // The equipped weapon and the cell's id trade places; the cell keeps kind 1.
                    // The portrait and the hero both switch to slot weapon * 14 + 2. The
                    // hero's frame index is read before setSlot and written back after it.
                    byte tmp = GameState.level.weapon;
                    GameState.level.weapon = (byte) GameState.level.grid[this.cursorIndex][1];
                    GameState.level.grid[this.cursorIndex][1] = tmp;
                    this.portrait.setSlot(GameState.level.weapon * 14 + 2);
                    int oldIndex = GameState.level.player.index;
                    GameState.level.player.setSlot(GameState.level.weapon * 14 + 2);
                    GameState.level.player.setIndex(oldIndex);
                    // Stats are refreshed after the weapon changes. updateBagInfo then makes the
                    // text name the weapon now lying in the cell.
                    GameState.level.refreshStats();
                    this.updateBagInfo();
                    this.setState((byte) 1);
                    break;
                case 1:
                    this.setState((byte) 1);
            }
        }

        if (Input.pressed(65536)) {
            this.setState((byte) 1);
        }
    }

    /**
     * UP and DOWN move the highlight within the seven rows and scroll only at the edges, keeping
     * viewIndex within 0..12. DOWN at row 6 with base 6 reaches 13, so the base falls back to 12 -
     * 6 = 6. UP at row 0 with base 0 stays at 0.
     */
    private void updateView() {
        if (this.previewPanel != null) {
            this.previewPanel.update();
        }

        this.tick = (byte) (this.tick + 1);
        if (this.tick > 120) {
            this.tick = 0;
        }

        if (Input.pressed(Input.UP)) {
            this.scrollRow--;
            if (this.scrollRow < 0) {
                this.scrollRow = 0;
                this.scrollBase--;
                if (this.scrollBase < 0) {
                    this.scrollBase = 0;
                }
            }

            // viewIndex is recomputed from both fields after clamping, so it always matches the
            // highlighted row.
            this.viewIndex = (byte) (this.scrollRow + this.scrollBase);
            this.updateViewInfo();
        }

        if (Input.pressed(Input.DOWN)) {
            this.scrollRow++;
            if (this.scrollRow > 6) {
                this.scrollRow = 6;
                this.scrollBase++;
                if (this.scrollBase + this.scrollRow > 12) {
                    this.scrollBase = (byte) (12 - this.scrollRow);
                }
            }

            this.viewIndex = (byte) (this.scrollRow + this.scrollBase);
            this.updateViewInfo();
        }

        if (Input.pressed(65536)) {
            this.setState((byte) -1);
        }
    }
}
