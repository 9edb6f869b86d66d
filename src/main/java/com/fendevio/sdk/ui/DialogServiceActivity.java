/*
 * Opens the support page named by the server_url extra in a WebView with JavaScript enabled, plus
 * a close button that finishes the activity. Links starting with "http", which includes https,
 * load inside the WebView, and any other scheme is handed to the system with ACTION_VIEW.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fendevio.sdk.util.MResource;

/**
 * 客服页面：打开 intent 中 server_url 指向的客服网页，非 http 链接（如 QQ 会话）交给系统打开
 */
public class DialogServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "ttw_dialog_service"));
        WebView webView = (WebView) findViewById(MResource.getIdByName(this, "id", "wv_service"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself.
                if (url.startsWith("http")) {
                    return false;
                }
                // If no app can handle the link, starting it throws and a toast is shown instead;
                // true is returned either way, so the WebView never tries to load a non-http
                // scheme.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(DialogServiceActivity.this, "未安装对应的应用", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("server_url"));
        findViewById(MResource.getIdByName(this, "id", "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
