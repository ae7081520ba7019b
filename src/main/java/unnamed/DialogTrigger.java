/*
 * Shows a message when the player stands on this actor. While the hit box of the actor's first
 * animation frame overlaps the player's, it sets the shared dialog flag and the pending message.
 * The message and the sprite both come from the DataTable entry chosen by type. The constructor
 * loads the sprite and enters state 0, where update runs the overlap test every tick after
 * advancing the animation. State 1 starts the shared task. Update then returns true if the task is
 * already done, or goes back to state 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogTrigger extends Actor {
    public String message;
    public byte state;
    public byte subState;

    public DialogTrigger(byte type, short subType) {
        this.kind     = type;
        this.type = subType;
        // type must be a valid index into DataTable.entries; the same entry also supplies the
        // image resource below.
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
            case 1: {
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
            case 1: {
                // Checked on the first tick after entering state 1. A task that is already done is
                // reset and true is returned; otherwise the trigger drops straight back to state
                // 0.
                if (this.task.isDone()) {
                    this.task.reset();
                    return true;
                }
                this.setState((byte)0);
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

    public final void setState(byte state) {
        this.state = state;
        switch (this.state) {
            case 0: {
                this.setSubState((byte)0);
                break;
            }
            case 1: {
                this.task.start(this);
                break;
            }
        }
    }

    public final boolean hitsPlayer() {
        if (this.animation.getFrameCount() > 0) {
            int[] triggerBox = this.animation.getHitBox(0);
            int[] playerBox = GameState.level.player.getHitBox(0);
            // Boxes are {x, y, width, height}. The trigger box is offset by this actor's position
            // and the player box by the level position. The >= and <= tests count touching edges
            // as a hit. Example: actor x 10 with box {0, 0, 16, 16} spans 10..26, so a player box
            // starting at 26 still overlaps.
            return this.x + triggerBox[0] + triggerBox[2] >= GameState.level.x + playerBox[0] && this.x + triggerBox[0] <= GameState.level.x + playerBox[0] + playerBox[2] && this.y + triggerBox[1] + triggerBox[3] >= GameState.level.y + playerBox[1] && this.y + triggerBox[1] <= GameState.level.y + playerBox[1] + playerBox[3];
        }
        return false;
    }

    private void triggerIfHit() {
        // Both globals are set again on every tick of overlap; nothing in this class clears them.
        if (this.hitsPlayer()) {
            GameState.showDialog = true;
            GameState.pendingMessage = this.message;
        }
    }
}
