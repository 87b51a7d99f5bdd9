/*
 * Drains an input stream into memory and decodes it once as UTF-8, logging and returning null on
 * an I/O failure.
 */
package cn.uc.gamesdk.lib.util.codec;

import cn.uc.gamesdk.lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTextReader {
    private static final String TAG = "StreamTextReader";

    /** Reads the rest of the stream as UTF-8 text; null when it cannot be read. */
    public static String read(InputStream in) {
        try {
            // The bytes are collected whole and decoded only at the end, so a multi-byte character
            // split across two 4096-byte reads still decodes; an empty stream gives "".
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.warn(TAG, "read", "读取流失败: " + e.getMessage());
            return null;
        }
    }
}
