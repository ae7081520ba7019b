/*
 * Static store shared by every screen: the hero, the lists of the current scene's objects, quest
 * counters and flags, and the save code. reset drops only per-scene data on a scene change, and
 * clear also drops the hero and all progress. resetGame additionally blanks the scene records for
 * a new game. save writes the whole game to record<recordSlot>, embedding every stored scene
 * record and the current scene's objects, while save(id) writes only the objects of one scene.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 全局游戏状态：主角、当前场景的对象、任务进度、声音开关与存档。
 */
public final class GameState {
    public static final int sceneCount = 20;

    public static Level level;
    public static SoundPlayer sound = new SoundPlayer();
    public static boolean soundOn = true;
    /** 三个存档槽位，程序启动时从记录存储读出。 */
    public static SaveSlot[] saveSlots = SaveSlot.readAll();
    public static byte recordSlot;

    /**
     * -1 means no scene is loaded, and clear sets it back to this value.
     */
    public static short sceneId = -1;
    public static short nextScene;
    public static short spawnX;
    public static short spawnY;
    public static byte mapTheme;
    public static Settings settings;
    public static TileMap tileMap;
    public static MessageBox messageBox;
    public static TaskPanel tasks;

    public static ObjectList actors = new ObjectList();
    public static ObjectList roomItems = new ObjectList();
    public static ObjectList bullets = new ObjectList();
    public static ObjectList projectiles = new ObjectList();
    public static ObjectList events = new ObjectList();

    public static boolean showMessage;
    public static String messageText;
    public static boolean showDialog;
    public static String pendingMessage;
    public static boolean paused;
    public static boolean menuRequested;
    public static boolean sceneLocked;
    public static boolean unlockRequested;
    public static boolean keyInHand;
    public static boolean finalePending;
    public static boolean playerInjured;

    public static boolean rescueDone;
    public static boolean stoneDone;
    public static short[] counters = new short[8];
    public static boolean[] flags = new boolean[16];
    public static boolean[] switches = new boolean[16];
    /** 图鉴中已解锁的人物，按 MenuScreen 的资料列表编号。 */
    public static boolean[] unlocked = new boolean[13];

    /** 换场景时：清空这个场景的对象和临时标志，主角与任务进度保留。 */
    public static void reset() {
        actors.clear();
        roomItems.clear();
        bullets.clear();
        projectiles.clear();
        events.clear();
        showMessage = false;
        showDialog = false;
        paused = false;
        menuRequested = false;
        sceneLocked = false;
        unlockRequested = false;
    }

    /** 离开游戏（结束或回到标题）：丢掉主角和全部进度。 */
    public static void clear() {
        reset();
        level = null;
        tasks = null;
        messageBox = null;
        tileMap = null;
        sceneId = -1;
        finalePending = false;
        playerInjured = false;
        rescueDone = false;
        stoneDone = false;
        counters = new short[counters.length];
        flags = new boolean[flags.length];
        switches = new boolean[switches.length];
        unlocked = new boolean[unlocked.length];
        // The first profile entry stays unlocked after every clear.
        unlocked[0] = true;
    }

    /** 新游戏：清空进度与各场景的记录。 */
    public static void resetGame() {
        clear();
        for (int i = 0; i < sceneCount; ++i) {
            // Passes a null payload for each of scene0 to scene19, the same names that save(short)
            // writes.
            TextRenderer.accessRecord(false, null, "scene" + i);
        }
    }

