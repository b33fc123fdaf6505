/*
 * Fills a zhuanti_item row for one Touxiang. initCommon() binds the shared part, then a title line
 * is added that carries its item and opens it on click.
 */
package com.landedor.ui.adapter.zhuanti;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.model.Touxiang;
import com.landedor.model.Zhuanti;
import com.landedor.touxiang.ui.R;

/**
 * The rows of a touxiang zhuanti: the poster row, with eggs, and the item's title, which opens it.
 */
public class ZhuantiTouxiangAdapter extends ZhuantiAdapter<Touxiang> {

	public ZhuantiTouxiangAdapter(Context context, Zhuanti<Touxiang> zhuanti, ListView listView, String type) {
		super(context, zhuanti, listView, true, type, R.layout.zhuanti_item);
	}

	@Override
	protected void init() {
		initCommon();
		TextView titleTv = findTextViewById(R.id.zhuanti_item_tv_title, itemView);
		// For example, 5 images and the title "Cats" give "(5图) Cats".
		titleTv.setText("(" + item.getImage_count() + "图) " + item.getTitle());
		// The tag carries the current item to the click listener, so a recycled row reports the
		// Touxiang it now shows.
		titleTv.setTag(item);
		titleTv.setOnClickListener(getListener());
	}
}
