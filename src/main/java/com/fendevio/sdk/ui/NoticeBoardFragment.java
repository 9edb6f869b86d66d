/*
 * Builds the notice dialog from its arguments in onCreateView, loading either a remote page or
 * inline HTML into a WebView with JavaScript enabled. The only way out is the close button, which
 * records the dismissal through SaveUserInfoManager before handing control to the listener set
 * with setClicklistener.
 */
package com.fendevio.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;

/**
 * 登录公告。参数 "url" 是网址时打开该页，否则把 "content" 当 HTML 显示。
 * 关闭时记下时间和用户名（同一用户一天内不再弹出），再交给 ClickListenerInterface.doCancel 继续登录流程；
 * 返回键不能关闭，免得流程停在这里。
 */
public class NoticeBoardFragment extends FloatDialogFragment {

    public interface ClickListenerInterface {
        void doCancel();
    }

    private ClickListenerInterface clickListener;

    public void setClicklistener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here rather than by the caller, so touching outside or pressing back can never
        // dismiss the dialog.
        setCancelable(false);
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "wancms_notice_board"), container, false);
        WebView webView = (WebView) view.findViewById(MResource.getIdByName(getActivity(), "id", "notice_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Missing arguments are treated as an empty bundle, so both lookups fall back to "" and an
        // empty page is shown.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = args.getString("url", "");
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, args.getString("content", ""), "text/html", "utf-8", null);
        }
        view.findViewById(MResource.getIdByName(getActivity(), "id", "notice_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time and the user name are both stored before doCancel runs; this handler
                // does not dismiss the dialog itself.
                SaveUserInfoManager.getInstance(getActivity()).saveAnnouncementTime(System.currentTimeMillis(), getActivity());
                SaveUserInfoManager.getInstance(getActivity()).saveAnnouncementTimeUsreName(WancmsSDKAppService.userinfo.username, getActivity());
                clickListener.doCancel();
            }
        });
        return view;
    }
}
