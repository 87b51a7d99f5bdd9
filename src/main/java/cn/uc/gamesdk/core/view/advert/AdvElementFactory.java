/*
 * Maps one advert config object to an element view by its itemType. A text item gives an
 * AdvTextView, and a remoteNotice item gives an AdvRemoteNoticeView only when remoteNoticeUrl is
 * non-empty.
 */
package cn.uc.gamesdk.core.view.advert;

import android.app.Activity;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告元素工厂
 */
public class AdvElementFactory {
	private static final String TAG = "AdvElementFactory";
	
	/**
	 * 生产广告元素
	 */
	public static AdvElement create(Activity activity, JSONObject configJson) {
		AdvElement element = null;
		
		// Returns null for a null argument, a missing or empty itemType, the image type, any other
		// type, or a remoteNotice without its URL. Callers must handle null.
		if (activity != null && configJson != null) {
			String type = null;
			try {
				// getString throws when the key is absent, leaving type null for the empty check
				// below.
				type = configJson.getString("itemType");
			} catch (JSONException e) {
			}

			if (StringUtil.isEmpty(type)) {
				Logger.error(TAG, "create", "type is empty");
				return element;
			}

			if (AdvElement.ElementType.TYPE_TEXT.equals(type)) {
				element = new AdvTextView(activity, configJson);
			} else if (AdvElement.ElementType.TYPE_IMAGE.equals(type)) {
				// 图片类型不生成元素
			} else if (AdvElement.ElementType.TYPE_REMOTE_NOTICE.equals(type)) {
				String remoteNoticeUrl = null;
				try {
					remoteNoticeUrl = configJson.getString("remoteNoticeUrl");
				} catch (JSONException e) {
				}
				
				if (StringUtil.isEmpty(remoteNoticeUrl)) {
					return element;
				}
				element = new AdvRemoteNoticeView(activity, configJson);
			}	
		}
		
		return element;
	}
}
