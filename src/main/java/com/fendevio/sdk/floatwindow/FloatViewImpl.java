/*
 * Builds one floating icon that drags freely and snaps to the left or right edge on release. A tap
 * opens FloatActivity. The constructor hands both badge dots and the starting side to
 * MessagePollingService. From then on, every snap tells the service the new side and asks it to
 * check the dots again. FloatWindowManager adds and removes the window and sets windowManager.
 * Until it does, position changes only update params, which are used when the view is added.
 */
package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;

/**
 * 悬浮图标：可拖动，松手后贴到屏幕左边或右边；点一下打开 FloatActivity。
 * 图标上左右两个红点交给 MessagePollingService，并告诉它图标贴在哪一边。
 * 窗口的添加/移除由 FloatWindowManager 负责。
 */
public class FloatViewImpl {
    /** 游戏的登出回调，FloatActivity 的退出按钮使用 */
    public static OnLogoutListener logoutlistener;

    /**
     * One icon per process. It is tied to the context it was first built with until clear resets
     * it.
     */
    private static FloatViewImpl instance;

    final Context context;
    final View floatView;
    /**
     * Reused for addView and every updateViewLayout, so x and y always hold the current position.
     */
    final WindowManager.LayoutParams params;
    /** 已加到的窗口管理器，未加时为 null */
    WindowManager windowManager;
    /** 贴在左边（默认）还是右边 */
    boolean nearLeft = true;

    /**
     * Inflating and wiring here means a new context needs a new instance. FloatWindowManager
     * handles that through dismissWindow and clear.
     */
    private FloatViewImpl(final Context context) {
        this.context = context;
        floatView = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "wancms_float_icon"), null);
        ImageView leftDot = (ImageView) floatView.findViewById(
                MResource.getIdByName(context, "id", "float_red_left"));
        ImageView rightDot = (ImageView) floatView.findViewById(
                MResource.getIdByName(context, "id", "float_red_right"));
        // The dots are handed over before the side is set, so the service knows both from the
        // start.
        MessagePollingService.getInstance().setImageView(leftDot, rightDot);
        MessagePollingService.getInstance().setNearTheLeft(nearLeft);
        // 登录后保存的状态：false 表示要显示红点
        if (!SaveUserInfoManager.getInstance(context).getFloatRed(context)) {
            // A stored true, set by openMenu, skips this, so the dots stay hidden once the menu
            // has been seen.
            MessagePollingService.getInstance().setImageViewPrompt();
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params = new WindowManager.LayoutParams();
        // An application window attaches to the activity's own window, so it shows only inside the
        // game and goes away with that activity.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input stays with the game and touches outside
        // the icon still reach it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes x and y plain offsets from the top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        // Starts on the left, one third down. On a 1920-pixel-tall screen y is 640.
        params.y = dm.heightPixels / 3;

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates and the window position at ACTION_DOWN are used as the base
            // for each move.
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        // Consuming DOWN is needed to receive the MOVE and UP events that follow.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - downX);
                        int dy = (int) (event.getRawY() - downY);
                        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                        // Moves smaller than the touch slop on both axes are ignored until the
                        // first real drag. A shaky tap therefore still counts as a click.
                        if (!moved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                            return true;
                        }
                        moved = true;
                        // Offsets come from the start position, not the previous event, so
                        // rounding does not build up during a long drag.
                        params.x = startX + dx;
                        params.y = startY + dy;
                        updateLayout();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (moved) {
                            int width = context.getResources().getDisplayMetrics().widthPixels;
                            // The side is picked by the icon's centre. With width 1080 and an icon
                            // 120 wide at x 500, the centre is 560, which is not below 540, so it
                            // snaps right to x 960.
                            stick(params.x + floatView.getWidth() / 2 < width / 2);
                        } else {
                            // This touch listener consumes every event, so the click listener only
                            // fires through this explicit performClick.
                            v.performClick();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Returns the existing instance whatever context is passed. FloatWindowManager checks the
     * context and recreates when it differs.
     */
    public static synchronized FloatViewImpl getInstance(Context context) {
        if (instance == null) {
            instance = new FloatViewImpl(context);
        }
        return instance;
    }

    /** 当前的悬浮图标，没有时为 null */
    static FloatViewImpl current() {
        // Unlike getInstance, this never creates, so callers handle null.
        return instance;
    }

    /**
     * Only drops the reference. Any added window must be removed first, which dismissWindow does.
     */
    static synchronized void clear() {
        instance = null;
    }

    /**
     * Does nothing if no icon has been built yet.
     */
    public static void ShowFloat() {
        if (instance != null) {
            instance.floatView.setVisibility(View.VISIBLE);
        }
    }

    public static void hidFloat() {
        if (instance != null) {
            instance.floatView.setVisibility(View.GONE);
        }
    }

    /**
     * 贴到左边或右边，纵向不超出屏幕，并告诉红点服务贴边的一侧
     */
    void stick(boolean left) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        nearLeft = left;
        // Right edge: screen width minus icon width, so the icon stays fully visible.
        params.x = left ? 0 : dm.widthPixels - floatView.getWidth();
        // Clamps y into the screen. With height 1920, an icon 120 high and y 1900, y becomes 1800.
        // Negative y becomes 0.
        params.y = Math.max(0, Math.min(params.y, dm.heightPixels - floatView.getHeight()));
        updateLayout();
        MessagePollingService.getInstance().setNearTheLeft(left);
        // Runs after setNearTheLeft so the check uses the new side.
        MessagePollingService.getInstance().checkSetImage();
    }

    private void updateLayout() {
        // Before the view is added, only params change. addView later uses them.
        if (windowManager != null) {
            windowManager.updateViewLayout(floatView, params);
        }
    }

    /**
     * 打开悬浮菜单；菜单看过后红点消失
     */
    private void openMenu() {
        // Saving true makes the next instance skip showing the dots, and the call below hides the
        // current ones.
        SaveUserInfoManager.getInstance(context).saveFloatRed(true, context);
        MessagePollingService.getInstance().setImageViewPromptHide();
        Intent intent = new Intent(context, FloatActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs NEW_TASK, or Android refuses
            // the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
