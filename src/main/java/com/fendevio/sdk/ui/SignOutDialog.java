/*
 * Shows an exit dialog whose layout, views and drawables are looked up by resource name through
 * MResource. onCreate inflates the layout, and init then binds four views, routes all their clicks
 * to onClick and loads a promotional image with Glide. onClick compares the clicked view's id with
 * each field. The image opens a configured link or a companion app, the guide button relaunches
 * that app with extras, exit ends the process, and cancel dismisses. onStart sizes the window by
 * screen orientation.
 */
package com.fendevio.sdk.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.util.List;

public class SignOutDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	private Context context;
	private ImageView sign_out_img;

	private TextView sign_out_gonglue;
	private TextView sign_out_gameout;
	private ImageView sign_out_cancle;

	/**
	 * Called only from the exit branch of onClick, just before the SDK is recycled and the process
	 * ends.
	 */
	OnQuitAppListener listener;

	public interface OnQuitAppListener {
		public void quitApp();
	}

	public SignOutDialog(Context context, OnQuitAppListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_sign_out"), null);
		setContentView(view);

		// Must come after setContentView, because findViewById in init searches the content view
		// set just above.
		init();
	}

	public void init() {
		sign_out_gonglue = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gonglue"));
		sign_out_gameout = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gameout"));
		sign_out_cancle = (ImageView)findViewById(MResource.getIdByName(context, "id", "sign_out_cancle"));
		sign_out_img = (ImageView)findViewById(MResource.getIdByName(context, "id", "sign_out_img"));
		
		sign_out_img.setOnClickListener(this);
		sign_out_cancle.setOnClickListener(this);
		sign_out_gameout.setOnClickListener(this);
		sign_out_gonglue.setOnClickListener(this);
		
		setOutImage();
	}
	
	private void setOutImage(){
		// Stays null when no login message is loaded, so Glide gets no remote image to fetch.
		String imageUrl = null;
		if(LoginMsgConfig.LOGIN_MSG != null){
			imageUrl = LoginMsgConfig.LOGIN_MSG.getTuichupic();
		}
		RequestOptions options = null;
		// When context or its resources are missing, options stays null and no placeholder or
		// error drawable is set.
		if(context!=null && context.getResources()!=null){
			options = new RequestOptions()
				    	.error(MResource.getIdByName(context, "drawable", "wancms_sign_img"))
				    	.placeholder(MResource.getIdByName(context, "drawable", "wancms_sign_img"));
		}
        Glide.with(context)
		   	 .load(imageUrl)
		   	 .apply(options)
		   	 .into(sign_out_img);
	}

	@Override
	public void onClick(View v) {

		// Each branch is a separate if, so a click runs only the branches whose view id matches
		// the clicked view's id.
		if(sign_out_img.getId() == v.getId()){
			// The configured link is opened only when both the picture and its target URL are
			// non-empty. Otherwise the click falls through to the companion app or the
			// recommendation page.
			if(LoginMsgConfig.LOGIN_MSG != null && !TextUtils.isEmpty(LoginMsgConfig.LOGIN_MSG.getTuichupic())
					&& !TextUtils.isEmpty(LoginMsgConfig.LOGIN_MSG.getTuichupicurl())){
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse(LoginMsgConfig.LOGIN_MSG.getTuichupicurl());   
		        intent.setData(content_url);  
		        context.startActivity(intent); 
			}else{
				if (Util.isAppInstalled(context, "com.douyou.vplay.android")) {
					Intent launchIntent = context.getPackageManager()
							.getLaunchIntentForPackage("com.douyou.vplay.android");
					// The bundle is empty, so the launch carries no extras, unlike the guide
					// branch.
					Bundle bundle = new Bundle();
					launchIntent.putExtras(bundle);
					context.startActivity(launchIntent);
				}else {
					// 跳转推荐页

					Intent intent = new Intent();        
			        intent.setAction("android.intent.action.VIEW");    
			        Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());   
			        intent.setData(content_url);  
			        context.startActivity(intent);
				}
			}
			
		}
		
		if(sign_out_gonglue.getId() == v.getId()){
			if (Util.isAppInstalled(context, "com.douyou.vplay.android")) {
				// Any running process of the package is killed before the relaunch below, which
				// passes new extras.
				if(Util.isRunning(context, "com.douyou.vplay.android")){
					ActivityManager am = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> infos = am
							.getRunningAppProcesses();
					for (ActivityManager.RunningAppProcessInfo info : infos) {
						if (info.processName.equals("com.douyou.vplay.android")) {
							android.os.Process.killProcess(info.pid);
						}
					}
				}
				
				Intent launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage("com.douyou.vplay.android");
				Bundle bundle = new Bundle();
				// Passes action id 3 and the current game id from WancmsSDKAppService to the
				// launched app.
				bundle.putInt("actionId", 3);
				bundle.putString("gid", WancmsSDKAppService.gameid);
				launchIntent.putExtras(bundle);
				context.startActivity(launchIntent);
			}else {
				// 跳转推荐页
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());   
		        intent.setData(content_url);  
		        context.startActivity(intent);
			}
			
		}

		if(sign_out_gameout.getId() == v.getId()) {

			// The listener must run first, because System.exit(0) ends the process and no code
			// after it runs.
			this.listener.quitApp();
			
			WancmsSDKManager.getInstance(context).recycle(context);

			//彻底杀死退出游戏
			System.exit(0);
			
		}
		
		// Only closes the dialog. The game keeps running.
		if(sign_out_cancle.getId() == v.getId()){
			// 关闭对话框
			dismiss();
		}

	}
	@Override
	protected void onStart() {

		super.onStart();
		// Width is half the screen in landscape and 80% otherwise. For example, 1920 px in
		// landscape gives 960, and 1080 px in portrait gives 864.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();  
		Configuration config = getContext().getResources().getConfiguration();// 检测屏幕的方向：纵向或横向  
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
			//当前为横屏
			getWindow().setLayout((int) (dm.widthPixels*0.5), LayoutParams.WRAP_CONTENT);
		} else {  
			//其它方向按竖屏处理
			getWindow().setLayout((int) (dm.widthPixels*0.8), LayoutParams.WRAP_CONTENT);
		} 
		
	}

}
