/*
 * Acts as a door whose message changes once it has played its subState 1 animation. The
 * constructor sets a fixed first message; in state 0, overlap with the player publishes it. Within
 * this class, setState is called only with states 0 and 2, so entering states 1 and 3 goes through
 * the public setState. State 1 plays subState 1 with direction -1. When onExit is called while
 * subState is 1, the door moves to state 2, which loads the message from the DataTable entry for
 * type. State 3 starts the shared task. Update then returns true if the task is done, or returns
 * to state 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RedDoor extends Actor {
    public String message;
    public byte state;
    public byte subState;

    public RedDoor(byte type, short subType) {
        this.kind     = type;
        this.type = subType;
        // This fixed text is used only until state 2 replaces message with the DataTable entry's
        // name.
        this.message = "\u6309#\u53f7\u952e\uff0c\u5f00\u542f\u7ea2\u95e8";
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
                this.renderIdle(graphics);
                break;
            }
            case 2: {
                this.animation.draw(graphics);
                break;
            }
            case 3: {
                this.animation.draw(graphics);
                break;
            }
        }
    }

    public final boolean update() {
        this.animation.advance();
        switch (this.state) {
            case 0: {
                this.unlockIfHit();
                break;
            }
            case 2: {
                this.triggerIfHit();
                break;
            }
            case 3: {
                // Runs on the first tick after setState(3) has started the task. A done task is
                // reset and true returned; otherwise the door returns to state 2 and its second
                // message.
                if (this.task.isDone()) {
                    this.task.reset();
                    return true;
                }
                this.setState((byte)2);
                break;
            }
        }
        return false;
    }

    public final void onExit() {
        // Only the subState 1 animation, entered from state 1, moves the door on to state 2.
        switch (this.subState) {
            case 1: {
                this.setState((byte)2);
                break;
            }
        }
    }

    private void prepare() {
        this.animation.getHitBox(0);
        this.animation.getHitBox(0);
    }

    private void renderIdle(Graphics graphics) {
        this.animation.draw(graphics);
    }

    /**
     * Direction is set before setAnimation: 0 for subStates 0 and 2, -1 for subState 1.
     */
    private void setSubState(byte subState) {
        this.subState = subState;
        switch (this.subState) {
            case 0: {
                this.animation.direction = 0;
                break;
            }
            case 1: {
                this.animation.direction = -1;
                break;
            }
            case 2: {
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
                this.prepare();
                this.setSubState((byte)1);
                break;
            }
            case 2: {
                // Reloaded on every entry to state 2, so a door coming back from state 3 shows the
                // entry's name again.
                this.message = DataTable.entries[this.type].name;
                this.setSubState((byte)2);
                break;
            }
            case 3: {
                this.task.start(this);
                break;
            }
        }
    }

    private void triggerIfHit() {
        if (this.hitsPlayer()) {
            GameState.showDialog = true;
            GameState.pendingMessage = this.message;
        }
    }

    public final boolean hitsPlayer() {
        if (this.animation.getFrameCount() > 0) {
            int[] triggerBox = this.animation.getHitBox(0);
            int[] playerBox = GameState.level.player.getHitBox(0);
            // Boxes are {x, y, w, h}; this box is offset by the door position and the player box
            // by the level position. Touching edges count as overlap, and a door without frames
            // never hits.
            return this.x + triggerBox[0] + triggerBox[2] >= GameState.level.x + playerBox[0] && this.x + triggerBox[0] <= GameState.level.x + playerBox[0] + playerBox[2] && this.y + triggerBox[1] + triggerBox[3] >= GameState.level.y + playerBox[1] && this.y + triggerBox[1] <= GameState.level.y + playerBox[1] + playerBox[3];
        }
        return false;
    }

    /**
     * Used in state 0 while message still holds the constructor's text.
     */
    private void unlockIfHit() {
        if (this.hitsPlayer()) {
            GameState.showDialog = true;
            GameState.pendingMessage = this.message;
        }
    }
}
