/*
 * Shows circle members one page at a time. setItems() replaces the list and addItems() appends a
 * page; both redraw the list.
 */
package com.landedor.kj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landedor.kj.model.CircleItemUser;

import java.util.ArrayList;

/**
 * The members of a circle, one nickname a row.
 */
public class RelationshipDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list starts empty, so getCount() is 0 and addItems() works before any call to
	 * setItems().
	 */
	private ArrayList<CircleItemUser> items = new ArrayList<CircleItemUser>();

	public RelationshipDetailAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<CircleItemUser> items) {
		// The passed list is used directly, so later addItems() calls append to the caller's own
		// list.
		this.items = items;
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<CircleItemUser> more) {
		items.addAll(more);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<CircleItemUser> getItems() {
		return items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The member's uid becomes the row id.
		return items.get(position).getUid();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of the platform row is a TextView, so a recycled row can take new text
			// directly.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(items.get(position).getNickname());
		return convertView;
	}
}
