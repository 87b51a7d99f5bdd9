/*
 * Converts dp and text sizes using the system-wide display density, so no app or activity context
 * is needed.
 */
package cn.uc.gamesdk.lib.util;

import android.content.res.Resources;

/**
 * Sizes from the display density. DisplayUtil uses the same conversion.
 */
public class ScreenUtil {

    /** The display density: pixels per dp. */
    public static float getScale() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5 px.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * getScale() + 0.5f);
    }

    /** A size in pixels as a text size for TextView.setTextSize, which scales it itself. */
    public static float scaleTextSize(float size, float scale) {
        return size / scale;
    }
}
