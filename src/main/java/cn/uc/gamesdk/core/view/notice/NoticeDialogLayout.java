/*
 * Vertical dialog body made of a title row (title text plus a clickable close area), a one-pixel
 * divider, and a container for the current notice content. setContent wraps content in a
 * ScrollView unless it is a remote notice view. Size and title come from a NoticeConfig:
 * getDefaultConfig computes a width from the current display, the caller edits it, and setConfig
 * applies it. updateOrientationLayout recomputes and reapplies the same config after a rotation.
 * Clicking the close area reports ACTION_CLOSE through the callback given at construction.
 */
package cn.uc.gamesdk.core.view.notice;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.uc.gamesdk.core.sdk.SdkContext;
import cn.uc.gamesdk.core.view.advert.AdvRemoteNoticeView;
import cn.uc.gamesdk.core.view.notice.NoticeCtrl.NoticeAction;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;
import cn.uc.gamesdk.core.view.widget.resource.DrawableLoader;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.util.DisplayUtil;
import cn.uc.gamesdk.lib.util.StringUtil;

/**
 * 公告对话框容器。
 */
public class NoticeDialogLayout extends LinearLayout {

    private static final String TAG = "NoticeDialogLayout";

    private ImageView closeButton;
    private TextView titleView;
    private LinearLayout contentContainer;
    private UniversalCallback<String> callback;
    private Context context;
    /**
     * Null until getDefaultConfig or setConfig; updateOrientationLayout does nothing while it is
     * null.
     */
    private NoticeConfig config;
    private TextView divider;

    /**
     * Holds the title text, the close-button image path and the layout size. Both dimensions start
     * as wrap content, and getDefaultConfig overwrites the width.
     */
    class NoticeConfig extends BaseConfig {
        TextConfig textConfig = new TextConfig();
        ButtonConfig buttonConfig = new ButtonConfig();

        NoticeConfig() {
            this.height = LayoutParams.WRAP_CONTENT;
            this.width = LayoutParams.WRAP_CONTENT;
        }
    }

    public NoticeDialogLayout(Context context, UniversalCallback<String> callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.init();
    }

    /**
     * Detaches view from any old parent first, since a view that still has a parent cannot be
     * added elsewhere. This matters when the back stack restores an earlier view that is still
     * inside its old ScrollView.
     */
    private void addToScrollLayout(View view) {
        Logger.debug(TAG, "addContentToScrollLayout", "");
        LayoutParams fill = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        ScrollView scrollLayout = new ScrollView(this.context);
        scrollLayout.setLayoutParams(fill);
        scrollLayout.setVerticalScrollBarEnabled(false);

        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
        }

