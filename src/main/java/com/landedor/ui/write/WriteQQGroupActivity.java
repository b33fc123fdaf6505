/*
 * Lets the user compose and publish up to fifteen short group names, optionally paired with a
 * second set of fifteen in lover mode, together with a chosen category label. onCreate wires the
 * mode buttons and requests the category list as task 9. refresh receives that list, and labelView
 * builds two levels of single-choice check boxes from it. On submit, onClick joins the fields into
 * a <br/>-separated string, requires some text and a top-level category, and posts everything as
 * task 46. refresh then reads the JSON reply, completes the shared group object, hands it to
 * SendObjManager and finishes with RESULT_OK.
 */
package com.landedor.ui.write;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landedor.logic.MainService;
import com.landedor.manager.SendObjManager;
import com.landedor.model.QQGroup;
import com.landedor.model.Task;
import com.landedor.touxiang.ui.R;
import com.landedor.utils.StringUtils;
import com.landedor.utils.UrlUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteQQGroupActivity extends WriteActivity {

	public static final String SETTINT_INFOS_QM = "setting_infos_qianming";
	public static final String QM_SAVE = "qianming";
	public static final String QM_SAVE_QL = "qianmingql";
	/**
	 * Top-level category boxes built by labelView; setCheckBoxs keeps at most one of them checked.
	 */
	private ArrayList<CheckBox> checkBoxs;
	/**
	 * Sub-level boxes for the currently checked top-level category; cleared and rebuilt on each
	 * top-level click.
	 */
	private ArrayList<CheckBox> checkBoxs1;
	/**
	 * Maps each top-level category name to its sub-category names, as delivered by task 9.
	 */
	private HashMap<String, ArrayList<String>> labelList;
	private LinearLayout labelLl, labelLl2;
	protected LinearLayout labelLl3;
	private LinearLayout infoLl,infoLl_ql;
	private LinearLayout edit_layout1, edit_layout2;
	private RadioButton qm_bt,qm_bt_ql;
	private ImageView qm_love;
	/**
	 * Set by the mode buttons; decides whether the second field set is read, checked and sent as
	 * content_ql.
	 */
	private boolean isLover=false;
	/**
	 * Fifteen line fields of the main layout, filled by initEditText.
	 */
	private EditText[] et_arr1 = new EditText[15];
	private EditText[] et_arr2 = new EditText[15];
	/**
	 * Built fresh on each submit and completed with id, time and user only when task 46 reports
	 * success.
	 */
	private QQGroup group;
	private String label;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_write);

		checkBoxs = new ArrayList<CheckBox>();
		checkBoxs1 = new ArrayList<CheckBox>();

		infoLl = (LinearLayout) findViewById(R.id.qg_write_ll_info);
		infoLl_ql = (LinearLayout) findViewById(R.id.qg_write_ll_info_ql);
		qm_love = (ImageView) findViewById(R.id.image_qg_love);
		qm_bt = (RadioButton) findViewById(R.id.qg_write_rb_normal);
		// Normal mode is the default, matching isLover starting false.
		qm_bt.setChecked(true);
		qm_bt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				isLover = false;
				infoLl.setVisibility(View.VISIBLE);
				infoLl_ql.setVisibility(View.GONE);
				qm_love.setVisibility(View.GONE);
				et_arr1[0].setHint("输入分组");
			}
		});
		qm_bt_ql = (RadioButton) findViewById(R.id.qg_write_rb_lover);
		qm_bt_ql.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				isLover = true;
				// Lover mode reveals the second field set and changes the first hint of both sets.
				infoLl_ql.setVisibility(View.VISIBLE);
				qm_love.setVisibility(View.VISIBLE);
				et_arr1[0].setHint("输入情侣分组");
				et_arr2[0].setHint("输入情侣分组");
			}
		});

		// 取消clickListener
		findButtonById(R.id.qg_write_bt_cancel).setOnClickListener(this);
		// 发布clickListener
		findButtonById(R.id.qg_write_bt_submit).setOnClickListener(this);
		// 初始化标签
		alertDialogShow();
		// Type 9 is the label request; its result arrives in the type 9 branch of refresh, which
		// closes the dialog opened just before.
		new Task(actID, 9,
				UrlUtils.getWriteLabel("fenzu"));

	// 初始化titleView
	((TextView) findViewById(R.id.lable_view_title_text)).setText("给QQ分组添加分类");
	// Must run after setContentView because it looks up the field views; the mode listeners touch
	// et_arr1[0] only on click, after this has filled it.
	initEditText();
}
/**
 * Each layout holds fifteen line views that share the same child id, so every field is found
 * through its line id first; the two loops then attach the same length limit to both sets.
 */
