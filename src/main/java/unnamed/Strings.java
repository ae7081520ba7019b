/*
 * Fixed interface text: the exit prompt, the more-games prompt and item descriptions. The
 * descriptions are indexed in the same order as DataTable.equipItems, so adding an item means
 * adding its line at the matching position.
 */
package unnamed;

/**
 * 界面文字。
 */
public final class Strings {
    public static final String[] exitTexts = {
        "确定要退出游戏吗？",
        "未保存的进度将会丢失。",
        "感谢您的游玩！"
    };

    public static final String[] moreGamesTexts = {
        "更多精彩游戏，",
        "尽在游戏频道！",
        "确定后将打开网页并退出游戏。"
    };

    /** 装备道具的说明，按 DataTable.equipItems 的编号。 */
    public static final String[] descriptions = {
        "一瓶红色的药水。",
        "一瓶金色的药水。",
        "一块普通的石头。",
        "一张破旧的地图。",
        "打开黄门的钥匙。",
        "打开蓝门的钥匙。",
        "打开红门的钥匙。",
        "打开机关门的钥匙。",
        "一把生锈的钥匙。",
        "能扩充背包的皮袋。",
        "探险家的头盔，防御力提高。",
        "探险家的护甲，防御力提高。",
        "探险家的靴子，防御力提高。",
        "探险家的手套，防御力提高。",
        "探险家的披风，防御力提高。",
        "探险家的护符，防御力提高。"
    };
}
