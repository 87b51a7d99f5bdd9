/*
 * A RelativeLayout with no added behaviour, used by WebBridge as a page's root.
 */
package cn.uc.gamesdk.bridge;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The root layout of a WebBridge page.
 */
public class RelativeLayoutSoftKeyboardDetect extends RelativeLayout {

    public RelativeLayoutSoftKeyboardDetect(Context context) {
        super(context);
    }
}
