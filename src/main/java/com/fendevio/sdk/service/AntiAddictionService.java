/*
 * Polls in the background while a user plays: after a 5-second delay, a one-thread scheduler ticks
 * every 5 seconds and advances two tick counters. When a counter reaches its threshold it is
 * reset, and a message goes to AntiAddictionHandler. The handler starts an AsyncTask that either
 * asks the server for the user's real-name status, possibly opening DialogActivity, or reports
 * play time every 30 minutes. The static isLoop flag gates every tick, and checkAdult clears it
 * when the dialog is forced. onDestroy shuts the scheduler down.
 */
package com.fendevio.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.ui.DialogActivity;
import com.fendevio.sdk.util.GetDataImpl;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  防沉迷Service任务
 *  isLoop true 后台运行继续
 *  false 停止
 *
 */
public class AntiAddictionService extends Service {
    /**
     * Message codes sent by the two checks and matched in AntiAddictionHandler.handleMessage.
     */
    private static final int ANTI_ADDICTION_SERVICE_KEY = 100;
    private static final int ANTI_ADDICTION_SERVICE_HALF_AN_HOUR_KEY = 101;

    /**
     * Starting a service that is already running calls onStartCommand again without a second
     * onCreate, so repeated calls do not start a second poll.
     */
    public static void startAntiAddictionService(Context context) {
        Intent intent_service = new Intent(context, AntiAddictionService.class);
        intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent_service);
    }

    /**
     * Tick counters that start at 1, so the first tick counts as 5 seconds; each goes back to 1
     * when its threshold is reached.
     */
    int frequency = 1;
    int updateTimeNumber=1;
    private ScheduledExecutorService executorService;
    /**
     * Static, so it outlives a recreated service in the same process. It is private, and only
     * checkAdult writes it, setting it to false; nothing here sets it back to true.
     */
    private static boolean isLoop = true;
    private AntiAddictionHandler mHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With one thread, ticks never overlap, and the two counters are only touched from that
        // thread.
        executorService = Executors.newScheduledThreadPool(1);
        // Created on the main thread inside onCreate, so messages posted from the scheduler thread
        // are handled on the main thread, where the AsyncTasks are started and DialogActivity is
        // launched.
        mHandler = new AntiAddictionHandler(AntiAddictionService.this);
        startPolling();
    }

    private void startPolling() {
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (isLoop) {
                    // The 5 passed to both checks must equal the scheduling period so that ticks
                    // convert to seconds.
                    checkAntiAddiction(5);
                    checkUpdateTime(5);
                }
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    private void checkAntiAddiction(long delayed) {
        // With no config or a non-positive interval, the check is skipped and the counter does not
        // advance.
        if (LoginMsgConfig.MAIN_URL!=null && LoginMsgConfig.MAIN_URL.getFangchenmi_time() > 0) {
            // Example: with getFangchenmi_time() of 60, the counter reaches 12 on the 12th tick, 5
            // * 12 = 60 passes the test, and the check runs once every 60 seconds.
            long time = delayed * frequency;
            if (time >= LoginMsgConfig.MAIN_URL.getFangchenmi_time()) {
                frequency = 1;
                Message.obtain(mHandler, ANTI_ADDICTION_SERVICE_KEY).sendToTarget();
            } else {
                frequency++;
            }
        }
    }

    private void checkUpdateTime(long delayed) {
        // Only counts while a user with a non-empty username is logged in, so time without a user
        // is not added.
        if (WancmsSDKAppService.userinfo != null && !TextUtils.isEmpty(WancmsSDKAppService.userinfo.username)) {
            Log.e("updateTimeNumber","checkUpdateTime: "+updateTimeNumber);
            long time = delayed * updateTimeNumber;
            // 30 * 60 = 1800 seconds, which is 360 ticks of 5 seconds.
            if (time >= 30 * 60) {
                updateTimeNumber = 1;
                Message.obtain(mHandler, ANTI_ADDICTION_SERVICE_HALF_AN_HOUR_KEY).sendToTarget();
            } else {
                updateTimeNumber++;
            }
        }
    }

    /**
     * 页面跳转
     */
    private void jumpDialogActivity(String is_force, String is_had_id_card) {
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("is_force", is_force);
        intent.putExtra("is_had_id_card", is_had_id_card);
        //在service 里面需要设置这个flag 否则运行报错
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 检查 实名功能
     */
    private void checkAdult() {
        if (WancmsSDKAppService.userinfo != null) {
            // doInBackground runs the network call on a worker thread; onPostExecute runs back on
            // the main thread.
            new AsyncTask<Void, Void, ResultCode>() {

                @SuppressLint("WrongThread")
                @Override
                protected ResultCode doInBackground(Void... voids) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("username", WancmsSDKAppService.userinfo.username);
                        json.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The request body is a JSON object with the username and the game id as an
                    // int. If a put fails, the body sent lacks that field.
                    return GetDataImpl.getInstance(AntiAddictionService.this).checkAdult(json.toString());
                }

                @Override
                protected void onPostExecute(ResultCode resultCode) {
                    super.onPostExecute(resultCode);
                    if (resultCode != null) {
                        System.out.println("resultCode.had_idcard==>" + resultCode.had_idcard);
                        System.out.println("resultCode.iscard==>" + resultCode.iscard);
                        System.out.println("resultCode.is_need==>" + resultCode.is_need);
                        System.out.println("resultCode.is_force==>" + resultCode.is_force);
                        //resultCode.is_need 0 不需要弹 1需要弹 resultCode.had_idcard 0 没实名 1 实名
                        if ("1".equals(resultCode.had_idcard)) {
                            if ("1".equals(resultCode.is_need)) {
                                if ("1".equals(resultCode.is_force)) {
                                    isLoop = false;
                                }
                                jumpDialogActivity(resultCode.is_force, "1");
                            }
                        } else {
                            jumpDialogActivity(resultCode.is_force, "0");
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Reports play time for the logged-in user; the server's result is not used.
     */
    private void updateTime() {
        if (WancmsSDKAppService.userinfo != null) {
            new AsyncTask<Void, Void, ResultCode>() {
                @Override
                protected ResultCode doInBackground(Void... voids) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("username", WancmsSDKAppService.userinfo.username);
                        jsonObject.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return GetDataImpl.getInstance(AntiAddictionService.this).updateTime(jsonObject.toString());
                }

                @Override
                protected void onPostExecute(ResultCode result) {
                    super.onPostExecute(result);
                }
            }.execute();
        }

    }

    @Override
    public void onDestroy() {
        // No new ticks start after this. A running tick finishes, and AsyncTasks already started
        // are not cancelled.
        executorService.shutdown();
        super.onDestroy();
    }

    /**
     * Static, with a weak reference, so a pending message does not keep the destroyed service in
     * memory.
     */
    public static class AntiAddictionHandler extends Handler {
        WeakReference<AntiAddictionService> reference;

        AntiAddictionHandler(AntiAddictionService mService) {
            this.reference = new WeakReference<>(mService);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANTI_ADDICTION_SERVICE_KEY:
                    reference.get().checkAdult();
                    break;
                case ANTI_ADDICTION_SERVICE_HALF_AN_HOUR_KEY:
                    reference.get().updateTime();
                    break;
                default:
                    break;
            }
        }
    }
}
