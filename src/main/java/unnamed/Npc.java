/*
 * Runs monsters and the captive explorer. Monsters take their health and bullet damage from
 * DataTable.actorTypes, patrol 16 px either side of startX and fire at the hero every 40 ticks
 * when he is within half a screen. The explorer only checks for contact with the hero. setState(1)
 * hides either kind, and for kind 2 it also unlocks its entry in GameState.unlocked.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 人物。kind 0 是怪物（DataTable.actorTypes：attack 为子弹伤害，defense 为生命），在出生点左右巡逻，
 * 主角走近时向他射击。kind 2、type 1 是被关押的探险家：主角碰到时激活救人任务并救出他（状态 1），
 * 他的图鉴（GameState.unlocked[itemKind]）随之解锁。
 */
public final class Npc extends Actor {
    public short startX;
    public short startY;
    public byte state;
    public int hp;
    private int tick;

    public Npc(byte kind, short type) {
        this.kind = kind;
        this.type = type;
        if (kind == 0) {
            this.hp = DataTable.actorTypes[type].defense;
            this.animation = new AnimationPlayer(Assets.getImage(DataTable.actorTypes[type].iconId), this);
        } else {
            this.animation = new AnimationPlayer(Assets.getImage(DataTable.entries[type].resId), this);
        }
    }

    public void setState(byte state) {
        this.state = state;
        // State 1 covers a dead monster and a rescued explorer; both stop updating because update
        // returns early while they are invisible.
        if (state == 1) {
            visible = false;
            if (kind == 2) {
                GameState.unlocked[itemKind] = true;
            }
        }
    }

    public void render(Graphics g) {
        animation.draw(g);
    }

    public boolean update() {
        if (!visible) {
            return false;
        }
        animation.advance();
        if (kind == 2) {
            if (touchesHero()) {
                if (!GameState.flags[4]) {
                    GameState.flags[4] = true;
                    GameState.level.showRescueQuest = true;
                }
                setState((byte) 1);
            }
            return false;
        }
        tick++;
        int step = tick % 64;
        // Triangle wave over 64 ticks: tick 0 gives startX - 16, tick 32 gives startX + 16 and
        // tick 48 gives startX.
        x = (short) (startX + (step < 32 ? step : 64 - step) - 16);
        int[] box = animation.getHitBox(0);
        int cx = x + box[2] / 2;
        int cy = y + box[3] / 2;
        int dx = GameState.level.x - cx;
        int dy = GameState.level.y - 12 - cy;
        if (tick % 40 == 0 && Math.abs(dx) < ScreenConfig.width / 2 && Math.abs(dy) < ScreenConfig.height / 2) {
            // Divides by the Manhattan distance so the bullet moves about 4 px per frame: dx 30,
            // dy -10 gives length 40, so the speed is (3, -1). Math.max(1, ...) prevents division
            // by zero when the hero is at the center.
            int length = Math.max(1, Math.abs(dx) + Math.abs(dy));
            GameState.bullets.post(new Bullet(cx, cy, dx * 4 / length, dy * 4 / length, DataTable.actorTypes[type].attack));
        }
        return false;
    }

    public void onExit() {
    }

    /** 被主角的飞弹打中。 */
    public void hit(int damage) {
        hp -= damage;
        if (hp <= 0) {
            setState((byte) 1);
        }
    }
}
