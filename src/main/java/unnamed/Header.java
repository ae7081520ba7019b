/*
 * Turns a scene's data stream into actors and exit rectangles, then runs them each frame. readData
 * builds each object by kind and type, gives it the shared TaskPanel and posts it to
 * GameState.actors; readExtra replaces the static exit table. Each frame, update advances every
 * actor, applies key and door actions, removes unlocked doors and records the exit the hero stands
 * in. draw paints the tile map and the visible, nearby objects.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 场景的对象与出口。readData 读对象：数量（一字节），每个为 kind（字节）、type（短整）、id（字节）、
 * x、y、itemKind、itemIndex（短整）。readExtra 读出口：数量（一字节），每个为 x、y、宽、高、目标场景、
 * 目标出生点 x、y（短整）。
 */
public final class Header {
    public short effectId;
    /**
     * Starts with no rows, so update checks no exits until readExtra has run.
     */
    public static short[][] exits = new short[0][7];

    public static void readData(DataInputStream in) throws IOException {
        // One TaskPanel is made on first use and is shared by every actor of every later scene.
        if (GameState.tasks == null) {
            GameState.tasks = new TaskPanel();
        }
        int count = in.readByte();
        for (int i = 0; i < count; ++i) {
            byte kind = in.readByte();
            short type = in.readShort();
            Actor actor = create(kind, type);
            actor.id = in.readByte();
            actor.x = in.readShort();
            actor.y = in.readShort();
            actor.itemKind = in.readShort();
            actor.itemIndex = in.readShort();
            actor.task = GameState.tasks;
            if (actor instanceof Npc) {
                ((Npc) actor).startX = actor.x;
                ((Npc) actor).startY = actor.y;
            }
            GameState.actors.post(actor);
        }
    }

    private static Actor create(byte kind, short type) {
        // && binds tighter than ||, so every kind 0 object and any kind 2 object of type 1 becomes
        // an Npc.
        if (kind == 0 || kind == 2 && type == 1) {
            return new Npc(kind, type);
        }
        if (kind == 1) {
            return new Switch(kind, type);
        }
        // Other objects go by their lock: yellow and blue types become ItemPickup and red ones
        // RedDoor, so type 14 is an ItemPickup and type 9 a RedDoor. Type 11 becomes a LockedDoor
        // and everything else a DialogTrigger.
        switch (doorKey(type)) {
            case 4:
            case 5:
                return new ItemPickup(kind, type);
            case 6:
                return new RedDoor(kind, type);
        }
        return type == 11 ? new LockedDoor(kind, type) : new DialogTrigger(kind, type);
    }

    /** 打开这种物件所需的钥匙：4 黄（* 键），5 蓝（0 键），6 红（# 键）；不需要钥匙时为 -1。 */
    private static int doorKey(int type) {
        switch (type) {
            case 7: case 14: case 22: case 25: case 32: case 37:
                return 4;
            case 8: case 15: case 23: case 30: case 33: case 38:
                return 5;
            case 9: case 16: case 24: case 31: case 34: case 39:
                return 6;
        }
        return -1;
    }

    public static void readExtra(DataInputStream in) throws IOException {
        // The old table is replaced, not extended.
        exits = new short[in.readByte()][7];
        for (int i = 0; i < exits.length; ++i) {
            for (int j = 0; j < 7; ++j) {
                exits[i][j] = in.readShort();
            }
        }
    }

    public static void draw(Graphics g) {
        GameState.tileMap.draw(g);
        for (int i = 0; i < GameState.actors.count; ++i) {
            Actor actor = (Actor) GameState.actors.get(i);
            // kind 0 objects are never drawn here.
            if (actor.kind != 0 && actor.isVisible() && actor.isActive()) {
                actor.render(g);
            }
        }
    }

    /**
     * 推进场景对象，处理开门的按键、机关门的开锁和出口。暂停或有对象的任务刚结束时返回 true，这一帧世界不再前进。
     */
    public static boolean update() {
        if (GameState.paused) {
            return true;
        }
        boolean halted = false;
        for (int i = 0; i < GameState.actors.count; ++i) {
            // |= does not short-circuit, so every actor is updated even after one reports a
            // finished task.
            halted |= ((Actor) GameState.actors.get(i)).update();
        }
        useKeys();
        if (GameState.unlockRequested) {
            GameState.unlockRequested = false;
            // Walks from the end, so detaching the current entry cannot shift an entry that has
            // not been visited yet.
            for (int i = GameState.actors.count - 1; i >= 0; --i) {
                Actor actor = (Actor) GameState.actors.get(i);
                if (actor instanceof LockedDoor && actor.touchesHero()) {
                    GameState.level.takeKey(7);
                    GameState.actors.detach(actor);
                }
            }
        }
        Level hero = GameState.level;
        for (int i = 0; i < exits.length; ++i) {
            short[] e = exits[i];
            // The hero position must fall in [x, x+width) and [y, y+height); when rectangles
            // overlap, the later one wins. Only the target is recorded here.
            if (hero.x >= e[0] && hero.x < e[0] + e[2] && hero.y >= e[1] && hero.y < e[1] + e[3]) {
                GameState.nextScene = e[4];
                GameState.spawnX = e[5];
                GameState.spawnY = e[6];
            }
        }
        return halted;
    }

    /** * / 0 / # 键配合身上的钥匙打开所碰到的黄、蓝、红门；确认键与碰到的对话物件交谈。 */
    private static void useKeys() {
        // * wins over 0, and 0 wins over #. Input.pressed(1) tests bit 0, which is the 0 key.
        int key = Input.pressed(Input.STAR) ? 4 : Input.pressed(1) ? 5 : Input.pressed(Input.POUND) ? 6 : -1;
        // FIRE with no key pressed still continues, so dialogs can open.
        if (key == -1 && !Input.pressed(Input.FIRE)) {
            return;
        }
        for (int i = 0; i < GameState.actors.count; ++i) {
            Actor actor = (Actor) GameState.actors.get(i);
            if (!actor.touchesHero()) {
                continue;
            }
            // takeKey is called last, so a key is taken only for a closed object whose lock
            // matches the pressed key. Each touched object that matches takes its own key.
            if (actor instanceof ItemPickup && ((ItemPickup) actor).state == 0 && key == doorKey(actor.type) && GameState.level.takeKey(key)) {
                ((ItemPickup) actor).setState((byte) 1);
            } else if (actor instanceof RedDoor && ((RedDoor) actor).state == 0 && key == 6 && GameState.level.takeKey(key)) {
                ((RedDoor) actor).setState((byte) 1);
            } else if (actor instanceof DialogTrigger && ((DialogTrigger) actor).state == 0 && Input.pressed(Input.FIRE)) {
                ((DialogTrigger) actor).setState((byte) 1);
            }
        }
    }
}
