/*
 * Scrollable vertical list of advert elements. The constructor swaps the vertical scrollbar thumb
 * for a bundled image, then places one vertical LinearLayout inside the ScrollView. Callers queue
 * elements with addElements and then call addElementViews to move them into that layout, so
 * nothing is shown until the second call. onSizeChanged keeps the list centred vertically, except
 * right after the view shrinks, when it pins the list to the top.
 */
package cn.uc.gamesdk.core.view.advert;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.uc.gamesdk.core.view.widget.resource.DrawableLoader;
import cn.uc.gamesdk.lib.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 可滚动的广告元素容器
 */
public class AdvContainerView extends ScrollView {
    /**
     * Sole child of the ScrollView; every element view is added here, not to this view.
     */
    private LinearLayout container;
    /**
     * Pending elements; they stay off screen until addElementViews runs.
     */
    private ArrayList<AdvElement> elements;
    private static final String TAG = "AdvView";
    private static final String SCROLL_THUMB_IMAGE = "scroll.9.png";

    public AdvContainerView(Context context) {
        super(context);

        // Walks View's private scroll cache down to its scrollbar drawable and replaces the
        // vertical thumb. If a field is absent or a reflective call throws, the error is logged
        // and the default thumb stays.
        try {
            // 通过反射替换竖直滚动条的图片
            Field mScrollCache = View.class.getDeclaredField("mScrollCache");
            mScrollCache.setAccessible(true);
            Object mScrollCacheObject = mScrollCache.get(this);

            Field scrollBar = mScrollCache.getType().getDeclaredField("scrollBar");
            scrollBar.setAccessible(true);
            Object scrollBarObject = scrollBar.get(mScrollCacheObject);

            Field mVerticalThumb = scrollBar.getType().getDeclaredField("mVerticalThumb");
            mVerticalThumb.setAccessible(true);

            Drawable scroller = DrawableLoader.load(context, SCROLL_THUMB_IMAGE);
            mVerticalThumb.set(scrollBarObject, scroller);

        } catch (Exception e) {
            Logger.error(TAG, "show", "替换对话框滚动条出错");
        }
        // Runs whether or not the reflection succeeded, so the container always exists.
        setupContainer();
    }

    private void setupContainer() {
        this.elements = new ArrayList<AdvElement>();
        container = new LinearLayout(this.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        container.setLayoutParams(params);

        // ScrollView accepts only one direct child, so all elements must go through container.
        this.addView(container);
    }

    /** 把广告元素全部加载进入容器*/
    public void addElementViews() {
        // Adds every queued element each time it runs. An element that already has a parent makes
        // addView throw, so call this once, after all addElements calls.
        for (AdvElement view : elements) {
            container.addView(view);
        }
    }

    /** 增加广告元素*/
    public void addElements(List<AdvElement> elements) {
        if (elements != null) {
            this.elements.addAll(elements);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.debug(TAG, "onSizeChanged", "We are in our onSizeChanged method,width=" + w + ",height=" + h);
        // Example: on first layout oldh is 0, so any positive h keeps CENTER_VERTICAL. A later
        // shrink from 800 to 500 switches the list to TOP.
        if (h < oldh) {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.TOP;
        } else {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        }
    }
}
