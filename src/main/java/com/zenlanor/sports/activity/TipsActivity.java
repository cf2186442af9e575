/*
 * Screen that shows the tips performance web page for the current user in a WebView and closes
 * when view cw is clicked. The URL uses https, the host from the url property and the path
 * page/tips_performance_m, with the stored user id as parameter u. It goes through
 * UrlBuilder.build before loading.
 */
package com.zenlanor.sports.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.util.AppConfig;
import com.zenlanor.sports.util.AppPreferences;
import com.zenlanor.sports.util.UrlBuilder;

public class TipsActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);

        webView = (WebView) findViewById(R.id.ij);
        // Setting a WebViewClient keeps page loads and links inside this WebView. Its
        // onPageFinished hides view ii, which is made visible just before the load starts.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                TipsActivity.this.findViewById(R.id.ii).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.ii).setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);

        Uri.Builder builder = new Uri.Builder();
        // This reads the "url" property, not "api_url".
        builder.scheme("https").authority(AppConfig.getProperties().getProperty("url")).appendPath("page").appendPath("tips_performance_m").appendQueryParameter("u", AppPreferences.getInstance().getUserId());
        webView.loadUrl(UrlBuilder.build(builder));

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
