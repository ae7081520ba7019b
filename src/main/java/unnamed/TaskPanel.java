/*
 * Holds the world still while an object's message box is open. GameScene checks active, start
 * freezes the world and shows the owner's name, and update resumes it. Picking up the first
 * category-2 item raises the collect quest once through flags[9].
 */
package unnamed;

/**
 * 世界等待的任务面板。active 为假时世界停住，由 GameScene 调用 update()：场景开始时立即转为 active；
 * start(owner) 让它再次停住，并在消息框里显示所属物件的名字，消息框关上后 update() 恢复世界。
 * 碰到碑文碎片时顺带激活收集碑文任务（flags[9]）。owner 被 reset 清掉之前，任务视为未完成。
 */
public final class TaskPanel {
    public boolean active;
    public Actor owner;

    public void start(Actor owner) {
        this.owner = owner;
        this.active = false;
        // The flags[9] check fires the quest notice only on the first fragment.
        if (owner instanceof ItemPickup && ((ItemPickup) owner).item.category == 2 && !GameState.flags[9]) {
            GameState.flags[9] = true;
            GameState.level.showCollectQuest = true;
        }
        GameState.messageBox.show(DataTable.entries[owner.type].name);
    }

    public void update() {
        active = true;
    }

    public boolean isDone() {
        // Done only after reset clears owner, however active has changed.
        return owner == null;
    }

    public void reset() {
        owner = null;
    }
}
