/*
 * Text element backed by a single TextView. The plain constructors set text and a click-through
 * URL directly. The JSON constructor reads textContent as HTML and reads showLinkWith to choose
 * how links open. setHtmlText swaps every link span for a ClickableSpan that either starts an
 * ACTION_VIEW intent or hands the URL to actionCallback, depending on openInBrowser at click time.
 * setIcon uses the inherited loader to put an icon left of the text once it arrives.
 */
package cn.uc.gamesdk.core.view.advert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.notice.NoticeCtrl.NoticeAction;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.ScreenUtil;
import cn.uc.gamesdk.lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告，文本显示案例
 */ 
public class AdvTextView extends AdvElement {

    private TextView textView;
    private static final String TAG = "AdvText";
    private final int minHeight = ScreenUtil.dpToPx(30);
    /**
     * Default is true; only a showLinkWith value of "webview" turns it off.
     */
    private boolean openInBrowser = true;

    public AdvTextView(Context context) {
        this(context, null, null);
    }

    public AdvTextView(Context context, String textTxt) {
        this(context, textTxt, null);
    }

    public AdvTextView(Context context, String textTxt, String targetUrl) {
        super(context);
        setupTextView();
        if (StringUtil.isNotEmpty(textTxt)) {
            setText(textTxt);
        }

        if (StringUtil.isNotEmpty(targetUrl)) {
            setTargetUrl(targetUrl);
        }
        // Only this constructor sets full-width, wrap-height params; the JSON constructor leaves
        // them to the parent.
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public AdvTextView(Context context, JSONObject configJson) {
        super(context, configJson);
        setupTextView();

        String text = null;
        // Both keys share one try. If textContent is missing, showLinkWith is never read. If only
        // showLinkWith is missing, text is already set and links open in the browser.
        try {
            text = configJson.getString("textContent");

            String openWith = configJson.getString("showLinkWith");
            if (StringUtil.isNotEmpty(openWith) && openWith.equals("webview")) {
                openInBrowser = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (StringUtil.isNotEmpty(text)) {
            setHtmlText(text);
        }
    }

    /** 新建一个文本说明，以备加载其他元素*/
    private void setupTextView() {
        textView = new TextView(context);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setPadding(0, verticalPadding, 0, verticalPadding);
        textView.setTextColor(Color.WHITE);
        // textSize is pixels converted from dp, passed through ScreenUtil.scaleTextSize with the
        // screen scale.
        setTextSize(textSize);
        // Added without params, so RelativeLayout supplies default RelativeLayout.LayoutParams,
        // which setAlign later casts to.
        this.addView(textView);
    }

    /**
     * 在浏览器中打开
     * 
     * @param url
     *            网址
     */
    private void showUrlInBrowser(final String url) {
        Logger.debug(TAG, "showUrlInBrowser", "url：" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 在webview中打开
     * 
     * @param url
     *            网址
     */
    private void showUrlWithWebView(final String url) {
        Logger.debug(TAG, "showUrlWithWebView", "url：" + url);
        if (actionCallback != null) {
            // ACTION_REMOTE is passed with the url. Without a callback the click is only logged.
            actionCallback.callback(NoticeAction.ACTION_REMOTE, url);
        } else {
            Logger.error(TAG, "handleLink", "未设置链接点击的回调");
        }
    }

    public void setTextSize(int size) {
        textView.setTextSize(ScreenUtil.scaleTextSize(size, ScreenUtil.getScale()));
    }

    public void replaceUrlSpan(SpannableStringBuilder ssb, final URLSpan span) {
        // Range and flags are read before removal, so the replacement covers exactly the link
        // text.
        int start = ssb.getSpanStart(span);
        int end = ssb.getSpanEnd(span);
        int flags = ssb.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // openInBrowser is read on each click, not when the span is made.
                if (openInBrowser) {
                    showUrlInBrowser(span.getURL());
                } else {
                    showUrlWithWebView(span.getURL());
                }
            }
        };
        ssb.setSpan(clickable, start, end, flags);

        // Removing the URLSpan leaves the new span as the only clickable one over that text, so
        // LinkMovementMethod cannot open the link through the URLSpan instead.
        ssb.removeSpan(span);
    }

    /**
     * 如果只是显示的是普通的文本，使用这个方法
     * 
     * @param text
     *            文本
     */
    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * 设置文本的对齐方式
     * 
     * @param align
     *            对齐方式：left、right、bottom、top、center
     */
    public void setAlign(String align) {
        // Empty input does nothing, and an unknown word reapplies the params unchanged. Rules add
        // up across calls, because none is ever removed.
        if (StringUtil.isEmpty(align)) {
        } else {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            if (align.equals("left")) {
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (align.equals("right")) {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if (align.equals("bottom")) {
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (align.equals("top")) {
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if (align.equals("center")) {
                param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
            textView.setLayoutParams(param);
        }
    }

    /**
     * 在文本前面设置一个图片元素
     * 
     * @param iconUrl
     *            图片元素的地址
     */
    public void setIcon(String iconUrl) {
        // An empty URL does nothing, and a null drawable from the loader is ignored.
        if (!StringUtil.isEmpty(iconUrl)) {
            UniversalCallback<Drawable> callback = new UniversalCallback<Drawable>() {
                @Override
                public void callback(Integer statusCode, Drawable result) {
                    if (result == null) {
                        return;
                    }
                    int bound = ScreenUtil.dpToPx(36);
                    // setCompoundDrawables draws by bounds, so the icon is fixed at a 36 dp square
                    // whatever its source size.
                    result.setBounds(0, 0, bound, bound);
                    textView.setCompoundDrawables(result, null, null, null);
                    textView.setCompoundDrawablePadding(ScreenUtil.dpToPx(10));
                }
            };
            loadDrawable(context, iconUrl, callback);
        }
    }

    /**
     * 设置html格式的text
     * 
     * @param text
     *            html文本
     */
    public void setHtmlText(String text) {
        if (StringUtil.isNotEmpty(text)) {
            // Example: "Read <a href=\"u\">more</a>" yields one URLSpan over "more", which
            // replaceUrlSpan swaps for a click handler.
            Spanned srcText = Html.fromHtml(text);
            SpannableStringBuilder string = new SpannableStringBuilder(srcText);
            URLSpan urls[] = string.getSpans(0, srcText.length(), URLSpan.class);
            for (URLSpan url : urls) {
                replaceUrlSpan(string, url);
            }
            textView.setText(string);
            // Without LinkMovementMethod the TextView does not pass touches to the spans, so links
            // would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Null or empty text is set as is, which clears the view.
            textView.setText(text);
        }
    }
}
