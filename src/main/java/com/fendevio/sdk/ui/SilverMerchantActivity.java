/*
 * A WebView with JavaScript and DOM storage turned on loads the address built from the url and
 * param intent extras. Its WebViewClient splits navigations: addresses that start with http stay
 * in the view, and every other scheme becomes an ACTION_VIEW intent. The close view only finishes
 * the activity and sets no result.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fendevio.sdk.util.MResource;

/**
 * 服务器下发的支付页：打开 url，有 param 时把它作为查询串接在 url 后。
 * 页面跳到支付宝/微信等非 http 地址时交给系统打开。关闭后由 ChargeActivity 查询订单结果。
 */
public class SilverMerchantActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "ttw_silver_merchant"));
        WebView webView = (WebView) findViewById(MResource.getIdByName(this, "id", "wv_pay"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // startsWith("http") also matches https. Returning false lets the WebView load the
                // page itself.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    // Any failure to start an activity, such as no app handling the scheme, is
                    // caught and shown as a toast. true is returned either way, so the WebView
                    // never tries to load the scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(SilverMerchantActivity.this, "未安装对应的支付应用", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        String param = getIntent().getStringExtra("param");
        if (!TextUtils.isEmpty(param)) {
            // Example: url "a?x=1" with param "y=2" gives "a?x=1&y=2", and url "a" gives "a?y=2".
            // param is appended as given, with no encoding.
            url = url + (url.contains("?") ? "&" : "?") + param;
        }
        webView.loadUrl(url);
        findViewById(MResource.getIdByName(this, "id", "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
