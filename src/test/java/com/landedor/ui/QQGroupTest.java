/*
 * Drives the QQ group write and detail screens against the stub server. It covers loading and
 * retrying the three-level label tree, the per-row length limit, and lover mode with its second
 * column. It also covers the submit checks, posting with its result intent and stored QQGroup,
 * reading a group back and copying a row, and the leave confirmation. boxes and row find views
 * inside the write screen, and write opens that screen and waits for the label load to end.
 */
package com.landedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.landedor.AppTestCase;
import com.landedor.logic.MainService;
import com.landedor.manager.SendObjManager;
import com.landedor.model.QQGroup;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.itemfinal.QQGroupFinalActivity;
import com.landedor.ui.write.WriteQQGroupActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QQGroupTest extends AppTestCase {

	/**
	 * Collects CheckBoxes depth first, so list order follows layout order and index 0 is the first
	 * label shown.
	 */
	private static List<CheckBox> boxes(View view, List<CheckBox> found) {
		if (view instanceof CheckBox) {
			found.add((CheckBox) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				boxes(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	private static List<CheckBox> boxes(Activity activity, int id) {
		return boxes(activity.findViewById(id), new ArrayList<CheckBox>());
	}

	/**
	 * column is the id of a column container, and line is an index from 0 to 2 mapped onto its
	 * first three row ids; the EditText inside that row is returned.
	 */
	private static EditText row(Activity activity, int column, int line) {
		int[] lines = { R.id.main_qq_line1, R.id.main_qq_line2, R.id.main_qq_line3 };
		return (EditText) activity.findViewById(column).findViewById(lines[line]).findViewById(R.id.qq_item_et);
	}

	private WriteQQGroupActivity write() throws Exception {
		final WriteQQGroupActivity write = Robolectric.buildActivity(WriteQQGroupActivity.class).setup().get();
		// Opening the screen shows a progress dialog while the label tree loads; returning only
		// after it is hidden means the check boxes, or the refresh bar after a failure, are in
		// place.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return write;
	}

	@Test
	public void theLabelTreeLoadsAsCheckBoxesAndRetriesAfterAFailure() throws Exception {
		WriteQQGroupActivity write = write();
		assertEquals("给QQ分组添加分类", ((TextView) write.findViewById(R.id.lable_view_title_text)).getText().toString());
		List<CheckBox> top = boxes(write, R.id.label_view_ll_label1);
		assertEquals("[情侣, 搞笑, 伤感]", Arrays.toString(top.stream().map(b -> b.getText().toString()).toArray()));
		// Checking a top label that has sub labels shows the second level. Picking another top
		// label unchecks the first, and a top label whose list is empty hides the level again.
		top.get(0).performClick();
		assertEquals(View.VISIBLE, write.findViewById(R.id.label_view_ll_label2).getVisibility());
		assertEquals(2, boxes(write, R.id.label_view_ll_label3).size());
		top.get(2).performClick();
		assertFalse(top.get(0).isChecked());
		assertEquals("失恋", boxes(write, R.id.label_view_ll_label3).get(0).getText().toString());
		top.get(1).performClick();
		assertEquals(View.GONE, write.findViewById(R.id.label_view_ll_label2).getVisibility());

		// With the server down the load fails and the refresh bar replaces the labels. startServer
		// reuses the port, so the refresh button reaches the new server at the same url.
		server.stop();
		final WriteQQGroupActivity offline = write();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.label_view_ll_refresh).getVisibility());
		assertTrue(boxes(offline, R.id.label_view_ll_label1).isEmpty());
		startServer();
		offline.findViewById(R.id.label_view_bt_refresh).performClick();
		waitFor(() -> boxes(offline, R.id.label_view_ll_label1).size() == 3);
		assertEquals(View.GONE, offline.findViewById(R.id.label_view_ll_refresh).getVisibility());
	}

	@Test
	public void eachRowKeepsEightCountedCharactersAndLoverModeShowsTheSecondColumn() throws Exception {
		WriteQQGroupActivity write = write();
		EditText first = row(write, R.id.qqgroup_write_content_ll1, 0);
		// Each row keeps eight counted characters: eight CJK characters, sixteen letters, or 'ab'
		// (1) plus '个性' (2) plus ten letters (5).
		first.setText("个性网的分组名字太长了");
		assertEquals("个性网的分组名字", first.getText().toString());
		first.setText("abcdefghijklmnopq");
		assertEquals("abcdefghijklmnop", first.getText().toString());
		first.setText("ab个性cdefghijklm");
		assertEquals("ab个性cdefghijkl", first.getText().toString());

		assertEquals(View.GONE, write.findViewById(R.id.qg_write_ll_info_ql).getVisibility());
		// The lover radio button shows the second column and the heart; the normal one hides them
		// again.
		write.findViewById(R.id.qg_write_rb_lover).performClick();
		assertEquals(View.VISIBLE, write.findViewById(R.id.qg_write_ll_info_ql).getVisibility());
		assertEquals(View.VISIBLE, write.findViewById(R.id.image_qg_love).getVisibility());
		assertEquals(View.VISIBLE, write.findViewById(R.id.qg_write_ll_info).getVisibility());
		EditText lover = row(write, R.id.qqgroup_write_content_ll2, 0);
		lover.setText("情侣分组的名字很长很长");
		assertEquals("情侣分组的名字很", lover.getText().toString());
		write.findViewById(R.id.qg_write_rb_normal).performClick();
		assertEquals(View.GONE, write.findViewById(R.id.qg_write_ll_info_ql).getVisibility());
		assertEquals(View.GONE, write.findViewById(R.id.image_qg_love).getVisibility());
	}

	@Test
	public void submitChecksContentThenLabelBeforePosting() throws Exception {
		WriteQQGroupActivity write = write();
		// Checks run in this order: some content, then lover content when lover mode is on, then
		// at least one label. Each failure stops with its own toast and without finishing.
		write.findViewById(R.id.qg_write_bt_submit).performClick();
		assertEquals("写点什么吧", ShadowToast.getTextOfLatestToast());
		row(write, R.id.qqgroup_write_content_ll1, 0).setText("我的他");
		write.findViewById(R.id.qg_write_rb_lover).performClick();
		write.findViewById(R.id.qg_write_bt_submit).performClick();
		assertEquals("写点情侣内容吧", ShadowToast.getTextOfLatestToast());
		row(write, R.id.qqgroup_write_content_ll2, 0).setText("我的她");
		write.findViewById(R.id.qg_write_bt_submit).performClick();
		assertEquals("至少要选择一个分类", ShadowToast.getTextOfLatestToast());
		// A sub label alone is no label.
		boxes(write, R.id.label_view_ll_label1).get(0).performClick();
		boxes(write, R.id.label_view_ll_label1).get(0).setChecked(false);
		write.findViewById(R.id.qg_write_bt_submit).performClick();
		assertEquals("至少要选择一个分类", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
	}

	@Test
	public void aLoverGroupIsPostedStoredAndShownWithItsHeart() throws Exception {
		loginAs(1101, "c1101");
		final WriteQQGroupActivity write = write();
		row(write, R.id.qqgroup_write_content_ll1, 0).setText("我 的 他");
		// Row 1 is left empty, and the detail screen is expected to show it as a full-width space.
		row(write, R.id.qqgroup_write_content_ll1, 2).setText("最爱");
		write.findViewById(R.id.qg_write_rb_lover).performClick();
		row(write, R.id.qqgroup_write_content_ll2, 0).setText("我的她");
		boxes(write, R.id.label_view_ll_label1).get(0).performClick();
		boxes(write, R.id.label_view_ll_label3).get(1).performClick();
		write.findViewById(R.id.qg_write_bt_submit).performClick();
		waitFor(() -> write.isFinishing());
		// On success the screen finishes with RESULT_OK and its own actID in the result. The
		// posted QQGroup is kept in SendObjManager under that id, carrying the server's id 1001
		// and the top and sub label joined by a comma.
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		assertEquals(write.getActID(), shadowOf(write).getResultIntent().getIntExtra("actID", 0));
		QQGroup group = (QQGroup) SendObjManager.getInstance().get(write.getActID());
		assertEquals(1001, group.getId());
		assertEquals("情侣,虐心", group.getLabel());
		assertEquals("我 的 他", group.getContent()[0]);
		assertEquals(MainService.user, group.getUser());

		// Opening the detail screen with id 1001 reads back the group just posted to the stub
		// server.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQGroupFinalActivity.class).putExtra("id", 1001L);
		final QQGroupFinalActivity shown = Robolectric.buildActivity(QQGroupFinalActivity.class, intent).setup().get();
		final TextView firstRow = (TextView) shown.findViewById(R.id.qq_final_ll1).findViewById(R.id.main_qq_line1)
				.findViewById(R.id.tv);
		waitFor(() -> firstRow.getText().length() > 0);
		assertEquals("我 的 他", firstRow.getText().toString());
		assertEquals("　", text(shown, R.id.qq_final_ll1, R.id.main_qq_line2));
		assertEquals("最爱", text(shown, R.id.qq_final_ll1, R.id.main_qq_line3));
		assertEquals("我的她", text(shown, R.id.qq_final_ll2, R.id.main_qq_line1));
		// In a lover group the second column's empty rows, down to the fifteenth, also show a
		// full-width space.
		assertEquals("　", text(shown, R.id.qq_final_ll2, R.id.main_qq_line15));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.qq_final_iv_love).getVisibility());

		// Clicking a row offers a copy item, and clicking that item puts the row's text on the
		// clipboard.
		firstRow.performClick();
		AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("复制", shadowOf(copy).getItems()[0].toString());
		shadowOf(copy).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) shown.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("我 的 他", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aTopLabelWithoutSubLabelsDropsTheEarlierSubLabel() throws Exception {
		loginAs(1101, "c1101");
		final WriteQQGroupActivity write = write();
		row(write, R.id.qqgroup_write_content_ll1, 0).setText("同学");
		// Top label 0 with sub label 1 is chosen first. Picking top label 1 afterwards, which has
		// no sub labels, must leave only that top label in the posted label.
		boxes(write, R.id.label_view_ll_label1).get(0).performClick();
		boxes(write, R.id.label_view_ll_label3).get(1).performClick();
		boxes(write, R.id.label_view_ll_label1).get(1).performClick();
		write.findViewById(R.id.qg_write_bt_submit).performClick();
		waitFor(() -> write.isFinishing());
		assertEquals("搞笑", ((QQGroup) SendObjManager.getInstance().get(write.getActID())).getLabel());
	}

	private static String text(Activity activity, int column, int line) {
		return ((TextView) activity.findViewById(column).findViewById(line).findViewById(R.id.tv)).getText().toString();
	}

	@Test
	public void aNormalGroupShowsNoHeartAndBlankRowsPastItsData() throws Exception {
		// Group 202 is a normal group: rows past its data are empty strings rather than the
		// full-width space of a lover group, and no heart is shown.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQGroupFinalActivity.class).putExtra("id", 202L);
		final QQGroupFinalActivity shown = Robolectric.buildActivity(QQGroupFinalActivity.class, intent).setup().get();
		waitFor(() -> text(shown, R.id.qq_final_ll1, R.id.main_qq_line1).length() > 0);
		assertEquals("陌生人", text(shown, R.id.qq_final_ll1, R.id.main_qq_line4));
		assertEquals("", text(shown, R.id.qq_final_ll1, R.id.main_qq_line5));
		assertEquals(View.GONE, shown.findViewById(R.id.qq_final_iv_love).getVisibility());
	}

	@Test
	public void anUnknownCookieGetsTheServersMessage() throws Exception {
		// The stub server does not accept this cookie and answers with a message. The screen shows
		// that message as a toast, stays open and stores nothing.
		loginAs(5, "nobody");
		WriteQQGroupActivity write = write();
		row(write, R.id.qqgroup_write_content_ll1, 0).setText("同学");
		boxes(write, R.id.label_view_ll_label1).get(1).performClick();
		write.findViewById(R.id.qg_write_bt_submit).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(write.isFinishing());
		assertNull(SendObjManager.getInstance().get(write.getActID()));
	}

	@Test
	public void leavingWithTextAsksFirst() throws Exception {
		WriteQQGroupActivity empty = write();
		// With every row empty, cancel finishes at once without asking.
		empty.findViewById(R.id.qg_write_bt_cancel).performClick();
		assertTrue(empty.isFinishing());

		final WriteQQGroupActivity write = write();
		row(write, R.id.qqgroup_write_content_ll1, 1).setText("家人");
		// Any text makes back and cancel ask first: the negative button keeps the screen, and the
		// positive one closes it.
		write.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出QQ分组发布", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(write.isFinishing());
		write.findViewById(R.id.qg_write_bt_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> write.isFinishing());
	}
}
