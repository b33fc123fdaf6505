/*
 * Gives fragments shortcuts that reach through their host activity. getBaseActivity() casts the
 * host, and the inflate, animation and toast helpers depend on the fragment being attached.
 */
package com.landedor.kj.ui.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landedor.ui.base.BaseActivity;
import com.landedor.utils.DebugUtils;

/**
 * A fragment of a BaseActivity, with the view helpers the screens use.
 */
public abstract class KJBaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Throws ClassCastException if the host activity is not a BaseActivity.
	 */
	protected BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	protected View inflate(int layoutId) {
		// With no parent given, the root's layout_ attributes from the XML are ignored until the
		// view is added to a container.
		return getActivity().getLayoutInflater().inflate(layoutId, null);
	}

	protected Drawable getDrawable(int id) {
		return getResources().getDrawable(id);
	}

	protected LinearLayout findLinearLayoutById(int id, View view) {
		return (LinearLayout) view.findViewById(id);
	}

	protected Button findButtonById(int id, View view) {
		return (Button) view.findViewById(id);
	}

	protected ImageButton findImageButtonById(int id, View view) {
		return (ImageButton) view.findViewById(id);
	}

	/**
	 * Must run right after startActivity or finish for the host activity to apply the transition.
	 */
	protected void animationForNew() {
		getBaseActivity().animationForNew();
	}

	protected void animationForOld() {
		getBaseActivity().animationForOld();
	}

	protected void toast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	protected void debug(String msg) {
		// Tags the message with the concrete subclass's simple name.
		DebugUtils.debug(getClass().getSimpleName(), msg);
	}
}
