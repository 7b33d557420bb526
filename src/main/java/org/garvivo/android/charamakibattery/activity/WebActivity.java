package org.garvivo.android.charamakibattery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.garvivo.android.charamakibattery.R;

/**
 * Shows the page from the "extra_url" extra, titled with the "extra_url_title" extra.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    private void loadUrl(String url){
        webView.loadUrl(url);
    }

    private void initWebView(String title) {
        setContentView(R.layout.activity_web);

        webView = (WebView) findViewById(R.id.WebContent);
        WebSettings webSettings = webView.getSettings();

        // These zoom and JavaScript settings apply only below API 14; later versions keep the
        // WebView defaults.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setJavaScriptEnabled(false);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //リンクタップ時にwebView内で処理させる場合はtrueを返却しない
                return false;
            }
        });

        TextView textTitle = (TextView) findViewById(R.id.TextTitle);
        textTitle.setText(title);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playTapFeedback();
                finish();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent, no layout is set and webView stays null, which onDestroy allows for.
        if(intent != null) {
            String url = intent.getStringExtra("extra_url");

            initWebView(intent.getStringExtra("extra_url_title"));
            loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops loading, clears the memory and disk cache, and destroys the view before
        // super.onDestroy.
        if(webView != null){
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroy();
        }

        super.onDestroy();
    }
}
