/*
 * Screen that loads the URL from UrlBuilder.getPageUrl() into a JavaScript-enabled WebView and
 * closes when view cw is clicked.
 */
package com.zenlanor.sports.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.util.UrlBuilder;

public class WebPageActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);

        webView = (WebView) findViewById(R.id.d3);
        // A plain WebViewClient makes links open inside this WebView rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(UrlBuilder.getPageUrl());

        findViewById(R.id.cw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cw:
                finish();
                break;
            default:
                break;
        }
    }
}
