/*
 * Checks the zhuanti screen for touxiang items. Its list holds a header with the image, title,
 * info and like/dislike counts, one row per item, and a footer with the same counts. open() builds
 * the screen by id and waits for laid-out rows. text() and box() read one control in a given row.
 * imageHeight() reads the layout height of the header's first image. The tests cover the header's
 * loaded size, the empty case, likes shared between header and footer, flower/egg/favourite votes
 * on items, a locally stored flower, and navigation.
 */
package com.landedor.ui;

import static org.junit.Assert.assertEquals;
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
import com.landedor.db.FlowerData;
import com.landedor.logic.MainService;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.itemfinal.TouxiangFinalActivity;
import com.landedor.ui.single.UserInfoActivity;
import com.landedor.ui.zhuanti.ZhuantiActivity;
import com.landedor.view.CircularImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h2400dp")
public class ZhuantiTest extends AppTestCase {

	private ZhuantiActivity activity;
	private ListView list;

	private void open(long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuantiActivity.class).putExtra("id", id)
				.putExtra("type", "touxiang");
		activity = Robolectric.buildActivity(ZhuantiActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.common_list_lv);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
	}

	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private CheckBox box(int row, int id) {
		return (CheckBox) list.getChildAt(row).findViewById(id);
	}

	private int imageHeight() {
		ViewGroup image = (ViewGroup) list.getChildAt(0).findViewById(R.id.zhuanti_title_ll_image);
		return image.getChildAt(0).getLayoutParams().height;
	}

	@Test
	public void theHeaderItemRowsAndFooterShowTheZhuanti() throws Exception {
		open(301);
		// Once the image has loaded, the header image is as tall as the screen is wide, while a
		// header built fresh from the adapter starts at half that height.
		waitFor(() -> imageHeight() == MainService.screenWidth);
		ViewGroup fresh = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.zhuanti_title_ll_image);
		assertEquals(MainService.screenWidth / 2, fresh.getChildAt(0).getLayoutParams().height);
		assertEquals("冬日暖阳", text(0, R.id.zhuanti_title_tv_title));
		assertEquals("暖暖的冬日头像", text(0, R.id.zhuanti_title_tv_info));
		assertEquals("12", text(0, R.id.zhuanti_title_tv_like_count));
		// Row 3 is the footer, showing the same counts as the header.
		assertEquals("3", text(3, R.id.zhuanti_title_tv_dis_like_count));
		assertEquals("阿豪", text(1, R.id.list_user_tv_nickname));
		assertEquals("女生,唯美", text(1, R.id.list_user_tv_label));
		assertEquals("999+", text(1, R.id.list_user_tv_favorite));
		assertEquals("999", text(2, R.id.list_user_tv_flower));
		assertEquals("(7图) 情侣头像一左一右", text(2, R.id.zhuanti_item_tv_title));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.list_user_ll_content).getVisibility());
		assertTrue(((ViewGroup) list.getChildAt(1).findViewById(R.id.list_user_ll_avatar)).getChildAt(0) instanceof CircularImage);
	}

	@Test
	public void headerAndFooterMapToNoItemEvenForAnEmptyZhuanti() throws Exception {
		open(302);
		ListAdapter adapter = list.getAdapter();
		// An empty zhuanti still has a header and a footer, and neither maps to an item.
		assertEquals(2, adapter.getCount());
		assertNull(adapter.getItem(0));
		assertNull(adapter.getItem(1));
		assertEquals("空专题", text(0, R.id.zhuanti_title_tv_title));
		open(301);
		assertEquals(4, list.getAdapter().getCount());
		// With two items, position 1 is the first Item, 101, and the footer at 3 again maps to
		// null.
		assertEquals(101, ((com.landedor.model.Item) list.getAdapter().getItem(1)).getId());
		assertNull(list.getAdapter().getItem(3));
	}

	@Test
	public void likeAndDislikeCountInHeaderAndFooter() throws Exception {
		open(301);
		list.getChildAt(0).findViewById(R.id.zhuanti_title_bt_like).performClick();
		waitFor(() -> text(0, R.id.zhuanti_title_tv_like_count).equals("13"));
		// A like from the header also updates the footer, and a dislike from the footer also
		// updates the header.
		assertEquals("13", text(3, R.id.zhuanti_title_tv_like_count));
		list.getChildAt(3).findViewById(R.id.zhuanti_title_bt_dis_like).performClick();
		waitFor(() -> text(3, R.id.zhuanti_title_tv_dis_like_count).equals("4"));
		assertEquals("4", text(0, R.id.zhuanti_title_tv_dis_like_count));
		open(301);
		// The reopened screen reads 13 again, so the like was kept by the server.
		assertEquals("13", text(0, R.id.zhuanti_title_tv_like_count));
	}

	@Test
	public void anItemTakesOneFlowerOrEggAndAFavourite() throws Exception {
		open(301);
		list.getChildAt(1).findViewById(R.id.list_user_ll_flower).performClick();
		waitFor(() -> box(1, R.id.list_user_cb_flower).isChecked());
		assertEquals("11", text(1, R.id.list_user_tv_flower));
		// A flower and an egg on the same item count as one vote, so this egg is refused.
		list.getChildAt(1).findViewById(R.id.list_user_ll_egg).performClick();
		assertEquals("鲜花和鸡蛋只能投一次～", ShadowToast.getTextOfLatestToast());
		list.getChildAt(2).findViewById(R.id.list_user_ll_egg).performClick();
		waitFor(() -> box(2, R.id.list_user_cb_egg).isChecked());
		assertEquals("1", text(2, R.id.list_user_tv_egg));

		// Clears the earlier toast so the wait below can only match a new one.
		ShadowToast.reset();
		list.getChildAt(2).findViewById(R.id.list_user_ll_favorite).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		loginAs(7, "c7");
		// After login the same control toggles the favourite: on raises the count from 3 to 4, and
		// a second tap takes it back to 3.
		list.getChildAt(2).findViewById(R.id.list_user_ll_favorite).performClick();
		waitFor(() -> box(2, R.id.list_user_cb_favorite).isChecked());
		assertEquals("4", text(2, R.id.list_user_tv_favorite));
		list.getChildAt(2).findViewById(R.id.list_user_ll_favorite).performClick();
		waitFor(() -> !box(2, R.id.list_user_cb_favorite).isChecked());
		assertEquals("3", text(2, R.id.list_user_tv_favorite));
	}

	@Test
	public void aStoredFlowerWinsOverTheItemsFlag() throws Exception {
		// A flower stored for item 102 under an empty user id makes its box checked at once, and a
		// new flower is refused.
		FlowerData.saveFlower(RuntimeEnvironment.getApplication(), "", "102", "touxiang");
		open(301);
		assertTrue(box(2, R.id.list_user_cb_flower).isChecked());
		list.getChildAt(2).findViewById(R.id.list_user_ll_flower).performClick();
		assertEquals("你已经送过鲜花了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void avatarOpensThePosterAndTitleOpensTheItem() throws Exception {
		open(301);
		// The avatar opens the poster's user screen with uid 7, and an item's title opens that
		// item's detail screen with its id.
		list.getChildAt(1).findViewById(R.id.list_user_fl_avatar).performClick();
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(7, user.getLongExtra("uid", 0));
		list.getChildAt(2).findViewById(R.id.zhuanti_item_tv_title).performClick();
		Intent item = shadowOf(activity).getNextStartedActivity();
		assertEquals(TouxiangFinalActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(102, item.getLongExtra("id", 0));
	}
}
