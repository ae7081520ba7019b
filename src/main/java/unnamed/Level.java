/*
 * Moves the hero one SPEED step per held direction and fires projectiles on the confirm key. It
 * keeps the key counts, hurt blinking and screen shake up to date every frame. It also rebuilds
 * attack, defense, equipped skills and unlock flags whenever the equipment slots or the bag grid
 * change. Call reload when entering a scene and init after loading a save. writeState's field
 * order is the save format and must stay in step with its reader.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 主角：位置 (x, y) 是脚下中点的世界坐标，方向键移动，确认键射击。
 * 身上的格子：itemSlots 装备（DataTable.equipItems），skillSlots 收集过的技能，equipment 背包里的前五个技能，
 * bagSlots 碑文碎片（DataTable.mapSlots），keySlots 钥匙（4 黄、5 蓝、6 红、7 机关门），
 * grid 是背包，每格 [种类, 编号]：0 空，1 武器，2 技能。
 */
public final class Level extends Actor {
    public static final int SPEED = 3;

    /**
     * Its frame is picked as weapon * 14 + 2 + facing, so each weapon owns a block of 14 frames.
     */
    public ImageCursor player;
    public byte level;
    /**
     * Health in the range 0..100; hurt never lets it drop below 0, and writeState stores it as a
     * single byte.
     */
    public short percent = 100;
    public byte weapon;
    public int attack;
    public int defense;
    public byte score;
    public short[] itemSlots = {-1, -1, -1, -1, -1};
    public short[] skillSlots = {-1, -1, -1, -1, -1, -1};
    public short[] equipment = {-1, -1, -1, -1, -1};
    public short[] bagSlots = {-1, -1, -1, -1, -1};
    /** 新主角带着一串钥匙：四把黄、两把蓝、一把红、一把机关钥匙。 */
    public short[] keySlots = {4, 4, 4, 4, 5, 5, 6, 7};
    public short[][] grid = new short[14][2];
    public boolean bagEmpty = true;
    public boolean hasKey;
    public boolean lockActive;
    public byte lockType;
    public boolean doorOpened;
    public int shakeTicks;
    public boolean canUpgrade = true;
    public boolean itemUnlocked;
    public boolean skillUnlocked;
    public boolean gameOverRequested;
    public boolean showRescueQuest;
    public boolean showCollectQuest;
    public byte playerType;
    public byte mode;
    public byte variant;
    public short offsetX;
    public short offsetY;
    public boolean flag1;
    public boolean flag2;
    public boolean flag3;
    public byte slot0;
    public byte yellowKeys;
    public byte blueKeys;
    public byte redKeys;
    /** 朝向：0 下，1 上，2 左，3 右 */
    public byte facing;
    /**
     * Frames left in the hurt blink; render draws the hero only on even values.
     */
    private int blink;

    public Level(byte level) {
        this.level = level;
        this.kind = 3;
        this.player = new ImageCursor(Assets.getImage(DataTable.actors[0].iconId), 0, 0);
        refreshStats();
        reload();
    }

    /** 进入新场景：站到出生点。 */
    public void reload() {
        x = GameState.spawnX;
        y = GameState.spawnY;
        // Keeps the saved position in step with the spawn point, so a save made before any
        // movement still stores the right place.
        offsetX = x;
        offsetY = y;
        gameOverRequested = false;
        // Example: weapon 1 facing right (3) selects frame 14 + 2 + 3 = 19.
        player.setSlot(weapon * 14 + 2 + facing);
    }

    /** 读档之后：回到存档时的位置，由装备和背包重算属性。 */
    public void init() {
        // offsetX and offsetY hold the last position written by updatePlayer or read from a save.
        x = offsetX;
        y = offsetY;
        rebuildItems();
        rebuildEffects();
        player.setSlot(weapon * 14 + 2 + facing);
    }

    public void render(Graphics g) {
        // While blink counts down from a hit, odd values skip drawing, which makes the sprite
        // flicker.
        if (blink % 2 == 0) {
            player.x = x - GameState.settings.camX;
            player.y = y - GameState.settings.camY;
            player.draw(g);
        }
    }

