/*
 * Acts as a door that either consumes the player's key or shows a message. On overlap with the
 * player, it clears keyInHand if the level has a key and the lock is active. For lockType 0 it
 * also requests an unlock, and no message is shown. Without a key or an active lock, overlap
 * raises the dialog flag with the DataTable entry's name. The actor stays in state 0; update
 * re-checks every tick after advancing the animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LockedDoor extends Actor {
    public String message;
    public byte state;
    public byte subState;

    public LockedDoor(byte type, short subType) {
        this.kind     = type;
        this.type = subType;
        // type must index DataTable.entries; the entry gives the message and, below, the image
        // resource.
        this.message = DataTable.entries[this.type].name;
        Assets.getImage((byte)5, (short)1);
        this.animation  = new AnimationPlayer(Assets.getImage(DataTable.entries[this.type].resId), this);
        this.setState((byte)0);
    }

    public final void render(Graphics graphics) {
        graphics.setFont(ScreenConfig.font);
        switch (this.state) {
            case 0: {
                this.animation.draw(graphics);
                break;
            }
        }
    }

    public final boolean update() {
        this.animation.advance();
        switch (this.state) {
            case 0: {
                this.triggerIfHit();
                break;
            }
        }
        return false;
    }

    public final void onExit() {
    }

    private void setSubState(byte subState) {
        this.subState = subState;
        switch (this.subState) {
            case 0: {
                this.animation.direction = 0;
                break;
            }
        }
        this.animation.setAnimation(this.subState);
    }

    private void setState(byte state) {
        this.state = state;
        switch (this.state) {
            case 0: {
                this.setSubState((byte)0);
                break;
            }
        }
    }

    /**
     * Returns true only when the boxes overlap and the key branch is not taken. So a true result
     * means "show the message", not "unlocked". Without animation frames it always returns false.
     */
    public final boolean hitsPlayerAndUnlocks() {
        if (this.animation.getFrameCount() > 0) {
            int[] triggerBox = this.animation.getHitBox(0);
            int[] playerBox = GameState.level.player.getHitBox(0);
            if (this.x + triggerBox[0] + triggerBox[2] >= GameState.level.x + playerBox[0] && this.x + triggerBox[0] <= GameState.level.x + playerBox[0] + playerBox[2] && this.y + triggerBox[1] + triggerBox[3] >= GameState.level.y + playerBox[1] && this.y + triggerBox[1] <= GameState.level.y + playerBox[1] + playerBox[3]) {
                // Both level flags must be set. Only when lockType is 0 is unlockRequested raised;
                // in every other case keyInHand is cleared and the call returns false.
                if (GameState.level.hasKey && GameState.level.lockActive) {
                    GameState.keyInHand = false;
                    if (GameState.level.lockType == 0) {
                        GameState.unlockRequested = true;
                        return false;
                    }
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    private void triggerIfHit() {
        if (this.hitsPlayerAndUnlocks()) {
            GameState.showDialog = true;
            GameState.pendingMessage = this.message;
        }
    }
}
