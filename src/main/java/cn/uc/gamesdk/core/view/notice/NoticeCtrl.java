/*
 * Singleton that drives one notice at a time. showNotice(String) picks the notice through
 * NoticeFactory, loadNoticeConfig fetches its item array through NoticeHelper, and
 * showNotice(JSONArray, Activity) builds the dialog on the UI thread. When there is no config or
 * no content, or when the dialog is dismissed, the notice's own show step runs so the calling flow
 * continues. An SdkContext hold is acquired before loading and released on each of these exits.
 * Dialog actions return through noticeCallback, and configuration events through backKeyListener,
 * which is registered in showNotice and cleared on dismiss.
 */
package cn.uc.gamesdk.core.view.notice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.uc.gamesdk.core.sdk.SdkContext;
import cn.uc.gamesdk.core.view.advert.AdvRemoteNoticeView;
import cn.uc.gamesdk.core.view.notice.NoticeDialogLayout.NoticeConfig;
import cn.uc.gamesdk.iface.Listener.SdkCallbackListener;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.StatLogger;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCtrl implements DialogInterface.OnDismissListener {
  private Context context;
  /**
   * Created lazily by getInstance and then kept. The context given on the first call is the one
   * every later notice.show receives.
   */
  private static NoticeCtrl instance;
  private NoticeDialog dialog;
  /**
   * The notice in progress, replaced by each showNotice(String) call and read by the callbacks and
   * onDismiss.
   */
  private AbstractNotice notice;

  private static final String TAG = "NoticeCtrl";

  public static class NoticeAction {
    public static final int ACTION_CLOSE = 0x101;
    public static final int ACTION_REMOTE = 0x102;
    public static final int ACTION_SHOWN = 0x103;
  }

  public static class NoticeType {
    public static final String TYPE_BEFORE_LOGIN = "beforeLogin";
    public static final String TYPE_AFTER_LOGIN = "afterLogin";
  }

  /**
   * When false, dismissing the dialog skips the notice's follow-up step. getInstance resets it to
   * true and dismissNotice sets it.
   */
  boolean showOnDismiss = true;

  /**
   * Close dismisses the dialog, which triggers onDismiss, and then logs the close stat key. Remote
   * builds a remote notice view for the URL in params and sets it over the current content, so
   * back returns to the earlier content. Other ids are ignored.
   */
  private UniversalCallback<String> noticeCallback = new UniversalCallback<String>() {

    public void handleNoticeCallback(Integer actionId, String params) {

      switch (actionId) {
        case NoticeAction.ACTION_CLOSE:
        {
          dialog.dismiss();
          StatLogger.record(notice.getText(NoticeAction.ACTION_CLOSE));

          break;
        }

        case NoticeAction.ACTION_REMOTE:
        {
          Logger.error(TAG, "noticeCallback", "url:" + params);

          JSONObject item = null;
          try {
            item = new JSONObject();
            item.put("itemType", "remoteNotice");
            item.put("remoteNoticeUrl", params);
          } catch (JSONException skip) {}

          AdvRemoteNoticeView remoteView = new AdvRemoteNoticeView(dialog.getOwnerActivity(), item);
          dialog.setContent(remoteView);
          break;
        }
      }

    }

    @Override
    public void callback(Integer actionId, String params) {
      handleNoticeCallback(actionId, params);
    }
  };

  // show times whose notice is skipped once
  private HashMap<String, String> skipTimes = new HashMap<String, String>();

  private NoticeCtrl(Context ctx) {
    this.context = ctx;
  }

  /**
   * Returns the single instance, creating it with context on first use. It resets showOnDismiss to
   * true on every call, so an earlier dismissNotice(false) does not carry over.
   */
  public static NoticeCtrl getInstance(Context context) {
    if (instance == null) {
      instance = new NoticeCtrl(context);
    }
    instance.showOnDismiss = true;
    return instance;
  }

  /**
   * Marks showTime so the next consumeSkip for it returns false once. Repeated calls before that
   * still skip only once, since the key is just overwritten. Going through getInstance also resets
   * showOnDismiss.
   */
  public static void addSkip(Context ctx, String showTime) {
    instance = getInstance(ctx);
    instance.skipTimes.put(showTime, showTime);
  }

  /**
   * If a dialog is already showing, the request is dropped and the hold released. Otherwise
   * content is built. With no content, the hold is released and the follow-up runs at once. With
   * content, a new dialog gets the cached title for this type, is shown, and the shown stat key is
   * logged. The hold taken in loadNoticeConfig then stays until onDismiss releases it.
   */
  private void showNotice(final JSONArray contents, final Activity activity) {
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        SdkContext handle = SdkContext.getInstance();

        if (dialog == null || !dialog.isShowing()) {
          View noticeContent = notice.genNoticeContent(contents, activity, noticeCallback);
          if (noticeContent == null) {
            handle.release();
            showCurrentNotice();
          } else {
            dialog = NoticeDialog.create(activity, noticeCallback);

            dialog.setContent(noticeContent);
            NoticeConfig config = dialog.getConfig();
            config.textConfig.text = NoticeHelper.getTitle(notice.getType());
            dialog.setConfig(config);
            dialog.show();
            StatLogger.record(notice.getText(NoticeAction.ACTION_SHOWN));
            dialog.setOnDismissListener(NoticeCtrl.this);
            SdkContext.getInstance().acquire();

            SdkContext.getInstance().release();
            return;
          }

        } else {
          Logger.debug(TAG, "", "show notice abored");
          handle.release();
        }
      }
    });
  }

  /**
   * Does nothing when there is no instance or no visible dialog. showNext decides whether
   * onDismiss runs the notice's follow-up.
   */
  public static void dismissNotice(boolean showNext) {
    if (instance != null && instance.dialog != null && instance.dialog.isShowing()) {
      instance.showOnDismiss = showNext;
      instance.dialog.dismiss();
    }
  }

  /**
   * Takes an SdkContext hold, then asks NoticeHelper for the item array of the current notice's
   * type. A null array releases the hold and runs the follow-up. Otherwise it waits for an
   * Activity from SdkContext and continues in showNotice(JSONArray, Activity).
   */
  private void loadNoticeConfig() {
    final String showTime = notice.getType();

    final SdkContext handle = SdkContext.getInstance();
    handle.acquire();

    NoticeHelper.loadNoticeConfig(showTime, new UniversalCallback<JSONArray>() {
      public void handleConfig(Integer actionType, JSONArray params) {
        final JSONArray contents = params;
        Logger.debug(TAG, "showNotice.callback", "noticeConfig:" + contents);
        if (contents == null) {
          handle.release();
          showCurrentNotice();
        } else {
          handle.requestActivity(new UniversalCallback<Activity>() {
            public void handleActivity(Integer actionId, Activity params) {
              // 切换到ui线程
              showNotice(contents, params);
            }

            @Override
            public void callback(Integer actionId, Activity params) {
              handleActivity(actionId, params);
            }
          });
        }
      }

      @Override
      public void callback(Integer actionId, JSONArray params) {
        handleConfig(actionId, params);
      }
    });
  }

  /**
   * Queues notice.show on the global handler instead of running it inline. It is skipped, with an
   * error log, when showOnDismiss is false or no notice is set.
   */
  void showCurrentNotice() {
    if (showOnDismiss && notice != null) {
      GlobalVars.globalHandler.post(new Runnable() {
        @Override
        public void run() {
          notice.show(context);
        }
      });
    } else {
      Logger.error(TAG, "onExeption", "curNotice为空，无法知道后续操作");
    }
  }

  /**
   * An unknown showTime only logs an error, but the back-key listener is registered either way.
   */
  public void showNotice(String showTime) {
    Logger.debug(TAG, "showNotice", "showTime：" + showTime);
    notice = NoticeFactory.createNotice(showTime);
    if (notice != null) {
      loadNoticeConfig();
    } else {
      Logger.error(TAG, "showNotice", "curNotice 为空，检查是否未在工厂中生产");
    }
    SdkContext.getInstance().setEventListener(backKeyListener);
  }

  /**
   * Tells whether a notice should be shown for showTime. A pending skip is consumed and gives
   * false; otherwise the answer comes from NoticeHelper.isNoticeExist. For example, after
   * addSkip(ctx, "beforeLogin"), the first call returns false and the second returns whether a
   * before-login notice exists.
   */
  public boolean consumeSkip(String showTime) {
    if (skipTimes.get(showTime) != null) {
      skipTimes.remove(showTime);
      return false;
    }
    return NoticeHelper.isNoticeExist(showTime);
  }

  /**
   * Releases the hold taken in loadNoticeConfig. When showOnDismiss holds, it runs the follow-up
   * directly rather than posting it, then unregisters the back-key listener.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    SdkContext.getInstance().release();
    if (showOnDismiss) {
      notice.show(context);
    }
    SdkContext.getInstance().setEventListener(null);
  }

  /**
   * Reacts only while the dialog is showing and returns false for every event.
   */
  SdkCallbackListener<Boolean, Bundle> backKeyListener = new SdkCallbackListener<Boolean, Bundle>() {

    public Boolean handleBackKey(int backType, Bundle bundle) {
      if ((dialog != null) && (dialog.isShowing())) {
        switch (backType) {
          // configuration changed: relayout for the new orientation
          case 12:
            dialog.updateOrientation();
            break;
        }
      }
      return false;
    }

    @Override
    public Boolean callback(int actionType, Bundle params) {
      return handleBackKey(actionType, params);
    }

  };
}
