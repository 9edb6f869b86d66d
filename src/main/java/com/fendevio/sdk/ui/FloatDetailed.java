/*
 * Shows the page from the url extra in a WebView with JavaScript enabled, with a close button and
 * back-key navigation through the page history. jumpFloatDetailed packs the address into the
 * intent and starts the activity. onDestroy resets
 * FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG and releases the WebView.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendevio.sdk.config.FloatDetailedConfig;
import com.fendevio.sdk.util.MResource;

/**
 * 活动详情页：在 WebView 中打开传入的地址（开屏活动图片、游戏调用 jumpFloatDetailed）
 */
public class FloatDetailed extends Activity {
    private WebView webView;

    public static void jumpFloatDetailed(Context context, String url) {
        Intent intent = new Intent(context, FloatDetailed.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_float_detailed"));
        webView = (WebView) findViewById(MResource.getIdByName(this, "id", "float_detailed_web"));
        findViewById(MResource.getIdByName(this, "id", "float_detailed_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With a missing or empty address nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first walks the WebView's history and closes the activity only from the
        // first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // 详情页已关闭：清掉 jumpFloatDetailed 打开时设的标记
        FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG = false;
        webView.destroy();
        super.onDestroy();
    }
}
