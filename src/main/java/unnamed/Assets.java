/*
 * Loads resource images by numeric path once and hands out the same Image for later requests until
 * release empties the table.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 按编号缓存的图片：getImage(id) 为 /res/<id>.png，getImage(group, id) 为 /res/<group>/<id>.png。
 * release 清空缓存，换场景时释放内存。
 */
public final class Assets {
    private static Hashtable cache = new Hashtable();

    public static Image getImage(int id) {
        return cached("/res/" + id + ".png");
    }

    public static Image getImage(byte group, short id) {
        return cached("/res/" + group + "/" + id + ".png");
    }

    private static Image cached(String path) {
        Image image = (Image) cache.get(path);
        if (image == null) {
            // ImageLoader throws on a missing resource, so no null is ever stored.
            image = ImageLoader.load(path);
            cache.put(path, image);
        }
        return image;
    }

    public static void release() {
        cache.clear();
    }
}