    /** 存档到 record<recordSlot>，顺序与 GameScene.updateLoadingRecord 的读取一致，并记下槽位信息。 */
    public static void save() {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            // Layout: sceneId (2 bytes), two booleans, 8 counters (16 bytes), then 16 flags and 16
            // switches, 52 bytes in all before the hero state.
            out.writeShort(sceneId);
            out.writeBoolean(rescueDone);
            out.writeBoolean(stoneDone);
            for (int i = 0; i < counters.length; ++i) {
                out.writeShort(counters[i]);
            }
            for (int i = 0; i < flags.length; ++i) {
                out.writeBoolean(flags[i]);
            }
            for (int i = 0; i < switches.length; ++i) {
                out.writeBoolean(switches[i]);
            }
            level.writeState(out);
            for (int i = 0; i < sceneCount; ++i) {
                byte[] scene = TextRenderer.accessRecord(true, null, "scene" + i);
                if (scene == null) {
                    // A scene that was never stored takes a single -1 byte in place of its block.
                    out.writeByte(-1);
                } else {
                    out.write(scene);
                }
            }
            writeEntities(out);
            out.writeByte(level.weapon);
            out.writeByte(level.score);
            Level.writeShorts(out, level.keySlots);
            for (int i = 0; i < unlocked.length; ++i) {
                out.writeBoolean(unlocked[i]);
            }
            TextRenderer.accessRecord(false, buffer.toByteArray(), "record" + recordSlot);
            // Reached only when every write succeeded. On IOException the trace is printed and
            // neither the record nor the slot stamp is written.
            SaveSlot.stamp(saveSlots, recordSlot, level.playerType);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 把离开的场景存为记录 scene<id>，格式与 GameScene.loadScene 的读取一致。 */
    public static void save(short id) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            writeEntities(new DataOutputStream(buffer));
            TextRenderer.accessRecord(false, buffer.toByteArray(), "scene" + id);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 场景对象的状态：宝箱与红门的 [id, 状态]，探险家的 [id, 状态, 可见, x, y]，机关的 [id, 状态]，
     * 各段以一字节的数量开头，按对象在列表中的次序。宝箱与红门正在变化的状态存为它们稳定的状态。
     */
    private static void writeEntities(DataOutputStream out) throws IOException {
        // Three buffers let each section start with its count byte even though the object kinds
        // are mixed in the list.
        ByteArrayOutputStream[] parts = {new ByteArrayOutputStream(), new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        DataOutputStream pairs = new DataOutputStream(parts[0]);
        DataOutputStream people = new DataOutputStream(parts[1]);
        DataOutputStream levers = new DataOutputStream(parts[2]);
        int[] counts = new int[3];
        for (int i = 0; i < actors.count; ++i) {
            Actor actor = (Actor) actors.get(i);
            if (actor instanceof ItemPickup) {
                byte state = ((ItemPickup) actor).state;
                counts[0]++;
                pairs.writeByte(actor.id);
                // Chest states 1, 5 and 6 are saved as 2, and state 4 as 3. Other states are saved
                // as they are.
                pairs.writeByte(state == 1 || state == 5 || state == 6 ? 2 : state == 4 ? 3 : state);
            } else if (actor instanceof RedDoor) {
                byte state = ((RedDoor) actor).state;
                counts[0]++;
                pairs.writeByte(actor.id);
                // A door in state 1 is saved as 2.
                pairs.writeByte(state == 1 ? 2 : state);
            } else if (actor instanceof Npc && actor.kind == 2) {
                counts[1]++;
                people.writeByte(actor.id);
                people.writeByte(((Npc) actor).state);
                people.writeBoolean(actor.visible);
                people.writeShort(actor.x);
                people.writeShort(actor.y);
            } else if (actor instanceof Switch) {
                counts[2]++;
                levers.writeByte(actor.id);
                levers.writeByte(((Switch) actor).state);
            }
        }
        for (int i = 0; i < parts.length; ++i) {
            // Each count takes one byte.
            out.writeByte(counts[i]);
            out.write(parts[i].toByteArray());
        }
    }

    /** 左右软键的文字，画在屏幕底部两角。 */
    public static void drawSoftKeys(Graphics g, String left, String right, int color) {
        g.setFont(ScreenConfig.font);
        g.setColor(color);
        // Drawn 3 pixels in from each side and 2 pixels above the bottom edge.
        g.drawString(left, 3, ScreenConfig.height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(right, ScreenConfig.width - 3, ScreenConfig.height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
