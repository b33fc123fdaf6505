/*
 * Exercises RelationshipActivity, which lists the members of one circle of user 1101. It covers
 * paging, search, a circle list and menu buttons for switching circles, and retry after failures.
 * Each test logs in first, open builds the screen from an intent, members reads the adapter behind
 * the list's header wrapper, and scrollToEnd fires the list's idle scroll callback to ask for the
 * next page.
 */
package com.landedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.AppTestCase;
import com.landedor.kj.model.CircleItem;
import com.landedor.kj.model.CircleItemUser;
import com.landedor.kj.ui.adapter.RelationshipDetailAdapter;
import com.landedor.kj.ui.single.RelationshipActivity;
import com.landedor.kj.ui.single.SelfHomeActivity;
import com.landedor.kj.ui.single.UserHomeActivity;
import com.landedor.touxiang.ui.R;

import gexing.ui.framework.download.FParameter;
import gexing.ui.framework.download.FParameters;
import gexing.ui.framework.interfacedata.FInterfaceEnumerate;
import gexing.ui.framework.interfacedata.FURLAdapter;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A very tall screen lets every row of the list be laid out, which scrollToEnd waits for before
 * reporting the end of a scroll.
 */
@Config(qualifiers = "w360dp-h5000dp")
public class RelationshipTest extends AppTestCase {

	private RelationshipActivity activity;
	private ListView list;

	/**
	 * JUnit runs the base class's setUp first, so the user it clears is set again here before each
	 * test.
	 */
	@Before
	public void login() {
		loginAs(1101, "c1101");
	}

	private void open(int loadFans) throws Exception {
		open(loadFans, null);
	}

