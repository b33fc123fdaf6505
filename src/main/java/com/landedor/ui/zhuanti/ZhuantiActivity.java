/*
 * Task 1 loads the topic for the intent's type and id into ZhuantiTouxiangAdapter; later tasks are
 * answers to the like buttons and to row taps. onClick sends like (20) or dislike (21) for the
 * topic itself. Otherwise it finds the tapped row's item, then starts a flower (6), egg (114) or
 * favourite (7 or 65) task that carries the tapped view, opens the poster's user screen, or opens
 * the item's detail. refresh passes each good answer, with that view, to the adapter.
 */
package com.landedor.ui.zhuanti;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landedor.model.Task;
import com.landedor.model.Touxiang;
import com.landedor.model.Zhuanti;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.adapter.zhuanti.ZhuantiTouxiangAdapter;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.itemfinal.TouxiangFinalActivity;
import com.landedor.ui.single.UserInfoActivity;
import com.landedor.utils.UrlUtils;

/**
 * One zhuanti (topic): its picture, text and like counts, and its items with flower, egg and
 * favourite.
 */
public class ZhuantiActivity extends BaseActivity implements View.OnClickListener {

	private long id;
	private String type;
	private ZhuantiTouxiangAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		id = getIntent().getLongExtra("id", 0);
		type = getIntent().getStringExtra("type");
		if (type == null) {
			type = "touxiang";
		}
		findTextViewById(R.id.common_list_tv_title).setText("专题");
		new Task(actID, 1, UrlUtils.getZhuantiDetail(type, id));
	}

	@Override
	public void refresh(Task task) {
		if (task.getTaskType() == 1) {
			if (task.getData() == null) {
				toast("网络不给力");
				return;
			}
			// The TypeReference keeps Touxiang as the element type, which a plain class argument
			// cannot carry for a generic type.
			Zhuanti<Touxiang> zhuanti = JSON.parseObject((String) task.getData(), new TypeReference<Zhuanti<Touxiang>>() {
			});
			ListView listView = (ListView) findViewById(R.id.common_list_lv);
			adapter = new ZhuantiTouxiangAdapter(this, zhuanti, listView, type);
			listView.setAdapter(adapter);
			return;
		}
		if (!answerOk(task)) {
			return;
		}
		switch (task.getTaskType()) {
		case 20:
		case 21:
			adapter.addLike(task.getTaskType() == 20);
			break;
		case 6:
			adapter.sendFlower((LinearLayout) task.getView());
			break;
		case 114:
			adapter.sendEgg((LinearLayout) task.getView());
			break;
		case 7:
		case 65:
			adapter.favorite((LinearLayout) task.getView(), task.getTaskType() == 65);
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuanti_title_bt_like:
			new Task(actID, 20, UrlUtils.setZhuantiLike(type, id, true));
			// Returns before rowItem, because these buttons are not inside a row.
			return;
		case R.id.zhuanti_title_bt_dis_like:
			new Task(actID, 21, UrlUtils.setZhuantiLike(type, id, false));
			return;
		}
		Touxiang item = rowItem(v);
		switch (v.getId()) {
		case R.id.list_user_ll_flower:
			if (mayGive(true, (CheckBox) v.findViewById(R.id.list_user_cb_flower), item)) {
				new Task(actID, 6, UrlUtils.sendFlower(item.getId(), type), v);
			}
			break;
		case R.id.list_user_ll_egg:
			if (mayGive(false, (CheckBox) v.findViewById(R.id.list_user_cb_egg), item)) {
				new Task(actID, 114, UrlUtils.sendEgg(item.getId(), type), v);
			}
			break;
		case R.id.list_user_ll_favorite:
			// An item already in favourites sends type 65 with the flag true; any other sends type
			// 7 with false.
			new Task(actID, item.isIs_favorite() ? 65 : 7, UrlUtils.favorite(item.getId(), type, item.isIs_favorite()), v);
			break;
		case R.id.list_user_fl_avatar:
			Intent user = new Intent(this, UserInfoActivity.class);
			user.putExtra("uid", item.getUserID());
			startActivityForNew(user);
			break;
		// Any other tapped view in a row opens that item's detail.
		default:
			Intent intent = new Intent(this, TouxiangFinalActivity.class);
			intent.putExtra("id", item.getId());
			intent.putExtra("type", type);
			intent.putExtra("typeName", "个性头像");
			startActivityForNew(intent);
			break;
		}
	}

	/**
	 * The item of the row holding v: the tag of the row's flower check box.
	 */
	private Touxiang rowItem(View v) {
		// findViewById also matches the view itself, so the walk stops at v or at the first
		// ancestor whose subtree holds the flower check box; v must lie inside such a row.
		View row = v;
		while (row.findViewById(R.id.list_user_cb_flower) == null) {
			row = (View) row.getParent();
		}
		// The adapter must set each row's check box tag to that row's Touxiang.
		return (Touxiang) row.findViewById(R.id.list_user_cb_flower).getTag();
	}
}
