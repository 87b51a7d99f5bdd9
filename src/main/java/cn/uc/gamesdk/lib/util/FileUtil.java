/*
 * Writes whole text files, reporting success as a boolean instead of throwing.
 */
package cn.uc.gamesdk.lib.util;

import cn.uc.gamesdk.lib.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /** Writes text as UTF-8, replacing the file and creating its folder. */
    public static boolean writeString(String path, String text) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked. If it fails, opening the file throws and the
            // method returns false.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so its old content is lost even if the
            // write then fails.
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Logger.log(TAG, "writeString", "io", path + " 写入失败", e, 2, "core_3.4.18");
            // A failed write can leave a partly written file behind, while the caller only sees
            // false.
            return false;
        } finally {
            StreamWrapper.closeQuietly(out);
        }
    }
}
