/*
 * Runs a pickup actor through a byte state machine. In state 0 it shows a message while the player
 * overlaps it. State 1 places an Item below its hit box. When onExit arrives in subState 1, the
 * actor moves to state 2. There it waits until the item is settled and then routes it by category
 * and id. Items can go into the level's grid, key slots or bag slots, add to the score, or start
 * the shared task. The actor then passes through state 4 or state 5 to the done state 3. Its
 * position, Item and state are shared between update, render and the level's GameState tables.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemPickup extends Actor {
    /**
     * Width and height of the hit box of frame 0, stored when the item is placed; they fix where
     * the item appears.
     */
    public short itemX;
    public short itemY;
    public Item item;
    public String message;
    public Image icon;
    public byte state;
    public byte subState;

    public ItemPickup(byte srcKind, short srcIndex) {
        // type doubles as the DataTable index for the sprite and as the selector for the message
        // below.
        this.kind     = srcKind;
        this.type = srcIndex;
        // Types in the first group share one fixed message and types in the second group share
        // another. Any other type leaves message null, so the overlap test in state 0 then stores
        // null as the pending message.
        switch (this.type) {
            case 7: 
            case 14: 
            case 22: 
            case 25: 
            case 32: 
            case 37: {
                this.message = "\u6309*\u53f7\u952e\uff0c\u5f00\u542f\u9ec4\u95e8";
                break;
            }
            case 8: 
            case 15: 
            case 23: 
            case 30: 
            case 33: 
            case 38: {
                this.message = "\u63090\u53f7\u952e\uff0c\u5f00\u542f\u84dd\u95e8";
                break;
            }
        }
        // icon is kept because state 5 draws its "bag full" panel with it.
        this.icon = Assets.getImage((byte)5, (short)1);
        this.animation  = new AnimationPlayer(Assets.getImage(DataTable.entries[this.type].resId), this);
        this.setState((byte)0);
    }

    /**
     * States 1, 2 and 6 draw the container plus its item once one exists. State 5 adds a centred
     * panel with a text on top. States 0, 3 and 4 draw only the animation.
     */
    public final void render(Graphics graphics) {
        graphics.setFont(ScreenConfig.font);
        switch (this.state) {
            case 0: {
                this.renderIdle(graphics);
                break;
            }
            case 1: {
                this.renderItem(graphics);
                break;
            }
            case 2: {
                this.renderItemFull(graphics);
                break;
            }
            case 3: {
                this.animation.draw(graphics);
                break;
            }
            case 4: {
                this.animation.draw(graphics);
                break;
            }
            case 5: {
                this.renderItemFull(graphics);
                // The panel is the text's box grown by 3 px on every side. Example: screen width
                // 240 and text width 60 put the text at x 90, so the panel starts at x 87 and is
                // 66 wide. The vertical offset works the same way from the screen's middle.
                TextRenderer.drawPanel(this.icon, graphics, (ScreenConfig.width - ScreenConfig.font.stringWidth("\u80cc\u5305\u5df2\u6ee1\uff01")) / 2 - 3, ScreenConfig.height / 2 - 3, ScreenConfig.font.stringWidth("\u80cc\u5305\u5df2\u6ee1\uff01") + 6, ScreenConfig.font.getHeight() + 6, 3, 3);
                graphics.setColor(12618307);
                // Anchor 20 is TOP|LEFT in MIDP Graphics, so x and y are the text's top-left
                // corner, matching the panel offsets above.
                graphics.drawString("\u80cc\u5305\u5df2\u6ee1\uff01", (ScreenConfig.width - ScreenConfig.font.stringWidth("\u80cc\u5305\u5df2\u6ee1\uff01")) / 2, ScreenConfig.height / 2, 20);
                break;
            }
            case 6: {
                this.animation.draw(graphics);
                if (this.item != null) {
                    this.item.render(graphics);
                }
                break;
            }
        }
    }

    public final boolean update() {
        this.animation.advance();
        switch (this.state) {
            case 0: {
                this.checkLevelHit();
                break;
            }
            case 2: {
                this.handleItemTouch();
                break;
            }
            case 4: {
                this.moveToBag();
                break;
            }
            // The item is re-checked every tick while the warning shows. Once it no longer
            // overlaps the player, checkItemLeftArea moves back to state 2. The same tick then
            // tries the pickup again.
            case 5: {
                this.checkItemLeftArea();
                this.handleItemTouch();
                break;
            }
            case 6: {
                // The task is started on the tick that enters state 6. If it is already done, true
                // is returned and nothing is stored. Otherwise the item is stored in the bag below
                // and the actor finishes in state 3.
                if (this.task.isDone()) {
                    this.task.reset();
                    return true;
                }
                // bagEmpty ends false if any slot is already taken and true if every slot is -1.
                // It is computed before the new item is added, and left unchanged for a
                // zero-length array.
                for (int i = 0; i < GameState.level.bagSlots.length; ++i) {
                    if (GameState.level.bagSlots[i] != -1) {
                        GameState.level.bagEmpty = false;
                        break;
                    }
                    GameState.level.bagEmpty = true;
                }
                // Takes the first slot holding -1. The event carries the item's category and that
                // slot index, and the item is detached from the room list.
                for (int i = 0; i < GameState.level.bagSlots.length; ++i) {
                    if (GameState.level.bagSlots[i] != -1) continue;
                    GameState.level.bagSlots[i] = this.item.id;
                    GameState.roomItems.detach(this.item);
                    GameState.events.post(new ItemEvent(this.item.category, i));
                    break;
                }
                GameState.level.refreshBag();
                this.setState((byte)3);
                break;
            }
        }
        return false;
    }

    /**
     * Only subState 1, the animation that placeItem starts, leads on to state 2; onExit in any
     * other subState does nothing.
     */
    public final void onExit() {
        switch (this.subState) {
            case 1: {
                this.setState((byte)2);
                break;
            }
        }
    }

    /**
     * Puts the item's x at the horizontal middle of the hit box and its y at the box's bottom
     * edge, using the box width and height only. Example: actor at (100, 50) with box size 32×20
     * gives an item at (116, 70).
     */
    private void placeItem() {
        this.itemX = (short)this.animation.getHitBox(0)[2];
        this.itemY = (short)this.animation.getHitBox(0)[3];
        this.item = new Item(this.itemKind, this.itemIndex);
        this.item.x = (short)(this.x + this.itemX / 2);
        this.item.y = (short)(this.y + this.itemY);
    }

    private void renderItem(Graphics graphics) {
        this.animation.draw(graphics);
        if (this.item != null) {
            this.item.render(graphics);
        }
    }

    private void renderItemFull(Graphics graphics) {
        this.animation.draw(graphics);
        if (this.item != null) {
            this.item.render(graphics);
        }
    }

    private void renderIdle(Graphics graphics) {
        this.animation.draw(graphics);
    }

    /**
     * Direction is set before setAnimation so the new animation starts with it: 0 for subStates 0
     * and 2, -1 for subState 1.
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
                this.placeItem();
                this.setSubState((byte)1);
                break;
            }
            case 2: {
                // State 2 is also entered from state 5 with an item already placed; the null check
                // keeps that item instead of creating a second one.
                if (this.item == null) {
                    this.placeItem();
                }
                this.setSubState((byte)2);
                break;
            }
            case 3: {
                this.setSubState((byte)2);
                break;
            }
        }
    }

    /**
     * Ends the pickup after a successful grid insert: the item is taken out of the room and the
     * actor goes to state 3, where update and onExit no longer change anything.
     */
    private void moveToBag() {
        GameState.roomItems.detach(this.item);
        GameState.roomItems.detach(this.item);
        this.setState((byte)3);
    }

    private void checkItemLeftArea() {
        int[] playerBox = GameState.level.player.getHitBox(0);
        // The item box is centred on item.x with its bottom at item.y. The state changes only when
        // that box lies fully outside the player box on some axis, so any overlap keeps state 5.
        if (this.item.x + this.item.sprite.getWidth() / 2 < GameState.level.x + playerBox[0] || this.item.x - this.item.sprite.getWidth() / 2 > GameState.level.x + playerBox[0] + playerBox[2] || this.item.y < GameState.level.y + playerBox[1] || this.item.y - this.item.sprite.getHeight() > GameState.level.y + playerBox[1] + playerBox[3]) {
            this.setState((byte)2);
        }
    }

    private void handleItemTouch() {
        // Nothing happens until the item reports it is settled, so the routing below runs at most
        // once per settle, on the first tick it holds.
        if (this.item.isSettled()) {
            switch (this.item.category) {
                case 0: {
                    switch (this.item.id) {
                        case 0: 
                        case 1: 
                        case 2: 
                        case 3: 
                        case 9: 
                        case 17: 
                        case 18: {
                            if (ItemPickup.tryAddToSlot((short)2, this.item.id)) {
                                this.setState((byte)4);
                                break;
                            }
                            this.setState((byte)5);
                            break;
                        }
                        case 4: 
                        case 5: 
                        case 6: 
                        case 7: 
                        case 8: {
                            // A key goes into the first free key slot, an event with the slot
                            // index is posted, and the actor finishes in state 3. With every slot
                            // taken nothing changes, and the same test repeats next tick from
                            // state 2.
                            for (int i = 0; i < GameState.level.keySlots.length; ++i) {
                                if (GameState.level.keySlots[i] != -1) continue;
                                GameState.level.keySlots[i] = this.item.id;
                                GameState.roomItems.detach(this.item);
                                GameState.events.post(new ItemEvent(this.item.category, i));
                                GameState.roomItems.detach(this.item);
                                this.setState((byte)3);
                                break;
                            }
                            break;
                        }
                        case 10: 
                        case 11: 
                        case 12: 
                        case 13: 
                        case 14: 
                        case 15: {
                            // Also records the id in the first free itemSlots entry, if any and
                            // if no entry holds it yet, before queuing it like the other items.
                            for (int i = 0; i < GameState.level.itemSlots.length; ++i) {
                                if (GameState.level.itemSlots[i] == this.item.id) break;
                                if (GameState.level.itemSlots[i] != -1) continue;
                                GameState.level.itemSlots[i] = this.item.id;
                                break;
                            }
                            // rebuildItems runs whether the id was just stored, was already
                            // present, or found no free entry.
                            GameState.level.rebuildItems();
                            if (ItemPickup.tryAddToSlot((short)2, this.item.id)) {
                                this.setState((byte)4);
                                break;
                            }
                            this.setState((byte)5);
                            break;
                        }
                        // Category 0 id 16 never takes a slot: it adds one to the level score and
                        // ends in state 3.
                        case 16: {
                            GameState.roomItems.detach(this.item);
                            GameState.roomItems.detach(this.item);
                            GameState.level.score++;
                            GameState.roomItems.detach(this.item);
                            this.setState((byte)3);
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    // Only ids 1 and 2 are handled in category 1; other ids leave the actor in
                    // state 2. Id 1 additionally sets doorOpened and 20 ticks of shakeTicks when
                    // it fits.
                    if (this.item.id == 1) {
                        if (ItemPickup.tryAddToSlot((short)1, this.item.id)) {
                            this.setState((byte)4);
                            GameState.level.doorOpened = true;
                            GameState.level.shakeTicks = 20;
                        } else {
                            this.setState((byte)5);
                        }
                    }
                    if (this.item.id != 2) break;
                    if (ItemPickup.tryAddToSlot((short)1, this.item.id)) {
                        this.setState((byte)4);
                        break;
                    }
                    this.setState((byte)5);
                    break;
                }
                case 2: {
                    // The task gets this actor before state 6 is entered; update in state 6 relies
                    // on that task to decide when to finish.
                    this.task.start(this);
                    this.setState((byte)6);
                }
            }
        }
    }

    /**
     * Scans grid rows in order and takes the first one whose column 0 is 0. It writes slotType and
     * itemId there and calls rebuildEffects. It returns false when no row is free, including for
     * an empty grid.
     */
    private static boolean tryAddToSlot(short slotType, short itemId) {
        for (int i = 0; i < GameState.level.grid.length; ++i) {
            if (GameState.level.grid[i][0] != 0) continue;
            GameState.level.grid[i][0] = slotType;
            GameState.level.grid[i][1] = itemId;
            GameState.level.rebuildEffects();
            return true;
        }
        return false;
    }

    private void checkLevelHit() {
        if (this.animation.getFrameCount() > 0) {
            int[] triggerBox = this.animation.getHitBox(0);
            int[] playerBox = GameState.level.player.getHitBox(0);
            // Same overlap test as the other triggers: boxes are {x, y, w, h}, this box is offset
            // by the actor position and the player box by the level position, and touching edges
            // count as a hit.
            if (this.x + triggerBox[0] + triggerBox[2] >= GameState.level.x + playerBox[0] && this.x + triggerBox[0] <= GameState.level.x + playerBox[0] + playerBox[2] && this.y + triggerBox[1] + triggerBox[3] >= GameState.level.y + playerBox[1] && this.y + triggerBox[1] <= GameState.level.y + playerBox[1] + playerBox[3]) {
                GameState.showDialog = true;
                GameState.pendingMessage = this.message;
            }
        }
    }
}
