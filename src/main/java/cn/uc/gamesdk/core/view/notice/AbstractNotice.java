/*
 * Base for a notice tied to one point in the SDK flow. Each subclass supplies a type string, a map
 * from action ids to stat keys, and the step to run after the notice. The constructor fills texts
 * through createTexts before any subclass field initializer runs, so createTexts must not rely on
 * subclass fields. genNoticeContent turns a JSON array of item configs into the view that
 * NoticeCtrl puts in its dialog, and show hands off to onShow.
 */
package cn.uc.gamesdk.core.view.notice;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.uc.gamesdk.core.view.advert.AdvElement;
import cn.uc.gamesdk.core.view.advert.AdvElementFactory;
import cn.uc.gamesdk.core.view.advert.AdvRemoteNoticeView;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.global.UniversalCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractNotice {
    /**
     * Maps an action id (a NoticeAction constant) to a stat key. getText returns null for an id
     * with no entry.
     */
    protected SparseArray<String> texts;

    public abstract String getType();

    public abstract void onShow(Context context);

    protected abstract SparseArray<String> createTexts();

    private static final String TAG = "AbsNotice";

    public AbstractNotice() {
        texts = createTexts();
    }

    public String getText(int action) {
        return texts.get(action);
    }

    /**
     * Builds a vertical LinearLayout with one AdvElementFactory element per array entry, each
     * wired to callback. It returns null for a null or empty array. Entries the factory rejects
     * are skipped, and the first entry that is not a JSON object stops the loop, keeping what was
     * built. A remote notice element is returned alone, and elements already added are dropped.
     * For example, [text, remote, image] yields just the remote view.
     */
    public View genNoticeContent(JSONArray contents, Activity context, UniversalCallback<String> callback) {
        LinearLayout genView = null;

        if (contents != null && contents.length() > 0) {
            genView = new LinearLayout(context);
            genView.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < contents.length(); i++) {
                JSONObject itemJson = null;
                try {
                    itemJson = contents.getJSONObject(i);
                } catch (JSONException e) {
                    Logger.error(TAG, "genNoticeContent", "获取Notice配置失败");
                    break;
                }

                AdvElement child = AdvElementFactory.create(context, itemJson);

                if (child != null) {
                    child.setActionCallback(callback);
                    // a remote notice replaces the whole content
                    if (child instanceof AdvRemoteNoticeView) {
                        return child;
                    } else {
                        genView.addView(child);
                    }
                }
            }
        }

        return genView;
    }

    public void show(Context context) {
        onShow(context);
    }
}
