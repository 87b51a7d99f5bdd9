/*
 * Builds a widget-config JSONObject from a stream opened through ProjectManager: the whole stream
 * is read as one string and parsed, and the stream is closed in the finally block on every path.
 */
package cn.uc.gamesdk.core.view.widget.config;

import cn.uc.gamesdk.core.config.project.ProjectManager;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.StreamWrapper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WidgetConfigReader {
	private final static String TAG = "BaseWidgetCtrl";

	/**
	 * Reads the widget config file and parses it as JSON; returns null when
	 * the file is missing or cannot be parsed.
	 */
	protected JSONObject readConfigJson(String configFilePath){
		InputStream inputStream = null;
		try {
			inputStream = ProjectManager
					.openStream(configFilePath);
			// A null stream skips parsing and logging and falls through to the final null return.
			if (inputStream != null) {
				JSONObject jsonObject = new JSONObject(StreamWrapper
						.readString(inputStream));
				Logger.debug(TAG, "readConfigJson",
						"读取控件配置文件并转json成功:"+configFilePath);
				return jsonObject;
			}
		} catch (IOException e) {
			Logger.error(TAG, "readConfigJson",
					"找不到控件配置文件:"+configFilePath);
		} catch (JSONException e) {
			Logger.error(TAG, "readConfigJson",
					"转json异常:"+configFilePath);
		}finally {
			// This also runs when openStream threw or returned null, so inputStream can still be
			// null here.
			StreamWrapper.closeQuietly(inputStream);
		}
		return null;
	}
}
