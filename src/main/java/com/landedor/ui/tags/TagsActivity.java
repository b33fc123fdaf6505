/*
 * onCreate sizes the grid from the screen width and density and asks for the label list. refresh
 * parses its middle and small arrays, lets the subclass adjust them in operateTagsList, then
 * rebuilds the grid. The big tiles fill row 0, the middle tiles start at bigRow and the small
 * tiles start after middleRow more rows, so the three add methods must run in that order. Every
 * tile opens TouxiangFavriteActivity with its own text as label and title.
 */
package com.landedor.ui.tags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.landedor.logic.MainService;
import com.landedor.model.Tag;
import com.landedor.model.Task;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.favorite.TouxiangFavriteActivity;
import com.landedor.utils.UrlUtils;

import java.util.List;

/**
 * A grid of tag tiles in 8 columns: big tiles, middle tiles four to a row, then the small tags.
 * The tags come from the server's label list for this screen's type; a tap on a tile opens the
 * list for its text.
 */
public abstract class TagsActivity extends BaseActivity implements View.OnClickListener {

	protected String type;
	protected String typeName;
	protected GridLayout main_container;
	protected int cell_width;
	protected int cell_height;
	protected int cell_margin;
	protected List<Tag> middleTags;
	protected List<Tag> smallTags;
	/**
	 * Rows used by the big tiles; addMiddleTags places its first row here.
	 */
	protected int bigRow;
	/**
	 * Rows used by the middle tiles; addMiddleTags sets it and addSmallTags reads it.
	 */
	protected int middleRow;

	protected View.OnClickListener bigTagClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String label = ((TextView) v).getText().toString();
			Intent intent = new Intent(TagsActivity.this, TouxiangFavriteActivity.class);
			intent.putExtra("method", "tag");
			intent.putExtra("label", label);
			intent.putExtra("tag", label);
			intent.putExtra("titleName", label);
			intent.putExtra("type", type);
			intent.putExtra("typeName", typeName);
			startActivityForNew(intent);
		}
	};
	/**
	 * Middle and small tiles share the big tiles' handler, which reads only the tile's text.
	 */
	protected View.OnClickListener middleTagClickListener = bigTagClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tags);
		type = getIntent().getStringExtra("type");
		typeName = getIntent().getStringExtra("typeName");
		if (type == null) {
			type = "touxiang";
			typeName = "个性头像";
		}
		findTextViewById(R.id.tags_tv_title).setText(typeName);
		findViewById(R.id.title_ib_write).setOnClickListener(this);
		main_container = (GridLayout) findViewById(R.id.main_container);
		// Four tiles of two columns, each with a margin on both sides, fill the screen width.
		cell_margin = (int) (4 * MainService.density);
		// Example: density 2 and width 720 give a margin of 8, a cell width of (720 - 64) / 8 = 82
		// and a height of 164.
		cell_width = (MainService.screenWidth - 8 * cell_margin) / 8;
		cell_height = cell_width * 2;
		new Task(actID, 1, UrlUtils.labelList(type));
	}

	@Override
	public void refresh(Task task) {
		String data = (String) task.getData();
		if (data == null) {
			toast("加载失败");
			return;
		}
		JSONObject json = JSON.parseObject(data);
		middleTags = JSON.parseArray(json.getString("middle"), Tag.class);
		smallTags = JSON.parseArray(json.getString("small"), Tag.class);
		operateTagsList();
		// Cleared first so that a second answer does not stack new tiles on the old ones.
		main_container.removeAllViews();
		addBigTags();
		addMiddleTags();
		addSmallTags();
	}

	public abstract void operateTagsList();

	protected void addBigTags() {
		String[] names = { "今日精选", "今日最新" };
		for (int i = 0; i < names.length; i++) {
			TextView big = tile(names[i], R.color.big_tag_text, R.color.big_tag_bg, bigTagClickListener);
			// Four cells plus the two inner margins they cover: 82 * 4 + 16 = 344, the width of
			// two middle tiles and the gap between them.
			GridLayout.LayoutParams params = params(cell_width * 4 + cell_margin * 2, cell_height);
			params.rowSpec = GridLayout.spec(0, 1);
			// Tile 0 spans columns 0 to 3 and tile 1 spans columns 4 to 7.
			params.columnSpec = GridLayout.spec(i * 4, 4);
			main_container.addView(big, params);
		}
		bigRow = 1;
	}

	protected void addMiddleTags() {
		int count = middleTags == null ? 0 : middleTags.size();
		for (int i = 0; i < count; i++) {
			TextView middle = tile(middleTags.get(i).getName(), R.color.middle_tag_text, R.color.middle_tag_bg_blue,
					middleTagClickListener);
			// The link is kept on the tile, but the click handler uses only its text.
			middle.setTag(middleTags.get(i).getLink());
			GridLayout.LayoutParams params = params(cell_width * 2, cell_height);
			// Four per row: tile 5 goes to row bigRow + 1, columns 2 and 3.
			params.rowSpec = GridLayout.spec(bigRow + i / 4, 1);
			params.columnSpec = GridLayout.spec(i % 4 * 2, 2);
			main_container.addView(middle, params);
		}
		// Rounds up: 5 tiles make 2 rows, and no tiles make 0.
		middleRow = (count + 3) / 4;
	}

	private void addSmallTags() {
		int count = smallTags == null ? 0 : smallTags.size();
		for (int i = 0; i < count; i++) {
			TextView small = tile(smallTags.get(i).getName(), R.color.small_tag_text, R.color.small_tag_bg,
					middleTagClickListener);
			// Half height, laid out four to a row like the middle tiles, and given no link tag.
			GridLayout.LayoutParams params = params(cell_width * 2, cell_height / 2);
			params.rowSpec = GridLayout.spec(bigRow + middleRow + i / 4, 1);
			params.columnSpec = GridLayout.spec(i % 4 * 2, 2);
			main_container.addView(small, params);
		}
	}

	private TextView tile(String text, int textColor, int bgColor, View.OnClickListener listener) {
		TextView tile = new TextView(this);
		tile.setText(text);
		// The dimension is already in pixels, so it is set as px and is not scaled a second time.
		tile.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tag_text_size));
		tile.setGravity(Gravity.CENTER);
		tile.setTextColor(getResources().getColor(textColor));
		tile.setBackgroundColor(getResources().getColor(bgColor));
		tile.setOnClickListener(listener);
		return tile;
	}

	private GridLayout.LayoutParams params(int width, int height) {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = width;
		params.height = height;
		params.setMargins(cell_margin, cell_margin, cell_margin, cell_margin);
		return params;
	}

	public void onClick(View v) {
	}
}
