/*
 * Base view for one advert element. Subclasses build their own children, and this class supplies
 * shared padding and text size, an optional click-through URL opened in an outside browser, and a
 * callback slot for click actions. loadDrawable fetches an image on a worker thread, over HTTP for
 * a network URL or through DrawableLoader otherwise. It then hands the result, which may be null,
 * to the caller's callback on the UI thread.
 */
package cn.uc.gamesdk.core.view.advert;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.core.view.widget.resource.DrawableLoader;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.BrowserUtil;
import cn.uc.gamesdk.lib.util.ScreenUtil;
import cn.uc.gamesdk.lib.util.StreamWrapper;
import cn.uc.gamesdk.lib.util.StringUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 广告元素
 */
public abstract class AdvElement extends RelativeLayout{
	protected Context context;

	/**
	 * Both sizes are converted from dp to pixels once per instance; AdvTextView passes textSize
	 * through its setTextSize.
	 */
	protected final int verticalPadding = ScreenUtil.dpToPx(6);
	protected final int textSize = ScreenUtil.dpToPx(21);

	private String targetUrl;// 点击后要跳转到的网页地址
	/**
	 * Set from outside; AdvTextView invokes it when links are set to open in a WebView.
	 */
	protected UniversalCallback<String> actionCallback;// 点击后的执行操作的回调函数
	private final String TAG = this.getClass().getSimpleName();

	public AdvElement(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The JSON is not read here; each subclass parses its own keys.
	 */
	public AdvElement(Context context, JSONObject json) {
		this(context);
	}

	/**
	 * 打开指向的网页
	 */
	private void openTargetUrl() {
			//用其他浏览器打开
			if (StringUtil.isNotEmpty(targetUrl) ) {
				// Only reached from the click listener that setTargetUrl installs, so targetUrl is
				// non-empty here. A false return from BrowserUtil is only logged.
				boolean isSuccess = BrowserUtil.openUrl(context, targetUrl);
				if (!isSuccess) {
					Logger.error(TAG, "performAction", "广告点击跳转到网页失败");
				}
				return;
			}

	}

	/**
	 * 获取图片对象,可能为本地的或远程异步获取
	 * 
	 * @param context
	 * @param url
	 *            图片地址，可能是远程图片地址或者本地的图片
	 * @param callback
	 *            回调函数，获取后执行
	 */
	protected void loadDrawable(final Context context, final String url, final UniversalCallback<Drawable> callback) {
		// doInBackground runs off the UI thread and onPostExecute runs on it, so callbacks may
		// touch views. execute must be called from the UI thread.
		AsyncTask<Void, Void, Drawable> asyncGetDrawable = new AsyncTask<Void, Void, Drawable>() {

			protected Drawable loadInBackground(Void... params) {
				Drawable drawable = null;
				// A null url, or any exception during download and decode, yields null, and null
				// is still delivered.
				if (url != null){
					if (StringUtil.isNetworkUrl(url)) {//如果是网络路径
						// 读取网络图片
						try {
							// 打开网络上的图片
							URL myFileUrl = new URL(url);
							HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
							conn.setDoInput(true);
							// Connect timeout is 5000 ms.
							conn.setConnectTimeout(5000);
							conn.connect();
							InputStream is = conn.getInputStream();
							drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(is));
							StreamWrapper.closeQuietly(is);
							conn.disconnect();
						} catch (Exception e) {
							Logger.error(TAG, "asyncGetDrawble", "网络获取图片失败");
							drawable = null;
						}
					} else {
						// 获取本地图片
						drawable = DrawableLoader.load(context, url);
					}
				}
				return drawable;
			}

			protected void deliverResult(Drawable result) {
				// The status is always -2, so callbacks must check the drawable for null rather
				// than rely on the code.
				callback.callback(-2, result);
			}

			@Override
			protected Drawable doInBackground(Void... params) {
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(Drawable result) {
				deliverResult(result);
			}

		};
		asyncGetDrawable.execute();
	}

	/** 设置广告被点击激发的动作的回调函数 */
	public void setActionCallback(UniversalCallback<String> actionCallback) {
		this.actionCallback = actionCallback;
	}

	/** 设置点击后跳转的目标网页地址 */
	public void setTargetUrl(String targetUrl) {
		// Empty URLs are ignored, leaving any earlier URL and listener in place. A non-empty URL
		// makes the whole element clickable.
		if (StringUtil.isNotEmpty(targetUrl)) {
			this.targetUrl = targetUrl;
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openTargetUrl();
				}
			});
		}
	}

	/**
	 * Values of the config's itemType key. AdvElementFactory builds views for text and
	 * remoteNotice only, returns null for image, and has no branch for button.
	 */
	public static class ElementType {
		public static final String TYPE_TEXT = "text";
		public static final String TYPE_IMAGE = "image";
		public static final String TYPE_BUTTON = "button";
		public static final String TYPE_REMOTE_NOTICE = "remoteNotice";
	}

}
