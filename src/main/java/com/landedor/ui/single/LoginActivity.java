/*
 * The submit button checks both fields, shows the wait dialog and sends task 2. refresh closes the
 * dialog; on a good answer it reads the user from the answer's data field, sets the result and
 * closes the screen.
 */
package com.landedor.ui.single;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.landedor.logic.MainService;
import com.landedor.model.Task;
import com.landedor.model.User;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.utils.UrlUtils;

/**
 * Email and password; a right answer becomes MainService.user and the screen returns RESULT_OK.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findButtonById(R.id.login_bt_submit).setOnClickListener(this);
	}

	public void onClick(View v) {
		String email = ((EditText) findViewById(R.id.login_et_email)).getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces count.
		String password = ((EditText) findViewById(R.id.login_et_password)).getText().toString();
		if (email.length() == 0 || password.length() == 0) {
			toast("请输入邮箱和密码");
			return;
		}
		alertDialogShow();
		new Task(actID, 2, UrlUtils.login(email, password));
	}

	@Override
	public void refresh(Task task) {
		// Closed before the check, so a failed login does not leave the dialog showing.
		alertDialog.cancel();
		if (!answerOk(task)) {
			return;
		}
		MainService.user = JSON.parseObject((String) task.getData()).getObject("data", User.class);
		// Set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
		animationForOld();
	}
}
