/*
 * Lists the sub-accounts that the signed-in user holds for the current game, lets the user add
 * one, and logs in with the one they tap. onCreate fixes the orientation, binds the views, and
 * starts an AsyncTask that fetches the list into mDatas. TrumpetAdapter renders that same list
 * object. Adding a nickname posts a signed request and replaces the list with the server's reply.
 * Tapping an enabled row saves it as the chosen sub-account, starts WancmsSDKAppService with a
 * login flag, and passes a LogincallBack to the static listener before closing. setListener must
 * therefore have been called before any row is tapped.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.TrumpetResult;
import com.fendevio.sdk.util.BitmapUtils;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.ScreenshotUtil;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.RegisterView;
import com.fendevio.sdk.widget.dialog.SmallNumDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the ListView's item click listener, so every row tap arrives in onItemClick below.
 */
public class TrumpetActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView lvTrumpet;
    /**
     * Created once and never reassigned; the adapter holds this same reference, so changing its
     * contents and calling notifyDataSetChanged is enough to redraw the list.
     */
    private List<TrumpetResult.DataBean> mDatas;
    private TrumpetAdapter adapter;
    private Button btnAdd;
    private TextView trumpet_finish, trumpet_change;//叉叉 切换账号
    /**
     * Static, so it outlives any one instance and whichever listener was set last is the one told
     * about the login.
     */
    private static OnLoginListener listener;
    /**
     * Status value that marks a row as usable; rows with any other status are drawn as disabled
     * and ignore taps.
     */
    String inSale = "0";
    private TextView trumpet_fanli_text;
    private TextView trumpet_choice;
    private TextView trumpet_activity_text, trumpet_tx2;
    /**
     * Container whose width setLoginLayoutWidth overrides; it stays null until initView has run,
     * hence the null check there.
     */
    private RelativeLayout trumpet_ll;
    private ImageView hezi;
    private TextView tvUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the requested orientation is in place before the layout is
        // inflated.
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_activity_trumpet"));
        // Must exist before initView, because initView hands this list to the adapter.
        mDatas = new ArrayList<>();
        initView();
        welfareGif();
        // Called after initView because its result handler writes into adapter, which initView
        // creates.
        getTrumpet();
        //获取当前屏幕信息
        Configuration mConfiguration = this.getResources().getConfiguration();
        // Read after initView so trumpet_ll is already bound; an orientation that is neither
        // landscape nor portrait leaves the width from the layout file unchanged.
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            setLoginLayoutWidth(true);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            setLoginLayoutWidth(false);
        }
    }

    private void setDirection() {
        // Any direction value other than "1" or "2", including null, leaves the orientation to the
        // manifest and the device.
        if ("1".equals(WancmsSDKAppService.direction)) {//根据开关是否强制修改屏幕
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
    }

    /***
     * 横竖屏切换调用函数 设置布局的宽度
     */
    public void setLoginLayoutWidth(boolean isHorizontal) {
        // Width comes from the current screen width in pixels, multiplying before dividing so
        // integer division rounds only once. A 1920-pixel-wide landscape screen gives 960, and a
        // 1080-pixel-wide portrait screen gives 4 * 1080 / 5 = 864.
        if (trumpet_ll != null) {
            //获取当前屏幕信息
            int width = this.getResources().getDisplayMetrics().widthPixels;
            if (isHorizontal) {
                trumpet_ll.getLayoutParams().width = 1 * width / 2;//计算当前模式下视图的宽度
            } else {
                trumpet_ll.getLayoutParams().width = 4 * width / 5;//竖屏模式下（如果需要定制，在这里进行判断即可）
            }
        }
    }

    /***
     * 监听屏幕是否旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike onCreate, every orientation that is not landscape, including undefined, is
        // handled as portrait here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLoginLayoutWidth(true);  //横屏   视图的宽度为当前模式的一半
        } else {
            /**竖屏 */
            setLoginLayoutWidth(false);
        }
    }

    private void welfareGif() {
        ImageView trumpet_iv_welfare = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_iv_welfare"));
        // The animated image is a drawable found by name at runtime, and Glide.with(this) ties the
        // load to this activity's lifecycle.
        Glide.with(this).load(MResource.getIdByName(getApplication(), "drawable", "welfare_gif")).into(trumpet_iv_welfare);
    }

    /*    跳转到盒子应用的不同活动页面
     */
    private void jumpAPP(int actionId) {
        if (Util.isAppInstalled(this, "com.douyou.vplay.android")) {

            if (Util.isRunning(this, "com.douyou.vplay.android")) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.processName.equals("com.douyou.vplay.android")) {
                        android.os.Process.killProcess(info.pid);
                    }
                }
            }
            if (actionId == 2) { // 跳授权页面
                ComponentName componentName = new ComponentName("com.lecheng.douyou.android", "com.yushi.gamebox.ui.AuthorizeActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("actionId", "1");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 100);
            } else {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", actionId);
                launchIntent.putExtras(bundle);
                startActivity(launchIntent);
            }
        } else {//没有下载跳应用
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl2());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void initView() {
        tvUsername = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_username"));
        // Shows the account name from the service's shared userinfo, which must already be
        // populated when this activity opens.
        tvUsername.setText(WancmsSDKAppService.userinfo.username);

        trumpet_fanli_text = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_fanli_text"));
        trumpet_activity_text = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_activity_text"));
        trumpet_tx2 = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_tx2"));
        btnAdd = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_add"));
        trumpet_finish = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_finish"));
        trumpet_change = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_change"));
        trumpet_choice = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_choice"));
        hezi = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "hezi"));

        hezi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When openbox is false the tap does nothing; when true, the download address is
                // handed to whatever app handles a VIEW intent.
                if (WancmsSDKAppService.userinfo.openbox) {
                    String boxDownload = WancmsSDKAppService.userinfo.boxDownload;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri webUrl = Uri.parse(boxDownload);
                    intent.setData(webUrl);
                    startActivity(intent);
                }
            }
        });

        trumpet_ll = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_ll"));
        trumpet_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        trumpet_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account switching is announced only as a broadcast with the action
                // "SwitchAccounts"; receivers registered elsewhere react to it, and this screen
                // just closes.
                Log.e("gameSdk", "切换账号");
                Intent intent = new Intent();
                intent.setAction("SwitchAccounts");
                intent.putExtra("msg", "这是MainActivity页面发送的广播----》》");
                sendBroadcast(intent);
                 finish();
            }
        });

        //add small
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh EditText for every tap, so each dialog opens empty.
                final EditText et = new EditText(TrumpetActivity.this);
                new AlertDialog.Builder(TrumpetActivity.this).setTitle("添加小号")
                        .setView(et)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Input is trimmed before checking. For example, "  abcde "
                                // becomes "abcde", whose length of 5 is rejected, while "ab c" has
                                // a length of 4 and is sent. Because AlertDialog closes on the
                                // positive button anyway, rejected input means reopening the
                                // dialog.
                                String nickname = et.getText().toString().trim();
                                if (nickname.equals("")) {
                                    Toast.makeText(getApplication(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                                } else if (nickname.length() > 4) {
                                    Toast.makeText(getApplication(), "昵称长度不能超过4位", Toast.LENGTH_SHORT).show();
                                } else {
                                    addTrumpet(nickname);
                                }

                            }
                        }).create().show();
            }
        });

        trumpet_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets this activity as its context and a quit callback that does
                // nothing here.
                SmallNumDialog smallNumDialog = new SmallNumDialog(TrumpetActivity.this, new SmallNumDialog.OnQuitAppListener() {
                    @Override
                    public void quitApp() {
                    }
                });
                // The dialog can only be closed by its own controls, not by touching outside it.
                smallNumDialog.setCanceledOnTouchOutside(false);
                smallNumDialog.show();
            }
        });

        lvTrumpet = (ListView) findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_listview"));
        // The adapter is given mDatas itself rather than a copy, which is what lets getTrumpet and
        // addTrumpet refresh it in place.
        adapter = new TrumpetAdapter(this, mDatas);
        lvTrumpet.setAdapter(adapter);
        lvTrumpet.setOnItemClickListener(this);

        trumpet_fanli_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks whether the companion package is installed. If it is running, every
                // process whose name matches exactly goes to killProcess before the launch intent
                // is sent with actionId 6 in its extras. If the package is not installed, the jump
                // address from UConstants opens in a VIEW intent instead.
                if (Util.isAppInstalled(TrumpetActivity.this, "com.douyou.vplay.android")) {
                    if (Util.isRunning(TrumpetActivity.this, "com.douyou.vplay.android")) {
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.douyou.vplay.android")) {
                                android.os.Process.killProcess(info.pid);
                            }
                        }
                    }
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 6);
                    launchIntent.putExtras(bundle);
                    startActivity(launchIntent);
                } else {//没有下载跳应用
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        // Same install check and process handling as above, but the launch bundle is empty, so the
        // companion app receives no actionId extra.
        trumpet_tx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //跳首页
                if (Util.isAppInstalled(TrumpetActivity.this, "com.douyou.vplay.android")) {

                    if (Util.isRunning(TrumpetActivity.this, "com.douyou.vplay.android")) {
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.douyou.vplay.android")) {
                                android.os.Process.killProcess(info.pid);
                            }
                        }
                    }
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                    Bundle bundle = new Bundle();
                    launchIntent.putExtras(bundle);
                    startActivity(launchIntent);
                } else {//没有下载跳应用
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });

        // Same flow again, with actionId 7 put into the launch extras.
        trumpet_activity_text.setOnClickListener(new View.OnClickListener() {//跳转活动页面
            @Override
            public void onClick(View v) {
                if (Util.isAppInstalled(TrumpetActivity.this, "com.douyou.vplay.android")) {

                    if (Util.isRunning(TrumpetActivity.this, "com.douyou.vplay.android")) {
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.douyou.vplay.android")) {
                                android.os.Process.killProcess(info.pid);
                            }
                        }
                    }
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.douyou.vplay.android");
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 7);
                    launchIntent.putExtras(bundle);
                    startActivity(launchIntent);

                } else {//没有下载跳应用
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }

    public static void startSelf(Context context) {
        // Explicit intent with no flags or extras; the screen reads everything it needs from
        // WancmsSDKAppService's static fields.
        Intent intent = new Intent(context, TrumpetActivity.class);
        context.startActivity(intent);
    }

    public static void setListener(OnLoginListener loginListener) {
        // Must be set before the user taps an enabled row, because onItemClick calls this listener
        // directly.
        listener = loginListener;
    }

    /**
     * 获取小号列表
     */
    public void getTrumpet() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Request body uses the key "gameId", while addTrumpet sends the same game id
                // under "gid".
                JSONObject json = new JSONObject();
                try {
                    json.put("username", WancmsSDKAppService.userinfo.username);
                    json.put("password", WancmsSDKAppService.userinfo.password);
                    json.put("gameId", Integer.parseInt(WancmsSDKAppService.gameid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on the background thread; the network result is handed to onPostExecute,
                // which runs on the main thread and so may touch mDatas and the adapter.
                return GetDataImpl.getInstance(TrumpetActivity.this).gettrumpet(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // A null result, a non-success status, or missing data all leave the list
                // unchanged without telling the user.
                if (resultCode != null) {
                    Logger.msg("mDatas---------" + resultCode.datas.getData());
                    if (resultCode.status.equals("success") && resultCode.data != null) {
                        // The nickname from the reply is copied into the shared userinfo, so other
                        // SDK code reading it afterwards sees the server's value.
                        WancmsSDKAppService.userinfo.nickname = resultCode.nickname;
                        // Appends rather than replaces; this is correct here only because the list
                        // starts empty and getTrumpet is called once, from onCreate.
                        mDatas.addAll(resultCode.mdatas);
                        Logger.msg("小号长度---------" + mDatas.size());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    public void addTrumpet(final String nickname) {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    // The same game id is parsed here for the body and again below for the signed
                    // text, so both carry the same integer form.
                    json.put("gid", Integer.parseInt(WancmsSDKAppService.gameid));
                    json.put("username", WancmsSDKAppService.userinfo.username);
                    json.put("password", WancmsSDKAppService.userinfo.password);
                    json.put("nickname", nickname);
                    // The signed text joins fields in a fixed order with "&&" separators, and it
                    // includes appkey, which is not otherwise put in the body. With username u,
                    // password p, appkey k, game 12 and nickname ab, the text is
                    // "username=u&&password=p&&key=k&&gid=12&&nickname=ab", and its MD5 becomes
                    // "sign". Reordering the fields or changing a separator changes the sign.
                    String source = "username=" + WancmsSDKAppService.userinfo.username + "&&password=" + WancmsSDKAppService.userinfo.password +
                            "&&key=" + WancmsSDKAppService.userinfo.appkey + "&&gid=" + Integer.parseInt(WancmsSDKAppService.gameid) + "&&nickname=" + nickname;
                    json.put("sign", Md5Util.md5(source));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).addtrumpet(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode != null) {
                    // Only a success status is acted on. With data, the whole list is replaced by
                    // the one in the reply. Without data, the server's message is shown as a
                    // toast. Any other status gives no feedback.
                    if (resultCode.status.equals("success")) {
                        if (resultCode.data != null) {
                            Toast.makeText(getApplication(), "添加成功", Toast.LENGTH_SHORT).show();
                            // Cleared before the refill, so the reply's list is shown exactly,
                            // with no duplicates of rows already displayed.
                            mDatas.clear();
                            mDatas.addAll(resultCode.mdatas);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getApplication(), resultCode.datas.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Inner class, so it can use getApplication(), inSale and this activity as a context when
     * resolving resources.
     */
    class TrumpetAdapter extends BaseAdapter {
        /**
         * Same list object as the activity's mDatas; the adapter never copies or changes it.
         */
        public List<TrumpetResult.DataBean> mdatas;
        private Context context;

        public TrumpetAdapter(Context context, List<TrumpetResult.DataBean> list) {
            this.mdatas = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mdatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row's data, so anything calling getItem receives an
            // Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when none is recycled; its child views are looked up once
            // and cached in the tag, and recycled rows reuse that cache.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(MResource.getIdByName(getApplication(), "layout", "ttw_trumpet_list"), null);
                viewHolder = new ViewHolder();
                viewHolder.nickName = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "lv_trumpet_username"));
                viewHolder.rl_trumpet = (RelativeLayout) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "rl_trumpet"));
                viewHolder.status = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "tv_trumpet_status"));
                viewHolder.enter = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "lv_trumpet_in"));
                viewHolder.nickname2 = (TextView) convertView.findViewById(MResource.getIdByName(getApplication(), "id", "item_nums"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both nickname fields are filled for every row before the status check, so recycled
            // rows never keep an old row's text.
            viewHolder.nickName.setText(mdatas.get(position).getNickname());
            viewHolder.nickname2.setText(mdatas.get(position).getNickname1());
            // A row is usable only when its status equals inSale ("0"). Every branch below sets
            // the background explicitly, so a recycled row never keeps another row's highlight.
            if (mdatas != null && mdatas.get(position) != null && inSale.equals(mdatas.get(position).getStatus())) {
                viewHolder.enter.setText("进入游戏");
                viewHolder.enter.setTextColor(ContextCompat.getColor(TrumpetActivity.this,
                        MResource.getIdByName(getApplication(), "color", "yellow1")));
                // The name read here is the one onItemClick stores with saveSmallLogin, so the
                // last sub-account the user entered is drawn with the highlighted background.
                String smallLoginName = SaveUserInfoManager.getInstance(TrumpetActivity.this).getSmallLogin(TrumpetActivity.this);
                if (smallLoginName.equals(mdatas.get(position).getUsername())) {
                    viewHolder.status.setVisibility(View.GONE);
                        viewHolder.rl_trumpet.setBackground(ContextCompat.getDrawable(TrumpetActivity.this, MResource.getIdByName(getApplication(), "drawable", "bg_trumey_rl")));
                } else {
                    viewHolder.status.setVisibility(View.GONE);
                    viewHolder.rl_trumpet.setBackground(ContextCompat.getDrawable(TrumpetActivity.this, MResource.getIdByName(getApplication(), "drawable", "bg_white_c5")));
                }
            } else {
                viewHolder.enter.setText("禁用");
                viewHolder.enter.setTextColor(ContextCompat.getColor(TrumpetActivity.this,
                        MResource.getIdByName(getApplication(), "color", "yellow1")));
                viewHolder.rl_trumpet.setBackground(ContextCompat.getDrawable(TrumpetActivity.this, MResource.getIdByName(getApplication(), "drawable", "bg_white_c5")));

            }
            return convertView;
        }

        class ViewHolder {
            TextView nickName, status, enter, nickname2;
            RelativeLayout rl_trumpet;
        }
    }

    private void screenshot() {
        // REGISTER_FIRST is a static flag on RegisterView, and it is cleared before the save
        // starts. That makes the capture happen once per time the flag is set, however many logins
        // follow.
        if (RegisterView.REGISTER_FIRST) {
            RegisterView.REGISTER_FIRST = false;//开启截屏
            saveImage();
        }
    }

    private void saveImage() {
        // Names the file "Image" plus the current time in yyyy-MM-dd-HH-mm-ss form, plus ".jpg",
        // so two captures in the same second would share a name.
        String image_file_name_template = "Image%s.jpg";
        long systemTime = System.currentTimeMillis();
        String imageDate = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss").format(new Date(systemTime));
        final String mFileName = String.format(image_file_name_template,
                imageDate);
        final String s = BitmapUtils.getSDPath2(TrumpetActivity.this) + "/lecheng/" + "saveImage";

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The capture and the file write both run on the background thread. An IOException
                // from the write is printed, and the result is then false.
                Bitmap bitmap = ScreenshotUtil.capture(TrumpetActivity.this);
                boolean saveFile = false;
                try {
                    saveFile = ScreenshotUtil.saveFile(TrumpetActivity.this, bitmap, mFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return saveFile;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {

                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on rows whose status is not inSale are ignored entirely.
        if (mDatas != null && inSale.equals(mDatas.get(position).getStatus())) {
            // Capture is started first, while this screen is still the one showing.
            screenshot();
            final LogincallBack loginCallback = new LogincallBack();
            // isLogin is set before the service starts, so the service sees the flag when it
            // handles the "login_success" extra.
            WancmsSDKAppService.isLogin = true;
            Intent app_intent = new Intent(this, WancmsSDKAppService.class);
            app_intent.putExtra("login_success", "login_success");
            startService(app_intent);
            Logger.msg("小号登录id111：" + mDatas.get(position).getUsername());
            // Saved so that the adapter highlights this row the next time the list is drawn.
            SaveUserInfoManager.getInstance(TrumpetActivity.this).saveSmallLogin(mDatas.get(position).getUsername(), TrumpetActivity.this);

            // The row's login time arrives as a string and is parsed to a long here.
            loginCallback.logintime = Long.parseLong(mDatas.get(position).getLogin_time());
            loginCallback.sign = mDatas.get(position).getSign();
            loginCallback.username = mDatas.get(position).getUsername();
            SaveUserInfoManager.getInstance(TrumpetActivity.this).saveFloatRed(false, TrumpetActivity.this);
            // The listener runs before trumpetusername is updated on the next line, so code inside
            // loginSuccess that reads userinfo.trumpetusername still sees the previous value.
            listener.loginSuccess(loginCallback);
            WancmsSDKAppService.userinfo.trumpetusername = mDatas.get(position).getUsername();
            finish();
        }
    }
}