        scrollLayout.addView(view);
        this.contentContainer.addView(scrollLayout);
    }

    /**
     * Remote views go in without scrolling, after the same detach from any old parent.
     */
    private void addToLinearLayout(View view) {
        Logger.debug(TAG, "addContentToLinearLayot", "");
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
        }
        this.contentContainer.addView(view);
    }

    /**
     * Order matters: initViews adds the title row and divider before initContentContainer adds the
     * container, so content always sits below them.
     */
    private void init() {
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        int m = DisplayUtil.dipToPx(12);
        this.setPadding(m, m, m, m);

        initViews();
        initContentContainer();

    }

    private void initContentContainer() {
        LayoutParams fill = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentContainer = new LinearLayout(this.context);
        contentContainer.setLayoutParams(fill);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(contentContainer);
    }

    private void initViews() {
        titleView = new TextView(this.context);

        // Zero width with weight 1 makes the title take whatever row width the close area leaves.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(DisplayUtil.toTextSize(24));
        int m = DisplayUtil.dipToPx(10);
        this.titleView.setPadding(m, 0, 0, 0);
        this.titleView.setTextColor(Color.WHITE);

        // A one-pixel-high coloured TextView used as a rule, with 10dp of space above and below.
        this.divider = new TextView(this.context);
        divider.setBackgroundColor(Color.parseColor("#20ffffff"));
        LayoutParams dividerParams = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        dividerParams.topMargin = dividerParams.bottomMargin = DisplayUtil.dipToPx(10);
        divider.setLayoutParams(dividerParams);

        closeButton = new ImageView(this.context);
        closeButton.setBackgroundDrawable(null);
        closeButton.setScaleType(ImageView.ScaleType.FIT_END);
        int d = DisplayUtil.dipToPx(18);
        LayoutParams imgButtonParams = new LayoutParams(d, d);
        closeButton.setLayoutParams(imgButtonParams);

        // The tap target is the padded area around the icon, not the icon alone: 18dp plus 10dp on
        // each side gives 38dp.
        LinearLayout closeArea = new LinearLayout(this.context);
        closeArea.setOrientation(VERTICAL);
        d = DisplayUtil.dipToPx(10);
        closeArea.setPadding(d, d, d, d);
        closeArea.setGravity(Gravity.CENTER);

        closeArea.addView(closeButton);

        closeArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports close with null params, and NoticeCtrl dismisses the dialog on it.
                callback.callback(NoticeAction.ACTION_CLOSE, null);
            }
        });

        LinearLayout titleLayoutWrapper = new LinearLayout(getContext());
        LayoutParams wrapperParams = new LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dipToPx(50));
        titleLayoutWrapper.setLayoutParams(wrapperParams);
        titleLayoutWrapper.setOrientation(LinearLayout.HORIZONTAL);
        titleLayoutWrapper.setGravity(Gravity.CENTER);

        titleLayoutWrapper.addView(titleView);
        titleLayoutWrapper.addView(closeArea);

        this.addView(titleLayoutWrapper);
        this.addView(divider);
    }

    /**
     * The divider is removed when the title is empty, leaving a blank title view, and this method
     * never adds it back.
     */
    private void applyConfig() {

        TextConfig tc = this.config.textConfig;
        if (StringUtil.isNotEmpty(tc.text)) {
            titleView.setText(tc.text);
        } else {
            this.removeView(divider);
        }

        String buttonBgNormal = this.config.buttonConfig.bgNormalPath;
        if (StringUtil.isNotEmpty(buttonBgNormal)) {
            closeButton.setImageDrawable(DrawableLoader.load(context, buttonBgNormal));
        }

        // Applies the config's width and height to this layout's own params. In NoticeCtrl's flow
        // the height stays wrap content and the width comes from recalcLayoutSize.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = config.height;
        params.width = config.width;

        this.setLayoutParams(params);
    }

    /**
     * Width is the display width minus 40 pixels, capped at a scaled 520 in landscape or 300 in
     * portrait. For example, a 1280-pixel-wide landscape display gives 1240, cut to scaleSize(520)
     * whenever that is smaller.
     */
    private void recalcLayoutSize() {
        Logger.debug(TAG, "reCalcLayoutSize", "");
        SdkContext handle = SdkContext.getInstance();
        Display display = handle.getActivity().getWindowManager().getDefaultDisplay();

        int width = display.getWidth() - 40;
        boolean landscape = GlobalVars.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int maxWidth = DisplayUtil.scaleSize(landscape ? 520 : 300);
        width = (width <= maxWidth ? width : maxWidth);
        this.config.width = width;
    }

    /**
     * Creates the config once and then returns that same object, refreshing its width and
     * close-image path on each call. Caller edits therefore land on the layout's live config.
     */
    public NoticeConfig getDefaultConfig() {
        Logger.debug(TAG, "getDefaultConfig", "");
        if (this.config == null) {
            this.config = new NoticeConfig();
        }

        this.recalcLayoutSize();

        this.config.buttonConfig.bgNormalPath = "btn_exdialog_close.png";
        return this.config;
    }

    /**
     * Clears the container first, so it holds one content view at a time.
     */
    public void setContent(View view) {
        this.contentContainer.removeAllViews();
        if (view instanceof AdvRemoteNoticeView) {
            addToLinearLayout(view);
        } else {
            addToScrollLayout(view);
        }
    }

    public void setConfig(NoticeConfig config) {
        this.config = config;
        this.applyConfig();
    }

    /**
     * Reached on a configuration change through NoticeDialog.updateOrientation. It reapplies the
     * existing config, title included, with a freshly computed width.
     */
    public void updateOrientationLayout() {
        Logger.debug(TAG, "updateOrientationLayout", "");
        if (this.config != null) {
            recalcLayoutSize();
            this.applyConfig();
        }
    }

    public NoticeConfig getConfig() {
        return this.config;
    }

}
