/*
 * Shows the members of one friend circle as a paged list, with a drop-down menu and a side list
 * for switching circles and a search box for filtering by keyword. onCreateView reads the starting
 * circle, circle index and uid from the arguments, wires the views and calls loadData. With no
 * circle, loadData first fetches the circle list through circleTask, which picks the circle at
 * load_fans, and then fetches that circle's members through newTask. The request callbacks touch
 * no views: they store results in fields and post a message code to UIHandler, which updates the
 * views and may call loadData again. The page, isLoadingmore and isloading fields together gate
 * loading the next page of 20 when the list is scrolled to its end.
 */
package com.landedor.kj.ui.fragment;

import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.landedor.kj.model.CircleItem;
import com.landedor.kj.model.CircleItemUser;
import com.landedor.kj.ui.adapter.RelationshipCircleListViewAdapter;
import com.landedor.kj.ui.adapter.RelationshipDetailAdapter;
import com.landedor.kj.ui.single.SelfHomeActivity;
import com.landedor.kj.ui.single.UserHomeActivity;
import com.landedor.logic.MainService;
import com.landedor.touxiang.ui.R;

import gexing.ui.framework.download.FParameter;
import gexing.ui.framework.interfacedata.FInterfaceCallBack;
import gexing.ui.framework.interfacedata.FInterfaceEnumerate;
import gexing.ui.framework.interfacedata.FInterfaceManager;
import gexing.ui.framework.interfacedata.model.FDataPacket;
import gexing.ui.framework.interfacedata.model.FInterfaceDataError;

import java.util.ArrayList;

import org.json.JSONObject;

public class RelationshipDetailFragment extends KJBaseFragment {

  /**
   * Message codes handled by UIHandler. SHOW_LIST through NO_RESULT drive the list's loading,
   * empty, error and footer views, and LOAD_CIRCLE follows a successfully fetched circle list.
   */
  public static final int SHOW_LIST = 1;
  public static final int NO_ITEM = 2;
  public static final int LOADING = 3;
  public static final int LOADING_MORE = 4;
  public static final int LOADED_MORE = 5;
  public static final int NO_RESULT = 6;

  public static final int LOAD_CIRCLE = 7;

  private View mainView;

  private RelationshipDetailAdapter mAdapter;

  /**
   * Members shown so far, taken from the adapter on each LOADED_MORE; null until the first page
   * has been appended.
   */
  private ArrayList<CircleItemUser> items;

  protected LinearLayout noneLl;

  protected LinearLayout progressLl;

  private View bottom;

  private UIHandler uiHandler;

  protected ListView listView;
  private String uid;

  /**
   * Set from the server's is_search value on each member response; 1 makes the search bar visible.
   */
  private int isSearch;
  private String searchType;
  protected TextView titleTv;

  /**
   * Next page to request. 1 restarts the list; a larger value pages on from the last member shown;
   * -1 marks that the last response held fewer than 20 members.
   */
  protected int page = 1;

  protected String action;

  protected boolean areItemShowing;

  protected LinearLayout searchLl;

  protected EditText searchet;

  protected Button searchbt;

  protected LinearLayout titlenav;

  private Button btnvisitnum;

  private Button btnliuyannum;

  private Button btnpinlunnum;

  private Button btnflowernum;

  private Button btnshoucangnum;

  private Button btnattentnum;

  private Button btnfansnum;

  private Button btncirclesnum;

  protected ListView circleTypeListView;

  private RelationshipCircleListViewAdapter circleListViewAdapter;

  private ArrayList<CircleItem> circleitems;

  /**
   * Index into circleitems of the chosen circle, first taken from the LOAD_FANS argument and then
   * updated by the side list or the menu buttons.
   */
  private int load_fans = 0;
  private ArrayList<CircleItemUser> moreItems;
  /**
   * The circle whose members are listed. While it is null, loadData fetches the circle list
   * instead of members.
   */
  private CircleItem circle;

  /**
   * Whether more pages may exist. It becomes false after a short page, a timeout or an error,
   * which switches the footer to its end row.
   */
  private boolean isLoadingmore = true;

  /**
   * Cleared by loadData while a member request is pending and set again by a full page, a timeout
   * or an error, so scrolling to the end cannot post LOADING_MORE twice for one pending page.
   */
  private boolean isloading = true;