	/**
	 * LOAD_FANS picks the starting circle by number; circle, when given, names the circle to show
	 * instead.
	 */
	private void open(int loadFans, CircleItem circle) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelationshipActivity.class)
				.putExtra("uid", "1101").putExtra("LOAD_FANS", loadFans).putExtra("circle", circle);
		activity = Robolectric.buildActivity(RelationshipActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.kj_circle_user_list_ll_listview);
	}

	private List<CircleItemUser> members() {
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter and
		// the members come from the wrapped adapter.
		return ((RelationshipDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems();
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.kj_circle_user_list_tv_title)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void scrollToEnd() throws Exception {
		// Waiting until every row is a child puts the footer on screen before the idle scroll
		// state is reported.
		waitFor(() -> list.getChildCount() == list.getCount());
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private Button button(int id) {
		return (Button) activity.findViewById(id);
	}

	@Test
	public void theChosenCircleShowsItsFirstTwentyMembers() throws Exception {
		open(0);
		// The first page holds 20 members and the circle list has 7 entries; LOAD_FANS 1 and 7
		// open circles with no members.
		waitFor(() -> members().size() == 20 && visibility(R.id.kj_circle_user_list_ll_listview) == View.VISIBLE);
		assertEquals("访客", title());
		assertEquals("访客1", members().get(0).getNickname());
		ListView circles = (ListView) activity.findViewById(R.id.kj_news_center_list_num_listview);
		assertEquals(7, circles.getAdapter().getCount());
		assertEquals("评论", ((com.landedor.kj.model.CircleItem) circles.getAdapter().getItem(1)).getName());

		// Each click of the menu button toggles the navigation bar.
		activity.findViewById(R.id.kj_newscenter_list_ib_menu).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.kj_relationship_title_nav));
		assertEquals(View.GONE, visibility(R.id.kj_relationship_bt_liuyan));
		activity.findViewById(R.id.kj_newscenter_list_ib_menu).performClick();
		assertEquals(View.GONE, visibility(R.id.kj_relationship_title_nav));

		open(1);
		waitFor(() -> visibility(R.id.kj_circle_user_list_ll_noresult) == View.VISIBLE);
		open(7);
		waitFor(() -> visibility(R.id.kj_circle_user_list_ll_noresult) == View.VISIBLE);
	}

	@Test
	public void scrollingToTheFooterPagesThroughTheCircle() throws Exception {
		open(0);
		waitFor(() -> members().size() == 20);
		scrollToEnd();
		// Pages hold 20 members and this circle has 45: 20, then 40, then a last page of 5. After
		// that the footer shows its end mark instead of the load-more row.
		waitFor(() -> members().size() == 40);
		assertEquals("访客21", members().get(20).getNickname());
		assertEquals(View.VISIBLE, visibility(R.id.kj_common_list_item_bottom_ll_loadmore));
		scrollToEnd();
		waitFor(() -> members().size() == 45);
		assertEquals("访客45", members().get(44).getNickname());
		assertEquals(View.VISIBLE, visibility(R.id.kj_common_list_item_bottom_ll_sanjiao));
		assertEquals(View.GONE, visibility(R.id.kj_common_list_item_bottom_ll_loadmore));
		scrollToEnd();
		// A further scroll must load nothing; sleeping and then idling once lets any stray answer
		// arrive before the count is checked.
		Thread.sleep(200);
		waitFor(() -> true);
		assertEquals(45, members().size());
	}

	@Test
	public void anErrorStopsPagingUntilAReload() throws Exception {
		open(0);
		waitFor(() -> members().size() == 20);
		server.stop();
		// A failed page load stops paging. Once the server is back, a scroll only shows the end
		// mark and adds nothing, until retry reloads from the first page and paging works again.
		scrollToEnd();
		waitFor(() -> true);
		Thread.sleep(300);
		startServer();
		scrollToEnd();
		waitFor(() -> visibility(R.id.kj_common_list_item_bottom_ll_sanjiao) == View.VISIBLE);
		Thread.sleep(200);
		waitFor(() -> true);
		assertEquals(20, members().size());
		activity.findViewById(R.id.item_bt_retry).performClick();
		waitFor(() -> members().size() == 20 && visibility(R.id.kj_circle_user_list_ll_listview) == View.VISIBLE);
		scrollToEnd();
		waitFor(() -> members().size() == 40);
	}

	@Test
	public void aFailedFirstLoadOffersARetry() throws Exception {
		server.stop();
		open(0);
		waitFor(() -> visibility(R.id.item_ll_noitem) == View.VISIBLE);
		startServer();
		activity.findViewById(R.id.item_bt_retry).performClick();
		waitFor(() -> members().size() == 20 && visibility(R.id.kj_circle_user_list_ll_listview) == View.VISIBLE);

		server.stop();
		CircleItem fans = new CircleItem();
		fans.setId(17);
		fans.setName("粉丝");
		open(0, fans);
		waitFor(() -> visibility(R.id.item_ll_noitem) == View.VISIBLE);
		// The visit button is pressed while the load is failing, yet retry is expected to reload
		// the circle passed in the intent, with its 5 members and its title.
		button(R.id.kj_relationship_bt_visit).performClick();
		startServer();
		activity.findViewById(R.id.item_bt_retry).performClick();
		waitFor(() -> members().size() == 5 && visibility(R.id.kj_circle_user_list_ll_listview) == View.VISIBLE);
		assertEquals("粉丝", title());
	}

	@Test
	public void aSearchRestartsTheListWithTheKeyword() throws Exception {
		open(0);
		waitFor(() -> members().size() == 20);
		assertEquals(View.VISIBLE, visibility(R.id.kj_circle_user_list_ll_search));
		((EditText) activity.findViewById(R.id.kj_search_item_et)).setText("访客1");
		activity.findViewById(R.id.kj_search_item_bt).performClick();
		// The keyword matches 访客1 and 访客10 to 访客19, which is 11 members in that order.
		waitFor(() -> members().size() == 11);
		assertEquals("访客1", members().get(0).getNickname());
		assertEquals("访客19", members().get(10).getNickname());
	}

	@Test
	public void theCircleListAndTheMenuButtonsSwitchCircles() throws Exception {
		open(0);
		waitFor(() -> members().size() == 20);
		// Menu buttons show a circle's name followed by its member count in brackets.
		assertEquals("访客[45]", button(R.id.kj_relationship_bt_visit).getText().toString());
		ListView circles = (ListView) activity.findViewById(R.id.kj_news_center_list_num_listview);
		shadowOf(circles).performItemClick(4);
		waitFor(() -> members().size() == 20 && "关注".equals(title()));
		assertEquals("访客[45]", button(R.id.kj_relationship_bt_visit).getText().toString());
		assertEquals("关注[21]", button(R.id.kj_relationship_bt_attent).getText().toString());
		assertEquals("圈友[1]", button(R.id.kj_relationship_bt_circlefans).getText().toString());

		button(R.id.kj_relationship_bt_fans).performClick();
		waitFor(() -> members().size() == 5 && "粉丝".equals(title()));
		assertEquals(1701, members().get(0).getUid());
		// A circle with no members, chosen from a button or from the circle list, only shows a
		// toast and keeps the current circle.
		button(R.id.kj_relationship_bt_pinlun).performClick();
		assertEquals("啥也木有啊", ShadowToast.getTextOfLatestToast());
		assertEquals("粉丝", title());
		shadowOf(circles).performItemClick(1);
		assertEquals("啥也木有啊", ShadowToast.getTextOfLatestToast());
		button(R.id.kj_relationship_bt_visit).performClick();
		waitFor(() -> members().size() == 20 && "访客".equals(title()));
	}

	@Test
	public void aMemberOpensTheirHomeAndReturnCloses() throws Exception {
		open(0);
		waitFor(() -> members().size() == 20 && list.getChildCount() > 1);
		// Item 1 is 访客2 and opens that user's home with uid 1102 and the nickname; item 0 opens
		// SelfHomeActivity instead.
		shadowOf(list).performItemClick(1);
		Intent other = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserHomeActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(1102, other.getLongExtra("uid", 0));
		assertEquals("访客2", other.getStringExtra("nickname"));
		shadowOf(list).performItemClick(0);
		assertEquals(SelfHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.kj_circle_user_list_ib_return).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void interfaceUrlsCarryTheFixedParametersThenTheCalls() {
		String url = FURLAdapter.getInstance().InterfaceToUrlstr(FInterfaceEnumerate.FRIEND_GET_MEMBERS,
				new FParameter("keyword", "访客 1"), new FParameter("size", "20"));
		// Interface urls are the server url plus api/index.php, then the action, then the fixed
		// parameters from SolidParameter, then the call's own parameters URL-encoded as UTF-8,
		// with a space becoming '+'. With no call parameters only the fixed ones follow, and an
		// empty parameter array gives an empty string.
		assertTrue(url, url.startsWith(server.url() + "api/index.php?action=friend_get_members&version=2.7&phone="));
		assertTrue(url, url.endsWith("&keyword=%E8%AE%BF%E5%AE%A2+1&size=20"));
		assertEquals(FInterfaceEnumerate.FRIEND_GET_GROUNP.toUrlString() + new FParameters(
				FURLAdapter.getInstance().SolidParameter).getParameters(),
				FURLAdapter.getInstance().InterfaceToUrlstr(FInterfaceEnumerate.FRIEND_GET_GROUNP));
		assertEquals("", new FParameters(new FParameter[0]).getParameters());
	}
}
