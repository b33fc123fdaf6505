/*
 * Task 1 loads the item of the intent's id and type and builds TouxiangFinalAdapter over its
 * images; later tasks 6, 114, 7 and 65 are answers to taps that the adapter started with this
 * activity's actID. Each answer goes to the whole touxiang or to one avatar, chosen by the tapped
 * view's tag. Then either the matching header part or the rows are redrawn.
 */
package com.landedor.ui.itemfinal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.landedor.db.EggData;
import com.landedor.db.FlowerData;
import com.landedor.logic.MainService;
import com.landedor.model.Item;
import com.landedor.model.Task;
import com.landedor.model.Touxiang;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.adapter.itemfinal.TouxiangFinalAdapter;
import com.landedor.ui.base.BaseActivity;
import com.landedor.utils.UrlUtils;

/**
 * One touxiang: its poster, title, image pairs and labels, with flower, egg and favourite for the
 * whole and for each avatar. A tap on an avatar tile saves that image.
 */
public class TouxiangFinalActivity extends BaseActivity implements View.OnClickListener {

	private String type;
	private Touxiang touxiang;
	private TouxiangFinalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		type = getIntent().getStringExtra("type");
		if (type == null) {
			type = "touxiang";
		}
		findTextViewById(R.id.common_list_tv_title).setText(getIntent().getStringExtra("typeName"));
		new Task(actID, 1, UrlUtils.getDetail(getIntent().getLongExtra("id", 0), type));
	}

	/**
	 * True only when TouxiangFavriteActivity opened this screen with method myfav.
	 */
	public boolean isFavoriteActivity() {
		return getIntent().getBooleanExtra("favorite", false);
	}

	@Override
	public void refresh(Task task) {
		if (task.getTaskType() == 1) {
			if (task.getData() == null) {
				toast("网络不给力");
				return;
			}
			touxiang = JSON.parseObject((String) task.getData(), Touxiang.class);
			ListView listView = (ListView) findViewById(R.id.common_list_lv);
			adapter = new TouxiangFinalAdapter(touxiang.getImages(), this, touxiang.getTitle(), touxiang, listView,
					type, getIntent().getStringExtra("typeName"));
			listView.setAdapter(adapter);
			return;
		}
		if (!answerOk(task)) {
			return;
		}
		// The header's layouts carry the tags "flower", "egg" and "favorite"; an avatar's carry the
		// avatar.
		Object tag = task.getView().getTag();
		// Example: an avatar's tag updates that avatar under type touxiang; a tag of "flower" is a
		// String, so the whole item and the screen's type are used.
		Item item = tag instanceof Item ? (Item) tag : touxiang;
		String itemType = tag instanceof Item ? "touxiang" : type;
		// A guest's flowers and eggs are saved under an empty user id.
		String uid = MainService.user == null ? "" : MainService.user.getId() + "";
		switch (task.getTaskType()) {
		case 6:
			item.addFlower();
			FlowerData.saveFlower(this, uid, item.getId() + "", itemType);
			break;
		case 114:
			item.addEgg();
			EggData.saveEgg(this, uid, item.getId() + "", itemType);
			break;
		case 7:
		case 65:
			// Type 65 passes true to addFavorite and type 7 passes false.
			item.addFavorite(task.getTaskType() == 65);
			break;
		}
		// An avatar's change only needs its row redrawn; the whole item's counts live in the
		// header.
		if (item != touxiang) {
			adapter.notifyDataSetChanged();
		} else if (task.getTaskType() == 6) {
			adapter.addFlower();
		} else if (task.getTaskType() == 114) {
			adapter.addEgg();
		} else {
			adapter.favorite();
		}
	}

	/**
	 * An avatar tile: its tag is the image's URL.
	 */
	public void onClick(View v) {
		saveImage((String) v.getTag());
	}
}
