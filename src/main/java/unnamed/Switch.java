/*
 * Shows its name while the hero touches it, and on the confirm key moves to state 1, which records
 * it in GameState.switches and arms the hero's lock. A switch in state 1 no longer shows a dialog
 * or responds to the key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 机关（kind 1）。主角碰到时显示它的名字，按确认键扳下（状态 1）：记入 GameState.switches[id]，
 * 并启动机关门的锁（锁类型为 itemKind），此后持机关门钥匙可开门。
 */
public final class Switch extends Actor {
    public byte state;

    public Switch(byte kind, short type) {
        this.kind = kind;
        this.type = type;
        this.animation = new AnimationPlayer(Assets.getImage(DataTable.entries[type].resId), this);
    }

    public void setState(byte state) {
        this.state = state;
        // Animation 0 is the resting pose, and every other state uses animation 2.
        animation.setAnimation(state == 0 ? 0 : 2);
        if (state == 1) {
            GameState.switches[id] = true;
            GameState.level.lockActive = true;
            GameState.level.lockType = (byte) itemKind;
        }
    }

    public void render(Graphics g) {
        animation.draw(g);
    }

    public boolean update() {
        animation.advance();
        // Setting showDialog on every touching frame keeps Panel showing the name, because Panel
        // clears the flag each frame.
        if (state == 0 && touchesHero()) {
            GameState.showDialog = true;
            GameState.pendingMessage = DataTable.entries[type].name;
            if (Input.pressed(Input.FIRE)) {
                setState((byte) 1);
            }
        }
        return false;
    }

    public void onExit() {
    }
}
