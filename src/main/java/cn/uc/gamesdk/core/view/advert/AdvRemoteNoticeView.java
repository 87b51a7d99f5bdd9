/*
 * Element that shows a remote notice page. It loads the config's remoteNoticeUrl into a WebBridge
 * and adds the bridge's root layout as its only child.
 */
package cn.uc.gamesdk.core.view.advert;

import android.app.Activity;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示远程公告页面的广告元素
 */
public class AdvRemoteNoticeView extends AdvElement{

	public AdvRemoteNoticeView(Activity activity, JSONObject configJson) {
		super(activity, configJson);
		WebBridge bridge = new WebBridge(activity);
		
		String remoteNoticeUrl = null;
		try {
			remoteNoticeUrl = configJson.getString("remoteNoticeUrl");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		// A missing key leaves the element empty, with only a stack trace logged.
		if (StringUtil.isNotEmpty(remoteNoticeUrl)) {
			bridge.loadUrl(remoteNoticeUrl);
			this.addView(bridge.rootLayout);
		}
	}

}
