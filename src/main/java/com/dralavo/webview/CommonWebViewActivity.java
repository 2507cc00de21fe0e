package com.dralavo.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ai.fly.R;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The in-app web page (route /web/interweb): loads the "url" extra in a WebView, with the "title"
 * extra above it, or the page's own title when none is given.
 */
@Route(path = "/web/interweb")
public class CommonWebViewActivity extends AppCompatActivity {

    /**
     * Declared for the route table, so a route URI's url and title query parameters come in as
     * extras; read from the intent in onCreate.
     */
    @Autowired
    public String url;
    @Autowired
    public String title;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        final TextView titleView = findViewById(R.id.web_title);
        webView = findViewById(R.id.web_view);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        titleView.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (TextUtils.isEmpty(CommonWebViewActivity.this.title)) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
