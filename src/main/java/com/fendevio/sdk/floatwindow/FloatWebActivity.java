/*
 * Web page screen that loads the intent's "url" extra and shows "title_general_purpose" as its
 * title. System back first walks the page history, while the on-screen back button always closes
 * the screen.
 */
package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

/**
 * 网页页面：打开 intent 的 "url"，标题取 "title_general_purpose"（协议、隐私、用户中心、公告、攻略等）。
 * 返回时网页能后退就后退，否则关闭。
 */
public class FloatWebActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_float_web"));
        TextView title = (TextView) findViewById(MResource.getIdByName(this, "id", "float_web_title"));
        title.setText(getIntent().getStringExtra("title_general_purpose"));
        webView = (WebView) findViewById(MResource.getIdByName(this, "id", "float_web_webview"));
        // Scripts are enabled so the loaded pages can run their JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url the page stays blank, but the screen still opens.
        if (url != null) {
            webView.loadUrl(url);
        }
        findViewById(MResource.getIdByName(this, "id", "float_web_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at once, even when the page has history to go back to.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Each back press goes back one page until there is no history, then the activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
