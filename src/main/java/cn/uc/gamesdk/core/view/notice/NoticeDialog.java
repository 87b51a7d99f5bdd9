/*
 * Dialog that hosts a NoticeDialogLayout and keeps a history of content views, with each
 * setContent pushing the previous view. Back first tries the embedded web view's history, then
 * returns to the previous content, and closes the dialog only once the history is empty. It must
 * be built through create, because the constructor leaves the layout unset and the content and
 * config methods use it.
 */
package cn.uc.gamesdk.core.view.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.uc.gamesdk.bridge.BridgeWebView;
import cn.uc.gamesdk.bridge.RelativeLayoutSoftKeyboardDetect;
import cn.uc.gamesdk.core.view.advert.AdvRemoteNoticeView;
import cn.uc.gamesdk.core.view.notice.NoticeDialogLayout.NoticeConfig;
import cn.uc.gamesdk.core.view.widget.resource.DrawableLoader;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.global.UniversalCallback;

import java.util.Stack;

public class NoticeDialog extends Dialog {

  private static final String TAG = "NoticeDialog";
  private NoticeDialogLayout layout;
  private View contentView;

  private Stack<View> contentStack = new Stack<View>();

  /**
   * Does not use callback; create passes it to the layout instead.
   */
  public NoticeDialog(Activity context, UniversalCallback<String> callback) {
    super(context);
    this.setOwnerActivity(context);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setBackgroundDrawable(DrawableLoader.load(context, "popup_bg.9.png"));
  }

  public static NoticeDialog create(Activity context, UniversalCallback<String> callback) {
    NoticeDialog dialog = new NoticeDialog(context, callback);
    dialog.layout = new NoticeDialogLayout(context, callback);
    dialog.setContentView(dialog.layout);
    return dialog;
  }

  /**
   * Looks among the children of the remote view's first child for a BridgeWebView with history and
   * steps it back. Returns true only then, so the back press is spent on the web page.
   */
  private boolean handleBackInWebView() {

    if (contentView instanceof AdvRemoteNoticeView) {
      RelativeLayoutSoftKeyboardDetect rootLayout = (RelativeLayoutSoftKeyboardDetect) ((ViewGroup) contentView).getChildAt(0);
      for (int i = 0, count = rootLayout.getChildCount(); i < count; i++) {
        View view = rootLayout.getChildAt(i);
        if (view instanceof BridgeWebView) {
          BridgeWebView webView = (BridgeWebView) view;
          if (webView.canGoBack()) {
            webView.goBack();
            return true;
          }
        }
      }
    }
    return false;
  }

  public void updateOrientation() {
    layout.updateOrientationLayout();
  }

  /**
   * The outgoing view is kept for onBackPressed; the first call pushes nothing.
   */
  public void setContent(View content) {
    Logger.debug(TAG, "setNoticeContent", "");

    if (contentView != null) {
      contentStack.push(contentView);
    }

    layout.setContent(content);

    contentView = content;
  }

  public void setConfig(NoticeConfig config) {
    layout.setConfig(config);
  }

  public NoticeConfig getConfig() {
    return layout.getDefaultConfig();
  }

  @SuppressLint("NewApi")
  @Override
  public void onBackPressed() {
    if (!handleBackInWebView()) {
      if (contentStack.isEmpty()) {
        super.onBackPressed();
      } else {
        View lastContent = contentStack.pop();
        layout.setContent(lastContent);
        contentView = lastContent;
      }
    }
  }

}
