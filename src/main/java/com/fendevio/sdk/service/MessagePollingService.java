/*
 * Polls the server every 10 minutes for counts of servers, cards, a transaction log and a posts
 * log, and shows a red-dot ImageView when any count grows past the value saved last time. The
 * counts are saved in the private "Red_Point" preferences file, so the comparison survives
 * restarts. Views are registered through the static getInstance() object and kept in static weak
 * references, which the running service reads when a poll finishes. setNearTheLeft chooses which
 * of the two views shows the dot, and setImageViewPromptHide clears both.
 */
package com.fendevio.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.RedSoptResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *  红点轮询服务
 *
 */
public class MessagePollingService extends Service {
    final String TAG = "MessagePollingService";

    private ScheduledExecutorService executorService;

    /**
     * The counter takes the values 0, 1, 2 and then wraps to 0, one step per 10-minute tick, so
     * one cycle is 30 minutes; resetPolling starts it over.
     */
    private int pollingCycle = 3;//轮询周期（次数）
    private int currentTime = 0;//当前次数

    private SharedPreferences preferences;
    /**
     * Weak references, so a closed screen's views can be freed; a new screen must call
     * setImageView again. They are static, so views set through getInstance() are seen by the
     * running service.
     */
    private static WeakReference<ImageView> leftImageWeakReference;
    private static WeakReference<ImageView> rightImageWeakReference;
    /**
     * The default true means setImageViewPrompt uses the right view.
     */
    private static boolean isLeft = true;

    /**
     * setImageView, setImageViewPrompt and the other view methods are called on this one shared
     * object. The view references are static, so the polling tick of the running service reaches
     * the same views.
     */
    private static MessagePollingService service = new MessagePollingService();

    public static MessagePollingService getInstance() {
        return service;
    }

