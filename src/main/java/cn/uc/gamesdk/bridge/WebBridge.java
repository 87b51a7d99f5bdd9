/*
 * Builds the view tree for a web page: a full-size root layout that holds a full-size
 * BridgeWebView. loadUrl passes straight through to that web view. clearWebviewCache posts its
 * work to GlobalVars.globalHandler, because a WebView has to be created and used on the main
 * thread. The static method therefore returns before the cache is cleared.
 */
package cn.uc.gamesdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * Shows a web page: rootLayout holds the BridgeWebView that loads it.
 */
public class WebBridge {
    public RelativeLayoutSoftKeyboardDetect rootLayout;
    private BridgeWebView webView;

    public WebBridge(Activity activity) {
        // rootLayout is public so the caller can attach it to a window. The web view then fills
        // it.
        rootLayout = new RelativeLayoutSoftKeyboardDetect(activity);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        webView = new BridgeWebView(activity);
        rootLayout.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Clears the web views' cache; the work runs on the main thread, whatever thread calls. */
    public static void clearWebviewCache(final Context context) {
        GlobalVars.globalHandler.post(new Runnable() {
            @Override
            public void run() {
                // A temporary WebView is made only to reach the shared cache. clearCache(true)
                // also removes the files on disk, and destroy then releases the view.
                WebView view = new WebView(context);
                view.clearCache(true);
                view.destroy();
            }
        });
    }
}
