/*
 * Treats the projectile as a point and tests it against the hit boxes of visible monsters, dealing
 * its damage to the first one it falls inside.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 主角射出的飞弹：打中怪物（kind 0 的 Npc）时按主角的攻击力扣它的生命。
 */
public final class Projectile extends Bullet {

    public Projectile(int x, int y, int vx, int vy, int damage) {
        super(x, y, vx, vy, damage);
    }

    protected boolean hit() {
        for (int i = 0; i < GameState.actors.count; ++i) {
            Actor actor = (Actor) GameState.actors.get(i);
            if (actor instanceof Npc && actor.kind == 0 && actor.visible) {
                int[] box = actor.animation.getHitBox(0);
                // Box entries are x offset, y offset, width and height relative to the actor, and
                // the edges count as hits.
                if (x >= actor.x + box[0] && x <= actor.x + box[0] + box[2] && y >= actor.y + box[1] && y <= actor.y + box[1] + box[3]) {
                    ((Npc) actor).hit(damage);
                    return true;
                }
            }
        }
        return false;
    }

    public void render(Graphics g) {
        g.setColor(0xFFF0A0);
        // Converts world position to screen position by subtracting the camera, and draws a 4×4
        // square centered on the point.
        g.fillRect(x - 2 - GameState.settings.camX, y - 2 - GameState.settings.camY, 4, 4);
    }
}