    public boolean update() {
        updatePlayer();
        return false;
    }

    public void onExit() {
    }

    public void updatePlayer() {
        int dx = 0;
        int dy = 0;
        byte newFacing = facing;
        // Vertical keys are checked before horizontal ones, so on a diagonal the facing ends up
        // left or right.
        if ((Input.holding & Input.UP) != 0) {
            dy = -SPEED;
            newFacing = 1;
        } else if ((Input.holding & Input.DOWN) != 0) {
            dy = SPEED;
            newFacing = 0;
        }
        if ((Input.holding & Input.LEFT) != 0) {
            dx = -SPEED;
            newFacing = 2;
        } else if ((Input.holding & Input.RIGHT) != 0) {
            dx = SPEED;
            newFacing = 3;
        }
        if (newFacing != facing) {
            facing = newFacing;
            player.setSlot(weapon * 14 + 2 + facing);
        }
        // Each axis is tested on its own, so when a wall blocks one direction the hero still
        // slides along it in the other.
        if (free(x + dx, y)) {
            x += dx;
        }
        if (free(x, y + dy)) {
            y += dy;
        }
        // The walk animation only advances while a direction is held, so a standing hero keeps a
        // still frame.
        if (dx != 0 || dy != 0) {
            player.update();
        }
        offsetX = x;
        offsetY = y;

        if (Input.pressed(Input.FIRE) && !GameState.showDialog) {
            // Shots move 6 px per frame in the facing direction and start 12 px above the feet,
            // roughly at body height.
            int vx = facing == 2 ? -6 : facing == 3 ? 6 : 0;
            int vy = facing == 1 ? -6 : facing == 0 ? 6 : 0;
            GameState.projectiles.post(new Projectile(x, y - 12, vx, vy, attack));
        }

        // Key counts are recounted from keySlots every frame, so takeKey and any pickups show up
        // on the next update.
        yellowKeys = countKeys(4);
        blueKeys = countKeys(5);
        redKeys = countKeys(6);
        hasKey = countKeys(7) > 0;
        if (shakeTicks > 0) {
            shakeTicks--;
        }
        if (blink > 0) {
            blink--;
        }
        if (percent >= 100) {
            GameState.playerInjured = false;
        }
        // The scene stays locked for as long as the screen shake runs.
        GameState.sceneLocked = shakeTicks > 0;
        GameState.menuRequested = true;
    }

    /** 脚下 12×6 的范围都不是墙时可以站。 */
    private boolean free(int px, int py) {
        TileMap map = GameState.tileMap;
        // Tests the four corners of a 12-px-wide, 6-px-tall box whose bottom edge sits one pixel
        // above the feet point.
        return !map.blocked(px - 6, py - 6) && !map.blocked(px + 6, py - 6) && !map.blocked(px - 6, py - 1) && !map.blocked(px + 6, py - 1);
    }

    private byte countKeys(int key) {
        byte n = 0;
        for (int i = 0; i < keySlots.length; ++i) {
            if (keySlots[i] == key) {
                n++;
            }
        }
        return n;
    }

    /** 用掉一把钥匙；没有时返回 false。 */
    public boolean takeKey(int key) {
        // Clears only the first matching slot, so holding several keys of one type uses them up
        // one at a time.
        for (int i = 0; i < keySlots.length; ++i) {
            if (keySlots[i] == key) {
                keySlots[i] = -1;
                return true;
            }
        }
        return false;
    }

    public void hurt(int damage) {
        // Example: percent 10 hit for 25 clamps to 0, which then requests game over.
        percent = (short) Math.max(0, percent - damage);
        GameState.playerInjured = true;
        triggerEvent((byte) 18);
        if (percent == 0) {
            gameOverRequested = true;
        }
    }

    /** 受伤闪烁 ticks 帧。 */
    public void triggerEvent(byte ticks) {
        blink = ticks;
    }

