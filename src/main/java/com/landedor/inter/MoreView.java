/*
 * Describes a paged list's footer row: init() receives the context, item class and type, and
 * getMoreView() returns the row as a View.
 */
package com.landedor.inter;

import android.content.Context;
import android.view.View;

/**
 * The "load more" row at the end of a paged list.
 */
public interface MoreView {

	void init(Context context, Class<?> itemClass, String type);

	View getMoreView();
}
