/*
 * Holds an inflater and the inflated root for its subclasses, and makes each subclass its own
 * click listener.
 */
package com.fendevio.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 登录、注册、找回密码、充值界面的基类：子类用 inflater 加载 content_view，
 * 宿主 Activity 通过 getContentView() 取出并 setContentView。
 */
public abstract class BaseView implements View.OnClickListener {
    protected LayoutInflater inflater;
    protected View content_view;

    public abstract View getContentView();
}
