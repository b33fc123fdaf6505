/*
 * Items collect in a LinkedHashSet, which drops duplicates by the set's equality and keeps
 * insertion order. setToList() copies them into itemList for lookups by position.
 */
package com.landedor.ui.adapter.base;

import android.content.Context;
import android.widget.ListView;

import com.landedor.model.Item;
import com.landedor.model.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * An adapter over a set of items, shown from the list made by setToList().
 */
public abstract class GexingAdapter<T extends Item> extends GexingBaseAdapter {

	protected ViewHolder vh = new ViewHolder();
	protected LinkedHashSet<T> itemSet;
	protected List<T> itemList;
	protected ListView listView;

	public GexingAdapter(Context context) {
		super(context);
	}

	public void setToList() {
		// This is a copy, so changes to itemSet show only after the next setToList(). It throws if
		// itemSet is still null.
		itemList = new ArrayList<T>(itemSet);
	}
}
