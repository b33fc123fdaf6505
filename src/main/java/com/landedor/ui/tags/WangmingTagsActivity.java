/*
 * Builds the nickname tag screen in three steps. operateTagsList interleaves up to four server
 * tags with four fixed entries. addBigTags puts two large tiles side by side in row 0 with a
 * spacer in row 1. addMiddleTags lays out the merged list four tiles per row from row 2. The write
 * button opens the nickname editor for a logged-in user and the login screen otherwise.
 */
package com.landedor.ui.tags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Space;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.landedor.logic.MainService;
import com.landedor.model.Tag;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.single.LoginActivity;
import com.landedor.ui.write.WriteWangmingActivity;

import java.util.ArrayList;
import java.util.List;

public class WangmingTagsActivity extends TagsActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void operateTagsList() {
		// The result is built in a new list that replaces middleTags, so server tags after the
		// fourth are dropped.
		List<Tag> temps = new ArrayList<Tag>();
		// With four server tags the order is s0, s1, two fixed entries, s2, s3, two fixed entries,
		// which puts the fixed entries last in each row of four. With fewer server tags the fixed
		// entries shift left.
		if(middleTags!=null&&middleTags.size()>0)
			temps.add(middleTags.get(0));
		if(middleTags!=null&&middleTags.size()>1)
			temps.add(middleTags.get(1));
		temps.add(new Tag("本周精选", ""));
		temps.add(new Tag("热门收藏", ""));
		
		if(middleTags!=null&&middleTags.size()>2)
			temps.add(middleTags.get(2));
		if(middleTags!=null&&middleTags.size()>3)
			temps.add(middleTags.get(3));
		temps.add(new Tag("本月精选", ""));
		temps.add(new Tag("专题", ""));
		middleTags = temps;
	}
	
	@Override
	protected void addBigTags() {
		TextView big1 = new TextView(this);	
		big1.setText("今日精选");
		big1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tag_text_size));
		big1.setGravity(Gravity.CENTER);
		big1.setTextColor(getResources().getColor(R.color.big_tag_text));
		big1.setBackgroundColor(getResources().getColor(R.color.big_tag_bg));
		big1.setOnClickListener(bigTagClickListener);
		
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		// This is the width of two middle tiles plus the gap between them; big2 starts at column 4
		// to fill the other half of the eight columns.
		params.width = cell_width*4+cell_margin*2;
		params.height = cell_height/2*3+cell_margin*3/2;
		params.leftMargin = cell_margin;
		params.topMargin = cell_margin;
		params.rightMargin = cell_margin;
		params.bottomMargin = cell_margin;
		// Each large tile spans only row 0 here, unlike the stacked three-row tiles on the diary
		// screen.
		params.rowSpec = GridLayout.spec(0, 1);
		params.columnSpec = GridLayout.spec(0, 4);
		main_container.addView(big1, params);
		
		TextView big2 = new TextView(this);	
		big2.setText("今日最新");
		big2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tag_text_size));
		big2.setGravity(Gravity.CENTER);
		big2.setTextColor(getResources().getColor(R.color.big_tag_text));
		big2.setBackgroundColor(getResources().getColor(R.color.big_tag_bg));
		big2.setOnClickListener(bigTagClickListener);
		
		GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
		params1.width = cell_width*4+cell_margin*2;
		params1.height = cell_height/2*3+cell_margin;
		params1.leftMargin = cell_margin;
		params1.topMargin = cell_margin;
		params1.rightMargin = cell_margin;
		params1.bottomMargin = cell_margin;
		params1.rowSpec = GridLayout.spec(0, 1);
		params1.columnSpec = GridLayout.spec(4, 4);
		main_container.addView(big2, params1);
		
		Space big_middle_space = new Space(this);
		GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
		// Eight cells plus six margins equals four middle tiles of two cells each plus the three
		// two-margin gaps between them, so the spacer runs the full grid width.
		params2.width = cell_width*8+cell_margin*6;
		// At two margins high, the spacer separates the large tiles from the middle rows.
		params2.height = cell_margin*2;
		params2.rowSpec = GridLayout.spec(1, 1);
		params2.columnSpec = GridLayout.spec(0, 8);
		main_container.addView(big_middle_space, params2);
		
		// Rows 0 and 1 are now taken, which is why middle tiles start at row 2.
		bigRow = 2;
	}
	
	@Override
	protected void addMiddleTags() {
		// operateTagsList leaves at most eight tags; with fewer server tags the grid has fewer tiles.
		for(int i=0;i<middleTags.size();i++){
			TextView middle = new TextView(this);
			middle.setText(middleTags.get(i).getName());
			middle.setTag(middleTags.get(i).getLink());
			middle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tag_text_size));
			middle.setGravity(Gravity.CENTER);
			middle.setTextColor(getResources().getColor(android.R.color.white));
			// The first two tiles in each row (i%4 of 0 or 1) are blue and the last two use
			// middle_tag_bg. For example, i = 6 goes to row 6/4+2 = 3 at grid column 6%4*2 = 4,
			// the third tile, with the non-blue color.
			if(i%4>1)
				middle.setBackgroundColor(getResources().getColor(R.color.middle_tag_bg));
			else
				middle.setBackgroundColor(getResources().getColor(R.color.middle_tag_bg_blue));
			middle.setOnClickListener(middleTagClickListener);
			
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = cell_width*2;
			params.height = cell_height;
			params.leftMargin = cell_margin;
			params.topMargin = cell_margin;
			params.rightMargin = cell_margin;
			params.bottomMargin = cell_margin;
			params.rowSpec = GridLayout.spec(i/4+2, 1);
			params.columnSpec = GridLayout.spec(i%4*2, 2);
			main_container.addView(middle, params);
		}
		// Two rows is what a full list of eight fills.
		middleRow = 2;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {	
		case R.id.title_ib_write:
			// Request code 5 marks the editor and 7 marks login, so the two returns can be told
			// apart.
			if(MainService.user!=null){
				Intent intent = new Intent(this, WriteWangmingActivity.class);
				startActivityForResult(intent, 5);	
			}else{
				Intent intent = new Intent();
				intent.setClass(WangmingTagsActivity.this, LoginActivity.class);
				startActivityForResult(intent, 7);
				animationForNew();
			}	
			break;
		default:
			break;
		}
	}
}
