/*
 * Builds its whole screen from one WebView created in code, with JavaScript turned on and links
 * kept inside the view. If there are no extras, or the "url" extra is missing, the WebView stays
 * blank.
 */
package com.melrevex.zn.csa.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the pay page at the extra "url" in a WebView.
 */
public class H5PayDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("url") != null) {
            webView.loadUrl(extras.getString("url"));
        }
    }
}
