/*
 * Small stream helpers that buffer a stream, read it whole as text through StreamTextReader, and
 * close it without throwing.
 */
package cn.uc.gamesdk.lib.util;

import cn.uc.gamesdk.lib.util.codec.StreamTextReader;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamWrapper {

    public static InputStream wrap(InputStream in) {
        return new BufferedInputStream(in);
    }

    /**
     * Returns null when reading fails, and the stream is left open, so callers still close it, for
     * example with closeQuietly.
     */
    public static String readString(InputStream in) {
        return StreamTextReader.read(in);
    }

    /**
     * A null argument is ignored and an IOException from close is swallowed, so this can sit in a
     * finally block.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do with a stream that will not close
            }
        }
    }
}
