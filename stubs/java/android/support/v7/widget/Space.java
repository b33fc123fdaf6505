/*
 * Stand-in for the support library's v7 Space, which no served gridlayout-v7 holds: a view that
 * only takes up room, as the v4 Space of support-core-ui does.
 */
package android.support.v7.widget;

import android.content.Context;

/**
 * Adds nothing to the v4 Space it extends, so it only takes up room in a layout.
 */
public class Space extends android.support.v4.widget.Space {

	public Space(Context context) {
		super(context);
	}
}
