/*
 * Checks the tag screens, all TagsActivity subclasses that place tiles in a GridLayout, plus the
 * login screen, the back-key exit dialog and the launch-time install prompt. open() builds a
 * screen, optionally with type extras, and waits until the grid has children. texts() flattens the
 * grid into labels in child order, and tile() and color() find one tile by label and read its
 * background colour. The install-prompt tests steer launches through two SharedPreferences files:
 * an online config that sets the interval and the limit, and pref_app, where the screen records
 * the last prompt time and the number of prompts shown.
 */
package com.landedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.AppTestCase;
import com.landedor.logic.MainService;
import com.landedor.model.User;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.favorite.TouxiangFavriteActivity;
import com.landedor.ui.itemfinal.TouxiangFinalActivity;
import com.landedor.ui.single.LoginActivity;
import com.landedor.ui.tags.RijiTagsActivity;
import com.landedor.ui.tags.TagsActivity;
import com.landedor.ui.tags.TouxiangTagsActivity;
import com.landedor.ui.tags.WangmingTagsActivity;
import com.landedor.ui.tags.ZipaiTagsActivity;
import com.landedor.ui.write.WriteRijiActivity;
import com.landedor.ui.write.WriteTouxiangActivity;
import com.landedor.ui.write.WriteWangmingActivity;
import com.landedor.ui.write.WriteZipaiActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TagsTest extends AppTestCase {

	/**
	 * With a null tagType no extras are added, which is how the touxiang screen is opened;
	 * otherwise type and typeName get the same value.
	 */
	private <T extends TagsActivity> T open(Class<T> type, String tagType) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (tagType != null) {
			intent.putExtra("type", tagType);
			intent.putExtra("typeName", tagType);
		}
		// Kept final so the wait lambda can read it.
		final T activity = Robolectric.buildActivity(type, intent).setup().get();
		waitFor(() -> grid(activity).getChildCount() > 0);
		return activity;
	}

	private static GridLayout grid(Activity activity) {
		return (GridLayout) activity.findViewById(R.id.main_container);
	}

	private static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid(activity).getChildCount(); i++) {
			View child = grid(activity).getChildAt(i);
			// Children that are not TextViews are written as "|" so the expected strings show
			// where such a child sits in the grid.
			texts.add(child instanceof TextView ? ((TextView) child).getText().toString() : "|");
		}
		return texts;
	}

	private static TextView tile(Activity activity, String text) {
		for (int i = 0; i < grid(activity).getChildCount(); i++) {
			View child = grid(activity).getChildAt(i);
			if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
				return (TextView) child;
			}
		}
		// The missing label becomes the failure message, so a wrong lookup says which tile was
		// absent.
		throw new AssertionError(text);
	}

	private static int color(View view) {
		// Only works for tiles whose background is a plain ColorDrawable; any other background
		// throws ClassCastException.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void eachTagScreenLaysOutItsTiles() throws Exception {
		TouxiangTagsActivity touxiang = open(TouxiangTagsActivity.class, null);
		// The expected string lists every grid child in order, so both the labels and their order
		// are checked.
		assertEquals("[今日精选, 今日最新, 单张精选, 本月精选, 热门收藏, 专题, 女生, 男生, 情侣, 卡通, 唯美, 伤感, 可爱, 个性, 动漫, 明星]",
				texts(touxiang).toString());
		assertEquals("个性头像", ((TextView) touxiang.findViewById(R.id.tags_tv_title)).getText().toString());
		// Four middle tiles of two columns fill a row.
		assertEquals(tile(touxiang, "单张精选").getTop(), tile(touxiang, "专题").getTop());
		assertTrue(tile(touxiang, "女生").getTop() > tile(touxiang, "专题").getBottom());

		ZipaiTagsActivity zipai = open(ZipaiTagsActivity.class, "zipai");
		// The zipai screen gets a shorter set of labels from the same layout logic.
		assertEquals("[今日精选, 今日最新, 美女, 帅哥, 萌娃, 宠物, 风景]", texts(zipai).toString());
	}

	@Test
	public void rijiShowsAtMostSixMiddleTilesBesideItsBigTiles() throws Exception {
		RijiTagsActivity riji = open(RijiTagsActivity.class, "riji");
		// 本周精选, 本月精选, 专题 and the server's four: the seventh, 生活, is left out.
		assertEquals("[精选日记, 最新日记, 本周精选, 本月精选, 专题, 心情, 爱情, 校园, 伤感, 励志]", texts(riji).toString());
		TextView big = tile(riji, "精选日记");
		// The middle tiles start at or after the right edge of the big tile, share one row, and
		// the next row begins below the top of the second big tile.
		assertTrue(tile(riji, "本周精选").getLeft() >= big.getRight());
		assertTrue(tile(riji, "心情").getLeft() > tile(riji, "本周精选").getLeft());
		assertEquals(tile(riji, "本周精选").getTop(), tile(riji, "心情").getTop());
		assertTrue(tile(riji, "伤感").getTop() > tile(riji, "最新日记").getTop());
	}

	@Test
	public void wangmingColoursItsEightMiddleTilesByColumn() throws Exception {
		WangmingTagsActivity wangming = open(WangmingTagsActivity.class, "wangming");
		// The single "|" child divides the two big tiles from the eight middle tiles.
		assertEquals("[今日精选, 今日最新, |, 女生, 男生, 本周精选, 热门收藏, 情侣, 霸气, 本月精选, 专题, 伤感, 英文]",
				texts(wangming).toString());
		// Colours come from resources, so the test holds whatever the colour values are; only
		// which tiles share a colour is checked.
		int blue = wangming.getResources().getColor(R.color.middle_tag_bg_blue);
		int other = wangming.getResources().getColor(R.color.middle_tag_bg);
		// Tiles are compared at alternating positions: 男生 and 情侣 get the blue colour, 本周精选 and 专题
		// the plain one.
		assertEquals(blue, color(tile(wangming, "男生")));
		assertEquals(other, color(tile(wangming, "本周精选")));
		assertEquals(blue, color(tile(wangming, "情侣")));
		assertEquals(other, color(tile(wangming, "专题")));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void wangmingShowsFewerMiddleTilesAndSizesTextInPixelsOnce() throws Exception {
		// This opens the wangming screen with the "zipai" type, so it gets the smaller label set
		// and lays out fewer middle tiles.
		WangmingTagsActivity wangming = open(WangmingTagsActivity.class, "zipai");
		assertEquals("[今日精选, 今日最新, |, 美女, 帅哥, 本周精选, 热门收藏, 本月精选, 专题, 萌娃, 宠物, 风景]",
				texts(wangming).toString());
		// At xhdpi the dimension is already in pixels; if it were treated as a scaled unit again,
		// the text size would come out doubled at this density, so equality shows it is applied
		// only once.
		float size = wangming.getResources().getDimension(R.dimen.tag_text_size);
		assertEquals(size, tile(wangming, "今日精选").getTextSize(), 0.01);
		assertEquals(size, tile(wangming, "美女").getTextSize(), 0.01);
	}

	@Test
	public void aTileOpensTheListOfItsLabelAndARowOpensTheItem() throws Exception {
		TouxiangTagsActivity tags = open(TouxiangTagsActivity.class, null);
		// The label is used for both the label and the title extras, and the method extra marks a
		// tag lookup.
		tile(tags, "女生").performClick();
		Intent intent = shadowOf(tags).getNextStartedActivity();
		assertEquals(TouxiangFavriteActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("tag", intent.getStringExtra("method"));
		assertEquals("女生", intent.getStringExtra("label"));
		assertEquals("女生", intent.getStringExtra("titleName"));
		assertEquals("touxiang", intent.getStringExtra("type"));

		// Builds the list screen from the very intent the tile produced, so these extras are what
		// drives its request.
		final TouxiangFavriteActivity list = Robolectric.buildActivity(TouxiangFavriteActivity.class, intent).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.common_list_lv);
		waitFor(() -> listView.getAdapter() != null && listView.getChildCount() > 0);
		assertEquals("女生", ((TextView) list.findViewById(R.id.common_list_tv_title)).getText().toString());
		assertEquals(1, listView.getAdapter().getCount());
		// For this screen the adapter item is the title string itself, not a model object.
		assertEquals("唯美女生头像", listView.getAdapter().getItem(0));
		shadowOf(listView).performItemClick(0);
		Intent item = shadowOf(list).getNextStartedActivity();
		assertEquals(TouxiangFinalActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(101, item.getLongExtra("id", 0));
		assertFalse(item.getBooleanExtra("favorite", true));
	}

	@Test
	public void writeOpensEachWriteScreenOrTheLogin() throws Exception {
		TouxiangTagsActivity touxiang = open(TouxiangTagsActivity.class, null);
		touxiang.findViewById(R.id.title_ib_write).performClick();
		// With no user set, the write button starts an activity for a result with request code 7
		// instead of a write screen.
		assertEquals(7, shadowOf(touxiang).getNextStartedActivityForResult().requestCode);

		// Any non-null User passes the check; none of its fields are filled in.
		MainService.user = new User();
		touxiang.findViewById(R.id.title_ib_write).performClick();
		Intent intent = shadowOf(touxiang).getNextStartedActivity();
		assertEquals(WriteTouxiangActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(touxiang.getActID(), intent.getIntExtra("actID", 0));
		// Building the write screen from the intent shows it can start with the extras it was
		// given.
		Robolectric.buildActivity(WriteTouxiangActivity.class, intent).setup();

		RijiTagsActivity riji = open(RijiTagsActivity.class, "riji");
		riji.findViewById(R.id.title_ib_write).performClick();
		intent = shadowOf(riji).getNextStartedActivity();
		assertEquals(WriteRijiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("riji", intent.getStringExtra("type"));

		WangmingTagsActivity wangming = open(WangmingTagsActivity.class, "wangming");
		wangming.findViewById(R.id.title_ib_write).performClick();
		assertEquals(WriteWangmingActivity.class.getName(),
				shadowOf(wangming).getNextStartedActivity().getComponent().getClassName());

		ZipaiTagsActivity zipai = open(ZipaiTagsActivity.class, "zipai");
		zipai.findViewById(R.id.title_ib_write).performClick();
		intent = shadowOf(zipai).getNextStartedActivity();
		assertEquals(WriteZipaiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(zipai.getActID(), intent.getIntExtra("actID", 0));
		assertEquals("zipai", intent.getStringExtra("typeName"));
	}

	/**
	 * Returns the login screen so callers can check whether it finished after submitting.
	 */
	private LoginActivity login(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_email)).setText(email);
		((EditText) login.findViewById(R.id.login_et_password)).setText(password);
		login.findViewById(R.id.login_bt_submit).performClick();
		return login;
	}

	@Test
	public void loginSetsTheUserOrShowsTheServersMessage() throws Exception {
		// An empty password is refused before any request, with a toast, and the screen stays
		// open.
		final LoginActivity empty = login("xiaomei@mail.example", "");
		assertEquals("请输入邮箱和密码", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		final LoginActivity wrong = login("xiaomei@mail.example", "000000");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(MainService.user);
		assertFalse(wrong.isFinishing());

		// The previous toast already reads 密码错误, so without this reset the next wait would pass at
		// once.
		ShadowToast.reset();
		// A refusal is expected: the ampersand must stay part of the password, or the request
		// would carry the correct 123456.
		final LoginActivity split = login("xiaomei@mail.example", "123456&x=1");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(split.isFinishing());

		final LoginActivity right = login("xiaomei@mail.example", "123456");
		waitFor(() -> right.isFinishing());
		// A successful login finishes the screen with RESULT_OK and fills MainService.user from
		// the reply.
		assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
		assertEquals(1101, MainService.user.getId());
		assertEquals("小美", MainService.user.getNickname());
		assertEquals("c1101", MainService.user.getVerify());
		assertTrue(MainService.user.getAvatar().endsWith("img/u1101.png"));
	}

	@Test
	public void backAsksBeforeClosingTheApp() throws Exception {
		final TouxiangTagsActivity tags = open(TouxiangTagsActivity.class, null);
		// A second live activity, used to show that confirming exit closes more than the tag
		// screen.
		Activity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Keys other than back are not consumed and open no dialog.
		assertFalse(tags.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(tags.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		// Back only shows the dialog; nothing finishes until the positive button is clicked.
		assertFalse(tags.isFinishing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> tags.isFinishing());
		assertTrue(other.isFinishing());
	}

	/**
	 * A null interval writes nothing, so the keys stay absent unless set earlier in the same test;
	 * the key names are used exactly as the screen reads them.
	 */
	private void config(String between, String num) {
		SharedPreferences.Editor config = RuntimeEnvironment.getApplication()
				.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit();
		if (between != null) {
			config.putString("boundbeween", between).putString("boundnum", num);
		}
		config.commit();
	}

	private SharedPreferences prefApp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref_app", Context.MODE_PRIVATE);
	}

	/**
	 * Resetting first means a null result shows that this launch showed no dialog.
	 */
	private AlertDialog launch() {
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(TouxiangTagsActivity.class).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theInstallPromptKeepsItsIntervalAndCount() {
		// The interval is 3 and the limit is 2. The first launch shows nothing but stores
		// lastBoundTime, and an immediate relaunch is still too soon.
		config("3", "2");
		assertNull(launch());
		long first = prefApp().getLong("lastBoundTime", 0);
		assertTrue(first > 0);
		assertNull(launch());

		// Four days is 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms, more than the 3-day interval.
		long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
		prefApp().edit().putLong("lastBoundTime", fourDaysAgo).commit();
		AlertDialog prompt = launch();
		assertEquals("个性网的学霸们暑假都在疯狂安装, 你不想去看看？", shadowOf(prompt).getMessage().toString());
		assertEquals("去看看也无妨", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Showing the prompt raises boundNum to 1 and resets the time, so the next launch shows
		// nothing.
		assertEquals(1, prefApp().getInt("boundNum", 0));
		assertNull(launch());

		// Even with the time long past, a count of 2 has reached the limit, so no prompt is shown.
		prefApp().edit().putLong("lastBoundTime", fourDaysAgo).putInt("boundNum", 2).commit();
		assertNull(launch());
	}

	@Test
	public void anInstalledAppOrAMissingConfigShowsNoPrompt() {
		long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
		prefApp().edit().putLong("lastBoundTime", fourDaysAgo).commit();
		// Without the config keys no prompt appears, even though the stored time is old.
		config(null, null);
		assertNull(launch());

		config("3", "2");
		PackageInfo tutu = new PackageInfo();
		tutu.packageName = "com.quarerix.mobile";
		// Once this package is installed the prompt is skipped and the count is never raised.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tutu);
		assertNull(launch());
		assertEquals(0, prefApp().getInt("boundNum", 0));
	}
}
