/*
 * Requests pages as task type 1 and merges each answer into one ordered set that the adapter
 * shows; a more-row at the list's end asks for the next page when it is drawn. Flower, egg and
 * unfavourite taps start tasks 6, 114 and 65 that carry the tapped layout, and refresh applies the
 * server's answer to that layout. The loading flag and page together keep at most one page request
 * open, and no further request is made once the last page has come.
 */
package com.landedor.ui.favorite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.landedor.inter.MoreView;
import com.landedor.model.Avatar;
import com.landedor.model.Task;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.adapter.item.TouxiangSingleAdapter;
import com.landedor.ui.base.PageActivity;
import com.landedor.utils.UrlUtils;
import com.landedor.view.HeadListView;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * The logged-in user's favourite single avatars, two a row, page by page.
 */
public class TouxiangSingleFavriteActivity extends PageActivity implements View.OnClickListener {

	/** The server's page size: a shorter page is the last. */
	public static final int PAGE_SIZE = 10;

	/**
	 * Keeps server order; an avatar equal to one already held is not added a second time if a
	 * later page repeats it.
	 */
	private LinkedHashSet<Avatar> avatars = new LinkedHashSet<Avatar>();
	private TouxiangSingleAdapter adapter;
	/**
	 * True from a page request until its answer arrives, whatever that answer is.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		findTextViewById(R.id.common_list_tv_title).setText("单张收藏");
		loadPage();
	}

	private void loadPage() {
		loading = true;
		new Task(actID, 1, UrlUtils.getSingleTouxiangFav(page));
	}

	@Override
	public void refresh(Task task) {
		String data = (String) task.getData();
		if (task.getTaskType() == 1) {
			// Cleared before the data check, so after a failed page the next showing of the
			// more-row retries the same page.
			loading = false;
			// Anything that is not a JSON array, such as an error object, goes to answerOk instead
			// of the parser.
			if (data == null || !data.trim().startsWith("[")) {
				answerOk(task);
				return;
			}
			List<Avatar> list = JSON.parseArray(data, Avatar.class);
			avatars.addAll(list);
			// Example: a full page of 10 on page 2 moves page to 3; a page of 7 sets -1, and the
			// more-row stops loading.
			page = list.size() < PAGE_SIZE ? -1 : page + 1;
			// The adapter is built once, on the first page, over the same set; later pages only
			// tell it that the set changed.
			if (adapter == null) {
				HeadListView listView = (HeadListView) findViewById(R.id.common_list_lv);
				adapter = new TouxiangSingleAdapter(this, avatars, listView, true, new LoadMoreView(), "touxiang");
				listView.setAdapter(adapter);
			} else {
				adapter.setToList();
				adapter.notifyDataSetChanged();
			}
			return;
		}
		if (!answerOk(task)) {
			return;
		}
		LinearLayout layout = (LinearLayout) task.getView();
		switch (task.getTaskType()) {
		case 6:
			adapter.sendFlower(layout);
			break;
		case 114:
			adapter.sendEgg(layout);
			break;
		case 65:
			// The layout's tag is the Avatar that onClick read, so the set and the adapter drop
			// the same item.
			avatars.remove(layout.getTag());
			adapter.cancelFavorite(layout);
			break;
		}
	}

	public void onClick(View v) {
		Avatar avatar = (Avatar) v.getTag();
		switch (v.getId()) {
		case R.id.tsilii_ll_flower:
			if (mayGive(true, (CheckBox) v.findViewById(R.id.tsilii_cb_flower), avatar)) {
				new Task(actID, 6, UrlUtils.sendTouxiangFlower(avatar.getId()), v);
			}
			break;
		case R.id.tsilii_ll_egg:
			if (mayGive(false, (CheckBox) v.findViewById(R.id.tsilii_cb_egg), avatar)) {
				new Task(actID, 114, UrlUtils.sendTouxiangEgg(avatar.getId()), v);
			}
			break;
		case R.id.tsilii_ll_star:
			// The favourite key joins the id and the fav time with |; task type 65 routes the
			// answer to cancelFavorite.
			new Task(actID, 65, UrlUtils.touxiangFavorite(avatar.getId() + "|" + avatar.getFav_time(), true), v);
			break;
		case R.id.tsilii_bt_more:
			saveImage(avatar.getUrl());
			break;
		}
	}

	/**
	 * The last row while more pages may follow; showing it loads the next page.
	 */
	private class LoadMoreView implements MoreView {

		private View moreView;

		public void init(Context context, Class<?> itemClass, String type) {
			moreView = inflate(R.layout.list_more);
		}

		public View getMoreView() {
			// Drawing the row is the trigger; the loading flag prevents a second request, and page
			// -1 prevents one past the last page.
			if (!loading && page != -1) {
				loadPage();
			}
			return moreView;
		}
	}
}
