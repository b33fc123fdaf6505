/*
 * Binds a paged list of avatars into list rows of two avatars each. Each half of a row shows an
 * image plus flower, egg and favorite toggles with counts, and while the activity's page is not -1
 * a trailing "load more" row comes from MoreView. getView puts the row's pair into the shared
 * fields item and item1, then init fills the flower, egg, favorite and image views in that order
 * and tags each clickable view with its avatar. Clicks go to the hosting activity, which calls
 * sendFlower, sendEgg, favorite or cancelFavorite with the tapped container. Images load
 * asynchronously into square frames sized from the screen width.
 */
package com.landedor.ui.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.app.ImageLoadTime;
import com.landedor.db.EggData;
import com.landedor.db.FlowerData;
import com.landedor.inter.MoreView;
import com.landedor.logic.MainService;
import com.landedor.model.Avatar;
import com.landedor.model.Item;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.adapter.base.GexingAdapter;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.base.PageActivity;
import com.landedor.ui.favorite.TouxiangSingleFavriteActivity;
import com.landedor.ui.itemfinal.TouxiangFinalActivity;
import com.landedor.utils.StringUtils;
import com.landedor.view.HeadListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.LinkedHashSet;

/**
 * 个性头像明细 适配器
 */
public class TouxiangSingleAdapter extends GexingAdapter<Avatar> {
	
	private Animation scaleInAnimation;
	private Animation scaleOutAnimation;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	private View itemView;
	/**
	 * Avatars of the row being bound, with item1 null when the row has only a left avatar. The
	 * init methods and setImage overloads read these fields instead of taking parameters, so
	 * getView must assign them before calling init.
	 */
	private Avatar item;
	private Avatar item1;
	
	private MoreView moreView;
	private int listItemLayoutId;
	private int defultImageId;
	private boolean hasEgg;
	
	/**
	 * Each of these selects which checkbox and text ids the send and favorite methods look up. At
	 * 0 they use the row layout's tsilii ids; any other value selects the txsi_fef1 ids.
	 */
	private int flwid = 0;
	private int eggid = 0; 
	private int favid = 0;
	/**
	 * Row count from the latest getCount, including the footer row. getView compares against it to
	 * spot the footer.
	 */
	private int itemCount;
	
	/**
	 * Passed to MoreView and used as part of the key for the local flower and egg records.
	 */
	private String type;

