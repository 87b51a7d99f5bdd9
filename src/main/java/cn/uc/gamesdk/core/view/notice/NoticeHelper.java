/*
 * Static store of notice data: existence flags set from outside, plus item arrays and titles per
 * show time parsed from one JSON config string. loadNoticeConfig answers from the cache when it
 * can. Otherwise it shows a loading dialog, fetches the config through SystemConfigController,
 * rebuilds both caches and answers from them. Its callback gets the array for the show time, or
 * null when the config has none.
 */
package cn.uc.gamesdk.core.view.notice;

import cn.uc.gamesdk.core.config.SystemConfigController;
import cn.uc.gamesdk.core.view.LoadingDialog;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeHelper {

  private static final String TAG = "NoticeHelper";
  // 公告是否存在
  private static HashMap<String, Boolean> noticeExistence = new HashMap<String, Boolean>();

  private static HashMap<String, JSONArray> noticeConfigs = new HashMap<String, JSONArray>();

  private static HashMap<String, String> noticeTitles = new HashMap<String, String>();

  /**
   * Null until a config containing this show time has been cached; an entry without a title maps
   * to an empty string.
   */
  public static String getTitle(String showTime) {
    return noticeTitles.get(showTime);
  }

  /**
   * A cache hit calls back at once on the caller's thread. A miss calls back from the config
   * request's callback after the caches are rebuilt. If the fetched string is empty, the caches
   * stay as they were and the answer is null. The loading dialog is shown and dismissed through
   * posts to the global handler.
   */
  public static void loadNoticeConfig(String showTime, UniversalCallback<JSONArray> callback) {
    JSONArray contents = noticeConfigs.get(showTime);
    if (contents != null) {
      callback.callback(-2, contents);
    } else {

      UniversalCallback<String> configCallback = new UniversalCallback<String>() {
        public void onConfigLoaded(Integer actionType, String params) {

          GlobalVars.globalHandler.post(new Runnable() {
            public void run() {
              LoadingDialog.dismiss();
              LoadingDialog.clear();
            }
          });

          cacheNoticeConfig(params);

          callback.callback(-2, noticeConfigs.get(showTime));
        }

        @Override
        public void callback(Integer actionType, String params) {
          onConfigLoaded(actionType, params);
        }
      };

      GlobalVars.globalHandler.post(new Runnable() {
        public void run() {
          LoadingDialog.show(GlobalVars.context);
        }
      });
      SystemConfigController.asyncGetNoticeConfig(configCallback);
    }
  }

  /**
   * 公告是否存在标识初始化
   */
  public static void setExistence(HashMap<String, Boolean> existence) {
    // The map is used as given, not copied. Null is allowed and makes every lookup false.
    noticeExistence = existence;
  }

  /**
   * 判断公告是否存在，noticeExistence 可能为空
   */
  public static boolean isNoticeExist(String showTime) {
    boolean result = false;
    if (noticeExistence != null) {
      Boolean exists = noticeExistence.get(showTime);
      // A show time with no entry counts as absent.
      result = (exists == null ? false : exists);
    }
    Logger.debug(TAG, "isNoticeExist", "showTime:" + showTime + " result:" + result);
    return result;
  }


  /**
   * Replaces both caches with the entries of the JSON array string, while an empty string leaves
   * them untouched. Entries lacking showTime or noticeContent, or with an empty showTime, are
   * skipped, and a later entry with the same showTime overwrites an earlier one. A parse error
   * ends the loop after the clear, keeping only the entries already read.
   */
  private static void cacheNoticeConfig(String notice) {
    if (StringUtil.isNotEmpty(notice)) {
      noticeConfigs.clear();
      noticeTitles.clear();
      try {
        JSONArray arr = new JSONArray(notice);

        JSONObject obj = null;
        for (int i = 0; i < arr.length(); i++) {
          obj = arr.getJSONObject(i);
          if (obj == null) {
            continue;
          }
          if (!obj.has("showTime") || !obj.has("noticeContent")) {
            continue;
          }

          String showTime = obj.getString("showTime");

          if (StringUtil.isNotEmpty(showTime)) {
            noticeConfigs.put(showTime, obj.getJSONArray("noticeContent"));

            String title = "";
            if (obj.has("title")) {
              title = obj.getString("title");
            }
            noticeTitles.put(showTime, title);
          }
        }
      } catch (JSONException e) {
        Logger.error(TAG, "cacheNoticeConfig", "拆分notice array失败");
      }
    }
  }


}