    /** 碎片放进 bagSlots 之后：集齐 DataTable.mapSlots 的全部碎片时请求结局。 */
    public void refreshBag() {
        bagEmpty = true;
        // bagEmpty ends up true only when all five bag slots hold -1.
        for (int i = 0; i < bagSlots.length; ++i) {
            if (bagSlots[i] != -1) {
                bagEmpty = false;
            }
        }
        // Every fragment id from 0 to mapSlots.length - 1 must be somewhere in bagSlots. The first
        // missing id returns without asking for the finale.
        for (int id = 0; id < DataTable.mapSlots.length; ++id) {
            boolean found = false;
            for (int i = 0; i < bagSlots.length; ++i) {
                found |= bagSlots[i] == id;
            }
            if (!found) {
                return;
            }
        }
        GameState.finalePending = true;
    }

    /** 装备格变化之后。 */
    public void rebuildItems() {
        itemUnlocked = true;
        for (int i = 0; i < itemSlots.length; ++i) {
            // itemUnlocked stays true only when none of the five equipment slots is -1.
            itemUnlocked &= itemSlots[i] != -1;
        }
        refreshStats();
    }

    /** 背包变化之后：equipment 取背包里的前五个技能，新技能记入 skillSlots。 */
    public void rebuildEffects() {
        int n = 0;
        // Clears equipment first, so skills that have left the grid also drop out of the equipped
        // list.
        for (int i = 0; i < equipment.length; ++i) {
            equipment[i] = -1;
        }
        for (int i = 0; i < grid.length; ++i) {
            if (grid[i][0] != 2) {
                continue;
            }
            // Grid order decides which five skills are equipped; any skill past the fifth is still
            // recorded in skillSlots.
            if (n < equipment.length) {
                equipment[n++] = grid[i][1];
            }
            // Scans skillSlots from the start: a matching id stops the scan, so nothing is
            // duplicated, and otherwise the first -1 slot takes the new id. When all six are full,
            // new skills are not recorded.
            for (int j = 0; j < skillSlots.length; ++j) {
                if (skillSlots[j] == grid[i][1]) {
                    break;
                }
                if (skillSlots[j] == -1) {
                    skillSlots[j] = grid[i][1];
                    break;
                }
            }
        }
        // Slots fill from the front, so a filled last slot means all six skills have been
        // collected.
        skillUnlocked = skillSlots[skillSlots.length - 1] != -1;
    }

    /** 攻击力来自武器和等级，防御力来自等级和装备。 */
    public void refreshStats() {
        // Example: level 3 adds 6 to the weapon's attack and gives a base defense of 6, before the
        // equipment bonuses are added.
        attack = DataTable.weapons[weapon].attack + level * 2;
        defense = level * 2;
        for (int i = 0; i < itemSlots.length; ++i) {
            if (itemSlots[i] != -1) {
                defense += DataTable.equipItems[itemSlots[i]].defense;
            }
        }
        canUpgrade = score < 99;
    }

    /** 按 GameScene.readPlayerState 的读取顺序写出主角。 */
    public void writeState(DataOutputStream out) throws IOException {
        out.writeByte(level);
        // The grid length goes first, so the reader knows how many [kind, id] pairs follow.
        out.writeByte(grid.length);
        for (int i = 0; i < grid.length; ++i) {
            out.writeShort(grid[i][0]);
            out.writeShort(grid[i][1]);
        }
        writeShorts(out, itemSlots);
        writeShorts(out, bagSlots);
        writeShorts(out, skillSlots);
        out.writeByte(playerType);
        out.writeByte(mode);
        // writeByte keeps only the low 8 bits, which is enough for 0..100.
        out.writeByte(percent);
        out.writeByte(variant);
        out.writeShort(x);
        out.writeShort(y);
        out.writeBoolean(flag1);
        out.writeBoolean(flag2);
        out.writeBoolean(flag3);
        out.writeByte(slot0);
    }

    static void writeShorts(DataOutputStream out, short[] values) throws IOException {
        for (int i = 0; i < values.length; ++i) {
            out.writeShort(values[i]);
        }
    }
}
