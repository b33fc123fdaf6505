/*
 * Reads method, type, typeName, label and titleName from the intent, asks for one list page, and
 * on the answer replaces items and shows their titles as plain rows. items and the adapter's
 * titles are built in the same order, so a tapped row's position picks the matching item for the
 * detail screen.
 */
package com.landedor.ui.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.landedor.model.Task;
import com.landedor.model.Touxiang;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.base.PageActivity;
import com.landedor.ui.itemfinal.TouxiangFinalActivity;
import com.landedor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The items under one label (method "tag") or the user's favourites (method "myfav"); a tap
 * opens the item.
 */
public class TouxiangFavriteActivity extends PageActivity {

	private String method;
	private String type;
	private String typeName;
	/**
	 * Empty until the first answer, so no row can be tapped before then; each refresh replaces the
	 * list rather than appending to it.
	 */
	private List<Touxiang> items = new ArrayList<Touxiang>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		method = getIntent().getStringExtra("method");
		type = getIntent().getStringExtra("type");
		typeName = getIntent().getStringExtra("typeName");
		findTextViewById(R.id.common_list_tv_title).setText(getIntent().getStringExtra("titleName"));
		ListView listView = (ListView) findViewById(R.id.common_list_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TouxiangFavriteActivity.this, TouxiangFinalActivity.class);
				intent.putExtra("id", items.get(position).getId());
				intent.putExtra("type", type);
				intent.putExtra("typeName", typeName);
				// Tells the detail screen it came from the favourites list; TouxiangFinalActivity
				// reads this through isFavoriteActivity.
				intent.putExtra("favorite", "myfav".equals(method));
				startActivityForNew(intent);
			}
		});
		// Task type 1 with the current page, which this class leaves at its starting value 1.
		new Task(actID, 1, UrlUtils.list(method, getIntent().getStringExtra("label"), page, type));
	}

	@Override
	public void refresh(Task task) {
		// A missing answer keeps the previous rows and items in place.
		if (task.getData() == null) {
			toast("加载失败");
			return;
		}
		items = JSON.parseArray((String) task.getData(), Touxiang.class);
		List<String> titles = new ArrayList<String>();
		for (Touxiang touxiang : items) {
			titles.add(touxiang.getTitle());
		}
		((ListView) findViewById(R.id.common_list_lv)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}
}
