/*
 * Shows a closeable WebView page whose URL comes from the "isForce" argument, with JavaScript
 * enabled.
 */
package com.fendevio.sdk.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.util.MResource;

/**
 * 登录页的客服弹窗：在 WebView 里打开参数 "isForce" 带来的客服地址。
 */
public class ServerDialog extends FloatDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wancms_dialog_server"), container, false);
        WebView webView = (WebView) view.findViewById(MResource.getIdByName(getActivity(), "id", "server_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A bare WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Without the argument the WebView stays blank, but the close button still works.
        if (getArguments() != null && getArguments().getString("isForce") != null) {
            webView.loadUrl(getArguments().getString("isForce"));
        }
        view.findViewById(MResource.getIdByName(getActivity(), "id", "server_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows closing even after the host activity has saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
