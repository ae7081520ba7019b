/*
 * A point shot that moves by its velocity on each update and hurts the hero on contact. It dies
 * when it hits the hero or a blocked tile, and render draws it relative to the camera.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 怪物的子弹：直线飞行，碰到主角时造成 damage 点伤害，撞墙或打中后消失。
 */
public class Bullet {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int damage;
    public boolean alive = true;

    public Bullet(int x, int y, int vx, int vy, int damage) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.damage = damage;
    }

    public boolean isAlive() {
        return alive;
    }

    public void update() {
        if (!alive) {
            return;
        }
        x += vx;
        y += vy;
        // hit runs first, so a shot entering a wall and the hero on the same step still does
        // damage. Once it hits, the tile test is skipped.
        if (hit() || GameState.tileMap.blocked(x, y)) {
            alive = false;
        }
    }

    /** 打中目标时返回 true。 */
    protected boolean hit() {
        int[] hero = GameState.level.player.getHitBox(0);
        int left = GameState.level.x + hero[0];
        int top = GameState.level.y + hero[1];
        // Edges are inclusive, as in Actor.touchesHero.
        if (x >= left && x <= left + hero[2] && y >= top && y <= top + hero[3]) {
            GameState.level.hurt(damage);
            return true;
        }
        return false;
    }

    public void render(Graphics g) {
        g.setColor(0xFF5030);
        // Draws a 6-pixel disc centered on (x, y).
        g.fillArc(x - 3 - GameState.settings.camX, y - 3 - GameState.settings.camY, 6, 6, 0, 360);
    }
}