private void initEditText(){
	edit_layout1 = (LinearLayout) findViewById(R.id.qqgroup_write_content_ll1);
	edit_layout2 = (LinearLayout) findViewById(R.id.qqgroup_write_content_ll2);
	et_arr1[0] = (EditText) edit_layout1.findViewById(R.id.main_qq_line1).findViewById(R.id.qq_item_et);
	et_arr1[1] = (EditText) edit_layout1.findViewById(R.id.main_qq_line2).findViewById(R.id.qq_item_et);
	et_arr1[2] = (EditText) edit_layout1.findViewById(R.id.main_qq_line3).findViewById(R.id.qq_item_et);
	et_arr1[3] = (EditText) edit_layout1.findViewById(R.id.main_qq_line4).findViewById(R.id.qq_item_et);
	et_arr1[4] = (EditText) edit_layout1.findViewById(R.id.main_qq_line5).findViewById(R.id.qq_item_et);
	et_arr1[5] = (EditText) edit_layout1.findViewById(R.id.main_qq_line6).findViewById(R.id.qq_item_et);
	et_arr1[6] = (EditText) edit_layout1.findViewById(R.id.main_qq_line7).findViewById(R.id.qq_item_et);
	et_arr1[7] = (EditText) edit_layout1.findViewById(R.id.main_qq_line8).findViewById(R.id.qq_item_et);
	et_arr1[8] = (EditText) edit_layout1.findViewById(R.id.main_qq_line9).findViewById(R.id.qq_item_et);
	et_arr1[9] = (EditText) edit_layout1.findViewById(R.id.main_qq_line10).findViewById(R.id.qq_item_et);
	et_arr1[10] = (EditText) edit_layout1.findViewById(R.id.main_qq_line11).findViewById(R.id.qq_item_et);
	et_arr1[11] = (EditText) edit_layout1.findViewById(R.id.main_qq_line12).findViewById(R.id.qq_item_et);
	et_arr1[12] = (EditText) edit_layout1.findViewById(R.id.main_qq_line13).findViewById(R.id.qq_item_et);
	et_arr1[13] = (EditText) edit_layout1.findViewById(R.id.main_qq_line14).findViewById(R.id.qq_item_et);
	et_arr1[14] = (EditText) edit_layout1.findViewById(R.id.main_qq_line15).findViewById(R.id.qq_item_et);
	et_arr2[0] = (EditText) edit_layout2.findViewById(R.id.main_qq_line1).findViewById(R.id.qq_item_et);
	et_arr2[1] = (EditText) edit_layout2.findViewById(R.id.main_qq_line2).findViewById(R.id.qq_item_et);
	et_arr2[2] = (EditText) edit_layout2.findViewById(R.id.main_qq_line3).findViewById(R.id.qq_item_et);
	et_arr2[3] = (EditText) edit_layout2.findViewById(R.id.main_qq_line4).findViewById(R.id.qq_item_et);
	et_arr2[4] = (EditText) edit_layout2.findViewById(R.id.main_qq_line5).findViewById(R.id.qq_item_et);
	et_arr2[5] = (EditText) edit_layout2.findViewById(R.id.main_qq_line6).findViewById(R.id.qq_item_et);
	et_arr2[6] = (EditText) edit_layout2.findViewById(R.id.main_qq_line7).findViewById(R.id.qq_item_et);
	et_arr2[7] = (EditText) edit_layout2.findViewById(R.id.main_qq_line8).findViewById(R.id.qq_item_et);
	et_arr2[8] = (EditText) edit_layout2.findViewById(R.id.main_qq_line9).findViewById(R.id.qq_item_et);
	et_arr2[9] = (EditText) edit_layout2.findViewById(R.id.main_qq_line10).findViewById(R.id.qq_item_et);
	et_arr2[10] = (EditText) edit_layout2.findViewById(R.id.main_qq_line11).findViewById(R.id.qq_item_et);
	et_arr2[11] = (EditText) edit_layout2.findViewById(R.id.main_qq_line12).findViewById(R.id.qq_item_et);
	et_arr2[12] = (EditText) edit_layout2.findViewById(R.id.main_qq_line13).findViewById(R.id.qq_item_et);
	et_arr2[13] = (EditText) edit_layout2.findViewById(R.id.main_qq_line14).findViewById(R.id.qq_item_et);
	et_arr2[14] = (EditText) edit_layout2.findViewById(R.id.main_qq_line15).findViewById(R.id.qq_item_et);
	for (int i = 0; i < et_arr1.length; i++) {
		final EditText infoEt = et_arr1[i];
		infoEt.addTextChangedListener(new TextWatcher() {
			// The limit is measured by StringUtils.getTextCount, which returns a float, so it need
			// not equal the number of characters.
			private int maxCount = 8;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				float textCount = StringUtils.getTextCount(text);
				if (textCount > maxCount) {
					// Replacing the text resets the cursor, so setSelection moves it back to the
					// end of the shortened text.
					text = StringUtils.getSubStringIfCountOut(text, maxCount);

					infoEt.setText(text);
					infoEt.setSelection(text.length());
				}
			}

			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		if (i>0){
		et_arr1[i].setHintTextColor(android.R.color.transparent);
		}
	}
	// Same watcher as above, applied to the lover set.
	for (int i = 0; i < et_arr2.length; i++) {
		final EditText infoEt_ql = et_arr2[i];
		infoEt_ql.addTextChangedListener(new TextWatcher() {
			private int maxCount = 8;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String text = s.toString();
				float textCount = StringUtils.getTextCount(text);
				if (textCount > maxCount) {
					text = StringUtils.getSubStringIfCountOut(text, maxCount);

					infoEt_ql.setText(text);
					infoEt_ql.setSelection(text.length());
				}
			}

			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		if (i>0){
			et_arr2[i].setHintTextColor(android.R.color.transparent);
		}
	}

}
	/**
	 * Returns true only when all thirty fields, hidden lover ones included, are empty after
	 * trimming; any text at all makes cancel ask for confirmation.
	 */
	private boolean isblank(){
		for (int i = 0; i < et_arr1.length; i++) {
			String content = et_arr1[i].getText().toString().trim();
			if (!content.equals("")){
				return false;
			}
		}
		for (int i = 0; i < et_arr2.length; i++) {
			String content = et_arr2[i].getText().toString().trim();
			if (!content.equals("")){
				return false;
			}
		}
		return true;
	}
	public void onClick(View v) {
		String groupStr = "";
		String writeStr = "";
		switch (v.getId()) {
		// This button is wired only when the label list came back empty; it repeats the same
		// request as onCreate.
		case R.id.label_view_bt_refresh:

			alertDialogShow();
			new Task(actID, 9,
					UrlUtils.getWriteLabel("fenzu"));

			break;

		case R.id.qg_write_bt_cancel:
			// Unsaved text leads to a confirmation dialog instead of closing.
			if (!isblank()){
				alertCancel();
				return;
			}
			finish();
			animationForOld();
			break;

		case R.id.qg_write_bt_submit:
			group = new QQGroup();
			// Raw field texts, kept for the group object even when blank.
			String[] groupStr_arr = new String[et_arr1.length];
			for (int i = 0; i < et_arr1.length; i++) {
				String content = et_arr1[i].getText().toString();
				groupStr_arr[i] = content;
				// Blank lines become a full-width space so every line keeps its slot in the joined
				// string, and other lines have ASCII spaces escaped. Example: fields "a b" and ""
				// give "a&n;b<br/>", then the full-width space followed by "<br/>".
				if (content.trim().equals("")){
					content = "　";
				}else{
					content = replaceSpaces(content);
				}
				
				
				// groupStr is the plain concatenation of the fields and serves only the emptiness
				// check below.
				groupStr = groupStr + et_arr1[i].getText().toString();
				writeStr = writeStr + content + "<br/>";
				
			}
			String groupStr_ql = "";
			String writeStr_ql = "";
			// Stays null outside lover mode, so setContent_ql then receives null.
			String[] groupStr_ql_arr = null;
			if (isLover)
			{
				 groupStr_ql_arr = new String[et_arr2.length];
				for (int i = 0; i < et_arr2.length; i++) {
					String content = et_arr2[i].getText().toString();
					groupStr_ql_arr[i] = content;
					if (content.trim().equals("")){
						content = "　";
					}else{
						content = replaceSpaces(content);
					}
					
					
					groupStr_ql = groupStr_ql + et_arr2[i].getText().toString();
					writeStr_ql = writeStr_ql + content + "<br/>";
					
				}
				// Removes the separator added after the fifteenth lover line.
				writeStr_ql = writeStr_ql.substring(0, writeStr_ql
						.lastIndexOf("<br/>"));
			}
			
			
			// The loop always runs fifteen times, so writeStr always contains <br/> and
			// lastIndexOf never returns -1 here.
			writeStr = writeStr
					.substring(0, writeStr.lastIndexOf("<br/>"));
			// An all-blank main set stops here with a toast before anything is sent.
			if (!StringUtils.isNotBlank(groupStr)) {
				toast("写点什么吧");
				return; 
			}
			if (isLover&&!StringUtils.isNotBlank(groupStr_ql)) {
				toast("写点情侣内容吧");
				return; 
			}
			// A top-level category is required; the sub-level one is appended only if checked,
			// giving e.g. "A,B" or just "A".
			label = getCheckLabel(checkBoxs);
			if (StringUtils.isNotBlank(label)){
				String label1 = getCheckLabel(checkBoxs1);
				if (StringUtils.isNotBlank(label1)){
					label += "," + label1;
				} 
			}else{
				toast("至少要选择一个分类");
				// break leaves the switch without sending, which has the same effect as return
				// here.
				break;
			}
			group.setContent(groupStr_arr);
			group.setContent_ql(groupStr_ql_arr);
			group.setLabel(label);
			

			// Sends the action name, the label string as tag, the joined main content and, in
			// lover mode only, the joined lover content.
			RequestParams params = new RequestParams();
			params.put("action", "send_fenzu");
			params.put("tag", label);
			params.put("content", writeStr);
			if (isLover)
				params.put("content_ql", writeStr_ql);
			UrlUtils.addCookie(params);

			alertDialogShow();

			// Type 46 is handled by refresh, which parses the server reply and closes the progress
			// dialog.
			new Task(actID, 46, params,
					UrlUtils.getPostUrlForPublish());

			break;
		}
	}
	/**
	 * 将空格替换为"&n;".
	 * @param input String.
	 * @return 替换后的字符串.
	 */
	public String replaceSpaces(String input) {
		
		// replaceAll takes a regex; a single space has no special meaning, so each ASCII space is
		// replaced while full-width spaces stay as they are.
		return input.replaceAll(" ", "&n;");

		 }
	/**
	 * Returns the text of the first checked box in list order, or an empty string when none is
	 * checked or the list is empty.
	 */
	private String getCheckLabel(ArrayList<CheckBox> checkBoxs) {
		for (int i = 0; i < checkBoxs.size(); i++) {
			CheckBox checkBox = checkBoxs.get(i);
			if (checkBox.isChecked()) {
				return checkBox.getText().toString();
			}
		}
		return "";
	}
	/** 刷新 */
	public void refresh(Task task) {
		switch (task.getTaskType()) {
		// 获取任务,获取标签任务
		case 9:
			// Unchecked cast: the task data is expected to map top-level names to lists of
			// sub-names.
			labelList = (HashMap<String, ArrayList<String>>) task.getData();
			// With no labels, the title is hidden, the refresh area is shown and its button is
			// routed to onClick to request again.
			if (labelList == null || labelList.size() == 0) {
				labelLl = findLinearLayoutById(R.id.label_view_ll_label1);
				findTextViewById(R.id.lable_view_title_text).setVisibility(
						View.GONE);
				findLinearLayoutById(R.id.label_view_ll_refresh).setVisibility(
						View.VISIBLE);
				findButtonById(R.id.label_view_bt_refresh)
						.setOnClickListener(this);
			} else {
				findTextViewById(R.id.lable_view_title_text).setVisibility(
						View.VISIBLE);
				findLinearLayoutById(R.id.label_view_ll_refresh)
						.setVisibility(View.GONE);
				labelView();
			}

			// Closes the dialog shown before the request, in both branches.
			alertDialog.cancel();

			break;

		case 46:
			// Reply body as text: a result of ok carries the new id under data, and any other
			// result carries a message under massage.
			String request = (String) task.getData();

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(request);
				if (jsonObject.getString("result").equals("ok")) {
					long groupId = jsonObject.getLong("data");
					group.setId(groupId);
					// Seconds since the epoch, not milliseconds.
					group.setTime(System.currentTimeMillis() / 1000);
					group.setUser(MainService.user);
					toast("发布成功");
					// Hands the finished group to the shared manager under this activity's id; the
					// same id goes into the result intent.
					SendObjManager.getInstance().add(actID, group);
					Intent intent = new Intent();
					intent.putExtra("actID", actID);
					setResult(RESULT_OK, intent);
					finishThis();

				} else
					toast(jsonObject.getString("massage"));
			} catch (JSONException e) {
				// A reply that is not valid JSON or lacks an expected key lands here; the dialog
				// is still closed below.
				exception(e);
			}

			alertDialog.cancel();
			break;

		}

	}

	/**
	 * Builds the top-level boxes from the map keys in the map's iteration order, which HashMap
	 * does not fix. Each top-level click makes its box the only checked one and rebuilds the
	 * sub-level rows in labelLl3 from that key's list.
	 */
	private void labelView() {

		Set<String> keySet = labelList.keySet();

		final String[] keys = new String[keySet.size()];
		final String[] keys1 = keySet.toArray(keys);
		labelLl = (LinearLayout) findViewById(R.id.label_view_ll_label1);
		labelLl2 = (LinearLayout) findViewById(R.id.label_view_ll_label2);

		labelLl3 = findLinearLayoutById(R.id.label_view_ll_label3);
		checkBoxView(keys1, labelLl, checkBoxs);

		for (int i = 0; i < checkBoxs.size(); i++) {
			CheckBox checkBox = checkBoxs.get(i);
			checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					CheckBox cb = setCheckBoxs(v, checkBoxs);

					String string = cb.getText().toString();
					ArrayList<String> arrayList = labelList.get(string);
					if (arrayList != null && arrayList.size() > 0) {
						labelLl2.setVisibility(View.VISIBLE);
						// Old sub-level rows and boxes are dropped first, so only the current
						// category's options remain.
						labelLl3.removeAllViews();
						String[] arr = new String[arrayList.size()];
						String[] arr1 = arrayList.toArray(arr);
						checkBoxs1.clear();
						checkBoxView(arr1, labelLl3, checkBoxs1);

						for (int j = 0; j < checkBoxs1.size(); j++) {
							CheckBox checkBox = checkBoxs1.get(j);
							checkBox.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									setCheckBoxs(v, checkBoxs1);
								}
							});
						}
					} else {
						labelLl2.setVisibility(View.GONE);
						// No sub-level choice is left over from another top-level box.
						checkBoxs1.clear();
					}

				}
			});
		}
	}

	/**
	 * Unchecks every box in the list, then checks the clicked one, giving radio-button behaviour;
	 * it also re-checks a box whose click had just unchecked it.
	 */
	private CheckBox setCheckBoxs(View v, ArrayList<CheckBox> checkBoxs) {

		for (int j = 0; j < checkBoxs.size(); j++) {
			CheckBox checkBox1 = checkBoxs.get(j);
			checkBox1.setChecked(false);
		}
		CheckBox cb = (CheckBox) v;
		cb.setChecked(true);

		return cb;

	}

	/**
	 * Lays out boxes in rows by estimated width: a label joins the current row while the running
	 * width stays below the screen width, otherwise a new row starts at that label's width.
	 * Example at screen width 720 with each label 106 wide: six labels fit (636), and the seventh
	 * makes 742 and opens a second row at 106.
	 */
	private void checkBoxView(String[] arr, LinearLayout ll,
			ArrayList<CheckBox> checkBoxs) {

		LinearLayout labelLl = (LinearLayout) inflate(R.layout.label_ll);
		ll.addView(labelLl);

		int labelWidth;
		int llWidth = 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sets 5 dp left, top and bottom margins, converted to pixels with the screen density.
		lp.setMargins((int) (5 * MainService.density),
				(int) (5 * MainService.density), 0,
				(int) (5 * MainService.density));

		for (int i = 0; i < arr.length; i++) {
			String label = arr[i];

			labelWidth = getWidth(label);

			llWidth = llWidth + labelWidth;

			if (llWidth < MainService.screenWidth) {
				CheckBox checkBox = (CheckBox) inflate(R.layout.checkbox_label);
				checkBox.setText(label);
				labelLl.addView(checkBox, lp);
				checkBoxs.add(checkBox);
			} else {
				labelLl = (LinearLayout) inflate(R.layout.label_ll);
				ll.addView(labelLl);
				llWidth = labelWidth;
				CheckBox checkBox = (CheckBox) inflate(R.layout.checkbox_label);
				checkBox.setText(label);
				labelLl.addView(checkBox, lp);
				checkBoxs.add(checkBox);
			}
		}
	}

	private int getWidth(String label) {
		// Estimates 17 units per character plus 10%, adds 16 for padding, and scales by density:
		// two characters at density 2 give (37.4 + 16) * 2 = 106.8, truncated to 106.
		return (int) ((((label.length() * 17 * 1.1) + 6 + 10) * MainService.density));
	}

	/**
	 * Closes with a custom enter/exit animation pair; the direct cancel paths use animationForOld
	 * instead.
	 */
	private void finishThis() {
		finish();
		overridePendingTransition(R.anim.alpha0to1_translatexf100to0,
				R.anim.alpha1to0_translatex0to100);
	}

	private void alertCancel() {

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("退出QQ分组发布");
		ab.setMessage("是否真的退出QQ分组发布？");
		ab.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishThis();

			}


		});
		// With a null listener, the negative button just dismisses the dialog.
		ab.setNegativeButton("取消", null);
		// Swallows back presses while the dialog is open, so only its buttons close it.
		ab.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK)
					return true;
				return false;
			}
		});
		AlertDialog ad = ab.create();
		ad.show();
	}

	/**
	 * Back behaves like the cancel button and is consumed either way; other keys return false
	 * without reaching the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isblank()){
				alertCancel();
			}else{
				finish();
				animationForOld();
			}
			return true;

		}
		return false;
	}
}
