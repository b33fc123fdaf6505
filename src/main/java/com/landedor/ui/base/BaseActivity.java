/*
 * Each screen registers with MainService under a fresh actID in onCreate and unregisters in
 * onDestroy, and MainService calls refresh(Task) on the main thread with each answer. The first
 * screen created also records the display size, density and build fields in MainService.
 * Subclasses override refresh and use answerOk() and mayGive() to check answers and votes. They
 * also get helpers for views, toasts, the progress dialog, transitions and image saving.
 */
package com.landedor.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.landedor.logic.MainService;
import com.landedor.model.Item;
import com.landedor.model.Task;
import com.landedor.touxiang.ui.R;
import com.landedor.utils.DebugUtils;
import com.landedor.view.GexingAsyncImageLoader1;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every screen: a unique actID under which MainService hands it the answers of its Tasks.
 */
public class BaseActivity extends Activity {

	/**
	 * Shared by all screens and atomic, so no two instances get the same actID. Ids start at 1 and
	 * are never reused.
	 */
	private static final AtomicInteger nextActID = new AtomicInteger(1);

	protected int actID;
	protected ProgressDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity, for example after rotation, gets a new actID, so answers to Tasks
		// started under the old one are dropped.
		actID = nextActID.getAndIncrement();
		// A density of 0 means nothing is recorded yet. The display values are taken only once, so
		// later rotations leave screenWidth unchanged.
		if (MainService.density == 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			MainService.screenWidth = metrics.widthPixels;
			MainService.screenHight = metrics.heightPixels;
			MainService.density = metrics.density;
			MainService.manufacturer = Build.MANUFACTURER;
			MainService.model = Build.MODEL;
			MainService.release = Build.VERSION.RELEASE;
		}
		// Registered after actID is set, because MainService keys its map by getActID().
		MainService.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so no answer is delivered to a destroyed screen.
		MainService.removeActivity(this);
		super.onDestroy();
	}

	public int getActID() {
		return actID;
	}

	/**
	 * Receives the answer of each Task started under this actID.
	 */
	public void refresh(Task task) {
	}

	/**
	 * True for an answer {"result":"ok",…}; otherwise says why and returns false.
	 */
	protected boolean answerOk(Task task) {
		// Null data means a non-200 answer or a failure inside MainService.
		if (task.getData() == null) {
			toast("网络不给力");
			return false;
		}
		// The data must be the String body, not the map that type 9 tasks carry.
		JSONObject json = JSON.parseObject((String) task.getData());
		// A missing result also fails. For example, {"result":"fail","massage":"x"} shows "x" and
		// returns false.
		if (!"ok".equals(json.getString("result"))) {
			toast(json.getString("massage"));
			return false;
		}
		return true;
	}

	/**
	 * Whether a flower (or an egg) may still go to item: one of the two, once.
	 */
	protected boolean mayGive(boolean flower, CheckBox given, Item item) {
		// A checked box means this user already gave this kind to the item.
		if (given.isChecked()) {
			toast(flower ? "你已经送过鲜花了" : "你已经砸过鸡蛋了");
			return false;
		}
		// A flower checks the egg flag and an egg checks the flower flag; for example, an item
		// with is_egg set refuses a flower.
		if (flower ? item.isIs_egg() : item.isIs_flower()) {
			toast("鲜花和鸡蛋只能投一次～");
			return false;
		}
		return true;
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void debug(String msg) {
		DebugUtils.debug(getClass().getSimpleName(), msg);
	}

	public void exception(Exception e) {
		DebugUtils.exception(e);
	}

	public View inflate(int layoutId) {
		return getLayoutInflater().inflate(layoutId, null);
	}

	public Button findButtonById(int id) {
		return (Button) findViewById(id);
	}

	public LinearLayout findLinearLayoutById(int id) {
		return (LinearLayout) findViewById(id);
	}

	public TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}

	public void alertDialogShow() {
		// Built once and reused, so repeated calls show the same dialog.
		if (alertDialog == null) {
			alertDialog = new ProgressDialog(this);
			alertDialog.setMessage("加载中…");
		}
		alertDialog.show();
	}

	public void animationForNew() {
		// Takes effect only when called right after starting or finishing an activity, as
		// startActivityForNew does.
		overridePendingTransition(R.anim.translatex100to0, R.anim.translatex0tof100);
	}

	public void animationForOld() {
		overridePendingTransition(R.anim.alpha0to1_translatexf100to0, R.anim.alpha1to0_translatex0to100);
	}

	public void startActivityForNew(Intent intent) {
		startActivity(intent);
		animationForNew();
	}

	/**
	 * Saves the image at url to the gexing folder of the external storage and says how it went.
	 */
	public void saveImage(String url) {
		final GexingAsyncImageLoader1 loader = GexingAsyncImageLoader1.getInstance();
		// One callback serves both paths, so the result toast reads the same either way.
		final GexingAsyncImageLoader1.DownloadCallback saved = new GexingAsyncImageLoader1.DownloadCallback() {
			public void imageDownload(boolean isSuccess, String fileName) {
				toast(isSuccess ? "已保存到 gexing/" + fileName : "保存失败");
			}
		};
		// A non-null return from loadDrawable leads to downloadDrawable below. A non-null drawable
		// in the callback also leads to downloadDrawable, and a null one reports failure.
		Drawable cached = loader.loadDrawable(this, url, new GexingAsyncImageLoader1.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable == null) {
					toast("保存失败");
				} else {
					loader.downloadDrawable(BaseActivity.this, imageUrl, saved);
				}
			}
		});
		if (cached != null) {
			loader.downloadDrawable(this, url, saved);
		}
	}
}
