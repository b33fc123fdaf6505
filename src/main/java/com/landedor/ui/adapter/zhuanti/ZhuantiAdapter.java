/*
 * Shows one topic as a list whose first row is a header (big image, name, HTML info, like and
 * dislike counts) and whose last row is a footer repeating those counts, with the topic's items in
 * between. Item rows are built by a subclass's init(), which reads the itemView and item fields
 * set by getView and can call initCommon and the other init helpers to fill the inherited vh
 * holder. Every click is handed to the context, which must implement View.OnClickListener. Flower
 * and egg marks combine a local record keyed by user id, item id and type with the item's own
 * flags. sendFlower, sendEgg and favorite recover the item from a checkbox tag and update both the
 * item and its row.
 */
package com.landedor.ui.adapter.zhuanti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landedor.app.ImageLoadTime;
import com.landedor.db.EggData;
import com.landedor.db.FlowerData;
import com.landedor.logic.MainService;
import com.landedor.model.Item;
import com.landedor.model.Zhuanti;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.adapter.base.GexingAdapter;
import com.landedor.utils.StringUtils;
import com.landedor.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public abstract class ZhuantiAdapter<T extends Item> extends GexingAdapter<T> {

	/**
	 * itemView and item are per-call scratch fields. getView sets them before calling init(), so
	 * the init helpers are only meaningful during that call.
	 */
	protected View itemView;
	protected T item;
	protected Zhuanti<T> zhuanti;
	/**
	 * When true, rows show egg controls and hide the content area. When false, they show the
	 * comment count and hide the egg area.
	 */
	protected boolean hasEgg;
	/**
	 * Third key used for the FlowerData and EggData records, next to the user id and item id.
	 */
	protected String type;

	protected int listItemLayoutId;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ZhuantiAdapter(Context context, Zhuanti<T> zhuanti, ListView listView, boolean hasEgg, String type, int listItemLayoutId) {
		super(context);
		this.zhuanti = zhuanti;
		this.listView = listView;
		this.hasEgg = hasEgg;
		this.type = type;

		this.listItemLayoutId = listItemLayoutId;

		// Resets the target view before loading, caches on disk, downsamples by powers of two and
		// decodes as RGB_565 (2 bytes per pixel instead of 4). Images fade in over 300 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).setTimer(ImageLoadTime.getInstance()).build();
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		// Adds a header row and a footer row to the items. For a list of 3 the count is 5:
		// position 0 is the header, 1 to 3 are items and 4 is the footer.
		return zhuanti.getList().size() + 2;
	}

	public Object getItem(int position) {
		// Header and footer positions return null. Item rows map position p to list index p - 1.
		return position == 0 || position == zhuanti.getList().size() + 1 ? null : zhuanti.getList().get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Header and footer are always inflated fresh, so convertView is reused only for item
		// rows.
		itemView = null;
		if (position == 0) { // 专题图看图图片
			itemView = inflate(R.layout.zhuanti_title);

			vh.imageLl = findLinearLayoutById(R.id.zhuanti_title_ll_image, itemView);
			// Tags the layout with the image URL so the load callback can find it again through
			// listView.findViewWithTag. If no view carries that tag, setImage gets null and its
			// catch passes the error to exception().
			vh.imageLl.setTag(zhuanti.getBig_image());
			// Shows the default image at screen width until the real bitmap arrives.
			setDefaultImage(vh.imageLl);
			// loadImage binds to no view; only the completion callback rebuilds the layout. On
			// failure or cancellation the placeholder stays.
			imageLoader.loadImage(zhuanti.getBig_image(), options, new ImageLoadingListener() {

				public void onLoadingStarted(String imageUri, View view) {

				}

				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					setImage(imageUri, (LinearLayout) listView.findViewWithTag(imageUri), loadedImage);
				}

				public void onLoadingCancelled(String imageUri, View view) {
				}
			});

			findTextViewById(R.id.zhuanti_title_tv_title, itemView).setText(zhuanti.getName());
			findTextViewById(R.id.zhuanti_title_tv_info, itemView).setText(Html.fromHtml(zhuanti.getInfo()));

			// Appending "" passes a String; setText(int) would treat the count as a resource id.
			findTextViewById(R.id.zhuanti_title_tv_like_count, itemView).setText(zhuanti.getLike_count() + "");
			findTextViewById(R.id.zhuanti_title_tv_dis_like_count, itemView).setText(zhuanti.getDislike_count() + "");

			// The like and dislike buttons share the context's listener, as the footer's buttons
			// do.
			findButtonById(R.id.zhuanti_title_bt_like, itemView).setOnClickListener(getListener());
			findButtonById(R.id.zhuanti_title_bt_dis_like, itemView).setOnClickListener(getListener());
		} else if (position == zhuanti.getList().size() + 1) {
			itemView = inflate(R.layout.zhuanti_title_like);

			findTextViewById(R.id.zhuanti_title_tv_like_count, itemView).setText(zhuanti.getLike_count() + "");
			findTextViewById(R.id.zhuanti_title_tv_dis_like_count, itemView).setText(zhuanti.getDislike_count() + "");

			findButtonById(R.id.zhuanti_title_bt_like, itemView).setOnClickListener(getListener());
			findButtonById(R.id.zhuanti_title_bt_dis_like, itemView).setOnClickListener(getListener());
		} else {
			// Item rows go through getListView so a header or footer view is never reused as an
			// item row.
			itemView = getListView(convertView, listItemLayoutId);

			// Shift by one because position 0 is the header.
			item = zhuanti.getList().get(position - 1);

			init();
		}
		return itemView;
	}

	/**
	 * 复用或新建列表项视图
	 */
	protected View getListView(View convertView, int layoutId) {
		// Reuses convertView only if it contains the item time view, which rules out header and
		// footer layouts passed back by the ListView.
		if (convertView == null || convertView.findViewById(R.id.list_user_tv_time) == null) {
			return inflate(layoutId);
		} else {
			return convertView;
		}
	}

	/**
	 * Runs against the current itemView and item, so it must be called from init() inside getView.
	 * initListener comes first, so the row's areas are clickable even if a later step throws.
	 */
	protected void initCommon() {
		initListener();
		initTime();
		initNickName();
		initLabel();
		initComment();
		initFlower();// 送花
		initEgg();// 扔蛋
		initFavorite();// 收藏
		initAvatar();
	}

	/**
	 * The flower, egg, favorite, avatar and content areas all report to the same context listener.
	 */
	private void initListener() {
		findLinearLayoutById(R.id.list_user_ll_flower, itemView).setOnClickListener(getListener());
		findLinearLayoutById(R.id.list_user_ll_egg, itemView).setOnClickListener(getListener());
		findLinearLayoutById(R.id.list_user_ll_favorite, itemView).setOnClickListener(getListener());

		findFrameLayoutById(R.id.list_user_fl_avatar, itemView).setOnClickListener(getListener());
		findLinearLayoutById(R.id.list_user_ll_content, itemView).setOnClickListener(getListener());
	}

	protected View.OnClickListener getListener() {
		// The cast throws ClassCastException if the context does not implement
		// View.OnClickListener.
		return (View.OnClickListener) context;
	}

	protected abstract void init();

	protected void initTime() {
		vh.timeTv = findTextViewById(R.id.list_user_tv_time, itemView);
		vh.timeTv.setText(item.getFormatTime());
	}

	protected void initLabel() {
		vh.labelTv = findTextViewById(R.id.list_user_tv_label, itemView);
		vh.labelTv.setText(item.getLabelString());
	}

	protected void initNickName() {
		vh.nickTv = findTextViewById(R.id.list_user_tv_nickname, itemView);
		vh.nickTv.setText(item.getNickname());
	}

	protected void initComment() {
		int count = item.getComment_count();
		// Counts above 999 are capped for display: 1000 shows "999+", while 999 shows "999".
		int countSize = 999;

		if (!hasEgg) {
			vh.commentTv = findTextViewById(R.id.list_user_tv_comment, itemView);

			if (count > countSize) {
				vh.commentTv.setText("999+");
			} else {
				vh.commentTv.setText(count + "");
			}
		} else {
			// For rows with eggs, the content area is hidden instead of showing a comment count.
			vh.contentLl = findLinearLayoutById(R.id.list_user_ll_content, itemView);
			vh.contentLl.setVisibility(View.GONE);
		}
	}

	protected void initFlower() {
		vh.flowerCb = (CheckBox) itemView.findViewById(R.id.list_user_cb_flower);
		// Tagging the checkbox with the item lets sendFlower recover the item from the row later.
		vh.flowerCb.setTag(item);

		// uid stays empty when no user is logged in.
		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId() + "";
		}

		// A stored local record wins: the box is checked and the item flag is forced to true so
		// later reads agree. Without a record, the box follows the item's own flag.
		boolean isFlower = FlowerData.getFlower(context, uid, item.getId() + "", type);
		if (isFlower) {
			vh.flowerCb.setChecked(true);
			vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
			item.setIs_flower(true);
		} else {
			vh.flowerCb.setChecked(item.isIs_flower());
			if (vh.flowerCb.isChecked()) {
				vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
			} else {
				vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_unpress));
			}
		}

		int flowerCount = item.getFlower_count();
		int countSize = 999;
		vh.flowerTv = (TextView) itemView.findViewById(R.id.list_user_tv_flower);
		if (flowerCount > countSize) {
			vh.flowerTv.setText("999+");
		} else {
			vh.flowerTv.setText(flowerCount + "");
		}
	}

	private void initEgg() {
		if (hasEgg) {
			// Same scheme as initFlower, using EggData and egg drawables.
			vh.eggCb = (CheckBox) itemView.findViewById(R.id.list_user_cb_egg);
			vh.eggCb.setTag(item);

			String uid = "";
			if (MainService.user != null) {
				uid = MainService.user.getId() + "";
			}

			boolean isEgg = EggData.getEgg(context, uid, item.getId() + "", type);
			if (isEgg) {
				vh.eggCb.setChecked(true);
				vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
				item.setIs_egg(true);
			} else {
				vh.eggCb.setChecked(item.isIs_egg());
				if (vh.eggCb.isChecked()) {
					vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
				} else {
					vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_unpress));
				}
			}

			int eggCount = item.getEgg_count();
			int countSize = 999;
			vh.eggTv = (TextView) itemView.findViewById(R.id.list_user_tv_egg);
			if (eggCount > countSize) {
				vh.eggTv.setText("999+");
			} else {
				vh.eggTv.setText(eggCount + "");
			}
		} else {
			vh.eggLl = (LinearLayout) itemView.findViewById(R.id.list_user_ll_egg);
			vh.eggLl.setVisibility(View.GONE);
		}
	}

	protected void initFavorite() {
		// Favorite state comes only from the item flag; no local record is consulted.
		vh.favoriteCb = (CheckBox) itemView.findViewById(R.id.list_user_cb_favorite);
		vh.favoriteCb.setTag(item);
		vh.favoriteCb.setChecked(item.isIs_favorite());

		if (vh.favoriteCb.isChecked()) {
			vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
		} else {
			vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
		}

		vh.favoriteTv = (TextView) itemView.findViewById(R.id.list_user_tv_favorite);
		int favorite_count = item.getFavorite_count();
		int countSize = 999;

		if (favorite_count > countSize) {
			vh.favoriteTv.setText("999+");
		} else {
			vh.favoriteTv.setText(favorite_count + "");
		}
	}

	// init头像
	protected void initAvatar() {
		vh.avatarLl = findLinearLayoutById(R.id.list_user_ll_avatar, itemView);
		// Clearing the layout and adding a new CircularImage on each bind stops a recycled row
		// from showing the previous avatar. The default avatar shows until the load finishes.
		vh.avatarLl.removeAllViews();

		vh.avatarCiv = new CircularImage(context);
		vh.avatarLl.addView(vh.avatarCiv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		vh.avatarCiv.setImageDrawable(getDrawable(R.drawable.default_avatar));

		String avatar = item.getAvatar();
		// The tag combines the avatar URL and the item id.
		vh.avatarCiv.setTag(avatar + item.getId());

		// 头像 load
		if (StringUtils.isNotBlank(avatar)) {
			imageLoader.displayImage(avatar, vh.avatarCiv);
		}
	}

	private void setImage(LinearLayout imageLl, Drawable drawable) {
		try {
			imageLl.removeAllViews();

			if (drawable == null) {
				drawable = getDrawable(R.drawable.zhuanti_default_image1);
			}

			int adjustWidth = MainService.screenWidth;
			// Scales the height to keep the aspect ratio at screen width. A 400x300 drawable on a
			// 1080-wide screen gives 300 * 1080 / 400 = 810. Multiplying before dividing keeps
			// precision in int arithmetic.
			int adjustHight = drawable.getIntrinsicHeight() * adjustWidth / drawable.getIntrinsicWidth();

			ImageView imageIv = new ImageView(context);
			imageIv.setBackgroundDrawable(drawable);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
			imageLl.addView(imageIv, lp);
		} catch (Exception e) {
			exception(e);
		}
	}

	private void setDefaultImage(LinearLayout imageLl) {
		try {
			imageLl.removeAllViews();

			Drawable drawable = getDrawable(R.drawable.zhuanti_default_image1);

			int adjustWidth = MainService.screenWidth;
			int adjustHight = drawable.getIntrinsicHeight() * adjustWidth / drawable.getIntrinsicWidth();

			ImageView imageIv = new ImageView(context);
			imageIv.setBackgroundDrawable(drawable);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
			imageLl.addView(imageIv, lp);
		} catch (Exception e) {
			exception(e);
		}
	}

	/**
	 * Runs from the header's load callback. A null bitmap falls back to the default image;
	 * otherwise the bitmap only supplies the size.
	 */
	private void setImage(String imageUrl, LinearLayout imageLl, Bitmap bitmap) {
		try {

			imageLl.removeAllViews();

			if (bitmap == null) {
				Drawable drawable = getDrawable(R.drawable.zhuanti_default_image1);

				int adjustWidth = MainService.screenWidth;
				int adjustHight = drawable.getIntrinsicHeight() * adjustWidth / drawable.getIntrinsicWidth();

				ImageView imageIv = new ImageView(context);
				imageIv.setBackgroundDrawable(drawable);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
				imageLl.addView(imageIv, lp);
			} else {
				int adjustWidth = MainService.screenWidth;
				// For example, a 640x480 bitmap on a 720-wide screen gives 480 * 720 / 640 = 540.
				int adjustHight = bitmap.getHeight() * adjustWidth / bitmap.getWidth();

				ImageView imageIv = new ImageView(context);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
				imageLl.addView(imageIv, lp);

				// The new ImageView is filled by a second displayImage call for the same URL with
				// the same options.
				imageLoader.displayImage(imageUrl, imageIv, options);
			}
		} catch (Exception e) {
			exception(e);
		}
	}

	/**
	 * flowerLl must be a row's flower layout so its checkbox still carries the item tag set by
	 * initFlower. The count is shown uncapped here, unlike in initFlower.
	 */
	public void sendFlower(LinearLayout flowerLl) {
		CheckBox flowerCb = (CheckBox) flowerLl.findViewById(R.id.list_user_cb_flower);
		T t = (T) flowerCb.getTag();
		t.addFlower();

		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId() + "";
		}

		// Storing the record makes the flower show as sent after the row is rebuilt, through
		// initFlower's lookup.
		FlowerData.saveFlower(context, uid, t.getId() + "", type);

		flowerCb.setChecked(true);
		flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
		TextView flowerTv = (TextView) flowerLl.findViewById(R.id.list_user_tv_flower);
		flowerTv.setText(t.getFlower_count() + "");
	}

	public void sendEgg(LinearLayout eggLl) {
		CheckBox eggCb = (CheckBox) eggLl.findViewById(R.id.list_user_cb_egg);
		T t = (T) eggCb.getTag();
		t.addEgg();

		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId() + "";
		}

		// Same keys as the egg lookup in initEgg, so a rebuilt row shows the egg as thrown.
		EggData.saveEgg(context, uid, t.getId() + "", type);

		eggCb.setChecked(true);
		eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
		TextView eggTv = (TextView) eggLl.findViewById(R.id.list_user_tv_egg);
		eggTv.setText(t.getEgg_count() + "");
	}

	public void favorite(LinearLayout favoriteLl, boolean isCancel) {
		CheckBox favoriteCb = (CheckBox) favoriteLl.findViewById(R.id.list_user_cb_favorite);
		T t = (T) favoriteCb.getTag();
		// isCancel is passed to the item. The checkbox, drawable and count then follow whatever
		// state the item reports.
		t.addFavorite(isCancel);

		favoriteCb.setChecked(t.isIs_favorite());
		if (t.isIs_favorite()) {
			favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
		} else {
			favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
		}

		TextView favoriteTv = (TextView) favoriteLl.findViewById(R.id.list_user_tv_favorite);
		favoriteTv.setText(t.getFavorite_count() + "");
	}

	/**
	 * 增加专题的喜欢或不喜欢数
	 */
	public void addLike(boolean is_like) {

		if (is_like) {
			zhuanti.setLike_count(zhuanti.getLike_count() + 1);
		} else {
			zhuanti.setDislike_count(zhuanti.getDislike_count() + 1);
		}

		// Rebuilding the list refreshes the counts in both the header and the footer, which both
		// read the topic's totals.
		this.notifyDataSetChanged();
	}
}
