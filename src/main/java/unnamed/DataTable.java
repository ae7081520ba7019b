/*
 * Reads one UTF-8 text resource and splits it into named arrays of Row, one array per table name
 * in the first column. init must run before any table field is read, since the fields stay null
 * until then. Rows keep the file's order, so callers such as Item can index them by their position
 * in the file.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 游戏数据表，由 /data/table.txt 载入。每行一条：表名|名称|文字|图像编号|攻击|防御|类别。
 */
public final class DataTable {
    public static Row[] entries;
    public static Row[] weapons;
    public static Row[] skills;
    public static Row[] equipItems;
    public static Row[] heroes;
    public static Row[] actors;
    public static Row[] actorTypes;
    public static Row[] mapSlots;
    public static Row[] playerForms;

    /** 一行数据；文字列同时是描述与称号，图像列同时是资源编号与图标编号。 */
    public static final class Row {
        public String name;
        public String desc;
        public String title;
        public short resId;
        public short iconId;
        public int attack;
        public int defense;
        public byte category;

        /**
         * Needs at least seven fields. A non-numeric number column throws NumberFormatException
         * out of init, since only IOException is caught.
         */
        Row(String[] f) {
            name = f[1];
            desc = title = f[2];
            resId = iconId = Short.parseShort(f[3]);
            attack = Integer.parseInt(f[4]);
            defense = Integer.parseInt(f[5]);
            category = Byte.parseByte(f[6]);
        }
    }

    public static void init() {
        Hashtable tables = new Hashtable();
        try {
            Reader in = new InputStreamReader(DataTable.class.getResourceAsStream("/data/table.txt"), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = in.read();
                // End of input also ends a line, so a last line without a newline is still read.
                if (c == '\n' || c == -1) {
                    // trim drops the trailing carriage return of CRLF line ends.
                    String text = line.toString().trim();
                    line.setLength(0);
                    // Blank lines and lines starting with # are skipped.
                    if (text.length() > 0 && !text.startsWith("#")) {
                        // Example: entries|Sword|A blade|12|5|0|1 goes to table entries with resId
                        // and iconId 12, attack 5, defense 0 and category 1.
                        String[] f = text.split("\\|");
                        Vector rows = (Vector) tables.get(f[0]);
                        if (rows == null) {
                            rows = new Vector();
                            tables.put(f[0], rows);
                        }
                        rows.addElement(new Row(f));
                    }
                } else {
                    line.append((char) c);
                }
            } while (c != -1);
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("/data/table.txt: " + e);
        }
        entries = table(tables, "entries");
        weapons = table(tables, "weapons");
        skills = table(tables, "skills");
        equipItems = table(tables, "equipItems");
        heroes = table(tables, "heroes");
        actors = table(tables, "actors");
        actorTypes = table(tables, "actorTypes");
        mapSlots = table(tables, "mapSlots");
        playerForms = table(tables, "playerForms");
    }

    private static Row[] table(Hashtable tables, String name) {
        Vector rows = (Vector) tables.get(name);
        Row[] result = new Row[rows.size()];
        rows.copyInto(result);
        return result;
    }
}