  /**
   * Keyword sent with every member request; it is reset to empty whenever another circle is
   * chosen.
   */
  private String keyWord = "";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The arguments bundle must be present. The circle in it may be absent, in which case the
    // circle list is fetched first.
    mainView = inflate(R.layout.kj_relationship_user_list);
    Bundle bundle = getArguments();
    circle = (CircleItem) bundle.getSerializable("circle");
    load_fans = bundle.getInt("LOAD_FANS");
    uid = bundle.getString("uid");
    uiHandler = new UIHandler();

    circleTypeListView = (ListView) mainView.findViewById(R.id.kj_news_center_list_num_listview);

    listView = (ListView) mainView.findViewById(R.id.kj_circle_user_list_ll_listview);

    // The footer shows either a load-more row or an end row over a background image tiled in both
    // directions; setLoadingStatus switches between the two rows.
    bottom = inflate(R.layout.kj_common_list_item_bottom);
    BitmapDrawable bg = (BitmapDrawable) getDrawable(R.drawable.list_user_sanjiao);
    bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    bottom.findViewById(R.id.kj_common_list_item_bottom_iv_bottom).setBackgroundDrawable(bg);
    listView.addFooterView(bottom);
    listView.setFooterDividersEnabled(false);
    titleTv = (TextView) mainView.findViewById(R.id.kj_circle_user_list_tv_title);

    mainView.findViewById(R.id.kj_newscenter_list_ib_menu).setOnClickListener(this);

    titlenav = (LinearLayout) mainView.findViewById(R.id.kj_relationship_title_nav);
    titlenav.setOnClickListener(this);

    searchLl = findLinearLayoutById(R.id.kj_circle_user_list_ll_search, mainView);
    searchet = (EditText) searchLl.findViewById(R.id.kj_search_item_et);
    searchbt = (Button) searchLl.findViewById(R.id.kj_search_item_bt);
    searchbt.setOnClickListener(this);

    btnvisitnum = findButtonById(R.id.kj_relationship_bt_visit, mainView);
    btnvisitnum.setOnClickListener(this);
    btnliuyannum = findButtonById(R.id.kj_relationship_bt_liuyan, mainView);
    btnliuyannum.setOnClickListener(this);
    btnpinlunnum = findButtonById(R.id.kj_relationship_bt_pinlun, mainView);
    btnpinlunnum.setOnClickListener(this);
    btnflowernum = findButtonById(R.id.kj_relationship_bt_flower, mainView);
    btnflowernum.setOnClickListener(this);
    btnshoucangnum = findButtonById(R.id.kj_relationship_bt_shoucang, mainView);
    btnshoucangnum.setOnClickListener(this);
    btnattentnum = findButtonById(R.id.kj_relationship_bt_attent, mainView);
    btnattentnum.setOnClickListener(this);
    btnfansnum = findButtonById(R.id.kj_relationship_bt_fans, mainView);
    btnfansnum.setOnClickListener(this);
    btncirclesnum = findButtonById(R.id.kj_relationship_bt_circlefans, mainView);
    btncirclesnum.setOnClickListener(this);

    findImageButtonById(R.id.kj_circle_user_list_ib_return, mainView).setOnClickListener(this);
    findImageButtonById(R.id.kj_circle_user_list_ib_return, mainView).setImageDrawable(
        getDrawable(R.drawable.home));
    findButtonById(R.id.item_bt_retry, mainView).setOnClickListener(this);

