/*
 * Runs the avatar tag screen with four fixed middle tags and moves any middle tags already present
 * to the front of the small-tag list. On creation it may show a prompt offering to install another
 * app. That prompt depends on analytics online config and on counters kept in local preferences.
 * The write button opens the avatar editor or the login screen. Back asks for exit confirmation
 * instead of closing.
 */
package com.landedor.ui.tags;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.landedor.logic.MainService;
import com.landedor.model.Tag;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.single.LoginActivity;
import com.landedor.ui.write.WriteTouxiangActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.BoundInstallApk;
import shouji.gexing.framework.utils.SpUtils;

public class TouxiangTagsActivity extends TagsActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boundInstall();
	}

	private void boundInstall(){
	
		try {
	
			// No prompt is shown when the package is already installed.
			if(BoundInstallApk.detectApk(TouxiangTagsActivity.this, "com.quarerix.mobile")){
				return;//already installed
			}
			
			MobclickAgent.updateOnlineConfig(TouxiangTagsActivity.this);//refresh online config
			String umboundbeween = MobclickAgent.getConfigParams(this, "boundbeween");
			String umboundnum = MobclickAgent.getConfigParams(this, "boundnum");
			String cancel_bt = MobclickAgent.getConfigParams(this, "cancel_bt");
			
			long lastBoundTime = (Long)SpUtils.getFromLocal(TouxiangTagsActivity.this, "pref_app", "lastBoundTime", 0L);
			int boundnum = (Integer)SpUtils.getFromLocal(TouxiangTagsActivity.this, "pref_app", "boundNum", 0);
			
			// On first run only the timestamp is stored, but the local lastBoundTime stays 0, so
			// the check below fails and the earliest prompt comes on a later launch.
			if(lastBoundTime == 0){
				SpUtils.saveToLocal(TouxiangTagsActivity.this, "pref_app", "lastBoundTime", System.currentTimeMillis());
			}
			
			// The prompt shows only while the stored count is below the configured boundnum and
			// more than boundbeween days have passed; with boundbeween "3" the gap must exceed
			// 259,200,000 ms. A missing or non-numeric value throws in parseInt, and the empty
			// catch then ends the method with nothing shown.
			if(lastBoundTime>0&&boundnum<Integer.parseInt(umboundnum)&&(System.currentTimeMillis() - lastBoundTime) > (1000L*60*60*24*Integer.parseInt(umboundbeween))){			
				// Both counters are updated before the prompt, so a dismissed prompt still counts.
				SpUtils.saveToLocal(TouxiangTagsActivity.this, "pref_app", "lastBoundTime", System.currentTimeMillis());
				SpUtils.saveToLocal(TouxiangTagsActivity.this, "pref_app", "boundNum", (boundnum+1));
				String boundMessage = MobclickAgent.getConfigParams(this, "boundmessage");
				String buttonMessage = MobclickAgent.getConfigParams(this, "buttontext");
				// Fallback text is used when the config gives no value.
				if(boundMessage == null || boundMessage.equals("")){
					boundMessage = "个性网的学霸们暑假都在疯狂安装, 你不想去看看？";
				}
				
				if(buttonMessage==null || buttonMessage.equals("")){
					buttonMessage = "去看看也无妨";
				}
				
				BoundInstallApk.InstallApk(TouxiangTagsActivity.this, "com.quarerix.mobile", "Tutu_1.6.7.2_touxiang.apk", cancel_bt, false, boundMessage, buttonMessage);
			}	
			
		} catch (Exception e) {
	
		}

	}
	
	@Override
	public void operateTagsList() {
		List<Tag> temps = null;
		if(middleTags == null){
			temps = new ArrayList<Tag>();
			middleTags = new ArrayList<Tag>();
		}else{
			// A copy is needed because middleTags is cleared below, and the copy keeps the earlier
			// entries for smallTags.
			temps = new ArrayList<Tag>(middleTags);
		}
		
		// The earlier middle tags go ahead of the small tags; when smallTags is null they are
		// dropped.
		if(smallTags != null){
			temps.addAll(smallTags);
			smallTags = temps;
		}
		middleTags.clear();
		middleTags.add(new Tag("单张精选", ""));
		middleTags.add(new Tag("本月精选", ""));
		middleTags.add(new Tag("热门收藏", ""));
		middleTags.add(new Tag("专题", ""));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {	
		case R.id.title_ib_write:
			if(MainService.user!=null){
				Intent intent = new Intent(this, WriteTouxiangActivity.class);
				intent.putExtra("actID", actID);
				startActivityForResult(intent, 5);	
				animationForNew();
			}else{
				Intent intent = new Intent();
				intent.setClass(TouxiangTagsActivity.this, LoginActivity.class);
				startActivityForResult(intent, 7);
				animationForNew();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true after the exit dialog; other keys go to the base
		// class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MainService.alertExit(this);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