	public TouxiangSingleAdapter(Context context, LinkedHashSet<Avatar> touxiangSet, 
			HeadListView listView, Boolean hasUser, MoreView moreView, String type) {
		super(context);
		
		scaleInAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in);
		scaleOutAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_out);
		
		// itemSet is assigned before setToList runs, so that call works on the set passed in here.
		this.itemSet = touxiangSet;
		this.listItemLayoutId = R.layout.touxiang_single_image_list_item_new;
		setToList();
		this.listView = listView;
		this.defultImageId = R.drawable.shaitu_default_small;
		this.moreView = moreView;
		// MoreView is initialised with the avatar class and the same type, so the footer loads
		// further pages of this kind.
		this.moreView.init(context, Avatar.class, type);
		
		this.type = type;
		
		// Options are shared by all loads: the view is reset before loading, there is a disc
		// cache, images are downsampled by an integer factor, RGB_565 is used at two bytes per
		// pixel, and a 300 ms fade-in is applied.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.setTimer(ImageLoadTime.getInstance())
		.build();
		// The Universal Image Loader singleton must already be initialised with a configuration
		// before the first load.
		imageLoader = ImageLoader.getInstance();
	}
	
	// # 适配器
	@Override
	public int getCount() {
		int count;
		if (itemList == null) {
			count = 0;
		} else {
			// Rows hold two avatars each. Example: 4 avatars give 2 rows when getPage() is -1,
			// else 3, the extra last row being the "load more" footer; 5 avatars give 3 or 4.
			if (((PageActivity)context).getPage() == -1)
				itemCount = itemList.size()%2==0?itemList.size()/2:(itemList.size()+1)/2;
			else
				itemCount = itemList.size()%2==0?itemList.size()/2+1:(itemList.size()+1)/2+1;
			count = itemCount;	//自带一个null item，注意进行null check
		}
		return count;
	}

	/**
	 * position indexes itemList directly. The index equal to the list size is the extra slot and
	 * yields null, and 0 from getItemId.
	 */
	@Override
	public Object getItem(int position) {
		return position == itemList.size() ? null : itemList.get(position); // 自带一个null item，注意进行null check
	}

	@Override
	public long getItemId(int position) {
		// The extra slot has no avatar, so it reports id 0.
		return position == itemList.size() ? 0 : itemList.get(position).getId(); // 自带一个null item，注意进行null check
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//底部的“加载更多”
		if (position == itemCount-1 && ((PageActivity)context).getPage() != -1) {
			return moreView.getMoreView();
		}
		
		// getListView inflates a fresh row when the recycled view is the footer, because the
		// footer lacks the row ids looked up below.
		itemView = getListView(convertView, listItemLayoutId);
		
		// For the last row of an odd-sized list, the get at position*2+1 is past the end and
		// throws. The catch turns this into item1 = null, which the init methods treat as an empty
		// right half.
		item = itemList.get(position*2);
		try {
			item1 = itemList.get(position*2+1);
		} catch (Exception e) {
			exception(e);
			item1 = null;
		}
		
		isNull("item1 1", item1);
		
		// The left and right halves are looked up again on every bind because vh is shared by all
		// rows.
		vh.itemLeft = findLinearLayoutById(R.id.touxiang_single_image_list_item_left, itemView);
		vh.itemRight = findLinearLayoutById(R.id.touxiang_single_image_list_item_right, itemView);
		
		init();
		
		return itemView;
	}

	/**
	 * Reuses convertView only when it contains the left-half id. Otherwise it inflates layoutId.
	 */
	protected View getListView(View convertView, int layoutId) {
		if(convertView == null || convertView.findViewById(R.id.touxiang_single_image_list_item_left) == null)
			convertView = inflate(layoutId);
		return convertView;
	}
	
	protected void init() {
		initFlower();
		initEgg();
		initFavorite();
		initImage();
		
		initListener();
	}
	
	/**
	 * Left views are tagged with item and right views with item1, which may be null. The activity
	 * reads the tag from the clicked view.
	 */
	private void initListener() {
		//left
		//鲜花
		vh.flowerLl = findLinearLayoutById(R.id.tsilii_ll_flower, vh.itemLeft);
		vh.flowerLl.setTag(item);
		vh.flowerLl.setOnClickListener(getListener());
		
		//right
		vh.flowerLl1 = findLinearLayoutById(R.id.tsilii_ll_flower, vh.itemRight);
		vh.flowerLl1.setTag(item1);
		vh.flowerLl1.setOnClickListener(getListener());
		
		//left
		//鸡蛋
		vh.eggLl = findLinearLayoutById(R.id.tsilii_ll_egg, vh.itemLeft);
		vh.eggLl.setTag(item);
		vh.eggLl.setOnClickListener(getListener());

		//right
		vh.eggLl1 = findLinearLayoutById(R.id.tsilii_ll_egg, vh.itemRight);
		vh.eggLl1.setTag(item1);
		vh.eggLl1.setOnClickListener(getListener());
		
		//left
		vh.favoriteLl = findLinearLayoutById(R.id.tsilii_ll_star, vh.itemLeft);
		vh.favoriteLl.setTag(item);
		vh.favoriteLl.setOnClickListener(getListener());
		
		//right
		vh.favoriteLl1 = findLinearLayoutById(R.id.tsilii_ll_star, vh.itemRight);
		vh.favoriteLl1.setTag(item1);
		vh.favoriteLl1.setOnClickListener(getListener());
		
		//more
		//left
		vh.moreBtLeft = findButtonById(R.id.tsilii_bt_more, vh.itemLeft);
		vh.moreBtLeft.setTag(item);
		vh.moreBtLeft.setOnClickListener(getListener());
		
		//right
		vh.moreBtRight = findButtonById(R.id.tsilii_bt_more, vh.itemRight);
		vh.moreBtRight.setTag(item1);
		vh.moreBtRight.setOnClickListener(getListener());
	}
	
	private View.OnClickListener getListener() {
		// The hosting context must implement View.OnClickListener, or this cast throws
		// ClassCastException.
		return (View.OnClickListener)context;
	}

	/**
	 * Sets the flower checkbox, its background and its count for each half. The uid is the
	 * logged-in user's id, or "" when there is no user.
	 */
	protected void initFlower() {
		vh.flowerCb = findCheckBoxById(R.id.tsilii_cb_flower, vh.itemLeft);
		vh.flowerCb.setTag(item);
		
		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId()+"";
		}
		// A local record for this uid, avatar id and type takes precedence and also sets the
		// avatar's flag, so later binds stay checked even without the record. Otherwise the
		// avatar's own flag decides.
		if (FlowerData.getFlower(context, uid, item.getId()+"", type)) {
			vh.flowerCb.setChecked(true);
			vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
			item.setIs_flower(true);
		} else {
			vh.flowerCb.setChecked(item.isIs_flower());
			if (vh.flowerCb.isChecked())
				vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
			else 
				vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_unpress));
		}
		
		int flowerCount = item.getFlower_count();
		vh.flowerTv = findTextViewById(R.id.tsilii_tv_flower, vh.itemLeft);
		// Counts above 999 are capped for display. Example: 1000 shows "999+" and 999 shows "999".
		if (flowerCount > 999)
			vh.flowerTv.setText("999+");
		else
			vh.flowerTv.setText(flowerCount+"");
		
		// With no right avatar the right-half flower views are not touched here; initImage hides
		// the right image frame and info block instead.
		if (item1 != null) {
			vh.flowerCb1 = findCheckBoxById(R.id.tsilii_cb_flower, vh.itemRight);
			vh.flowerCb1.setTag(item1);
			
			if (FlowerData.getFlower(context, uid, item1.getId()+"", type)) {
				vh.flowerCb1.setChecked(true);
				vh.flowerCb1.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
				item1.setIs_flower(true);
			} else {
				vh.flowerCb1.setChecked(item1.isIs_flower());
				if (vh.flowerCb1.isChecked())
					vh.flowerCb1.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
				else 
					vh.flowerCb1.setBackgroundDrawable(getDrawable(R.drawable.flower_unpress));
			}
			
			flowerCount = item1.getFlower_count();
			vh.flowerTv1 = findTextViewById(R.id.tsilii_tv_flower, vh.itemRight);
			if (flowerCount > 999)
				vh.flowerTv1.setText("999+");
			else
				vh.flowerTv1.setText(flowerCount+"");
		}
	}
	
	/**
	 * Same pattern as initFlower, using the local egg record and the egg drawables.
	 */
	private void initEgg() {
		vh.eggCb = findCheckBoxById(R.id.tsilii_cb_egg, vh.itemLeft);
		vh.eggCb.setTag(item);
		
		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId()+"";
		}
		if (EggData.getEgg(context, uid, item.getId()+"", type)) {
			vh.eggCb.setChecked(true);
			vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
			item.setIs_egg(true);
		} else {
			vh.eggCb.setChecked(item.isIs_egg());
			if (vh.eggCb.isChecked())
				vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
			else 
				vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_unpress));
		}
		
		int egg_count = item.getEgg_count();
		vh.eggTv = findTextViewById(R.id.tsilii_tv_egg, vh.itemLeft);
		if (egg_count > 999)
			vh.eggTv.setText("999+");
		else
			vh.eggTv.setText(egg_count+"");
		
		if (item1 != null) {
			vh.eggCb1 = findCheckBoxById(R.id.tsilii_cb_egg, vh.itemRight);
			vh.eggCb1.setTag(item1);
			
			uid = "";
			if (MainService.user != null) {
				uid = MainService.user.getId()+"";
			}
			if (EggData.getEgg(context, uid, item1.getId()+"", type)) {
				vh.eggCb1.setChecked(true);
				vh.eggCb1.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
				item1.setIs_egg(true);
			} else {
				vh.eggCb1.setChecked(item1.isIs_egg());
				if (vh.eggCb1.isChecked())
					vh.eggCb1.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
				else 
					vh.eggCb1.setBackgroundDrawable(getDrawable(R.drawable.egg_unpress));
			}
			
			egg_count = item1.getEgg_count();
			vh.eggTv1 = findTextViewById(R.id.tsilii_tv_egg, vh.itemRight);
			if (egg_count > 999)
				vh.eggTv1.setText("999+");
			else
				vh.eggTv1.setText(egg_count+"");
		}
	}

	/**
	 * Favorite state comes only from the avatar's own flag; no local record is consulted.
	 */
	protected void initFavorite() {
		vh.favoriteCb = findCheckBoxById(R.id.tsilii_cb_star, vh.itemLeft);
		vh.favoriteCb.setTag(item);
		vh.favoriteCb.setChecked(item.isIs_favorite());
		
		if (vh.favoriteCb.isChecked()) {
			vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
		}
		else
			vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
		
		vh.favoriteTv = findTextViewById(R.id.tsilii_tv_star, vh.itemLeft);
		int favorite_count = item.getFavorite_count();
		if (favorite_count > 999)
			vh.favoriteTv.setText("999+");
		else
			vh.favoriteTv.setText(favorite_count+"");
		
		if (item1 != null) {
			vh.favoriteCb1 = findCheckBoxById(R.id.tsilii_cb_star, vh.itemRight);
			vh.favoriteCb1.setTag(item1);
			vh.favoriteCb1.setChecked(item1.isIs_favorite());
			
			if (vh.favoriteCb1.isChecked()) {
				vh.favoriteCb1.setBackgroundDrawable(getDrawable(R.drawable.star_press));
			}
			else
				vh.favoriteCb1.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
			
			vh.favoriteTv1 = findTextViewById(R.id.tsilii_tv_star, vh.itemRight);
			favorite_count = item1.getFavorite_count();
			if (favorite_count > 999)
				vh.favoriteTv1.setText("999+");
			else
				vh.favoriteTv1.setText(favorite_count+"");
		}
	}
	
	/**
	 * Each URL keeps only the text before its first comma.
	 */
	protected void initImage() {
		// Example: a url of "a.jpg,b.jpg" loads "a.jpg". A missing right avatar leaves imageUrl1
		// as "".
		String imageUrl = item.getUrl().split(",")[0];
		String imageUrl1 = "";
		isNull("item1 2", item1);
		if (item1 != null) {
			imageUrl1 = item1.getUrl().split(",")[0];
		}
		else
			debug("item1==null");
		
		debug("imageUrl:"+imageUrl1);
		vh.imageLl = findLinearLayoutById(R.id.tsilii_ll_image, vh.itemLeft);
		setImage(imageUrl, vh.imageLl, findProgressBarById(R.id.tsilii_pb, vh.itemLeft), true);
		
		vh.imageLl1 = findLinearLayoutById(R.id.tsilii_ll_image, vh.itemRight);
		// A blank right URL makes the right half transparent and hides its image frame and info
		// block. This is how a lone avatar in the last row is shown.
		if (StringUtils.isNotBlank(imageUrl1)) {
			findLinearLayoutById(R.id.tsilii_ll_total, vh.itemRight).setBackgroundDrawable(getDrawable(R.drawable.zhuanti_item_bg));
			findFrameLayoutById(R.id.tsilii_fl_image, vh.itemRight).setVisibility(View.VISIBLE);
			findLinearLayoutById(R.id.tsilii_ll_info, vh.itemRight).setVisibility(View.VISIBLE);
			
			setImage(imageUrl1, vh.imageLl1, findProgressBarById(R.id.tsilii_pb, vh.itemRight), false);
		}
		else {
			findLinearLayoutById(R.id.tsilii_ll_total, vh.itemRight).setBackgroundColor(getColor(R.color.transparent));
			findFrameLayoutById(R.id.tsilii_fl_image, vh.itemRight).setVisibility(View.GONE);
			findLinearLayoutById(R.id.tsilii_ll_info, vh.itemRight).setVisibility(View.GONE);
		}
	}

	protected void setImage(final String imageUrl, final LinearLayout imageView, 
			final ProgressBar pb, final boolean isLeft) {
		imageView.removeAllViews();
		// The URL tag is what onLoadingComplete uses to find this container again. If the row was
		// recycled for another URL before the load finishes, no view carries this URL and the
		// result is dropped.
		imageView.setTag(imageUrl);
		// A blank URL leaves the container empty and starts no load.
		// The row's own avatars: by the time the image arrives, item and item1 hold the row bound last.
		final Avatar left = item, right = item1;
		if (StringUtils.isNotBlank(imageUrl)) {
			imageLoader.loadImage(imageUrl, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// Shows the default drawable while loading. The container was cleared above,
					// so this is its only child until completion.
					Drawable image = getDrawable(defultImageId);
					//这里图片恢复默认图
					setImage(image, imageUri, imageView, isLeft);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {	
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The container is found by URL tag rather than by the captured reference, so
					// it follows view recycling.
					LinearLayout imageView = (LinearLayout)listView.findViewWithTag(imageUri);
					if (imageView != null) {
						// Restores the pair bound with this container, because the overloads below
						// tag the ImageView from item or item1 and check item's parent id.
						item = left;
						item1 = right;
						imageView.removeAllViews();
						if (loadedImage == null) {
							// A null bitmap falls back to the default image resource.
							loadedImage = BitmapFactory.decodeResource(context.getResources(), defultImageId);
						}
						if (pb != null)
							pb.setVisibility(View.GONE);
						//这里的bitmap有可能缩放过，也有可能是默认头像
						setImage(loadedImage, imageUri, imageView, isLeft);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});					
		}
	}
	
	protected void setImage(Drawable image, String imageUrl, LinearLayout imageView, boolean isLeft) {
		// The image is square. Example: screenWidth 720 and density 2 give (720 - 60) / 2 - 10 =
		// 320 pixels per side.
		int adjustWidth = (int)((MainService.screenWidth-30*MainService.density)/2-10);
		int adjustHight = adjustWidth;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
		setImage(image, imageUrl, imageView, adjustWidth, adjustHight, lp, isLeft);
	}
	
	protected void setImage(Bitmap image, String imageUrl, LinearLayout imageView, boolean isLeft) {
		int adjustWidth = (int)((MainService.screenWidth-30*MainService.density)/2-10);
		int adjustHight = adjustWidth;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
		setImage(image, imageUrl, imageView, adjustWidth, adjustHight, lp, isLeft);
	}
	
	/**
	 * Wraps an ImageView in a new LinearLayout inside the container. The ImageView is tagged with
	 * the left or right avatar according to isLeft.
	 */
	protected void setImage(final Drawable image, final String imageUrl, final LinearLayout imageView, 
			int adjustWidth, int adjustHight, LinearLayout.LayoutParams lp, boolean isLeft) {
		LinearLayout ll = new LinearLayout(context);
		imageView.addView(ll, lp);
		ImageView iv = new ImageView(context);
		if (isLeft)
			iv.setTag(item);
		else
			iv.setTag(item1);
		// The click handler is attached only when the left avatar's parent_id is nonzero. On click
		// it opens TouxiangFinalActivity with the tapped avatar's parent_id.
		if (item.getParent_id() != 0) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Avatar avatar = (Avatar)v.getTag();
					Intent i = new Intent(context, TouxiangFinalActivity.class);
	        		i.putExtra("id", avatar.getParent_id());
	        		i.putExtra("type", "touxiang");
	        		i.putExtra("typeName", "个性头像");
					((TouxiangSingleFavriteActivity)context).startActivityForNew(i);
				}
			});
		}
		iv.setImageDrawable(image);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
		ll.addView(iv, lp1);
	}
	
	protected void setImage(Bitmap image, String imageUrl, LinearLayout imageView, 
			int adjustWidth, int adjustHight, LinearLayout.LayoutParams lp, boolean isLeft) {
		LinearLayout ll = new LinearLayout(context);
		imageView.addView(ll, lp);
		ImageView iv = new ImageView(context);
		if (isLeft)
			iv.setTag(item);
		else
			iv.setTag(item1);
		if (item.getParent_id() != 0) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Avatar avatar = (Avatar)v.getTag();
					Intent i = new Intent(context, TouxiangFinalActivity.class);
	        		i.putExtra("id", avatar.getParent_id());
	        		i.putExtra("type", "touxiang");
	        		i.putExtra("typeName", "个性头像");
					((TouxiangSingleFavriteActivity)context).startActivityForNew(i);
				}
			});
		}
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
		ll.addView(iv, lp1);
		
		// The ImageView is filled by the loader with this URL and the shared options, so the
		// fade-in and downsampling apply.
		imageLoader.displayImage(imageUrl, iv, options);
	}
	
	/**
	 * Marks the avatar tagged on the flower checkbox inside the given container and adds a flower
	 * to it. It then saves the local record, so a later initFlower keeps the box checked.
	 */
	public void sendFlower(LinearLayout flowerLl) {
		CheckBox flowerCb;
		TextView flowerTv;
		if (flwid == 0) {
			flowerCb = (CheckBox)flowerLl.findViewById(R.id.tsilii_cb_flower);
			flowerTv = (TextView)flowerLl.findViewById(R.id.tsilii_tv_flower);
		} else {
			flowerCb = (CheckBox)flowerLl.findViewById(R.id.txsi_fef1_cb_flower);
			flowerTv = (TextView)flowerLl.findViewById(R.id.txsi_fef1_tv_flower);
		}
		Item t = (Item)flowerCb.getTag();
		t.addFlower();
		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId()+"";
		}
		FlowerData.saveFlower(context, uid, t.getId()+"", type);
		flowerCb.setChecked(true);
		flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
		// This count is written uncapped. Example: 1000 shows "1000" here, but "999+" after the
		// row is rebound.
		flowerTv.setText(t.getFlower_count()+"");
	}
	
	
	/**
	 * Same steps as sendFlower, using the egg ids, the local egg record and the egg drawables.
	 */
	public void sendEgg(LinearLayout eggLl) {
		CheckBox eggCb;
		TextView eggTv;
		if (eggid == 0) {
			eggCb = (CheckBox)eggLl.findViewById(R.id.tsilii_cb_egg);
			eggTv = (TextView)eggLl.findViewById(R.id.tsilii_tv_egg);
		} else {
			eggCb = (CheckBox)eggLl.findViewById(R.id.txsi_fef1_cb_egg);
			eggTv = (TextView)eggLl.findViewById(R.id.txsi_fef1_tv_egg);
		}
		Item t = (Item)eggCb.getTag();
		t.addEgg();
		String uid = "";
		if (MainService.user != null) {
			uid = MainService.user.getId()+"";
		}
		EggData.saveEgg(context, uid, t.getId()+"", type);
		eggCb.setChecked(true);
		eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
		eggTv.setText(t.getEgg_count()+"");
	}
	
	/**
	 * addFavorite gets isCancel and updates the avatar's state. The checkbox and count then follow
	 * the avatar's resulting flag, and nothing is stored locally.
	 */
	public void favorite(LinearLayout favoriteLl, boolean isCancel) {
		CheckBox favoriteCb;
		TextView favoriteTv;
		
		if (favid == 0) {
			favoriteCb = (CheckBox)favoriteLl.findViewById(R.id.tsilii_cb_star);
			favoriteTv = (TextView)favoriteLl.findViewById(R.id.tsilii_tv_star);
		} else {
			favoriteCb = (CheckBox)favoriteLl.findViewById(R.id.txsi_fef1_cb_favorite);
			favoriteTv = (TextView)favoriteLl.findViewById(R.id.txsi_fef1_tv_favorite);
		}
		Item t = (Item)favoriteCb.getTag();
		t.addFavorite(isCancel);
		
		favoriteCb.setChecked(t.isIs_favorite());
		
		if (t.isIs_favorite()) 
			favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
		else 
			favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
		
		favoriteTv.setText(t.getFavorite_count()+"");
	}
	
	/**
	 * Removes the avatar tagged on the favorite checkbox from itemList and refreshes the list.
	 * getCount then recomputes the rows, and the pairs after it shift by one.
	 */
	public void cancelFavorite(LinearLayout favoriteLl) {
		CheckBox favoriteCb;
		
		if (favid == 0) {
			favoriteCb = (CheckBox)favoriteLl.findViewById(R.id.tsilii_cb_star);
		} else {
			favoriteCb = (CheckBox)favoriteLl.findViewById(R.id.txsi_fef1_cb_favorite);
		}
		Item t = (Item)favoriteCb.getTag();
		
		itemList.remove(t);
		notifyDataSetChanged();
	}
	
	private void toast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

	protected BaseActivity getAct() {
		// The context must be a BaseActivity for this cast to succeed.
		return (BaseActivity)context;
	}

}
