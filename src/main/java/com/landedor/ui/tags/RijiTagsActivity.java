/*
 * Builds the diary tag screen on top of TagsActivity by putting three fixed entries ahead of the
 * tag list and drawing its own grid. Two large tiles stack in the left four columns, and up to six
 * middle tiles form a block on the right. The middle tiles are placed inside addBigTags, so
 * addMiddleTags is left empty. The write button opens the diary editor for a logged-in user and
 * the login screen otherwise.
 */
package com.landedor.ui.tags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.landedor.logic.MainService;
import com.landedor.model.Tag;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.single.LoginActivity;
import com.landedor.ui.write.WriteRijiActivity;

import java.util.ArrayList;

public class RijiTagsActivity extends TagsActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void operateTagsList() {
		// The list may not exist yet, so it is created before the fixed entries go in.
		if(middleTags == null){
			middleTags = new ArrayList<Tag>();
		}
		// Inserting at indices 0 to 2 keeps these three fixed entries first, ahead of any tags
		// already present.
		middleTags.add(0, new Tag("本周精选", ""));
		middleTags.add(1, new Tag("本月精选", ""));
		middleTags.add(2, new Tag("专题", ""));
	}
	
	@Override
	protected void addBigTags() {
		TextView big1 = new TextView(this);	
		big1.setText("精选日记");
		big1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tag_text_size));
		big1.setGravity(Gravity.CENTER);
		big1.setTextColor(getResources().getColor(R.color.big_tag_text));
		big1.setBackgroundColor(getResources().getColor(R.color.big_tag_bg));
		big1.setOnClickListener(bigTagClickListener);
		
		// Four cell widths plus two margins equals two middle tiles of two cells each plus the two
		// margins between them, so this tile matches the width of the right-hand pair of tile
		// columns.
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = cell_width*4+cell_margin*2;
		// Halving happens before multiplying, so it truncates: with cell_height 101 and
		// cell_margin 5 the height is 50*3 + 15/2 = 150 + 7 = 157.
		params.height = cell_height/2*3+cell_margin*3/2;
		params.leftMargin = cell_margin;
		params.topMargin = cell_margin;
		params.rightMargin = cell_margin;
		params.bottomMargin = cell_margin;
		params.rowSpec = GridLayout.spec(0, 3);
		params.columnSpec = GridLayout.spec(0, 4);
		main_container.addView(big1, params);
		
		TextView big2 = new TextView(this);	
		big2.setText("最新日记");
		big2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tag_text_size));
		big2.setGravity(Gravity.CENTER);
		big2.setTextColor(getResources().getColor(R.color.big_tag_text));
		big2.setBackgroundColor(getResources().getColor(R.color.big_tag_bg));
		big2.setOnClickListener(bigTagClickListener);
		
		GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
		params1.width = cell_width*4+cell_margin*2;
		// With cell_height 100 and cell_margin 10 this gives 160, against 165 for the upper tile.
		params1.height = cell_height/2*3+cell_margin;
		params1.leftMargin = cell_margin;
		params1.topMargin = cell_margin;
		params1.rightMargin = cell_margin;
		params1.bottomMargin = cell_margin;
		params1.rowSpec = GridLayout.spec(3, 3);
		params1.columnSpec = GridLayout.spec(0, 4);
		main_container.addView(big2, params1);
		
		// At most six tags are drawn, so once operateTagsList has put its three fixed entries
		// first, only three more fit.
		for (int i = 0; i < (middleTags.size()>6?6:middleTags.size()) ; i++) {
			TextView middle = new TextView(this);
			middle.setText(middleTags.get(i).getName());
			middle.setTag(middleTags.get(i).getLink());
			middle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tag_text_size));
			middle.setGravity(Gravity.CENTER);
			middle.setTextColor(getResources().getColor(R.color.middle_tag_text));
			middle.setBackgroundColor(getResources().getColor(R.color.middle_tag_bg_blue));
			middle.setOnClickListener(middleTagClickListener);
			
			GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
			params2.width = cell_width*2;
			params2.height = cell_height;
			params2.leftMargin = cell_margin;
			params2.topMargin = cell_margin;
			params2.rightMargin = cell_margin;
			params2.bottomMargin = cell_margin;
			// Tiles fill down before across: i = 0..2 land at rows 0, 2 and 4 in column 4, and i =
			// 3..5 at the same rows in column 6, each spanning two rows and two columns.
			params2.rowSpec = GridLayout.spec(i%3*2, 2);
			params2.columnSpec = GridLayout.spec(i/3*2+4, 2);
			main_container.addView(middle, params2);
		}
		// Rows 0 to 5 are now taken, matching the three-row spans of both large tiles.
		bigRow = 6;
	}
	
	@Override
	protected void addMiddleTags() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {	
		case R.id.title_ib_write:
			// Without a logged-in user the login screen opens under request code 7 rather than the
			// editor's 5, so the two returns can be told apart by code.
			if(MainService.user!=null){
				Intent intent = new Intent(this, WriteRijiActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, 5);	
				animationForNew();
			}else{
				Intent intent = new Intent();
				intent.setClass(RijiTagsActivity.this, LoginActivity.class);
				startActivityForResult(intent, 7);
				animationForNew();
			}	
			break;
		default:
			break;
		}
	}
}
