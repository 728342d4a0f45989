/*
 * Fills the screen with a web view that loads the address passed in the intent's "url" extra.
 */
package com.zendenex.bankmashaghel.Activity;

import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
