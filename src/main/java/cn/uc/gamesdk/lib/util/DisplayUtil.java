/*
 * Thin forwarders to ScreenUtil. scaleSize gives the same result as dipToPx on its int argument.
 */
package cn.uc.gamesdk.lib.util;

/**
 * Sizes from the display density, through ScreenUtil's conversion.
 */
public class DisplayUtil {

    public static int dipToPx(float dip) {
        return ScreenUtil.dpToPx(dip);
    }

    /** A size in dp as a text size for TextView.setTextSize. */
    public static float toTextSize(float dip) {
        // Converts dp to pixels first, then passes the pixels and ScreenUtil.getScale to
        // scaleTextSize.
        return ScreenUtil.scaleTextSize(dipToPx(dip), ScreenUtil.getScale());
    }

    /** A layout size in dp, in pixels. */
    public static int scaleSize(int size) {
        return dipToPx(size);
    }
}
