/*
 * A WebView with JavaScript on and a plain WebViewClient, so followed links load in this view
 * rather than leaving it.
 */
package cn.uc.gamesdk.bridge;

import android.content.Context;
import android.webkit.WebViewClient;
import android.webkit.WebView;

/**
 * The web view of a WebBridge page. Links open inside it, so back can step through them.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
