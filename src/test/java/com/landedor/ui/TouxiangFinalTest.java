/*
 * Checks the detail screen for one touxiang item, opened by id with a favourite flag. Its list
 * holds a header with the poster and vote counts, a title row, avatar rows in pairs, a label
 * heading and a label row. The tall qualifier on the class keeps every row laid out, so row() can
 * use child indexes. tapAndWait() clears toasts, taps a control and waits until either its box is
 * checked or a toast appears, so a refused tap also ends the wait. Other tests cover the
 * back-to-top hint stored in the "config" preferences, saving an avatar, and the image loader's
 * cache.
 */
package com.landedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.AppTestCase;
import com.landedor.db.FlowerData;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.favorite.TouxiangFavriteActivity;
import com.landedor.ui.itemfinal.TouxiangFinalActivity;
import com.landedor.ui.single.LoginActivity;
import com.landedor.ui.single.UserInfoActivity;
import com.landedor.view.CircularImage;
import com.landedor.view.GexingAsyncImageLoader1;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h2400dp")
public class TouxiangFinalTest extends AppTestCase {

	private TouxiangFinalActivity activity;
	private ListView list;

	/**
	 * The favourite flag tells the screen the item is already a favourite; with true the header
	 * favourite box opens already checked.
	 */
	private void open(long id, boolean favorite) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouxiangFinalActivity.class)
				.putExtra("id", id).putExtra("type", "touxiang").putExtra("typeName", "个性头像")
				.putExtra("favorite", favorite);
		activity = Robolectric.buildActivity(TouxiangFinalActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.common_list_lv);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
	}

	private View row(int position) {
		return list.getChildAt(position);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private CheckBox box(View view, int id) {
		return (CheckBox) view.findViewById(id);
	}

	private void tapAndWait(final int row, int layout, final int box) throws Exception {
		ShadowToast.reset();
		row(row).findViewById(layout).performClick();
		// Either outcome ends the wait; the assertions that follow tell which one happened.
		waitFor(() -> box(row(row), box).isChecked() || ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void theRowsShowPosterTitlePairsAndLabels() throws Exception {
		open(101, false);
		// Seven rows for item 101: header, title, three pair rows, label heading and labels.
		assertEquals(7, list.getAdapter().getCount());
		View header = row(0);
		assertEquals("阿豪", text(header, R.id.list_user_tv_nickname));
		assertEquals("女生,唯美", text(header, R.id.list_user_tv_label));
		assertEquals("999+", text(header, R.id.list_user_tv_favorite));
		assertEquals("10", text(header, R.id.list_user_tv_flower));
		// The header's content area is hidden on this screen.
		assertEquals(View.GONE, header.findViewById(R.id.list_user_ll_content).getVisibility());
		assertEquals("(5图) 唯美女生头像", text(row(1), R.id.item_title_tv_title));
		// 1011 | 1012: two entries; 1013 | 1014: a pair split over rows; 1015 alone.
		assertEquals(View.GONE, row(2).findViewById(R.id.tfili_iv_lover).getVisibility());
		assertEquals(View.GONE, row(3).findViewById(R.id.tfili_iv_lover).getVisibility());
		assertEquals(View.GONE, row(4).findViewById(R.id.tfili_ll_right).getVisibility());
		assertEquals("标签", text(row(5), R.id.comment_title_tv));
		assertEquals(View.GONE, row(5).findViewById(R.id.comment_title_tv_none).getVisibility());

		ViewGroup avatar = (ViewGroup) header.findViewById(R.id.list_user_ll_avatar);
		assertTrue(avatar.getChildAt(0) instanceof CircularImage);
		avatar.getChildAt(0).performClick();
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		// The poster's avatar opens the user screen with that user's id, 7.
		assertEquals(7, user.getLongExtra("uid", 0));

		// The labels sit inside the row's first child; index 1 is the second label, 唯美.
		ViewGroup labels = (ViewGroup) ((ViewGroup) row(6)).getChildAt(0);
		assertEquals("唯美", ((TextView) labels.getChildAt(1)).getText().toString());
		labels.getChildAt(1).performClick();
		Intent label = shadowOf(activity).getNextStartedActivity();
		assertEquals(TouxiangFavriteActivity.class.getName(), label.getComponent().getClassName());
		assertEquals("唯美", label.getStringExtra("label"));
		assertEquals("tag", label.getStringExtra("method"));

		open(102, false);
		// Item 102's first two pair rows show the lover icon, and its third does not.
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.tfili_iv_lover).getVisibility());
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.tfili_iv_lover).getVisibility());
		assertEquals(View.GONE, row(4).findViewById(R.id.tfili_iv_lover).getVisibility());
		assertEquals("999", text(row(0), R.id.list_user_tv_flower));

		open(103, false);
		// Item 103 has fewer avatar rows, so its label heading is row 4 and shows the empty-label
		// text.
		assertEquals("还没有标签", text(row(4), R.id.comment_title_tv_none));
	}

	@Test
	public void theHeaderTakesOneFlowerOrEggAndAFavouriteForAUser() throws Exception {
		open(101, false);
		tapAndWait(0, R.id.list_user_ll_flower, R.id.list_user_cb_flower);
		assertTrue(box(row(0), R.id.list_user_cb_flower).isChecked());
		assertEquals("11", text(row(0), R.id.list_user_tv_flower));
		// Without a login the flower is stored locally under an empty user id for item 101.
		assertTrue(FlowerData.getFlower(activity, "", "101", "touxiang"));
		row(0).findViewById(R.id.list_user_ll_egg).performClick();
		assertEquals("鲜花和鸡蛋只能投一次～", ShadowToast.getTextOfLatestToast());
		row(0).findViewById(R.id.list_user_ll_flower).performClick();
		assertEquals("你已经送过鲜花了", ShadowToast.getTextOfLatestToast());

		// Adding a favourite needs a user, so without one the tap opens the login screen.
		row(0).findViewById(R.id.list_user_ll_favorite).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		loginAs(7, "c7");
		open(103, false);
		tapAndWait(0, R.id.list_user_ll_egg, R.id.list_user_cb_egg);
		// The egg count for item 103 rises by one to 3, and the egg box stays checked for later
		// visits.
		assertEquals("3", text(row(0), R.id.list_user_tv_egg));
		tapAndWait(0, R.id.list_user_ll_favorite, R.id.list_user_cb_favorite);
		assertEquals("1", text(row(0), R.id.list_user_tv_favorite));
		ShadowToast.reset();
		row(0).findViewById(R.id.list_user_ll_favorite).performClick();
		assertEquals("已经收藏了", ShadowToast.getTextOfLatestToast());

		// Reopened as a favourite, the screen shows both the favourite and the earlier egg as
		// checked; a tap now removes the favourite and brings the count back to 0.
		open(103, true);
		assertTrue(box(row(0), R.id.list_user_cb_favorite).isChecked());
		assertTrue(box(row(0), R.id.list_user_cb_egg).isChecked());
		row(0).findViewById(R.id.list_user_ll_favorite).performClick();
		waitFor(() -> !box(row(0), R.id.list_user_cb_favorite).isChecked());
		assertEquals("0", text(row(0), R.id.list_user_tv_favorite));
	}

	@Test
	public void eachAvatarTakesItsOwnFlowerEggAndFavourite() throws Exception {
		loginAs(7, "c7");
		open(101, false);
		// The eff and eff1 control sets belong to the two avatars of a pair; each keeps its own
		// vote.
		tapAndWait(2, R.id.list_user_eff_ll_flower, R.id.list_user_eff_cb_flower);
		assertTrue(box(row(2), R.id.list_user_eff_cb_flower).isChecked());
		assertEquals("1", text(row(2), R.id.list_user_eff_tv_flower));
		// Votes on avatars are stored by user id and avatar id, here 7 and 1011.
		assertTrue(FlowerData.getFlower(activity, "7", "1011", "touxiang"));
		assertFalse(box(row(2), R.id.list_user_eff1_cb_flower).isChecked());
		tapAndWait(2, R.id.list_user_eff1_ll_egg, R.id.list_user_eff1_cb_egg);
		assertEquals("1", text(row(2), R.id.list_user_eff1_tv_egg));
		ShadowToast.reset();
		row(2).findViewById(R.id.list_user_eff1_ll_flower).performClick();
		// After an egg on that avatar, a flower on it is refused with the one-vote toast.
		assertEquals("鲜花和鸡蛋只能投一次～", ShadowToast.getTextOfLatestToast());
		tapAndWait(3, R.id.list_user_eff_ll_favorite, R.id.list_user_eff_cb_favorite);
		assertEquals("1", text(row(3), R.id.list_user_eff_tv_favorite));
		ShadowToast.reset();
		row(3).findViewById(R.id.list_user_eff_ll_favorite).performClick();
		assertEquals("已经收藏了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void scrollingDownToRowSevenTellsHowToGoBackUpThreeTimesAVersion() throws Exception {
		open(102, false);
		ListAdapter adapter = list.getAdapter();
		SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Each pass builds row 6 then row 7, which shows the hint, then row 5 to move back up;
		// only the first three passes show it.
		for (int i = 0; i < 4; i++) {
			ShadowToast.reset();
			adapter.getView(6, null, list);
			adapter.getView(7, null, list);
			assertEquals(i < 3 ? "点击标题栏可以回到顶部" : null, ShadowToast.getTextOfLatestToast());
			adapter.getView(5, null, list);
		}
		// The shown count is stored in the "config" preferences and stays at 3 after the fourth
		// pass.
		assertEquals(3, config.getInt("touxiangnoticecount", 0));
		ShadowToast.reset();
		open(102, false);
		list.getAdapter().getView(6, null, list);
		list.getAdapter().getView(7, null, list);
		assertNull(ShadowToast.getTextOfLatestToast());

		// Storing a different last version resets the allowance, so the hint shows again on the
		// next open.
		config.edit().putString("touxianglastversion", "2.6").commit();
		open(102, false);
		list.getAdapter().getView(6, null, list);
		list.getAdapter().getView(7, null, list);
		assertEquals("点击标题栏可以回到顶部", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTapOnAnAvatarSavesItsImage() throws Exception {
		open(103, false);
		row(2).findViewById(R.id.tfili_ll_avatar2).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Tapping the second avatar of row 2 saves its image under gexing in external storage and
		// names the path in a toast.
		assertEquals("已保存到 gexing/t1032.png", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gexing/t1032.png").length() > 0);
	}

	@Test
	public void theLoaderKeepsDownloadsInTheCacheDirAndRefusesOtherAnswers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = server.url() + "img/cached.png";
		// The first load downloads the file and keeps it in the cache directory under the URL's
		// file name.
		assertNotNull(GexingAsyncImageLoader1.loadImageFromUrl(context, url));
		assertTrue(new File(context.getCacheDir(), "cached.png").exists());
		server.stop();
		// With the server stopped, the second load still returns the image from the cache.
		assertNotNull(GexingAsyncImageLoader1.loadImageFromUrl(context, url));
		startServer();
		// A failed download returns null and leaves neither the file nor its .tmp file behind.
		assertNull(GexingAsyncImageLoader1.loadImageFromUrl(context, server.url() + "missing/gone.png"));
		assertFalse(new File(context.getCacheDir(), "gone.png").exists());
		assertFalse(new File(context.getCacheDir(), "gone.png.tmp").exists());
	}
}
