/*
 * A plain ListView subclass; its two constructors let it be created in code or inflated from XML.
 */
package com.landedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HeadListView extends ListView {

	public HeadListView(Context context) {
		super(context);
	}

	public HeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