    // The adapter starts empty so the list can be attached before any data arrives.
    mAdapter = new RelationshipDetailAdapter(getBaseActivity());
    mAdapter.setItems(new ArrayList<CircleItemUser>());
    listView.setAdapter(mAdapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check keeps taps from opening a profile when they land on the footer, which
        // sits at index items.size(), or when items is still null before the first page. The
        // logged-in user's own entry opens the self home screen instead of the user home screen.
        if (items != null && items.size() > position) {
          Intent it = new Intent();
          if (items.get(position).getUid() == MainService.user.getId()) {
            it.setClass(getBaseActivity(), SelfHomeActivity.class);
          } else {
            it.setClass(getBaseActivity(), UserHomeActivity.class);
          }
          it.putExtra("uid", items.get(position).getUid());
          it.putExtra("nickname", items.get(position).getNickname());
          startActivity(it);
          animationForNew();
        }
      }
    });
    // Any touch on the list closes the drop-down menu. Returning false leaves the touch to the
    // list, so scrolling and item clicks still work.
    listView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        titlenav.setVisibility(View.GONE);
        return false;
      }
    });
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

          if (scrollState == SCROLL_STATE_IDLE) {
              // Only react once the list has stopped at its last item
              if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                  // The last child is the footer or the last row; its top y on screen is compared
                  // below.
                  View v = view.getChildAt(view.getChildCount() - 1);
                  int[] location = new int[2];
                  v.getLocationOnScreen(location);
                  int y = location[1];
                  // Both fields are zeroed at the end of every idle event. The test therefore
                  // passes whenever the last position is not 0 and that view's top is not at
                  // screen y 0.
                  if (view.getLastVisiblePosition() != getLastVisiblePosition
                          && lastVisiblePositionY != y) {
                      // When more pages are expected, LOADING_MORE is posted only if no member
                      // request is pending. Otherwise the footer switches to its end row and its
                      // tiled background is applied again.
                      if (isLoadingmore) {
                          if (isloading) {
                              uiHandler.sendEmptyMessage(LOADING_MORE);
                          }
                      } else {
                          bottom.findViewById(R.id.kj_common_list_item_bottom_ll_loadmore)
                                  .setVisibility(View.GONE);
                          bottom.findViewById(R.id.kj_common_list_item_bottom_ll_sanjiao)
                                  .setVisibility(View.VISIBLE);
                          BitmapDrawable bg = (BitmapDrawable) getDrawable(R.drawable.list_user_sanjiao);
                          bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                          bottom.findViewById(R.id.kj_common_list_item_bottom_iv_bottom)
                                  .setBackgroundDrawable(bg);
                      }
                  }
              }
              getLastVisiblePosition = 0;
              lastVisiblePositionY = 0;
          }

      }

      // Fields of the scroll listener itself, read by the check above and reset after each idle
      // event.
      private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
      }
    });

    circleTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Makes the same circle switch as onClickEventData, but the tapped row's position is used
        // directly as the circleitems index. It also hides the search bar, and a circle with no
        // members only shows a toast.
        if (circleitems != null && circleitems.size() > position) {

          load_fans = position;
          if (circleitems.get(load_fans).getCount() > 0) {
            searchet.setText("");
            keyWord = "";
            circle = circleitems.get(load_fans);
            page = 1;
            titlenav.setVisibility(View.GONE);
            uiHandler.sendEmptyMessage(LOADING);
            searchLl.setVisibility(View.GONE);
          } else {
            toast("啥也木有啊");
          }
        }
      }
    });
    loadData();
    return mainView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The drop-down menu starts closed whenever the fragment comes back into view.
    titlenav.setVisibility(View.GONE);
  }

  /**
   * For members, page 1 empties the adapter and asks for the first 20 matching the keyword. Later
   * pages add pid, the uid of the last member in items, and page_id, so items must hold the
   * members shown so far. Example: after a first page of 20, page is 2, so the next request sends
   * page_id 2 and the 20th member's uid as pid.
   */
  private void loadData() {
    if (circle != null) {

      titleTv.setText(circle.getName());
      setLoadingStatus();
      // Blocks further scroll-triggered loads until the callback for this request runs.
      isloading = false;
      if (page == 1) {
        mAdapter.setItems(new ArrayList<CircleItemUser>());
        listView.setAdapter(mAdapter);
        FInterfaceManager.getInstance().RegistrationInterfaceTasks(
            FInterfaceEnumerate.FRIEND_GET_MEMBERS, newTask,
            new FParameter("circle_id", Long.toString(circle.getId())),
            new FParameter("uid", uid), new FParameter("keyword", keyWord),
            new FParameter("size", Integer.toString(20)));
      } else {
        FInterfaceManager.getInstance().RegistrationInterfaceTasks(
            FInterfaceEnumerate.FRIEND_GET_MEMBERS, newTask,
            new FParameter("circle_id", Long.toString(circle.getId())),
            new FParameter("uid", uid), new FParameter("keyword", keyWord),
            new FParameter("size", Integer.toString(20)),
            new FParameter("pid", Long.toString(items.get(items.size() - 1).getUid())),
            new FParameter("page_id", Integer.toString(page)));
      }
    } else {
      // Without a uid argument, the circle list of the logged-in user is requested.
      FInterfaceManager.getInstance().RegistrationInterfaceTasks(
          FInterfaceEnumerate.FRIEND_GET_GROUNP, circleTask,
          new FParameter("uid", uid != null ? uid : MainService.user.getId() + ""));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.kj_circle_user_list_ib_return:
        // The screen is finished before the closing animation is applied.
        getBaseActivity().finish();
        this.animationForOld();
        break;
      case R.id.kj_relationship_bt_visit:
        onClickEventData(v);
        break;
      case R.id.kj_relationship_bt_liuyan:
        onClickEventData(v);
        break;
      case R.id.kj_relationship_bt_pinlun:
        onClickEventData(v);
        break;
      case R.id.kj_relationship_bt_flower:
        onClickEventData(v);
        break;
      case R.id.kj_relationship_bt_shoucang:
        onClickEventData(v);
        break;
      case R.id.kj_relationship_bt_attent:
        onClickEventData(v);
        break;
      case R.id.kj_relationship_bt_fans:
        onClickEventData(v);
        break;
      case R.id.kj_relationship_bt_circlefans:
        onClickEventData(v);
        break;
      case R.id.kj_newscenter_list_ib_menu:
        onClickEvent(v, false);
        break;
      case R.id.kj_search_item_bt:
        // Searching restarts the current circle at page 1 with the typed keyword; LOADING then
        // calls loadData.
        page = 1;
        keyWord = searchet.getText().toString();
        uiHandler.sendEmptyMessage(LOADING);
        break;
      case R.id.item_bt_retry:
        // Retry restarts at page 1. If no circle was ever chosen, loadData fetches the circle list
        // again.
        page = 1;
        uiHandler.sendEmptyMessage(RelationshipDetailFragment.LOADING);
        break;
    }
  }

  /**
   * Shows the load-more row while more pages may exist, and the end row otherwise.
   */
  private void setLoadingStatus() {
    if (isLoadingmore) {
      bottom.findViewById(R.id.kj_common_list_item_bottom_ll_loadmore).setVisibility(View.VISIBLE);
      bottom.findViewById(R.id.kj_common_list_item_bottom_ll_sanjiao).setVisibility(View.GONE);
    } else {
      bottom.findViewById(R.id.kj_common_list_item_bottom_ll_loadmore).setVisibility(View.GONE);
      bottom.findViewById(R.id.kj_common_list_item_bottom_ll_sanjiao).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Created in onCreateView without a Looper, so it handles messages on the UI thread. Every view
   * change that the request callbacks ask for passes through it.
   */
  class UIHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case SHOW_LIST:
          // The search bar appears only when the last member response carried is_search 1.
          if (isSearch == 1) {
            searchLl.setVisibility(View.VISIBLE);
          }
          findLinearLayoutById(R.id.kj_circle_user_list_ll_loading, mainView).setVisibility(
              View.GONE);
          mainView.findViewById(R.id.kj_circle_user_list_ll_listview).setVisibility(View.VISIBLE);
          setLoadingStatus();
          break;
        case NO_ITEM:
          // Both request callbacks post NO_ITEM on a failure, so this shows the view that holds
          // the retry button.
          mainView.findViewById(R.id.item_ll_progress).setVisibility(View.GONE);
          mainView.findViewById(R.id.item_ll_noitem).setVisibility(View.VISIBLE);
          setLoadingStatus();
          break;
        case LOADING:
          // The list and the empty view are hidden behind the progress view, and the menu is
          // relabelled from circleitems before the request starts.
          mainView.findViewById(R.id.kj_circle_user_list_ll_listview).setVisibility(View.GONE);
          mainView.findViewById(R.id.item_ll_noitem).setVisibility(View.GONE);
          mainView.findViewById(R.id.item_ll_progress).setVisibility(View.VISIBLE);
          mainView.findViewById(R.id.kj_circle_user_list_ll_loading).setVisibility(View.VISIBLE);
          setMenuSize();
          setLoadingStatus();
          loadData();
          break;
        case LOADING_MORE:
          if (isSearch == 1) {
            searchLl.setVisibility(View.VISIBLE);
          }
          // A request is made only while more pages may exist; otherwise the footer just shows its
          // end row.
          if (isLoadingmore) {
            bottom.findViewById(R.id.kj_common_list_item_bottom_ll_loadmore).setVisibility(
                View.VISIBLE);
            bottom.findViewById(R.id.kj_common_list_item_bottom_ll_sanjiao).setVisibility(
                View.GONE);
            loadData();
          } else {
            bottom.findViewById(R.id.kj_common_list_item_bottom_ll_loadmore).setVisibility(
                View.GONE);
            bottom.findViewById(R.id.kj_common_list_item_bottom_ll_sanjiao).setVisibility(
                View.VISIBLE);
          }
          break;
        case NO_RESULT:
          // Posted when the fetched circle list has no usable entry at load_fans.
          mainView.findViewById(R.id.item_ll_progress).setVisibility(View.GONE);
          mainView.findViewById(R.id.kj_circle_user_list_ll_noresult)
              .setVisibility(View.VISIBLE);
          break;
        case LOADED_MORE:
          if (isSearch == 1) {
            searchLl.setVisibility(View.VISIBLE);
          }
          findLinearLayoutById(R.id.kj_circle_user_list_ll_loading, mainView).setVisibility(
              View.GONE);
          mainView.findViewById(R.id.kj_circle_user_list_ll_listview).setVisibility(View.VISIBLE);
          // Appends the page held in moreItems and then copies the adapter's list back into items,
          // so loadData can read the last member's uid for the next page.
          mAdapter.addItems(moreItems);
          items = mAdapter.getItems();
          setLoadingStatus();
          break;
        // The circle list must be attached before loadData runs, which now has a circle and
        // fetches its members. The menu buttons are labelled from it as well.
        case LOAD_CIRCLE:
          circleListViewAdapter =
              new RelationshipCircleListViewAdapter(getBaseActivity(), circleitems);
          circleTypeListView.setAdapter(circleListViewAdapter);
          setMenuSize();
          loadData();
          break;
      }
    }
  }

  protected void onClickEvent(View v, boolean isOnlyClose) {
    // The menu button toggles the drop-down menu between open and closed.
    if (titlenav.getVisibility() == View.GONE) {
      titlenav.setVisibility(View.VISIBLE);
    } else {
      titlenav.setVisibility(View.GONE);
    }
  }

  protected void onClickEventData(View v) {
    // A button is tagged only once setMenuSize has had a circle list of at least seven circles.
    if (v.getTag() == null) {
      return;
    }
    // The tag is the circle's position as a string, set by setMenuSize.
    load_fans = Integer.parseInt(v.getTag().toString());
    if (circleitems.get(load_fans).getCount() > 0) {
      searchet.setText("");
      keyWord = "";
      circle = circleitems.get(load_fans);
      page = 1;
      titlenav.setVisibility(View.GONE);
      uiHandler.sendEmptyMessage(LOADING);
    } else {
      toast("啥也木有啊");
    }
  }

  /**
   * Handles member responses. Its fields are read later on the UI thread through the messages it
   * posts.
   */
  private FInterfaceCallBack newTask = new FInterfaceCallBack() {

    @Override
    public void RequestTimedOut(long elapsed) throws Exception {
      debug("request more fans time out");
      // After a timeout no more pages are requested by scrolling. The retry button, shown when the
      // first page failed, or a new search starts again from page 1.
      isLoadingmore = false;
      isloading = true;
      if (page == 1) {
        uiHandler.sendEmptyMessage(NO_ITEM);
      }
    }

    @Override
    public void RequestSuccessful(FDataPacket data) throws Exception {
      debug("request more fans success");
      debug(data.getJsonData());
      final JSONObject jsonObj = new JSONObject(data.getJsonData());
      // The response must carry is_search, search_type and user; a missing key makes the JSON
      // getters throw.
      isSearch = jsonObj.getInt("is_search");
      searchType = jsonObj.getString("search_type");
      moreItems =
          (ArrayList<CircleItemUser>) JSON.parseArray(jsonObj.getString("user"),
              CircleItemUser.class);

      // A page of 20 means more may follow: page goes up by one and loading more is enabled again.
      // A shorter page, for example 7 members, sets page to -1 and turns loading more off, so the
      // footer shows its end row.
      if (moreItems.size() == 0 || moreItems.size() < 20) {
        page = -1;
        isLoadingmore = false;
        isloading = false;
      } else {
        page++;
        isLoadingmore = true;
        isloading = true;
      }
      // An empty page also sets page to -1 above, so it too posts LOADED_MORE, which appends
      // nothing and reveals the list.
      if (moreItems != null && moreItems.size() > 0) {
        uiHandler.sendEmptyMessage(LOADED_MORE);
      } else if (page == 2 || page == -1) {
        uiHandler.sendEmptyMessage(LOADED_MORE);
      } else if (items != null && items.size() > 0) {
        uiHandler.sendEmptyMessage(SHOW_LIST);
      }

    }

    @Override
    public void RequestError(FInterfaceDataError errorData) throws Exception {
      debug("request more fans error");
      debug(errorData.getInterfaceDataError());
      // Only a failed first page swaps the list for the empty view; a failed later page keeps the
      // members already shown and turns loading more off.
      isLoadingmore = false;
      isloading = true;
      if (page == 1) {
        uiHandler.sendEmptyMessage(NO_ITEM);
      }
    }
  };

  FInterfaceCallBack circleTask = new FInterfaceCallBack() {

    @Override
    public void RequestTimedOut(long elapsed) throws Exception {
      // The retry button fetches the circle list again.
      uiHandler.sendEmptyMessage(NO_ITEM);
    }

    @Override
    public void RequestSuccessful(FDataPacket data) throws Exception {

      final JSONObject jsonObj = new JSONObject(data.getJsonData());
      // Replaces the whole circle list, which the side list, the menu buttons and load_fans all
      // index.
      circleitems =
          (ArrayList<CircleItem>) JSON.parseArray(jsonObj.getString("circle"), CircleItem.class);
      // The message-board circle is not listed
      int index = -1;
      // The loop keeps the last matching index, so only one entry with that name is removed.
      for (int i = 0; i < circleitems.size(); i++) {
        if (circleitems.get(i).getName().equals("留言")) {
          index = i;
        }
      }
      if (index >= 0) {
        circleitems.remove(index);
      }
      // load_fans indexes the list after that removal. An index out of range or a circle with no
      // members leads to NO_RESULT instead of loading members.
      if (circleitems != null && circleitems.size() > load_fans
          && circleitems.get(load_fans).getCount() > 0) {
        circle = circleitems.get(load_fans);
        uiHandler.sendEmptyMessage(LOAD_CIRCLE);
      } else {
        uiHandler.sendEmptyMessage(NO_RESULT);
      }
    }

    @Override
    public void RequestError(FInterfaceDataError errorData) throws Exception {
      uiHandler.sendEmptyMessage(NO_ITEM);
    }
  };

  private void setMenuSize() {
    // The buttons are filled only when at least seven circles exist. Positions 0 to 6 map to the
    // seven buttons in the order below, and each tag is set to that position, which
    // onClickEventData reads back as an index into circleitems.
    if (circleitems != null && circleitems.size() > 0 && circleitems.size() >= 7) {
      // Each label is the circle's name followed by its member count in brackets; a circle with 12
      // members shows as its name and then [12].
      btnvisitnum
          .setText(circleitems.get(0).getName() + "[" + circleitems.get(0).getCount() + "]");
      btnvisitnum.setTag(0 + "");
      btnpinlunnum.setText(circleitems.get(1).getName() + "[" + circleitems.get(1).getCount()
          + "]");
      btnpinlunnum.setTag(1 + "");
      btnflowernum.setText(circleitems.get(2).getName() + "[" + circleitems.get(2).getCount()
          + "]");
      btnflowernum.setTag(2 + "");
      btnshoucangnum.setText(circleitems.get(3).getName() + "[" + circleitems.get(3).getCount()
          + "]");
      btnshoucangnum.setTag(3 + "");
      btnattentnum.setText(circleitems.get(4).getName() + "[" + circleitems.get(4).getCount()
          + "]");
      btnattentnum.setTag(4 + "");
      btnfansnum.setText(circleitems.get(5).getName() + "[" + circleitems.get(5).getCount() + "]");
      btnfansnum.setTag(5 + "");
      btncirclesnum.setText(circleitems.get(6).getName() + "[" + circleitems.get(6).getCount()
          + "]");
      btncirclesnum.setTag(6 + "");
    }
  }
}
