/*
 * Loads and saves the metadata of the three save slots as a single record. Each slot takes 8 bytes
 * in a fixed order (used, portrait, year as a short, month, day, hour, minute), and readAll and
 * stamp must keep that order identical.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 存档槽位的信息：是否已用、头像帧、存档的日期与时间。三个槽位一起存在记录 "slots" 中。
 */
public final class SaveSlot {
    public boolean used;
    public byte portrait;
    public short year;
    public byte month;
    public byte day;
    public byte hour;
    public byte minute;

    public static SaveSlot[] readAll() {
        // The three blank slots returned here read as unused when no record exists yet.
        SaveSlot[] slots = {new SaveSlot(), new SaveSlot(), new SaveSlot()};
        byte[] data = TextRenderer.accessRecord(true, null, "slots");
        // Short or broken data ends in an IOException, which leaves the slots read so far filled
        // in and the rest blank.
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                for (int i = 0; i < slots.length; ++i) {
                    slots[i].used = in.readBoolean();
                    slots[i].portrait = in.readByte();
                    slots[i].year = in.readShort();
                    slots[i].month = in.readByte();
                    slots[i].day = in.readByte();
                    slots[i].hour = in.readByte();
                    slots[i].minute = in.readByte();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return slots;
    }

    /** 记下此刻为存档时间，并写回全部槽位。 */
    public static void stamp(SaveSlot[] slots, int index, byte portrait) {
        Calendar now = Calendar.getInstance();
        // Only the slot at index changes, but the whole array is written back because all three
        // share one record.
        SaveSlot slot = slots[index];
        slot.used = true;
        slot.portrait = portrait;
        slot.year = (short) now.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to store months as 1..12.
        slot.month = (byte) (now.get(Calendar.MONTH) + 1);
        slot.day = (byte) now.get(Calendar.DAY_OF_MONTH);
        slot.hour = (byte) now.get(Calendar.HOUR_OF_DAY);
        slot.minute = (byte) now.get(Calendar.MINUTE);
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            for (int i = 0; i < slots.length; ++i) {
                out.writeBoolean(slots[i].used);
                out.writeByte(slots[i].portrait);
                out.writeShort(slots[i].year);
                out.writeByte(slots[i].month);
                out.writeByte(slots[i].day);
                out.writeByte(slots[i].hour);
                out.writeByte(slots[i].minute);
            }
            TextRenderer.accessRecord(false, buffer.toByteArray(), "slots");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
