/*
 * Runs one game scene as a small state machine: update and paint dispatch on state, and setState
 * switches states, stopping sound and building the finale effect or the fade buffer. Loading is
 * spread over several update calls through the step counter, either from a scene resource file for
 * a normal entry or from a saved "record<n>" plus the scene file when restoring. Saved per-scene
 * actor states are written as "scene<n>" records by copySceneRecords and applied by loadScene or
 * readEntities, which match entries to actors in list order. Most game data lives in static
 * GameState fields shared with other screens, while this instance holds images, effects, timers
 * and the loading streams. Scene changes build a new GameScene through restartScene, and game
 * over, the end of the fade and menu requests hand control to other screens through SceneManager.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends BaseScreen {

  /**
   * State codes that update and paint switch on; STATE_FADE_OUT is painted by paintGame and
   * STATE_QUEST by paintQuests over the playing view.
   */
  private static final byte STATE_LOADING = 0;
  private static final byte STATE_PLAYING = 1;
  private static final byte STATE_CONTINUE = 2;
  private static final byte STATE_GAME_OVER = 3;
  private static final byte STATE_FINALE = 4;
  private static final byte STATE_FADE_OUT = 5;
  private static final byte STATE_QUEST = 6;

  /**
   * Change this only through setState, so that sound is stopped and the finale effect or fade
   * buffer exists before paint uses it.
   */
  public byte state;
  /**
   * Save record opened by updateLoadingRecord at step 0 and read across later steps until it is
   * closed at step 100.
   */
  public DataInputStream recordStream;
  /**
   * Scene resource stream whose fields are read in the fixed order of the loading steps, so moving
   * a step means moving its reads with it.
   */
  public DataInputStream sceneStream;
  /**
   * Selects updateLoadingRecord over updateLoading and is cleared once the restore reaches its
   * last step.
   */
  public boolean restoring;
  /**
   * Painted last by paintGame and created only by setState(STATE_FADE_OUT).
   */
  public ScreenBuffer fader;
  /**
   * Counts fade-out updates; the fade ends when it reaches ScreenConfig.rowCount.
   */
  public byte fadeTick;
  /**
   * Shared by updateFinale, which counts to 20 and holds there, and updateEnd, which exits once it
   * passes 30; updateFinale sets it to 0 before the fade.
   */
  public byte timer;
  /**
   * Finale effect built by setState(STATE_FINALE) and drawn by paintFinale at each hotspot.
   */
  public Effect effect;
  /**
   * State that updateContinue switches to on a key press.
   */
  public byte pendingState;
  public Header header;
  /**
   * One counter shared by both quest banners in paintQuestBanners, advanced per paint call.
   */
  public byte messageTick;

  public Image slotFrame;
  public Image bottomFrame;
  public Image bottomFrameAlt;
  public Image bottomBar;
  public Sprite healthDigits;
  public Sprite levelDigits;
  public Sprite keyDigits;
  public Sprite helperSprite;
  public Image gameOverImage;
  public Effect bannerEffect;
  public Sprite stageSprites;
  public Image sceneBackground;
  public Image renImage;
  public Image smallMapFrame;
  public Sprite mapWords;
  public Image panelFrame;

  /**
   * Created lazily at load step 90; paintPlaying and updateGame use it, so they depend on loading
   * having reached that step.
   */
  public Panel dialogPanel;
  /**
   * Counts updates spent in STATE_QUEST and is reset when the panels close.
   */
  public byte questTick;

  /**
   * Config is reinitialised and assets are released in both cases. When not restoring, sceneId -1
   * tells updateLoading that there is no outgoing scene to save, and nextScene and the spawn point
   * come from Config. When restoring, these are left alone until updateLoadingRecord reads sceneId
   * from the record.
   */
  public GameScene(boolean restoring) {
    this.restoring = restoring;
    Config.init();
    Assets.release();
    if (!this.restoring) {
      GameState.sceneId = -1;
      GameState.nextScene = Config.startScene;
      GameState.spawnX = Config.startX;
      GameState.spawnY = Config.startY;
    }
    loadingBar = ImageLoader.load("/img/loadingBar.png");
    setState(STATE_LOADING);
  }

  /**
   * Used by restartScene for scene changes: it keeps sceneId, so updateLoading saves the outgoing
   * scene before loading nextScene, and it neither reinitialises Config nor releases assets.
   */
  public GameScene() {
    loadingBar = ImageLoader.load("/img/loadingBar.png");
    header = null;
    restoring = false;
    setState(STATE_LOADING);
  }

  @Override
  public final void paint(Graphics g) {
    // The whole screen is cleared to black every frame before the state-specific drawing.
    g.setColor(0);
    g.fillRect(0, 0, ScreenConfig.width, ScreenConfig.height);
    g.setFont(ScreenConfig.font);

    switch (state) {
      case STATE_LOADING:
        paintLoading(g);
        break;
      case STATE_PLAYING:
        paintPlaying(g);
        break;
      case STATE_CONTINUE:
        paintContinue(g);
        break;
      case STATE_GAME_OVER:
        paintGameOver(g);
        break;
      case STATE_FINALE:
        paintFinale(g);
        break;
      case STATE_FADE_OUT:
        paintGame(g);
        break;
      case STATE_QUEST:
        paintQuests(g);
        break;
    }
  }

  @Override
  public final void update() {
    // Cleared on every update, so paintMessage shows text only while something sets the flag again
    // during each update.
    GameState.showMessage = false;

    switch (state) {
      case STATE_LOADING:
        if (restoring) {
          updateLoadingRecord();
        } else {
          updateLoading();
        }
        break;
      case STATE_PLAYING:
        updateGame();
        break;
      case STATE_CONTINUE:
        updateContinue();
        break;
      case STATE_GAME_OVER:
        updateEnd();
        break;
      case STATE_FINALE:
        updateFinale();
        break;
      case STATE_FADE_OUT:
        updateFadeOut();
        break;
      case STATE_QUEST:
        updateQuest();
        break;
    }
  }

  // =============================================================
  // State transitions
  // =============================================================

  private static void restartScene() {
    // Only a change of target scene rebuilds the screen; assets are released and gc is requested
    // before the new scene loads its own images.
    if (GameState.sceneId != GameState.nextScene) {
      Assets.release();
      System.gc();
      SceneManager.setScreen(new GameScene());
    }
  }

  public final void setState(byte newState) {
    state = newState;
    // Every transition stops sound; updateGame restarts it through sound.play while soundOn is
    // set.
    GameState.sound.stop();

    switch (state) {
      case STATE_FINALE:
        effect = new Effect((short) 26, (byte) 1);
        effect.start(0);
        break;

      case STATE_FADE_OUT:
        fader = new ScreenBuffer();
        // Alpha sits in the top eight bits with zero below; the first step is 255 / rowCount, so a
        // rowCount of 10 gives 25.
        fader.fill(255 / ScreenConfig.rowCount << 24 | 0);
        break;
    }
  }

  // =============================================================
  // Rendering
  // =============================================================

  private static void paintSprites(Graphics g) {
    int i;

    // Only live bullets and projectiles are drawn, although updateSprites updates every entry.
    for (i = 0; i < GameState.bullets.count; ++i) {
      Bullet bullet = (Bullet) GameState.bullets.get(i);
      if (bullet.isAlive()) {
        bullet.render(g);
      }
    }

    for (i = 0; i < GameState.projectiles.count; ++i) {
      Projectile proj = (Projectile) GameState.projectiles.get(i);
      if (proj.isAlive()) {
        proj.render(g);
      }
    }
  }

  private void paintGame(Graphics g) {
    int i;

    // Fade-out view: the scene without NPCs, room items, sprites, banners or messages, with fader
    // painted last so it covers everything below.
    Header.draw(g);
    GameState.level.render(g);
    paintActors(g);

    // Each map slot icon sits 40 pixels right of and above its hotspot, anchored BOTTOM|HCENTER
    // (33), so hotspots needs at least as many rows as mapSlots.
    for (i = 0; i < DataTable.mapSlots.length; ++i) {
      Image mapSlotIcon = Assets.getImage((byte) 2, DataTable.mapSlots[i].iconId);
      g.drawImage(mapSlotIcon, ScreenConfig.hotspots[i][0] + 40, ScreenConfig.hotspots[i][1] - 40, 33);
    }

    paintHud(g);
    fader.paint(g);
  }

  private static void paintActors(Graphics g) {
    // Only active kind 2 actors of type 43 are drawn here; paintNpcs handles the kind 0 actors.
    for (int i = 0; i < GameState.actors.count; ++i) {
      Actor npc = (Actor) GameState.actors.get(i);
      if (npc != null && npc.isActive() && npc.kind == 2 && npc.type == 43) {
        npc.render(g);
      }
    }
  }

  private void paintHud(Graphics g) {
    if (bannerEffect != null) {
      bannerEffect.render(g);
    }

    // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so these frames hug the lower corners.
    g.drawImage(bottomFrame, 2, ScreenConfig.height - 3, 36);
    g.drawImage(bottomFrameAlt, ScreenConfig.width - 1, ScreenConfig.height - 2, 40);
    g.drawImage(bottomBar, ScreenConfig.rightX, ScreenConfig.footerY, 40);

    // Status panel icon
    Image statusIcon = Assets.getImage((byte) 2, DataTable.playerForms[GameState.level.playerType].iconId);
    g.drawImage(statusIcon, ScreenConfig.rightX, ScreenConfig.footerY, 40);

    // Health bar fill
    g.setColor(0x51423A);
    // Covers the lost share of a 55-pixel bar running from x 28 to 83, starting from its right
    // end. At 60 percent the width is 55*40/100 = 22 and x is 28+33 = 61; at 100 percent the width
    // is 0.
    g.fillRect(28 + (55 - (55 * (100 - GameState.level.percent) / 100)),
               ScreenConfig.healthBarY,
               55 * (100 - GameState.level.percent) / 100,
               5);

    TextRenderer.drawGauge(g, healthDigits, GameState.level.percent, 100,
                           75, ScreenConfig.bottomLineY, 40);
    TextRenderer.drawNumber(g, levelDigits, GameState.level.level,
                                   30, ScreenConfig.hintY, 36, (byte) 0);

    // The slot0 counter is drawn only for player type 1, while the three key counters always
    // follow at 30-pixel steps to its right.
    if (GameState.level.playerType == 1) {
      TextRenderer.drawNumber(g, keyDigits, GameState.level.slot0,
                                   ScreenConfig.rightX, ScreenConfig.footerY, 40, (byte) 2);
    }

    TextRenderer.drawNumber(g, keyDigits, GameState.level.yellowKeys,
                                 ScreenConfig.rightX + 30, ScreenConfig.footerY, 40, (byte) 2);
    TextRenderer.drawNumber(g, keyDigits, GameState.level.blueKeys,
                                 ScreenConfig.rightX + 60, ScreenConfig.footerY, 40, (byte) 2);
    TextRenderer.drawNumber(g, keyDigits, GameState.level.redKeys,
                                 ScreenConfig.rightX + 90, ScreenConfig.footerY, 40, (byte) 2);

    ItemEvent item;

    // itemSlots grid, 24px each
    short iconId = -1;
    // Top row at x = 3 + 24*i and y 5, anchored TOP|LEFT, so slot 2 sits at x 51. A value of -1
    // marks an empty slot, which gets the frame but no icon, and other values index
    // DataTable.equipItems.
    for (int i = 0; i < GameState.level.itemSlots.length; i++) {
      g.drawImage(slotFrame, 3 + i * 24, 5, 20);
      if (GameState.level.itemSlots[i] != -1) {
        iconId = DataTable.equipItems[GameState.level.itemSlots[i]].iconId;

        g.drawImage(Assets.getImage((byte) 2, iconId), 3 + i * 24, 5, 20);
      }
    }
    // bagSlots grid, second row
    for (int i = 0; i < GameState.level.bagSlots.length; i++) {
      // Second row starts 24 pixels further right, at x 27 and y 28; bag values index
      // DataTable.mapSlots instead of equipItems.
      g.drawImage(slotFrame, 27 + i * 24, 28, 20);
      if (GameState.level.bagSlots[i] != -1) {
        iconId = DataTable.mapSlots[GameState.level.bagSlots[i]].iconId;
        g.drawImage(Assets.getImage((byte) 2, iconId), 27 + i * 24, 28, 20);
      }
    }

    // Item events are drawn after the slot grids, so they appear over them.
    for (int i = 0; i < GameState.events.count; ++i) {
      item = (ItemEvent) GameState.events.get(i);
      item.render(g);
    }

    // Anchor 24 is TOP|RIGHT, which pins the small map frame to the top-right corner.
    g.drawImage(smallMapFrame, ScreenConfig.width, 0, 24);

    // Scene ids map to six stage frames: 0–1 to frame 0, 2–4 to frame 1, 5–7 to frame 2, 8–11 to
    // frame 3, 12–14 to frame 4 and 15–19 to frame 5; any other id draws no stage frame.
    switch(GameState.sceneId) {
        case 0:
        case 1:
            stageSprites.draw(0, g, ScreenConfig.rightMidX, 11, 0, 6);
            break;
        case 2:
        case 3:
        case 4:
            stageSprites.draw(1, g, ScreenConfig.rightMidX, 11, 0, 6);
            break;
        case 5:
        case 6:
        case 7:
            stageSprites.draw(2, g, ScreenConfig.rightMidX, 11, 0, 6);
            break;
        case 8:
        case 9:
        case 10:
        case 11:
            stageSprites.draw(3, g, ScreenConfig.rightMidX, 11, 0, 6);
            break;
        case 12:
        case 13:
        case 14:
            stageSprites.draw(4, g, ScreenConfig.rightMidX, 11, 0, 6);
            break;
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
            stageSprites.draw(5, g, ScreenConfig.rightMidX, 11, 0, 6);
            break;
    }


    // While paused, mapWords frame 1 and the scene map are shown; otherwise only frame 0 is shown.
    if (GameState.paused) {
      mapWords.draw(1, g, ScreenConfig.rightEdgeX, 27, 0, 6);
      paintSceneMap(g);
    } else {
      mapWords.draw(0, g, ScreenConfig.rightEdgeX, 27, 0, 6);
    }
  }

  private void paintPlaying(Graphics g) {
    Header.draw(g);
    // Layers are painted in this order so that later ones cover earlier ones: NPCs go under the
    // level, the HUD goes over the world, and the message box is drawn last over everything.
    paintNpcs(g);
    GameState.level.render(g);
    paintActors(g);
    paintQuestBanners(g);
    paintRoomItems(g);
    paintSprites(g);
    paintHud(g);
    paintMessage(g);
    dialogPanel.render(g);

    if (!GameState.messageBox.hidden) {
      GameState.messageBox.render(g);
    }
  }

  private static void paintMessage(Graphics g) {
    // Centred by hand, at half the screen width minus half the string width with a TOP|LEFT
    // anchor, a third of the way down.
    if (GameState.showMessage) {
      g.setColor(0xC08A43);
      g.drawString(GameState.messageText,
                   (ScreenConfig.width >> 1) - ScreenConfig.font.stringWidth(GameState.messageText) / 2,
                   ScreenConfig.height / 3, 20);
    }
  }

  private static void paintRoomItems(Graphics g) {
    for (int i = 0; i < GameState.roomItems.count; ++i) {
      Item itm = (Item) GameState.roomItems.get(i);
      if (itm.isVisible()) {
        itm.render(g);
      }
    }
  }

  /**
   * Game over and continue both repaint the full playing view and overlay it; anchor 3 is
   * HCENTER|VCENTER, which centres the image.
   */
  private void paintGameOver(Graphics g) {
    paintPlaying(g);
    g.drawImage(gameOverImage, ScreenConfig.width >> 1, ScreenConfig.height >> 1, 3);
  }

  private void paintContinue(Graphics g) {
    paintPlaying(g);
    // The prompt string is drawn at the screen centre over the playing view, in the shared text
    // colour.
    TextRenderer.drawText(g, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed\u6e38\u620f",
                           ScreenConfig.width >> 1, ScreenConfig.height >> 1,
                           17, 0xC08A43, 0);
  }

  private void paintFinale(Graphics g) {
    Header.draw(g);
    GameState.level.render(g);

    paintActors(g);

    for (int i = 0; i < DataTable.mapSlots.length; ++i) {
      Image icon = Assets.getImage((byte) 2, DataTable.mapSlots[i].iconId);
      g.drawImage(icon, ScreenConfig.hotspots[i][0] + 40, ScreenConfig.hotspots[i][1] - 40, 33);
      // One effect instance is moved to each hotspot in turn and rendered, so every hotspot shows
      // the same frame, placed half an icon height above the hotspot. It appears only once
      // updateFinale has counted 20 updates.
      if (timer >= 20) {
        effect.x = ScreenConfig.hotspots[i][0];
        effect.y = (short) (ScreenConfig.hotspots[i][1] - icon.getHeight() / 2);
        effect.render(g);
      }
    }

    paintHud(g);
  }

  private void paintSceneMap(Graphics g) {
    int dx;
    short dy;

    // Anchor 17 is TOP|HCENTER, so the background's left edge is (width - backgroundWidth)/2,
    // which the marker's x below builds on.
    g.drawImage(sceneBackground, ScreenConfig.width >> 1, 50, 17);

    // later scenes use a larger map scale
    if (GameState.sceneId <= 18) {
      // Scene 18 and below scale the player offset by 1/5, later scenes by 2/5, so offsetX 250
      // becomes 50 or 100 pixels.
      dx = (GameState.level.offsetX / 5);
      dy = (short) (GameState.level.offsetY / 5);
    } else {
      dx = (GameState.level.offsetX * 2 / 5);
      dy = (short) (GameState.level.offsetY * 2 / 5);
    }

    // Anchored BOTTOM|HCENTER, so the marker's bottom centre lands on the scaled position, with y
    // measured from 48.
    g.drawImage(renImage,
                (ScreenConfig.width - sceneBackground.getWidth()) / 2 + dx, 48 + dy, 33);
  }

  // =============================================================
  // Playing state
  // =============================================================

  private static void paintNpcs(Graphics g) {
    for (int i = 0; i < GameState.actors.count; ++i) {
      Actor actor = (Actor) GameState.actors.get(i);
      // Only visible, active kind 0 actors whose DataTable.actorTypes category is 1 are drawn
      // here.
      if (actor != null && actor.isVisible() && actor.isActive()
          && actor.kind == 0
          && DataTable.actorTypes[actor.type].category == 1) {
        actor.render(g);
      }
    }
  }

  private void paintQuestBanners(Graphics g) {
    // Quest notifications
    if (GameState.level.showRescueQuest) {
      // The panel is as wide as the text plus 3 pixels on each side and is centred; the text is
      // drawn TOP|HCENTER 3 pixels inside it, at y 63.
      TextRenderer.drawPanel(panelFrame, g,
                              (ScreenConfig.width - ScreenConfig.font.stringWidth("\u6fc0\u6d3b\u6551\u4eba\u4efb\u52a1\uff01")) / 2 - 3,
                              60,
                              ScreenConfig.font.stringWidth("\u6fc0\u6d3b\u6551\u4eba\u4efb\u52a1\uff01") + 6,
                              ScreenConfig.font.getHeight() + 6,
                              3, 3);
      g.setColor(0xC08A43);
      g.drawString("\u6fc0\u6d3b\u6551\u4eba\u4efb\u52a1\uff01",
                   ScreenConfig.width >> 1, 63, 17);
      // The counter advances once per paint call, not per update. A banner shown alone closes on
      // the 61st paint, when the count passes 60, and each paint adds one for every banner shown.
      messageTick++;
      if (messageTick > 60) {
        messageTick = 0;
        GameState.level.showRescueQuest = false;
      }
    }

    if (GameState.level.showCollectQuest) {
      TextRenderer.drawPanel(panelFrame, g,
                              (ScreenConfig.width - ScreenConfig.font.stringWidth("\u6fc0\u6d3b\u6536\u96c6\u7891\u6587\u4efb\u52a1\uff01")) / 2 - 3,
                              60,
                              ScreenConfig.font.stringWidth("\u6fc0\u6d3b\u6536\u96c6\u7891\u6587\u4efb\u52a1\uff01") + 6,
                              ScreenConfig.font.getHeight() + 6,
                              3, 3);
      g.setColor(0xC08A43);
      g.drawString("\u6fc0\u6d3b\u6536\u96c6\u7891\u6587\u4efb\u52a1\uff01",
                   ScreenConfig.width >> 1, 63, 17);
      // The shared count goes back to 0 whenever either banner closes.
      messageTick++;
      if (messageTick > 60) {
        messageTick = 0;
        GameState.level.showCollectQuest = false;
      }
    }
  }

  // =============================================================
  // Quest state
  // =============================================================

  private void paintQuests(Graphics g) {
    // Quest panels stay up while their quest flag is set and not yet marked done. updateQuest marks
    // them done. If both apply, the panels overlap at the same position.
    paintPlaying(g);
    String title;

    // A panel 206 pixels wide and six font lines plus 6 high, with helper frame 0 centred at its
    // top and the text starting just below that frame.
    if (!GameState.rescueDone && GameState.flags[4]) {
      TextRenderer.drawPanel(panelFrame, g,
                              ScreenConfig.leftOffsetX - 3, 60,
                              200 + 6, ScreenConfig.font.getHeight() * 6 + 6,
                              3, 3);

      helperSprite.draw(0, g, ScreenConfig.width >> 1, 63, 0, 17);
      g.setColor(0xC08A43);
      title = "\u62ef\u6551\u4f19\u4f34\u4efb\u52a1\uff1a\u6e38\u620f\u4e2d\u6709\u6570\u4f4d\u63a2\u9669\u5bb6\u88ab\u5173\u62bc\u5728\u84dd\u8272\u95e8\u4e2d\uff0c\u4f60\u9700\u8981\u6551\u51fa\u4ed6\u4eec\uff01";

      TextRenderer.drawText(g, title, ScreenConfig.leftOffsetX, 63 + helperSprite.frameHeight, 20, 200);
    }

    // Uses the same panel layout as the rescue quest, but with helper frame 1.
    if (!GameState.stoneDone && GameState.flags[9]) {
      TextRenderer.drawPanel(panelFrame, g, ScreenConfig.leftOffsetX - 3, 60, 200 + 6, ScreenConfig.font.getHeight() * 6 + 6, 3, 3);
      helperSprite.draw(1, g, ScreenConfig.width >> 1, 63, 0, 17);
      g.setColor(0xC08A43);
      title = "\u6536\u96c6\u7891\u6587\u4efb\u52a1\uff1a\u6e38\u620f\u4e2d\u6709\u7834\u788e\u7684\u7891\u6587\u788e\u7247\uff0c\u4f60\u9700\u8981\u96c6\u9f50\u5b83\u4eec\uff0c\u5f00\u542f\u8fd9\u672a\u89e3\u4e4b\u8c1c\uff01";

      TextRenderer.drawText(g, title, ScreenConfig.leftOffsetX, 63 + helperSprite.frameHeight, 20, 200);
    }
  }

  // =============================================================
  // Internals
  // =============================================================

  private void loadImages() {
    // Each image is loaded only when still null, so later load passes of this instance keep what
    // is already held.
    if (slotFrame == null) {
      slotFrame = Assets.getImage((byte) 5, (short) 9);
    }
    if (bottomFrame == null) {
      bottomFrame = ImageLoader.load("/img/gamebottomFrame.png");
    }
    if (bottomFrameAlt == null) {
      bottomFrameAlt = ImageLoader.load("/img/gamebottomFrame1.png");
    }

    if (bottomBar == null) {
      bottomBar = ImageLoader.load("/img/gamebottom2.png");
    }

    if (gameOverImage == null) {
      gameOverImage = ImageLoader.load("/img/gameOver.png");
    }

    if (healthDigits == null) {
      healthDigits = new Sprite(Assets.getImage((byte) 5, (short) 5),
                            (byte) 12, (byte) 1, 0, 0);
    }

    if (levelDigits == null) {
      levelDigits = new Sprite(Assets.getImage((byte) 5, (short) 6),
                              (byte) 11, (byte) 1, 0, 0);
    }

    if (keyDigits == null) {
      keyDigits = new Sprite(Assets.getImage((byte) 5, (short) 7),
                             (byte) 10, (byte) 1, 0, 0);
    }

    if (stageSprites == null) {
      stageSprites = new Sprite(Assets.getImage((byte) 5, (short) 12), (byte) 1, (byte) 7, 0, 0);
    }

    if (renImage == null) {
      renImage = ImageLoader.load("/img/ren.png");
    }

    if (smallMapFrame == null) {
      smallMapFrame = ImageLoader.load("/img/smallmapframe.png");
    }


    if (mapWords == null) {
      mapWords = new Sprite("/img/smallmapwords.png", (byte) 1, (byte) 2, 0, 0);
    }

    // Reloaded on every call, without a null check, because the picture depends on the current
    // sceneId.
    sceneBackground = ImageLoader.load("/img/scene/scene" + GameState.sceneId + ".png");

    if (panelFrame == null) {
      panelFrame = Assets.getImage((byte) 5, (short) 1);
    }

    if (helperSprite == null) {
      helperSprite = new Sprite("/img/gmworldsY.png", (byte) 1, (byte) 2, 0, 0);
    }
  }

  private static void readMusic(DataInputStream stream) throws IOException {
    // A negative index only stops and closes the player; any other index closes the current track
    // first and then plays the new one.
    short trackIndex = stream.readShort();
    if (trackIndex >= 0) {
      GameState.sound.stop();
      GameState.sound.close();
      GameState.sound.playTrack(trackIndex);
    } else {
      GameState.sound.stop();
      GameState.sound.close();
    }
  }

  /**
   * Reads in file order: a map theme byte, a banner effect id short, then the tile data.
   * GameState.tileMap must already have been built at an earlier step, because load fills it.
   */
  private void readHeader(DataInputStream stream) throws IOException {
    // Read map theme
    GameState.mapTheme = stream.readByte();

    // Create and read header
    header = new Header();

    // Header background effect ID
    header.effectId = stream.readShort();
    // A negative id means no banner, and paintHud and updateGame both skip a null bannerEffect.
    if (header.effectId >= 0) {
      bannerEffect = new Effect(header.effectId, (byte) 2);
      bannerEffect.start(0);
    } else {
      bannerEffect = null;
    }

    // Read tile map
    GameState.tileMap.load(stream);
  }

  private static void readPlayerState(DataInputStream stream) throws IOException {
    // Fields carry no tags, so the record must hold them exactly in this order, and
    // GameState.level must exist before the call. A negative cell count makes the array allocation
    // throw NegativeArraySizeException.
    GameState.level.level = stream.readByte();
    // A signed byte count of bag cells, each [kind, id].
    GameState.level.grid = new short[stream.readByte()][2];
    for (int i = 0; i < GameState.level.grid.length; ++i) {
      for (int j = 0; j < GameState.level.grid[i].length; ++j) {
        GameState.level.grid[i][j] = stream.readShort();
      }
    }

    // itemSlots
    for (int i = 0; i < GameState.level.itemSlots.length; ++i) {
      // The slot arrays keep the lengths Level gave them, so the record supplies exactly one short
      // per existing slot.
      GameState.level.itemSlots[i] = stream.readShort();
    }
    // bagSlots
    for (int i = 0; i < GameState.level.bagSlots.length; ++i) {
      GameState.level.bagSlots[i] = stream.readShort();
    }
    // skillSlots
    for (int i = 0; i < GameState.level.skillSlots.length; ++i) {
      GameState.level.skillSlots[i] = stream.readShort();
    }

    GameState.level.playerType = stream.readByte();
    GameState.level.mode = stream.readByte();
    GameState.level.percent = stream.readByte();
    GameState.level.variant = stream.readByte();

    // Player map position
    GameState.level.offsetX = stream.readShort();
    GameState.level.offsetY = stream.readShort();

    // Variant 0 selects the default settings offset, and any other value selects the alternate
    // one.
    if (GameState.level.variant == 0) {
      GameState.settings.setOffset(Settings.defaultX, Settings.defaultY);
    } else {
      GameState.settings.setOffset(Settings.altX, Settings.altY);
    }

    GameState.level.flag1 = stream.readBoolean();
    GameState.level.flag2 = stream.readBoolean();
    GameState.level.flag3 = stream.readBoolean();

    GameState.level.slot0 = stream.readByte();
  }

  private static void readEntities(DataInputStream stream) throws IOException {
    // Item and door pairs [id, state]
    byte[][] actorPairs = new byte[stream.readByte()][2];
    // Pairs are stored in the same order as the kind 2 actors in GameState.actors, and the loop
    // below walks both lists together.
    for (int i = 0; i < actorPairs.length; ++i) {
      actorPairs[i][0] = stream.readByte();
      actorPairs[i][1] = stream.readByte();
    }
    // j points at the next unconsumed pair, which is used only when its id matches the current
    // actor and the actor has a pickup or door type; otherwise the actor is skipped and the pair
    // waits. With pairs (5,1),(9,0) and pickup actors 3, 5, 9, actor 3 is skipped, 5 gets state 1
    // and 9 gets state 0. A pair that never matches blocks every pair after it.
    int j = 0;

    for (int i = 0; i < GameState.actors.count; ++i) {
      Actor actor = (Actor) GameState.actors.get(i);
      if (actor == null || actor.kind != 2) continue;

      if (j >= actorPairs.length) break;
      if (actorPairs[j][0] == actor.id) {
        // The pickup and door type sets share no value, so each actor gets at most one setState
        // and one increment.
        if (actor.type == 7 || actor.type == 8 || actor.type == 14 || actor.type == 22
            || actor.type == 25 || actor.type == 32 || actor.type == 37
            || actor.type == 15 || actor.type == 23 || actor.type == 30
            || actor.type == 33 || actor.type == 38) {
          ((ItemPickup) actor).setState(actorPairs[j][1]);
          ++j;
        }
        if (actor.type == 9 || actor.type == 16 || actor.type == 24 || actor.type == 31
            || actor.type == 34 || actor.type == 39) {
          ((RedDoor) actor).setState(actorPairs[j][1]);
          ++j;
        }
      }
    }


    // NPC data
    byte[][] info = new byte[stream.readByte()][2];
    // Each NPC entry is 7 bytes: id, state, visibility flag, then x and y shorts.
    boolean[] flags = new boolean[info.length];
    short[][] positions = new short[info.length][2];
    for (int i = 0; i < info.length; ++i) {
      info[i][0] = stream.readByte();
      info[i][1] = stream.readByte();
      flags[i] = stream.readBoolean();
      positions[i][0] = stream.readShort();
      positions[i][1] = stream.readShort();
    }

    j = 0;
    for (int i = 0; i < GameState.actors.count; ++i) {
      Actor actor = (Actor) GameState.actors.get(i);
      if (actor == null || actor.kind != 2) continue;
      if (j >= info.length) {
        break;
      }

      // A matched type 1 actor has both its current position and its startX and startY set from
      // the entry, along with its visibility and state.
      if (info[j][0] == actor.id && actor.type == 1) {
        actor.x = positions[j][0];
        actor.y = positions[j][1];
        ((Npc) actor).startX = positions[j][0];
        ((Npc) actor).startY = positions[j][1];
        actor.visible = flags[j];
        ((Npc) actor).setState(info[j][1]);
        ++j;
      }
    }

    // Switch data
    info = new byte[stream.readByte()][2];
    // Switch entries are matched in the same way, but against kind 1 actors of type 12.
    for (int i = 0; i < info.length; ++i) {
      info[i][0] = stream.readByte();
      info[i][1] = stream.readByte();
    }

    j = 0;
    for (int i = 0; i < GameState.actors.count; ++i) {
      Actor actor = (Actor) GameState.actors.get(i);
      if (actor == null || actor.kind != 1) continue;

      if (j >= info.length) {
        break;
      }
      if (info[j][0] == actor.id && actor.type == 12) {
        ((Switch) actor).setState(info[j][1]);
        ++j;
      }
    }
  }

  // =============================================================
  // Record save / load
  // =============================================================

  private static void loadScene(short sceneNumber) {
    // Applies the saved "scene<n>" record written by copySceneRecords to the freshly loaded actors.
    // The layout and matching rules are the same as readEntities. With no record, the actors stay
    // as the scene file built them.
    byte[] recordData = TextRenderer.accessRecord(true, null, "scene" + sceneNumber);
    try {
      if (recordData != null) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(recordData));

        byte[][] info = new byte[dis.readByte()][2];
        for (int i = 0; i < info.length; ++i) {
          info[i][0] = dis.readByte();
          info[i][1] = dis.readByte();
        }

        int j = 0;

        for (int i = 0; i < GameState.actors.count; ++i) {
          Actor actor = (Actor) GameState.actors.get(i);
          if (actor == null || actor.kind != 2) continue;

          if (j >= info.length) break;
          if (info[j][0] == actor.id) {
            if (actor.type == 7 || actor.type == 8 || actor.type == 14 || actor.type == 22
                || actor.type == 25 || actor.type == 32 || actor.type == 37
                || actor.type == 15 || actor.type == 23 || actor.type == 30
                || actor.type == 33 || actor.type == 38) {
              ((ItemPickup) actor).setState(info[j][1]);
              ++j;
            }
            if (actor.type == 9 || actor.type == 16 || actor.type == 24 || actor.type == 31
                || actor.type == 34 || actor.type == 39) {
              ((RedDoor) actor).setState(info[j][1]);
              ++j;
            }
          }
        }

        info = new byte[dis.readByte()][2];
        boolean[] flags = new boolean[info.length];
        short[][] positions = new short[info.length][2];
        for (int i = 0; i < info.length; ++i) {
          info[i][0] = dis.readByte();
          info[i][1] = dis.readByte();
          flags[i] = dis.readBoolean();
          positions[i][0] = dis.readShort();
          positions[i][1] = dis.readShort();
        }

        j = 0;
        for (int i = 0; i < GameState.actors.count; ++i) {
          Actor actor = (Actor) GameState.actors.get(i);
          if (actor == null || actor.kind != 2) continue;

          if (j >= info.length) break;
          if (info[j][0] == actor.id && actor.type == 1) {
            actor.x = positions[j][0];
            actor.y = positions[j][1];
            ((Npc) actor).startX = positions[j][0];
            ((Npc) actor).startY = positions[j][1];
            actor.visible = flags[j];
            ((Npc) actor).setState(info[j][1]);
            ++j;
          }
        }

        info = new byte[dis.readByte()][2];
        for (int i = 0; i < info.length; ++i) {
          info[i][0] = dis.readByte();
          info[i][1] = dis.readByte();
        }

        j = 0;
        for (int i = 0; i < GameState.actors.count; ++i) {
          Actor actor = (Actor) GameState.actors.get(i);
          if (actor == null || actor.kind != 1) continue;

          if (j >= info.length) break;
          if (info[j][0] == actor.id && actor.type == 12) {
            ((Switch) actor).setState(info[j][1]);
            ++j;
          }
        }

        dis.close();
      }
    } catch (IOException ex) {
      // An IOException from a short record is printed and leaves the actors already updated as
      // they are; other exceptions reach the caller.
      ex.printStackTrace();
    }
  }

  private static void copySceneRecords(DataInputStream stream) throws IOException {
    DataOutputStream dos;
    byte count;

    ByteArrayOutputStream buffer;
    // There is one entry per scene. A leading count of -1 means no saved state, and the named
    // record is then written with null; only this first count is checked for -1.
    for (int i = 0; i < GameState.sceneCount; ++i) {
      count = stream.readByte();
      if (count != -1) {
        buffer = new ByteArrayOutputStream();
        dos = new DataOutputStream(buffer);

        // Bytes are copied field by field because each section's length is known only after its
        // count is read. Counts of 2, 1 and 0 give 1+4 + 1+7 + 1 = 14 bytes, in the layout
        // loadScene parses.
        dos.writeByte(count);
        for (int j = 0; j < count; ++j) {
          dos.writeByte(stream.readByte());
          dos.writeByte(stream.readByte());
        }
        count = stream.readByte();
        dos.writeByte(count);
        for (int j = 0; j < count; ++j) {
          dos.writeByte(stream.readByte());
          dos.writeByte(stream.readByte());
          dos.writeBoolean(stream.readBoolean());
          dos.writeShort(stream.readShort());
          dos.writeShort(stream.readShort());
        }
        count = stream.readByte();
        dos.writeByte(count);
        for (int j = 0; j < count; ++j) {
          dos.writeByte(stream.readByte());
          dos.writeByte(stream.readByte());
        }
        // Stored under "scene" plus the loop index, so the names run from scene0 to
        // scene(sceneCount-1).
        TextRenderer.accessRecord(false, buffer.toByteArray(), "scene" + i);
        dos.close();
      } else {
        TextRenderer.accessRecord(false, null, "scene" + i);
      }
    }
  }

  // =============================================================
  // Update components
  // =============================================================

  private static void updateSprites() {
    int i;
    Bullet bullet;
    Projectile proj;

    // Every entry is updated whether alive or not; only paintSprites filters on isAlive.
    for (i = 0; i < GameState.bullets.count; ++i) {
      bullet = (Bullet) GameState.bullets.get(i);
      bullet.update();
    }

    for (i = 0; i < GameState.projectiles.count; ++i) {
      proj = (Projectile) GameState.projectiles.get(i);
      proj.update();
    }
  }

  private void updateFadeOut() {
    // The player, settings and item events keep running underneath the fade.
    Header.update();
    GameState.level.updatePlayer();
    GameState.settings.tick();
    updateEffects();

    fadeTick++;
    // With a rowCount of 10, update 5 fills alpha 255*5/10 = 127. At fadeTick 10 the shared state
    // is cleared and the title screen replaces this one.
    if (fadeTick < ScreenConfig.rowCount) {
      short step = fadeTick > ScreenConfig.rowCount ? (short) ScreenConfig.rowCount : (short) fadeTick;
      fader.fill(255 * step / ScreenConfig.rowCount << 24 | 0);
    } else {
      GameState.clear();
      Assets.release();
      SceneManager.setScreen(new TitleScreen());
    }
  }

  private void updateLoadingRecord() {
    try {
      switch (step) {
        case 0: {
          // Opens the save chosen by recordSlot; GameState.reset runs before the first read, so it
          // cannot wipe the restored values.
          byte[] recordData = TextRenderer.accessRecord(true, null, "record" + GameState.recordSlot);
          ByteArrayInputStream dataStream = new ByteArrayInputStream(recordData);
          recordStream = new DataInputStream(dataStream);

          GameState.reset();

          GameState.sceneId = recordStream.readShort();
          GameState.nextScene = GameState.sceneId;
          GameState.rescueDone = recordStream.readBoolean();
          GameState.stoneDone = recordStream.readBoolean();

          sceneStream = new DataInputStream(getClass().getResourceAsStream("/scene/scene" + GameState.sceneId + ".bin"));
          if (GameState.settings == null) {
            GameState.settings = new Settings();
          }

          // Each update runs one step; step numbers without a case do nothing.
          step = 5;
        }
        break;
        case 5:
          // counters, flags and switches take their counts from the GameState array lengths, which
          // must match what the record holds.
          for (int i = 0; i < GameState.counters.length; ++i) {
            GameState.counters[i] = recordStream.readShort();
          }
          for (int i = 0; i < GameState.flags.length; ++i) {
            GameState.flags[i] = recordStream.readBoolean();
          }
          for (int i = 0; i < GameState.switches.length; ++i) {
            GameState.switches[i] = recordStream.readBoolean();
          }

          step = 10;
          break;
        case 10:
          // The tile map is sized from the scene file's first short; readHeader fills it two steps
          // later.
          GameState.tileMap = new TileMap(sceneStream.readShort());
          step = 15;
          break;
        case 15:
          readMusic(sceneStream);

          step = 20;
          break;
        case 20:
          readHeader(sceneStream);

          step = 35;
          break;
        case 35:
          Header.readData(sceneStream);
          step = 50;
          break;
        case 50:
          Header.readExtra(sceneStream);

          step = 70;
          break;
        case 70:
          // Level is created only when absent and is not reloaded here; readPlayerState then
          // overwrites its fields from the record.
          if (GameState.level == null) {
            GameState.level = new Level(Config.initialLevel);
          }

          readPlayerState(recordStream);
          // Settings are cleared and pointed at the level before init runs.
          GameState.settings.clear();
          GameState.settings.target = GameState.level;

          GameState.settings.init();
          step = 85;
          break;
        case 85:
          loadImages();
          step = 90;
          break;
        case 90:
          if (GameState.tasks == null) {
            GameState.tasks = new TaskPanel();
          }
          if (GameState.messageBox == null) {
            GameState.messageBox = new MessageBox(ScreenConfig.leftOffsetX, 150, 200, 70);

            Image frameImg = Assets.getImage((byte) 5, (short) 1);
            GameState.messageBox.setImage(frameImg, 4, 5);
          }

          if (dialogPanel == null) {
            dialogPanel = new Panel();
          }

          // The record holds every scene's saved state before the current scene's entity states,
          // so these two reads must stay in this order.
          copySceneRecords(recordStream);
          readEntities(recordStream);
          // The weapon in hand, the score, the key ring and the gallery close the record.
          GameState.level.weapon = recordStream.readByte();
          GameState.level.score = recordStream.readByte();
          for (int i = 0; i < GameState.level.keySlots.length; ++i) {
            GameState.level.keySlots[i] = recordStream.readShort();
          }
          for (int i = 0; i < GameState.unlocked.length; ++i) {
            GameState.unlocked[i] = recordStream.readBoolean();
          }
          // level.init runs only after every record field has been read.
          GameState.level.init();

          step = 100;
          break;
        case 100:
          SceneManager.transitioning = false;
          restoring = false;

          // Both streams are closed only here; if an earlier step throws, step stays unchanged and
          // the same step runs again on the next update.
          sceneStream.close();
          recordStream.close();
          Input.reset();
          setState(STATE_PLAYING);
          break;
      }
    } catch (Exception ex) {
      // Failures are printed and do not advance step.
      ex.printStackTrace();
    }
  }

  private static void updateEffects() {
    int i;
    ItemEvent ev;

    for (i = 0; i < GameState.events.count; ++i) {
      ev = (ItemEvent) GameState.events.get(i);
      ev.update();
    }
  }

  private void updateGame() {
    // Sound follows soundOn on every update, since setState stops it on each transition.
    if (GameState.soundOn) {
      GameState.sound.play();
    } else {
      GameState.sound.stop();
    }

    // At most one thing advances per update: the message box while it is shown, otherwise the task
    // panel while it is inactive, otherwise the world.
    if (GameState.messageBox.hidden) {
      if (GameState.tasks.active) {
        // When Header.update returns true, the world freezes for this update: player, settings,
        // items, sprites, effects, scene change and dialog all wait.
        if (!Header.update()) {
          GameState.level.updatePlayer();
          GameState.settings.tick();

          updateRoomItems();
          updateSprites();
          updateEffects();

          // While sceneLocked is set, the current scene is kept even when nextScene differs from
          // it.
          if (!GameState.sceneLocked) {
            restartScene();
          }

          dialogPanel.update();
        }

        // Pausing only flips a flag here, and paintHud uses that flag to show the scene map.
        if (Input.pressed(128)) {
          GameState.paused = !GameState.paused;
        }
      } else {
        GameState.tasks.update();
      }
    } else {
      GameState.messageBox.update();
    }

    // The banner animates even while the world is frozen or the message box is open.
    if (bannerEffect != null) {
      bannerEffect.update();
    }

    // Both the request flag and the masked key must hold, and this scene is passed to the new menu
    // screen.
    if (GameState.menuRequested && Input.pressed(65536)) {
      SceneManager.setScreen(new MenuScreen(this));
    }

    // These checks run after the world update. When several apply in one update, the last setState
    // wins, so the quest state overrides game over and finale.
    if (GameState.level.gameOverRequested) {
      setState(STATE_GAME_OVER);
    }

    if (GameState.finalePending) {
      setState(STATE_FINALE);
    }

    // The quest state is entered only while the matching done flag is false, and updateQuest sets
    // that flag, so each quest panel shows once.
    if (!GameState.rescueDone && GameState.flags[4]) {
      setState(STATE_QUEST);
    }

        if (!GameState.stoneDone && GameState.flags[9]) {
            setState(STATE_QUEST);
        }

  }

  private static void updateRoomItems() {
    for (int i = 0; i < GameState.roomItems.count; ++i) {
      Item itm = (Item) GameState.roomItems.get(i);
      itm.update();
    }
  }

  private void updateContinue() {
    GameState.sound.stop();
    // Any key state other than the 1048576 mask returns to pendingState and clears transitioning.
    if (Input.keyState != 0 && !Input.pressed(1048576)) {
      setState(pendingState);
      Input.reset();
      SceneManager.transitioning = false;
    }
  }

  private void updateFinale() {
    Header.update();
    GameState.level.updatePlayer();
    GameState.settings.tick();
    updateEffects();


    // Held at 20 from then on; the effect updates only after that point, matching paintFinale's
    // check.
    ++timer;
    if (timer >= 20) {
      timer = 20;
      effect.update();
    }

    // Waits for finalePending to be cleared elsewhere, then resets the shared timer before the
    // fade.
    if (!GameState.finalePending) {
      timer = 0;
      setState(STATE_FADE_OUT);
    }
  }

  private void updateEnd() {
    // Leaves on one of the masked keys or on the 31st update, when timer passes 30, clearing
    // shared state and showing the game-over menu.
    ++timer;
    if (Input.pressed(49184)
        || timer > 30) {
      GameState.clear();
      Assets.release();
      SceneManager.setScreen(new GameOverMenu());
    }
  }

  private void updateLoading() {
    try {
      switch (step) {
        case 0:
          // A sceneId of -1 means there is no outgoing scene; otherwise the scene being left is
          // saved before reset.
          if (GameState.sceneId != -1) {
            GameState.save(GameState.sceneId);
          }

          GameState.reset();
          GameState.sceneId = GameState.nextScene;

          // Opened from nextScene, which sceneId now equals.
          sceneStream = new DataInputStream(getClass().getResourceAsStream("/scene/scene" + GameState.nextScene + ".bin"));
          if (GameState.settings == null) {
            GameState.settings = new Settings();
          }

          step = 5;
          break;
        case 5:
          GameState.tileMap = new TileMap(sceneStream.readShort());

          step = 15;
          break;
        case 15:
          readMusic(sceneStream);

          step = 20;
          break;
        case 20:
          readHeader(sceneStream);

          step = 35;
          break;
        case 35:
          Header.readData(sceneStream);

          step = 50;
          break;
        case 50:
          Header.readExtra(sceneStream);

          step = 70;
          break;
        case 70:
          if (GameState.level == null) {
            GameState.level = new Level(Config.initialLevel);
          } else {
            // An existing level object is kept and reloaded; only the first load builds it from
            // Config.initialLevel.
            GameState.level.reload();
          }

          // Level event 18 fires only after the level is ready.
          if (GameState.playerInjured) {
            GameState.level.triggerEvent((byte) 18);
          }

          GameState.settings.clear();
          GameState.settings.target = GameState.level;
          GameState.settings.init();
          step = 85;
          break;
        case 85:
          loadImages();
          step = 90;
          break;
        case 90:
          if (GameState.tasks == null) {
            GameState.tasks = new TaskPanel();
          }
          if (GameState.messageBox == null) {
            GameState.messageBox = new MessageBox(ScreenConfig.leftOffsetX, 150, 200, 70);

            Image frameImg = Assets.getImage((byte) 5, (short) 1);
            GameState.messageBox.setImage(frameImg, 4, 5);
          }
          if (dialogPanel == null) {
            dialogPanel = new Panel();
          }

          // Saved actor states for the new scene are applied after the scene file has built its
          // actors.
          loadScene(GameState.nextScene);

          step = 100;
          break;
        case 100:
          SceneManager.transitioning = false;

          sceneStream.close();
          Input.reset();
          setState(STATE_PLAYING);
          break;
      }
    } catch (Exception ex) {
      // Printed failures leave step unchanged, so the same step runs again on the next update.
      System.out.println("readScene exception");
      ex.printStackTrace();
    }
  }

  private void updateQuest() {
    // Panels stay up for 101 updates; then both pending quests are marked done together and play
    // resumes.
    questTick++;
    if (questTick > 100) {
      questTick = 0;

      if (!GameState.rescueDone && GameState.flags[4]) {
        GameState.rescueDone = true;
      }

      if (!GameState.stoneDone && GameState.flags[9]) {
        GameState.stoneDone = true;
      }
      setState(STATE_PLAYING);
    }
  }
}