    public static void startMessagePollingService(Context context) {
        Intent intent_service = new Intent(context, MessagePollingService.class);
        intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent_service);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One thread, so polls never overlap, and currentTime is only changed from that thread.
        executorService = Executors.newScheduledThreadPool(1);
        preferences = getSharedPreferences("Red_Point", Context.MODE_PRIVATE);
        startPolling();
    }

    /**
     * The first run is immediate, then one every 10 minutes. Each run asks the server for the
     * counts and advances the counter.
     */
    private void startPolling() {
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                getNetworkData();
                currentTime++;
                if (currentTime >= pollingCycle) {
                    currentTime = 0;
                }
            }
        }, 0, 10, TimeUnit.MINUTES);
    }


    /**
     * Stops future polls; a request already sent still delivers its result.
     */
    private void stopPolling() {
        executorService.shutdown();
    }

    public void resetPolling() {
        currentTime = 0;
    }

    /**
     * Compares counts saved in "Red_Point" with the server's, then saves the server's. Any one
     * larger server count shows the dot, and nothing here ever hides it. Errors while comparing
     * are logged and dropped.
     */
    private void getNetworkData() {
        new AsyncTask<Void, Void, RedSoptResult>() {
            @Override
            protected RedSoptResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(MessagePollingService.this).GetRedSopt();
            }

            @Override
            protected void onPostExecute(RedSoptResult response) {
                super.onPostExecute(response);
                if (response != null) {
                    try {
                        // Missing keys read as -1, so on the first run any server count of 0 or
                        // more is larger and shows the dot.
                        int open = preferences.getInt("open", -1);
                        int future = preferences.getInt("future", -1);
                        int total = preferences.getInt("total", -1);
                        int log = preferences.getInt("log", -1);
                        int deallog = preferences.getInt("deallog", -1);
                        int mainlog = preferences.getInt("mainlog", -1);
                        /**
                         * 开区、新区
                         */
                        if (response != null && response.getC() != null) {
                            // Either a larger open count or a larger future count is enough to
                            // show the dot.
                            if (response.getC().getServer() != null && ((open < response.getC().getServer().getOpen()) || (future < response.getC().getServer().getFuture()))) {
                                setImageViewPrompt();
                            }
                            /**
                             * 礼券红点
                             */
                            if (response.getC().getCard() != null && ((total < response.getC().getCard().getTotal()) || (log < response.getC().getCard().getLog()))) {
                                setImageViewPrompt();

                            }

                            /***
                             * 交易红点
                             */
                            if (response.getC().getTransaction() != null && deallog < response.getC().getTransaction().getLog()) {
                                setImageViewPrompt();
                            }

                            /***
                             * 动态红点1
                             * 主日志数
                             */
                            if (response.getC().getPosts() != null && mainlog < response.getC().getPosts().getLog()) {
                                setImageViewPrompt();
                            }
                            // the counts just compared are the ones the next tick compares with
                            RedSoptResult.CBean c = response.getC();
                            // All four parts are read here. If any is null, the exception is
                            // caught below and none of the counts is saved for this tick, so the
                            // next tick compares with the older values.
                            preferences.edit().putInt("open", c.getServer().getOpen()).putInt("future", c.getServer().getFuture())
                                    .putInt("total", c.getCard().getTotal()).putInt("log", c.getCard().getLog())
                                    .putInt("deallog", c.getTransaction().getLog()).putInt("mainlog", c.getPosts().getLog()).apply();
                        }
                    } catch (Exception e) {
                        // Only a fixed message is logged, without the exception itself.
                        Log.e(TAG, "轮询新消息服务错误");
                    }
                }
            }
        }.execute();
    }

    /**
     * Requires WancmsSDKAppService.userinfo to be set, since the username is read before the
     * request starts. The sign is the MD5 of username, app key and the saved message time joined
     * in that order. A code of 1 shows the dot; a failed request yields null and shows nothing.
     */
    private void getRefreshMainMessage() {
        String gameid = WancmsSDKAppService.gameid;
        String userName = WancmsSDKAppService.userinfo.username;
        String time = SaveUserInfoManager.getInstance(this).getMessageTime(this);
        Objects.requireNonNull(UConstants.getInstance());
        String appKey = "YOUR_APP_KEY";
        String sign = Md5Util.md5(userName + appKey + time);

        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                ResultCode result = null;
                try {
                    result = GetDataImpl.getInstance(MessagePollingService.this).getRefreshMainMessage("800", userName, time, sign);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ResultCode response) {
                super.onPostExecute(response);
                if (response != null) {
                    if (response.code == 1) setImageViewPrompt();
                }
            }
        }.execute();
    }

    /**
     * Replaces any earlier pair. Pass both views, since the show methods use both.
     */
    public void setImageView(ImageView leftImage, ImageView rightImage) {
        leftImageWeakReference = new WeakReference<>(leftImage);
        rightImageWeakReference = new WeakReference<>(rightImage);
    }

    private boolean isLeftImageViewAttached() {
        return leftImageWeakReference != null && leftImageWeakReference.get() != null;
    }

    private boolean isRightImageViewAttached() {
        return rightImageWeakReference != null && rightImageWeakReference.get() != null;
    }

    //打开新页面的时候如有红点显示则重新设置红点位置
    public void checkSetImage() {
        // Re-applies the dot on the side chosen by isLeft when either view is visible, moving it
        // to that side.
        if ((isLeftImageViewAttached() && leftImageWeakReference.get().getVisibility() == View.VISIBLE)
                || (isRightImageViewAttached() && rightImageWeakReference.get().getVisibility() == View.VISIBLE)) {
            setImageViewPrompt();
        }
    }

    /**
     * Changes no view by itself; the next setImageViewPrompt or checkSetImage applies it.
     */
    public void setNearTheLeft(boolean left) {
        isLeft = left;
    }

    //有新消息的时候调用这个
    public void setImageViewPrompt() {
        // Example: after setNearTheLeft(false), the left view is shown and the right one hidden;
        // with true, the reverse happens.
        if (!isLeft) {
            if (isLeftImageViewAttached()) {//左
                rightImageWeakReference.get().setVisibility(View.GONE);
                leftImageWeakReference.get().setVisibility(View.VISIBLE);
            }
        } else {
            if (isRightImageViewAttached()) {//右
                leftImageWeakReference.get().setVisibility(View.GONE);
                rightImageWeakReference.get().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each view is hidden on its own, so one view that is no longer held is skipped without
     * affecting the other.
     */
    public void setImageViewPromptHide() {
        if (isLeftImageViewAttached()){//左
            leftImageWeakReference.get().setVisibility(View.GONE);
        }
        if (isRightImageViewAttached()){//右
            rightImageWeakReference.get().setVisibility(View.GONE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Shuts down the scheduler; the static view references stay set after the service ends.
        stopPolling();
        super.onDestroy();
    }
}
