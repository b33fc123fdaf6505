/*
 * Fetches the detail of type "fenzu" for the intent's id, then hands the parsed group, its content
 * and content_ql fields, the two column layouts and the love image to InitQQGroupContent, which
 * fills the screen.
 */
package com.landedor.ui.itemfinal;

import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.landedor.model.QQGroup;
import com.landedor.model.Task;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.adapter.itemfinal.InitQQGroupContent;
import com.landedor.ui.base.BaseActivity;
import com.landedor.utils.UrlUtils;

/**
 * One QQ group: its rows, and the lover rows beside them; a tap on a row offers to copy it.
 */
public class QQGroupFinalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_group_final);
		// A missing id extra becomes 0 and is still requested.
		new Task(actID, 1, UrlUtils.getDetail(getIntent().getLongExtra("id", 0), "fenzu"));
	}

	@Override
	public void refresh(Task task) {
		if (task.getData() == null) {
			toast("网络不给力");
			return;
		}
		QQGroup group = JSON.parseObject((String) task.getData(), QQGroup.class);
		new InitQQGroupContent(findLinearLayoutById(R.id.qq_final_ll1), findLinearLayoutById(R.id.qq_final_ll2),
				(ImageView) findViewById(R.id.qq_final_iv_love), group.getContent(), group.getContent_ql(), this,
				true, group);
	}
}
