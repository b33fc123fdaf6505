/*
 * Base for list adapters. It keeps the context and wraps view lookup, resources, logging,
 * visibility, and two one-off notices stored in SharedPreferences.
 */
package com.landedor.ui.adapter.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.utils.DebugUtils;

public abstract class GexingBaseAdapter extends BaseAdapter {

	protected Context context;

	public GexingBaseAdapter(Context context) {
		this.context = context;
	}

	protected View inflate(int layoutId) {
		// Inflated with no parent, so the root's layout_ attributes are ignored until the row
		// joins the list.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	protected LinearLayout findLinearLayoutById(int id, View view) {
		// Each finder casts the result of findViewById. A view of another type throws
		// ClassCastException, and a missing id returns null.
		return (LinearLayout) view.findViewById(id);
	}

	protected FrameLayout findFrameLayoutById(int id, View view) {
		return (FrameLayout) view.findViewById(id);
	}

	protected TextView findTextViewById(int id, View view) {
		return (TextView) view.findViewById(id);
	}

	protected Button findButtonById(int id, View view) {
		return (Button) view.findViewById(id);
	}

	protected CheckBox findCheckBoxById(int id, View view) {
		return (CheckBox) view.findViewById(id);
	}

	protected ProgressBar findProgressBarById(int id, View view) {
		return (ProgressBar) view.findViewById(id);
	}

	protected Drawable getDrawable(int id) {
		return context.getResources().getDrawable(id);
	}

	protected int getColor(int id) {
		return context.getResources().getColor(id);
	}

	protected void debug(String msg) {
		DebugUtils.debug(getClass().getSimpleName(), msg);
	}

	protected void exception(Exception e) {
		DebugUtils.exception(e);
	}

	/**
	 * Returns whether obj is null and logs the given name when it is; for example, isNull("item",
	 * null) logs "item is null".
	 */
	protected boolean isNull(String name, Object obj) {
		if (obj == null) {
			debug(name + " is null");
		}
		return obj == null;
	}

	protected void setShow(View view, boolean show) {
		// Uses GONE rather than INVISIBLE, so a hidden view takes no room in the row.
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * True once after the app's version changes (or on the first run), which it then stores
	 * under key.
	 */
	protected boolean isNewVersion(String key, SharedPreferences sp) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			exception(e);
		}
		// A missing key reads as null, which fails the equals check, so the first call after
		// install returns true.
		if (version.equals(sp.getString(key, null))) {
			return false;
		}
		// commit() writes synchronously, so the next call already sees the new value. For example,
		// stored "1.2" with "1.3" running returns true once, then false.
		sp.edit().putString(key, version).commit();
		return true;
	}

	/**
	 * Tells how to get back to the top of the list, at most 3 times, counted under key.
	 */
	protected void toastGoToTopNotice(String key, SharedPreferences sp) {
		// Counts calls, not views. The 1st, 2nd and 3rd calls store 1, 2 and 3 and show the toast;
		// from the 4th call on, nothing happens.
		int count = sp.getInt(key, 0);
		if (count < 3) {
			sp.edit().putInt(key, count + 1).commit();
			Toast.makeText(context, "点击标题栏可以回到顶部", Toast.LENGTH_LONG).show();
		}
	}
}
