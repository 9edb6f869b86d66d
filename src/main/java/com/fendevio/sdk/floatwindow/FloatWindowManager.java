/*
 * Places the single floating icon into the current game activity's window and moves it when the
 * activity changes. The activity switch is detected by comparing the icon's context. Removal then
 * clears the icon, so the next getInstance builds a fresh view for the new activity. windowManager
 * on the icon marks whether it is added, which guards both the add and the re-snap after rotation.
 */
package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;

/**
 * 悬浮图标的窗口管理：图标作为游戏 Activity 自己的应用窗口加上去（只在游戏内显示，
 * 不需要悬浮窗权限），换 Activity 时移到新的 Activity 上。
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * 在该 Activity 上显示悬浮图标，还没加到它的窗口上就先加上
     */
    public void applyOrShowFloatWindow(Activity activity) {
        FloatViewImpl floatView = FloatViewImpl.getInstance(activity);
        // The icon was built for another activity. It is removed and cleared so the next call
        // builds one for this activity.
        if (floatView.context != activity) {
            dismissWindow();
            floatView = FloatViewImpl.getInstance(activity);
        }
        // Added only once per icon. Later calls just make it visible again.
        if (floatView.windowManager == null) {
            activity.getWindowManager().addView(floatView.floatView, floatView.params);
            // Stored after addView succeeds, so a failed add leaves the icon marked as not added.
            floatView.windowManager = activity.getWindowManager();
        }
        FloatViewImpl.ShowFloat();
    }

    /**
     * 游戏内隐藏悬浮图标（窗口保留，再次 applyOrShowFloatWindow 时显示）
     */
    public void inAppHideFloat() {
        FloatViewImpl.hidFloat();
    }

    /**
     * 横竖屏切换后按新的屏幕尺寸重新贴边
     */
    public void checkHorizontalAndVertical(Context context) {
        FloatViewImpl floatView = FloatViewImpl.current();
        if (floatView != null && floatView.windowManager != null) {
            // Snaps again to the stored side using the new screen size, so after rotation a
            // right-side icon moves to the new right edge.
            floatView.stick(floatView.nearLeft);
        }
    }

    /**
     * 移除悬浮图标的窗口
     */
    public void dismissWindow() {
        FloatViewImpl floatView = FloatViewImpl.current();
        if (floatView == null) {
            return;
        }
        if (floatView.windowManager != null) {
            try {
                // Removes the view through the same window manager that added it.
                floatView.windowManager.removeView(floatView.floatView);
            } catch (IllegalArgumentException e) {
                // Activity 已销毁，窗口已随之移除
                e.printStackTrace();
            }
            // Reset even when removal threw, so the icon is never treated as added to a dead
            // window.
            floatView.windowManager = null;
        }
        // Cleared so the next applyOrShowFloatWindow builds a new icon for its activity.
        FloatViewImpl.clear();
    }
}
