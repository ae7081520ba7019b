/*
 * Loads one image from the application's resources and turns a failed load into an unchecked error
 * that names the path.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 从 jar 资源载入图片；缺少资源是打包错误，直接报出路径。
 */
public final class ImageLoader {
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e);
        }
    }
}
