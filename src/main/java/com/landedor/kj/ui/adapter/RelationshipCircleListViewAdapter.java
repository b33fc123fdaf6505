/*
 * Binds a caller-owned list of CircleItem to the platform's one-line list row. The list is kept by
 * reference, so the caller's later changes show after notifyDataSetChanged().
 */
package com.landedor.kj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landedor.kj.model.CircleItem;

import java.util.ArrayList;

/**
 * The circles, one "name[count]" a row.
 */
public class RelationshipCircleListViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CircleItem> items;

	public RelationshipCircleListViewAdapter(Context context, ArrayList<CircleItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The circle's own id becomes the row id that the ListView passes to its item callbacks.
		return items.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which is what lets the cast below
			// succeed on both new and recycled rows.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// For example, a name of "Friends" with count 12 shows "Friends[12]", and a null name
		// shows "null[12]".
		CircleItem item = items.get(position);
		((TextView) convertView).setText(item.getName() + "[" + item.getCount() + "]");
		return convertView;
	}
}
