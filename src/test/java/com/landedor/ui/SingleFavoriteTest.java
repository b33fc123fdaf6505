/*
 * Drives the single-image favourites screen under Robolectric, logged in as user 1101, and checks
 * its two-column list, where every row has a left and a right half. The Avatar for each half is
 * stored as the tag of that half's flower control. open() builds the screen and waits for laid-out
 * rows. half() and id() then find a half by row and side and read back its Avatar id. The tests
 * cover paging until a short page, showing only the first URL of a list, removing a favourite,
 * flower and egg votes, opening an item and saving an image.
 */
package com.landedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.AppTestCase;
import com.landedor.logic.MainService;
import com.landedor.model.Avatar;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.favorite.TouxiangSingleFavriteActivity;
import com.landedor.ui.itemfinal.TouxiangFinalActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class SingleFavoriteTest extends AppTestCase {

	/**
	 * Replaced on every open(), so a test that opens twice reads only the second screen from then
	 * on.
	 */
	private TouxiangSingleFavriteActivity activity;
	private ListView list;

	@Before
	public void login() {
		// Every test starts with this user; aRefusedPageSaysWhyAndStaysOpen clears
		// MainService.user again to get the refused case.
		loginAs(1101, "c1101");
	}

	private void open() throws Exception {
		activity = Robolectric.buildActivity(TouxiangSingleFavriteActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.common_list_lv);
		// The helpers use getChildAt, which needs rows already laid out, so waiting for an adapter
		// alone is not enough.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
	}

	/**
	 * The row argument is a child index, so it only matches an adapter position while the list is
	 * scrolled to the top.
	 */
	private View half(int row, boolean left) {
		return list.getChildAt(row).findViewById(left ? R.id.touxiang_single_image_list_item_left
				: R.id.touxiang_single_image_list_item_right);
	}

	private long id(int row, boolean left) {
		// Throws ClassCastException if the flower control's tag is not an Avatar.
		return ((Avatar) half(row, left).findViewById(R.id.tsilii_ll_flower).getTag()).getId();
	}

	@Test
	public void reachingTheLastRowLoadsTheNextPageUntilAShortOne() throws Exception {
		open();
		ListAdapter adapter = list.getAdapter();
		// After the first load the page counter is 2, and position 5 is the footer rather than a
		// sixth row.
		assertEquals(2, activity.getPage());
		assertEquals(6, adapter.getCount());
		// Asking the adapter for the footer view is what starts loading the next page.
		View more = adapter.getView(5, null, list);
		assertEquals("加载更多…", ((TextView) more).getText().toString());
		// A page counter of -1 marks that a short page came back and paging has stopped.
		waitFor(() -> activity.getPage() == -1);
		// The count is still 6, but position 5 is now a real row with no footer after it, and its
		// right half holds avatar 1032.
		assertEquals(6, adapter.getCount());
		View last = adapter.getView(5, null, list);
		assertEquals(View.VISIBLE, last.findViewById(R.id.touxiang_single_image_list_item_right)
				.findViewById(R.id.tsilii_ll_info).getVisibility());
		assertEquals(1032, ((Avatar) last.findViewById(R.id.touxiang_single_image_list_item_right)
				.findViewById(R.id.tsilii_ll_flower).getTag()).getId());
	}

	@Test
	public void rowsKeepTheLastAvatarBeforeTheFooterAndShowFirstUrls() throws Exception {
		open();
		ListAdapter adapter = list.getAdapter();
		// Adapter items are single avatars, not rows: item 1 is the right half of row 0.
		Avatar right = (Avatar) adapter.getItem(1);
		String url = right.getUrl();
		// Appends a second comma-separated URL, so row 0 must still show only the first one as its
		// image tag.
		right.setUrl(url + "," + url.replace("t1012", "t1013"));
		View row = adapter.getView(0, null, list);
		assertEquals(url, row.findViewById(R.id.touxiang_single_image_list_item_right).findViewById(R.id.tsilii_ll_image).getTag());
		// Tapping the star on the left half removes that favourite; the wait ends when 1012 has
		// moved into the left slot.
		half(0, true).findViewById(R.id.tsilii_ll_star).performClick();
		waitFor(() -> id(0, true) == 1012);
		assertEquals(2, activity.getPage());
		assertEquals(6, adapter.getCount());
		// The page and count stay the same, and position 4 still ends with avatar 1025 just before
		// the footer.
		assertEquals(1025, ((Avatar) adapter.getView(4, null, list).findViewById(R.id.tsilii_ll_flower).getTag()).getId());
	}

	@Test
	public void aRefusedPageSaysWhyAndStaysOpen() throws Exception {
		// With no user the page request is refused: the screen shows a toast, stays open and never
		// gets an adapter.
		MainService.user = null;
		activity = Robolectric.buildActivity(TouxiangSingleFavriteActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(((ListView) activity.findViewById(R.id.common_list_lv)).getAdapter());
	}

	@Test
	@Config(qualifiers = "w360dp-h2400dp")
	public void flowerAndEggGoToTheTappedHalfOnly() throws Exception {
		open();
		// The tall screen from the qualifier lets all six rows exist as children once the second
		// page has loaded.
		waitFor(() -> activity.getPage() == -1 && list.getChildCount() == 6);
		half(0, false).findViewById(R.id.tsilii_ll_flower).performClick();
		waitFor(() -> ((CheckBox) half(0, false).findViewById(R.id.tsilii_cb_flower)).isChecked());
		assertEquals("1", ((TextView) half(0, false).findViewById(R.id.tsilii_tv_flower)).getText().toString());
		// The vote touches only the tapped half; the left half of the same row stays unchecked.
		assertFalse(((CheckBox) half(0, true).findViewById(R.id.tsilii_cb_flower)).isChecked());
		half(0, false).findViewById(R.id.tsilii_ll_egg).performClick();
		// A flower and an egg on the same half count as one vote, so the egg is refused with a
		// toast.
		assertEquals("鲜花和鸡蛋只能投一次～", ShadowToast.getTextOfLatestToast());

		half(1, true).findViewById(R.id.tsilii_ll_egg).performClick();
		waitFor(() -> ((CheckBox) half(1, true).findViewById(R.id.tsilii_cb_egg)).isChecked());
		assertEquals("1", ((TextView) half(1, true).findViewById(R.id.tsilii_tv_egg)).getText().toString());
		// Clears the earlier toast so the next assertion can only see the one caused by the second
		// egg tap.
		ShadowToast.reset();
		half(1, true).findViewById(R.id.tsilii_ll_egg).performClick();
		assertEquals("你已经砸过鸡蛋了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h2400dp")
	public void removingAFavouriteShiftsTheLaterPairs() throws Exception {
		open();
		waitFor(() -> activity.getPage() == -1 && list.getChildCount() == 6);
		assertEquals(1011, id(0, true));
		half(0, true).findViewById(R.id.tsilii_ll_star).performClick();
		waitFor(() -> id(0, true) == 1012);
		// Each later avatar moves back one slot: 1012 is now on the left, 1013 on the right, and
		// the last row keeps 1032 on the left with its right image hidden.
		assertEquals(1013, id(0, false));
		assertEquals(View.GONE, half(5, false).findViewById(R.id.tsilii_fl_image).getVisibility());
		assertEquals(1032, id(5, true));
		// The server forgot it too.
		open();
		waitFor(() -> activity.getPage() == -1 && list.getChildCount() == 6);
		assertEquals(1012, id(0, true));
	}

	@Test
	public void anImageOpensItsTouxiangAndMoreSavesIt() throws Exception {
		open();
		// The clickable image is the first child of the container's first child; the intent
		// carries the item id 101 rather than an avatar id.
		ViewGroup image = (ViewGroup) half(0, false).findViewById(R.id.tsilii_ll_image);
		((ViewGroup) image.getChildAt(0)).getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TouxiangFinalActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(101, intent.getLongExtra("id", 0));
		assertEquals("touxiang", intent.getStringExtra("type"));

		// No toast exists yet, so the toast awaited next can only come from the save.
		assertNull(ShadowToast.getTextOfLatestToast());
		half(0, false).findViewById(R.id.tsilii_bt_more).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已保存到 gexing/t1012.png", ShadowToast.getTextOfLatestToast());
	}
}
