/*
 * Feeds a ListView that shows one avatar post: a header row with the poster and egg, flower and
 * favorite controls for the whole post, a title row, rows of image pairs that each carry their own
 * egg, flower and favorite controls, then a labels heading and a wrapped list of clickable labels.
 * The constructor flattens the comma-separated image strings into url entries, and getView reads
 * them two at a time alongside the post's Avatar list at the same indices. Clicks create Task
 * objects with the clicked container passed along. The header containers carry string tags, so
 * addFlower, addEgg and favorite can later find them in the ListView and redraw them from the post
 * model. All rows share one ViewHolder whose fields are overwritten on every getView call.
 */
package com.landedor.ui.adapter.itemfinal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.app.ImageLoadTime;
import com.landedor.db.EggData;
import com.landedor.db.FlowerData;
import com.landedor.logic.MainService;
import com.landedor.model.Avatar;
import com.landedor.model.Task;
import com.landedor.model.Touxiang;
import com.landedor.model.ViewHolder;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.adapter.base.GexingBaseAdapter;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.favorite.TouxiangFavriteActivity;
import com.landedor.ui.itemfinal.TouxiangFinalActivity;
import com.landedor.ui.single.LoginActivity;
import com.landedor.ui.single.UserInfoActivity;
import com.landedor.utils.DebugUtils;
import com.landedor.utils.StringUtils;
import com.landedor.utils.UrlUtils;
import com.landedor.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * Relies on members inherited from GexingBaseAdapter, such as context, inflate, getDrawable, the
 * find*ById helpers, debug, isNull and the notice helpers.
 */
public class TouxiangFinalAdapter extends GexingBaseAdapter {

	private Touxiang touxiang;
	private Animation scaleInAnimation;
	private Animation scaleOutAnimation;
	/**
	 * One ViewHolder serves every row, so after each getView call its fields point at the row
	 * built last. The image loader callbacks read vh.imageLl and vh.imageLl1 when they fire, not
	 * when they were registered.
	 */
	ViewHolder vh = new ViewHolder();
	private String title;
	private ListView listView;
	protected DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String type;
	private String typeName;
	/**
	 * Public and static. The left-image favorite click stores its clicked container here instead
	 * of in a local, so the field holds the last such container clicked across all adapter
	 * instances.
	 */
	public static LinearLayout favoriteLl;
	private int itemH;
	/**
	 * Flattened image urls, one entry per comma-separated part, each tagged with the index of the
	 * source string it came from.
	 */
	private ArrayList<Lover> avatars;
	/**
	 * Filled by textLabelView and never cleared, so it keeps the TextViews from every inflation of
	 * the label row.
	 */
	private ArrayList<TextView> textViewList;
	/**
	 * True once the scroll notice counter is above 3 and no version change was reported; while it
	 * is false, getView may show the notice.
	 */
	private boolean isNoticed = false;
	private SharedPreferences sp;
	/**
	 * Position from the previous getView call, used to tell a downward scroll from an upward one.
	 */
	private int lastPosition;
	/**
	 * Number of image-pair rows: the flattened url count halved and rounded up.
	 */
	private int itemCount;

	/**
	 * Reads the notice counter from the config preferences, builds the image loading options,
	 * flattens the image strings and loads the two scale animations that every vote and favorite
	 * click plays.
	 */
	public TouxiangFinalAdapter(ArrayList<String> images, Context context,
			String title, Touxiang touxiang, ListView listView, String type,
			String typeName) {
		super(context);
		this.title = title;
		this.touxiang = touxiang;
		this.listView = listView;
		this.type = type;
		this.typeName = typeName;

		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		debug("count:"+sp.getInt("touxiangnoticecount", 0));
		
		// When isNewVersion reports a change for this key, the counter is reset to zero and the
		// notice stays enabled. Otherwise a stored count above 3 turns the notice off for this
		// adapter's life.
		if (isNewVersion("touxianglastversion", sp)) {
			this.isNoticed = false;
			sp.edit().putInt("touxiangnoticecount", 0).commit();
		} else if (sp.getInt("touxiangnoticecount", 0) > 3) {
			this.isNoticed = true;
		}

		// Images are cached on disc, subsampled by an integer factor, decoded as RGB_565 and faded
		// in over 300 ms. The same options serve both the loadImage calls and the redisplay inside
		// onLoadingComplete.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.setTimer(ImageLoadTime.getInstance()).build();
		imageLoader = ImageLoader.getInstance();

		avatars = new ArrayList<Lover>();

		// One part adds one entry, two parts add two entries sharing a tag, and any other part
		// count adds nothing. Example: ["a,b", "c"] gives a(0), b(0), c(1). An empty string splits
		// into one empty part, giving an entry with a blank url.
		for (int i = 0; i < images.size(); i++) {
			String[] split = images.get(i).split(",");
			switch (split.length) {
			case 1: {
				avatars.add(new Lover(i, split[0]));
				break;
			}
			case 2: {
				avatars.add(new Lover(i, split[0]));
				avatars.add(new Lover(i, split[1]));
				break;
			}
			}
		}

		// Two entries per row, rounded up: 3 entries give 2 rows, and the second row holds a
		// single image.
		itemCount = avatars.size() % 2 == 0 ? avatars.size() / 2
				: (avatars.size() + 1) / 2;

		this.textViewList = new ArrayList<TextView>();

		scaleInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.scale_in);
		scaleOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.scale_out);
	}

	public int getItemH() {
		return itemH;
	}

	@Override
	public int getCount() {
		// Four fixed rows surround the image rows. Position 0 is the poster header, 1 the title, 2
		// to itemCount+1 the image pairs, itemCount+2 the labels heading and itemCount+3 the label
		// list. With itemCount 2 the list has 6 rows and the label list sits at position 5.
		return itemCount + 4;
	}

	/**
	 * The position itself is returned as the item; nothing is looked up.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds each row by position. Only image rows reuse convertView, so the header, title and
	 * label rows are inflated again on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The notice fires only when scrolling down onto position 7. A list needs at least 8 rows,
		// meaning itemCount of 4 or more, before it can appear.
		if (!isNoticed && position > lastPosition && position == 7) {
			toastGoToTopNotice("touxiangnoticecount",sp);
		}
		lastPosition = position;
		View view = null;

		switch (position) {
		case 0: {
			// When no user is logged in, uid stays empty, and the local record lookups below use
			// it as it is.
			String uid = "";
			if (MainService.user != null) {
				uid = MainService.user.getId() + "";
			}
			view = inflate(R.layout.list_user);
			vh.timeTv = (TextView) view.findViewById(R.id.list_user_tv_time);
			vh.timeTv.setText(touxiang.getFormatTime());
			vh.nickTv = (TextView) view.findViewById(R.id.list_user_tv_nickname);
			vh.nickTv.setText(touxiang.getNickname());
			vh.labelTv = (TextView) view.findViewById(R.id.list_user_tv_label);
			vh.labelTv.setText(touxiang.getLabelString());
			vh.commentLl = findLinearLayoutById(R.id.list_user_ll_content, view);
			// The header layout's content area is hidden in this list.
			setShow(vh.commentLl, false);

			// egg begin:
			vh.eggCb = (CheckBox) view.findViewById(R.id.list_user_cb_egg);
			// A local egg record overrides the model: the box is checked and the model flag is
			// set, so the flower click below refuses a second vote. Without a record, the model's
			// own flag decides the box and its icon.
			boolean egg = EggData.getEgg(context, uid, touxiang.getId() + "",
					type);
			if (egg) {
				vh.eggCb.setChecked(true);

				this.vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
				touxiang.setIs_egg(true);
			} else {
				boolean is_dislike = touxiang.isIs_egg();
				vh.eggCb.setChecked(is_dislike);
				if (vh.eggCb.isChecked()) {
					this.vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
				} else {
					this.vh.eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_unpress));
				}
			}
			int dislike_count = touxiang.getEgg_count();
			vh.eggTv = (TextView) view.findViewById(R.id.list_user_tv_egg);
			// Counts above 999 show as 999+, so 1000 displays as 999+ and 999 as 999.
			if (dislike_count > 999) {
				vh.eggTv.setText("999+");
			} else {
				vh.eggTv.setText(dislike_count + "");
			}
			vh.eggLl = findLinearLayoutById(R.id.list_user_ll_egg, view);
			// This string tag is how addEgg finds the container again through
			// listView.findViewWithTag.
			vh.eggLl.setTag("egg");
			vh.eggLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout eggLl = (LinearLayout) v;
					eggLl.startAnimation(scaleInAnimation);
					eggLl.startAnimation(scaleOutAnimation);
					CheckBox eggCb = (CheckBox) eggLl
							.findViewById(R.id.list_user_cb_egg);
					// A checked box only re-shows the pressed icon. An existing flower blocks the
					// egg, because a post takes one vote of either kind. Otherwise a Task with id
					// 114 and the egg url is created, and the container is passed along.
					if (eggCb.isChecked()) {
						toast("你已经砸过鸡蛋了");
						eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
					} else if (touxiang.isIs_flower()) {
						toast("鲜花和鸡蛋只能投一次～");
					} else {
						new Task(getAct().getActID(),
								114, UrlUtils.sendEgg(
										touxiang.getId(), type), eggLl);
					}
				}
			});
			// egg end

			// flower begin:
			vh.flowerCb = (CheckBox) view.findViewById(R.id.list_user_cb_flower);
			// Same precedence as the egg block: a local flower record checks the box and sets the
			// model's flower flag.
			boolean flower = FlowerData.getFlower(context, uid,
					touxiang.getId() + "", type);
			if (flower) {
				vh.flowerCb.setChecked(true);

				this.vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
				touxiang.setIs_flower(true);
			} else {
				boolean is_like = touxiang.isIs_flower();
				vh.flowerCb.setChecked(is_like);
				if (vh.flowerCb.isChecked()) {
					this.vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
				} else {
					this.vh.flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_unpress));
				}
			}
			int like_count = touxiang.getFlower_count();
			vh.flowerTv = (TextView) view.findViewById(R.id.list_user_tv_flower);
			if (like_count > 999) {
				vh.flowerTv.setText("999+");
			} else {
				vh.flowerTv.setText(like_count + "");
			}
			vh.flowerLl = findLinearLayoutById(R.id.list_user_ll_flower, view);
			// Tag used by addFlower to locate this container.
			vh.flowerLl.setTag("flower");
			vh.flowerLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout flowerLl = (LinearLayout) v;
					flowerLl.startAnimation(scaleInAnimation);
					flowerLl.startAnimation(scaleOutAnimation);
					CheckBox flowerCb = (CheckBox) flowerLl
							.findViewById(R.id.list_user_cb_flower);

					// Mirror of the egg click: a checked box or an existing egg vote stops here;
					// otherwise Task 6 is created with the flower url.
					if (flowerCb.isChecked()) {
						toast("你已经送过鲜花了");
						flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
					} else if (touxiang.isIs_egg()) {
						toast("鲜花和鸡蛋只能投一次～");
					} else {
						new Task(getAct().getActID(),
								6, UrlUtils
										.sendFlower(touxiang.getId(), type),
								flowerLl);
					}
				}

			});
			// flower end:

			// favorite begin

			boolean is_favorite = touxiang.isIs_favorite();
			// Favorite state comes only from the model; unlike egg and flower, no local record is
			// consulted.
			int favorite_count = touxiang.getFavorite_count();
			vh.favoriteCb = (CheckBox) view.findViewById(R.id.list_user_cb_favorite);
			vh.favoriteCb.setChecked(is_favorite);

			if (vh.favoriteCb.isChecked()) {
				this.vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
			} else {

				this.vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
			}

			vh.favoriteTv = (TextView) view.findViewById(R.id.list_user_tv_favorite);
			if (favorite_count > 999) {
				vh.favoriteTv.setText("999+");
			} else {
				vh.favoriteTv.setText(favorite_count + "");
			}
			vh.favoriteLl = findLinearLayoutById(R.id.list_user_ll_favorite, view);
			// Tag used by favorite() to locate this container.
			vh.favoriteLl.setTag("favorite");
			vh.favoriteLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Favoriting needs a logged-in user. Without one, the login screen opens with
					// a slide transition.
					if (MainService.user == null) {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
						getAct().overridePendingTransition(
								R.anim.translatex100to0,
								R.anim.translatex0tof100);
					} else {
						LinearLayout favoriteLl = (LinearLayout) v;
						favoriteLl.startAnimation(scaleInAnimation);
						favoriteLl.startAnimation(scaleOutAnimation);
						// If the post is not yet favorited, Task 7 is created with the favorite
						// url. If it is already favorited, Task 65 is created only when the host
						// is a TouxiangFinalActivity that reports isFavoriteActivity; any other
						// host just shows an already-favorited toast.
						if (!touxiang.isIs_favorite()) {
							new Task(getAct().getActID(),
									7, UrlUtils
											.favorite(touxiang.getId(), type,
													touxiang.isIs_favorite()),
									favoriteLl);
						} else {
							if (context instanceof TouxiangFinalActivity
									&& ((TouxiangFinalActivity) context)
											.isFavoriteActivity()) {
								new Task(getAct().getActID(),
										65,
										UrlUtils.favorite(touxiang.getId(),
												type, touxiang.isIs_favorite()),
										favoriteLl);
							} else {
								toast("已经收藏了");
							}
						}
					}
				}

			});
			// favorite end

			vh.avatarLl = findLinearLayoutById(R.id.list_user_ll_avatar, view);// imageloader使用
			vh.avatarLl.removeAllViews();
			// A new CircularImage fills the avatar container, and clicking it opens
			// UserInfoActivity with the poster's user id as uid.
			vh.avatarCiv = new CircularImage(context);
			vh.avatarLl.addView(vh.avatarCiv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			vh.avatarCiv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent userInfoIntent = new Intent(context, UserInfoActivity.class);
					userInfoIntent.putExtra("uid", touxiang.getUserID());
					context.startActivity(userInfoIntent);
					getAct().overridePendingTransition(
							R.anim.translatex100to0,
							R.anim.translatex0tof100);
				}
			});
			// The default avatar stays unless the poster's avatar url is non-blank, in which case
			// the loader replaces it using its default options.
			vh.avatarCiv.setImageDrawable(getDrawable(R.drawable.default_avatar));
			String avatar = touxiang.getUser().getAvatar();
			if (StringUtils.isNotBlank(avatar)) {
				imageLoader.displayImage(avatar, vh.avatarCiv);
			}
			break;
		}
		case 1: {
			view = inflate(R.layout.item_title);
			vh.titleTv = findTextViewById(R.id.item_title_tv_title, view);

			int image_count = touxiang.getImage_count();
			String title = touxiang.getTitle();
			// The image count goes in a pink font tag and the title in a white one, then
			// Html.fromHtml parses the result. A count of 5 and the title abc render as (5图) abc.
			title = "<font color='#ff6692'>(" + image_count + "图) </font><font color='#ffffff'>"+ title+ "</font>";
			vh.titleTv.setText(Html.fromHtml(title));
			break;
		}

		default: {
			// This check comes before itemCount + 2 and before the image branch; every position
			// from 2 to itemCount + 1 falls through to the image rows.
			if (position == itemCount + 3) {
				String[] labels = touxiang.getLabels();
				LinearLayout layout = (LinearLayout) inflate(R.layout.final_label_ll);
				view = layout;
				// Each call adds one TextView per label to textViewList, and the loop below sets a
				// click listener on every entry the list holds, including entries from earlier
				// inflations.
				textLabelView(labels, layout, textViewList);

				for (int i = 0; i < textViewList.size(); i++) {
					final TextView textView = textViewList.get(i);
					textView.setClickable(true);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A label click opens the favorite list in tag mode. It passes the
							// label text as label, tag and titleName, plus this adapter's type and
							// typeName. The context must be a BaseActivity for the transition
							// call.
							Intent intent = new Intent(context,
									TouxiangFavriteActivity.class);
							intent.putExtra("method", "tag");
							intent.putExtra("label", textView.getText()
									.toString());
							intent.putExtra("tag", textView.getText()
									.toString());
							intent.putExtra("titleName", textView.getText()
									.toString());
							intent.putExtra("type", type);
							intent.putExtra("typeName", typeName);
							context.startActivity(intent);
							((BaseActivity) context).animationForNew();
						}
					});
				}
			} else if (position == itemCount + 2) {
				view = inflate(R.layout.comment_title);
				vh.commentTv = (TextView) view
						.findViewById(R.id.comment_title_tv);
				// Heading for the label list. The write button is hidden, and the no-labels
				// message stays visible only when the post has no labels.
				vh.commentTv.setText("标签");

				vh.noneTv = findTextViewById(R.id.comment_title_tv_none, view);
				vh.writeBt = findButtonById(R.id.comment_title_bt_write, view);
				vh.writeBt.setVisibility(View.GONE);

				String[] labels = touxiang.getLabels();
				if (labels.length == 0) {
					vh.noneTv.setText("还没有标签");

				} else {
					vh.noneTv.setVisibility(View.GONE);

				}

			} else {

				// A convertView is reused only if it is an image-pair row; a recycled header or
				// label row lacks tfili_ll_avatar1, and the lookups below need that layout.
				if (convertView != null && convertView.findViewById(R.id.tfili_ll_avatar1) != null) {
					view = convertView;
				} else {
					view = inflate(R.layout.touxiang_final_image_list_item);
				}
				// Both image containers report clicks to the hosting context, which must implement
				// View.OnClickListener or this cast throws.
				findLinearLayoutById(R.id.tfili_ll_avatar1, view).setOnClickListener((View.OnClickListener) context);
				findLinearLayoutById(R.id.tfili_ll_avatar2, view).setOnClickListener((View.OnClickListener) context);

				
				vh.loverIv = (ImageView) view.findViewById(R.id.tfili_iv_lover);

				String imageUrl1 = "";

				debug("position:" + position);
				// Row r = position - 2 shows entries 2r and 2r+1. Example: with entries a(0),
				// b(0), c(1), position 2 shows a and b, and position 3 shows c alone.
				Lover lover = avatars.get((position - 2) * 2);
				String imageUrl = lover.getUrl();
				if ((position - 2) * 2 + 1 < avatars.size()) {
					Lover lover1 = avatars.get((position - 2) * 2 + 1);
					imageUrl1 = lover1.getUrl();

					// The loverIv marker shows only when both entries share a tag, meaning they
					// came from the same source string. In the example above, row 0 shows the
					// marker and row 1, with a single entry, hides it.
					if (lover.getTag() == lover1.getTag()) {
						vh.loverIv.setVisibility(View.VISIBLE);
					} else {
						vh.loverIv.setVisibility(View.GONE);
					}
				} else {
					vh.loverIv.setVisibility(View.GONE);
				}

				// The left container is cleared and tagged with its url. onLoadingComplete looks
				// the container up by that tag, so a container later retagged for another url no
				// longer matches and the late result is dropped. A blank url leaves the container
				// empty.
				vh.imageLl = (LinearLayout) view.findViewById(R.id.tfili_ll_avatar1);
				vh.imageLl.removeAllViews();
				vh.imageLl.setTag(imageUrl);
				if (StringUtils.isNotBlank(imageUrl)) {
					imageLoader.loadImage(imageUrl, options,new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// Adds a placeholder square showing pic_error2 to whatever vh.imageLl refers
					// to when this callback runs.
					LinearLayout ll = new LinearLayout(context);
					// Side of a half-screen square: with screenWidth 1080 and density 3, (1080 -
					// 90) / 2 - 10 = 485 pixels.
					int adjustWidth = (int) ((MainService.screenWidth - 30.0F * MainService.density) / 2.0F - 10.0F);
					int adjustHight = adjustWidth;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							adjustWidth, adjustHight);
					vh.imageLl.addView(ll, lp);

					ImageView iv = new ImageView(context);
					iv.setImageResource(R.drawable.pic_error2);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							adjustWidth, adjustHight);
					ll.addView(iv, lp1);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					// Searches the whole ListView for the container tagged with this url. A null
					// result means no visible row shows this url, and nothing is drawn.
					LinearLayout imageViewByTag = (LinearLayout) listView.findViewWithTag(imageUri);
					if (imageViewByTag != null) {
						// The placeholder is removed and a fresh square ImageView is added. The
						// loaded bitmap is only checked for null; the ImageView is filled by a
						// second displayImage call with the same url and options.
						imageViewByTag.removeAllViews();
						if (loadedImage != null) {
							LinearLayout ll = new LinearLayout(context);
							int adjustWidth = (int) ((MainService.screenWidth - 30.0F * MainService.density) / 2.0F - 10.0F);
							int adjustHight = adjustWidth;
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									adjustWidth, adjustHight);
							imageViewByTag.addView(ll, lp);

							ImageView iv = new ImageView(context);
							iv.setTag(imageUri);

							LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
									adjustWidth, adjustHight);
							ll.addView(iv, lp1);
							imageLoader.displayImage(imageUri, iv, options);
						}
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
				}

				vh.leftShowLl = findLinearLayoutById(R.id.tfili_ll_left, view);
				debug("position:" + position);
				// The left Avatar model is read from the post's own avatar list at the same index
				// as the flattened url entry, so both lists are expected to line up one to one.
				final Avatar avatarLeft = touxiang.getAvatars().get((position - 2) * 2);

				// flower begin:
				vh.flowerCb = (CheckBox) vh.leftShowLl.findViewById(R.id.list_user_eff_cb_flower);

				String uid = "";
				if (MainService.user != null) {
					uid = MainService.user.getId() + "";
				}
				isNull("avatarLeft", avatarLeft);
				// Per-image records use the fixed type touxiang, not the adapter's type field.
				boolean flower = FlowerData.getFlower(context, uid,
						avatarLeft.getId() + "", "touxiang");
				if (flower) {
					vh.flowerCb.setChecked(true);

					this.vh.flowerCb
							.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
					avatarLeft.setIs_flower(true);
				} else {
					boolean is_like = avatarLeft.isIs_flower();
					vh.flowerCb.setChecked(is_like);
					if (vh.flowerCb.isChecked()) {
						this.vh.flowerCb
								.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
					} else {
						this.vh.flowerCb
								.setBackgroundDrawable(getDrawable(R.drawable.flower_unpress));
					}
				}
				int flowerCount = avatarLeft.getFlower_count();
				debug("flowerCount:" + flowerCount);
				vh.flowerTv = (TextView) vh.leftShowLl.findViewById(R.id.list_user_eff_tv_flower);
				if (flowerCount > 999) {
					vh.flowerTv.setText("999+");
				} else {
					vh.flowerTv.setText(flowerCount + "");
				}
				vh.flowerLl = findLinearLayoutById(R.id.list_user_eff_ll_flower, vh.leftShowLl);
				// These containers are tagged with the Avatar object rather than a string, so the
				// header's string-tag lookups never match them.
				vh.flowerLl.setTag(avatarLeft);
				vh.flowerLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout flowerLl = (LinearLayout) v;
						flowerLl.startAnimation(scaleInAnimation);
						flowerLl.startAnimation(scaleOutAnimation);
						CheckBox flowerCb = (CheckBox) flowerLl.findViewById(R.id.list_user_eff_cb_flower);

						// Per-image votes follow the header rules, but they check this image's own
						// Avatar flags and send Task 6 with the sendTouxiangFlower url.
						if (flowerCb.isChecked()) {
							toast("你已经送过鲜花了");
							flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
						} else if (avatarLeft.isIs_egg()) {
							toast("鲜花和鸡蛋只能投一次～");
						} else {
							new Task(getAct().getActID(),
									6, UrlUtils
											.sendTouxiangFlower(avatarLeft
													.getId()), flowerLl);
						}
					}

				});
				// egg begin:
				vh.eggLl = (LinearLayout) vh.leftShowLl.findViewById(R.id.list_user_eff_ll_egg);
				vh.eggCb = (CheckBox) vh.leftShowLl.findViewById(R.id.list_user_eff_cb_egg);
				vh.eggCb.setTag(avatarLeft);// egg区别与left/right的标志

				if (MainService.user != null) {
					uid = MainService.user.getId() + "";
				}
				boolean egg = EggData.getEgg(context, uid, avatarLeft.getId()
						+ "", "touxiang");
				if (egg) {
					vh.eggCb.setChecked(true);

					this.vh.eggCb
							.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
					avatarLeft.setIs_egg(true);
				} else {
					boolean is_dislike = avatarLeft.isIs_egg();
					vh.eggCb.setChecked(is_dislike);
					if (vh.eggCb.isChecked()) {
						this.vh.eggCb
								.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
					} else {
						this.vh.eggCb
								.setBackgroundDrawable(getDrawable(R.drawable.egg_unpress));
					}
				}
				int eggCount = avatarLeft.getEgg_count();
				vh.eggTv = (TextView) vh.leftShowLl.findViewById(R.id.list_user_eff_tv_egg);
				if (eggCount > 999) {
					vh.eggTv.setText("999+");
				} else {
					vh.eggTv.setText(eggCount + "");
				}
				vh.eggLl = findLinearLayoutById(R.id.list_user_eff_ll_egg, vh.leftShowLl);
				vh.eggLl.setTag(avatarLeft);
				vh.eggLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout eggLl = (LinearLayout) v;
						eggLl.startAnimation(scaleInAnimation);
						eggLl.startAnimation(scaleOutAnimation);
						CheckBox eggCb = (CheckBox) eggLl.findViewById(R.id.list_user_eff_cb_egg);
						// An existing egg only re-shows the icon, and a flower on this image
						// blocks the egg; otherwise Task 114 is created with the sendTouxiangEgg
						// url.
						if (eggCb.isChecked()) {
							toast("你已经送过鸡蛋了");
							eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
						} else if (avatarLeft.isIs_flower()) {
							toast("鲜花和鸡蛋只能投一次~");
						} else {
							new Task(getAct().getActID(),
									114, UrlUtils
											.sendTouxiangEgg(avatarLeft.getId()),
									eggLl);
						}
					}
				});

				// egg end

				// favorite begin

				boolean is_favorite = avatarLeft.isIs_favorite();
				int favorite_count = avatarLeft.getFavorite_count();
				vh.favoriteCb = (CheckBox) vh.leftShowLl.findViewById(R.id.list_user_eff_cb_favorite);
				vh.favoriteCb.setChecked(is_favorite);

				if (vh.favoriteCb.isChecked()) {
					this.vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
				} else {

					this.vh.favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
				}

				vh.favoriteTv = (TextView) vh.leftShowLl.findViewById(R.id.list_user_eff_tv_favorite);
				if (favorite_count > 999) {
					vh.favoriteTv.setText("999+");
				} else {
					vh.favoriteTv.setText(favorite_count + "");
				}
				vh.favoriteLl = findLinearLayoutById(R.id.list_user_eff_ll_favorite, vh.leftShowLl);
				vh.favoriteLl.setTag(avatarLeft);
				vh.favoriteLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MainService.user == null) {
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
							getAct().overridePendingTransition(
									R.anim.translatex100to0, R.anim.translatex0tof100);
						} else {
							// Assigns the static favoriteLl field, so after a left-image click
							// that field holds this container; the right-image handler keeps its
							// container in a local.
							favoriteLl = (LinearLayout) v;
							favoriteLl.startAnimation(scaleInAnimation);
							favoriteLl.startAnimation(scaleOutAnimation);
							if (!avatarLeft.isIs_favorite()) {
								new Task(getAct().getActID(),
										7,
										UrlUtils.touxiangFavorite(avatarLeft.getId() + "",
												avatarLeft.isIs_favorite()),
										favoriteLl);
							} else {
								if (context instanceof TouxiangFinalActivity
										&& ((TouxiangFinalActivity) context).isFavoriteActivity()) {
									// The id is joined to the stored favorite time with a pipe, so
									// id 42 with favorite time t gives 42|t, and true is passed as
									// the flag.
									new Task(getAct().getActID(),
											65, UrlUtils
													.touxiangFavorite(avatarLeft
															.getId()
															+ "|"
															+ avatarLeft.getFav_time(),
															true), favoriteLl);
								} else {
									toast("已经收藏了");
								}
							}

						}
					}

				});
				// favorite end

				vh.imageLl1 = (LinearLayout) view.findViewById(R.id.tfili_ll_avatar2);
				vh.shadowIv = (ImageView) view.findViewById(R.id.tfili_iv_shadow2);

				vh.RightShowLl = findLinearLayoutById(R.id.tfili_ll_right, view);

				// The right column shows only when a second entry exists and its url is non-blank.
				// Otherwise the shadow, image and right panel are hidden, which also hides
				// leftovers in a reused row.
				if (StringUtils.isNotBlank(imageUrl1)) {
					vh.imageLl1.setVisibility(View.VISIBLE);
					vh.shadowIv.setVisibility(View.VISIBLE);
					vh.RightShowLl.setVisibility(View.VISIBLE);

					vh.imageLl1.removeAllViews();
					vh.imageLl1.setTag(imageUrl1);
					if (StringUtils.isNotBlank(imageUrl1)) {

						imageLoader.loadImage(imageUrl1, options,new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					LinearLayout ll = new LinearLayout(context);
					int adjustWidth = (int) ((MainService.screenWidth - 30.0F * MainService.density) / 2.0F - 10.0F);
					int adjustHight = adjustWidth;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							adjustWidth, adjustHight);
					// The placeholder goes into whatever vh.imageLl1 refers to when this callback
					// runs.
					vh.imageLl1.addView(ll, lp);

					ImageView iv = new ImageView(context);
					iv.setImageResource(R.drawable.pic_error2);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							adjustWidth, adjustHight);
					ll.addView(iv, lp1);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					// Same tag lookup as the left image, keyed by the right url.
					LinearLayout imageViewByTag = (LinearLayout) listView.findViewWithTag(imageUri);
					DebugUtils.debug("test","Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
					if (imageViewByTag != null) {
						imageViewByTag.removeAllViews();
						if (loadedImage != null) {
							LinearLayout ll = new LinearLayout(context);
							int adjustWidth = (int) ((MainService.screenWidth - 30.0F * MainService.density) / 2.0F - 10.0F);
							int adjustHight = adjustWidth;
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									adjustWidth, adjustHight);
							imageViewByTag.addView(ll, lp);

							ImageView iv = new ImageView(context);
							iv.setTag(imageUri);

							LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
									adjustWidth, adjustHight);
							ll.addView(iv, lp1);
							imageLoader.displayImage(imageUri, iv, options);
						}
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
					}
					// The right Avatar model sits at index 2r+1 of the post's avatar list,
					// matching the second url entry.
					final Avatar avatarRight = touxiang.getAvatars().get((position - 2) * 2 + 1);
					// flower begin:
					vh.flowerCb1 = (CheckBox) vh.RightShowLl.findViewById(R.id.list_user_eff1_cb_flower);

					// uid is recomputed exactly as for the left image.
					uid = "";
					if (MainService.user != null) {
						uid = MainService.user.getId() + "";
					}
					flower = FlowerData.getFlower(context, uid, avatarRight.getId() + "",
							"touxiang");
					if (flower) {
						vh.flowerCb1.setChecked(true);

						this.vh.flowerCb1.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
						avatarRight.setIs_flower(true);
					} else {
						boolean is_like = avatarRight.isIs_flower();
						vh.flowerCb1.setChecked(is_like);
						if (vh.flowerCb1.isChecked()) {
							this.vh.flowerCb1.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
						} else {
							this.vh.flowerCb1.setBackgroundDrawable(getDrawable(R.drawable.flower_unpress));
						}
					}
					flowerCount = avatarRight.getFlower_count();
					vh.flowerTv1 = (TextView) vh.RightShowLl.findViewById(R.id.list_user_eff1_tv_flower);
					if (flowerCount > 999) {
						vh.flowerTv1.setText("999+");
					} else {
						vh.flowerTv1.setText(flowerCount + "");
					}
					vh.flowerLl1 = findLinearLayoutById(R.id.list_user_eff1_ll_flower,
							vh.RightShowLl);
					vh.flowerLl1.setTag(avatarRight);
					vh.flowerLl1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LinearLayout flowerLl = (LinearLayout) v;
							flowerLl.startAnimation(scaleInAnimation);
							flowerLl.startAnimation(scaleOutAnimation);
							CheckBox flowerCb = (CheckBox) flowerLl.findViewById(R.id.list_user_eff1_cb_flower);
							// Same vote rules as the left image, applied to the right Avatar's
							// flags.
							if (flowerCb.isChecked()) {
								toast("你已经送过鲜花了");
								flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
							} else if (avatarRight.isIs_egg()) {
								toast("鲜花和鸡蛋只能投一次～");
							} else {
								new Task(getAct().getActID(),
										6, UrlUtils
												.sendTouxiangFlower(avatarRight
														.getId()), flowerLl);
							}
						}
					});
					// egg begin:
					vh.eggLl1 = (LinearLayout) vh.RightShowLl.findViewById(R.id.list_user_eff1_ll_egg);
					vh.eggCb1 = (CheckBox) vh.RightShowLl.findViewById(R.id.list_user_eff1_cb_egg);
					vh.eggCb1.setTag(avatarRight);
					if (MainService.user != null) {
						uid = MainService.user.getId() + "";
					}
					egg = EggData.getEgg(context, uid, avatarRight.getId() + "", "touxiang");
					if (egg) {
						vh.eggCb1.setChecked(true);
						this.vh.eggCb1.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
						avatarRight.setIs_egg(true);
					} else {
						boolean is_dislike = avatarRight.isIs_egg();
						vh.eggCb1.setChecked(is_dislike);
						if (vh.eggCb1.isChecked()) {
							this.vh.eggCb1.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
						} else {
							this.vh.eggCb1.setBackgroundDrawable(getDrawable(R.drawable.egg_unpress));
						}
					}
					eggCount = avatarRight.getEgg_count();
					vh.eggTv1 = (TextView) vh.RightShowLl.findViewById(R.id.list_user_eff1_tv_egg);
					if (eggCount > 999) {
						vh.eggTv1.setText("999+");
					} else {
						vh.eggTv1.setText(eggCount + "");
					}
					vh.eggLl1 = findLinearLayoutById(R.id.list_user_eff1_ll_egg, vh.RightShowLl);
					vh.eggLl1.setTag(avatarRight);
					vh.eggLl1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							LinearLayout eggLl = (LinearLayout) v;
							eggLl.startAnimation(scaleInAnimation);
							eggLl.startAnimation(scaleOutAnimation);
							CheckBox eggCb = (CheckBox) eggLl.findViewById(R.id.list_user_eff1_cb_egg);
							if (eggCb.isChecked()) {
								toast("你已经送过鸡蛋了");
								eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
							} else if (avatarRight.isIs_flower()) {
								toast("鲜花和鸡蛋只能投一次～");
							} else {
								new Task(
										getAct().getActID(),
										114,
										UrlUtils.sendTouxiangEgg(avatarRight
												.getId()), eggLl);
							}
						}
					});

					// egg end

					// favorite begin

					is_favorite = avatarRight.isIs_favorite();
					favorite_count = avatarRight.getFavorite_count();
					vh.favoriteCb1 = (CheckBox) vh.RightShowLl.findViewById(R.id.list_user_eff1_cb_favorite);
					vh.favoriteCb1.setChecked(is_favorite);

					if (vh.favoriteCb1.isChecked()) {
						this.vh.favoriteCb1.setBackgroundDrawable(getDrawable(R.drawable.star_press));
					} else {

						this.vh.favoriteCb1.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
					}

					vh.favoriteTv1 = (TextView) vh.RightShowLl.findViewById(R.id.list_user_eff1_tv_favorite);
					if (favorite_count > 999) {
						vh.favoriteTv1.setText("999+");
					} else {
						vh.favoriteTv1.setText(favorite_count + "");
					}
					vh.favoriteLl1 = findLinearLayoutById(R.id.list_user_eff1_ll_favorite,vh.RightShowLl);
					vh.favoriteLl1.setTag(avatarRight);
					vh.favoriteLl1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MainService.user == null) {
								Intent intent = new Intent(context,LoginActivity.class);
								context.startActivity(intent);
								getAct().overridePendingTransition(R.anim.translatex100to0,R.anim.translatex0tof100);
							} else {
								LinearLayout favoriteLl = (LinearLayout) v;
								favoriteLl.startAnimation(scaleInAnimation);
								favoriteLl.startAnimation(scaleOutAnimation);
								// Same favorite rules as the left image, with the pipe-joined id
								// and favorite time used for Task 65.
								if (!avatarRight.isIs_favorite()) {
									new Task(getAct().getActID(),
											7,
											UrlUtils.touxiangFavorite(avatarRight
													.getId() + "", avatarRight
													.isIs_favorite()),favoriteLl);
								} else {
									if (context instanceof TouxiangFinalActivity
											&& ((TouxiangFinalActivity) context).isFavoriteActivity()) {
										new Task(getAct().getActID(),
												65,UrlUtils
														.touxiangFavorite(avatarRight.getId()
																+ "|"+ avatarRight.getFav_time(),
																true),favoriteLl);
									} else {
										toast("已经收藏了");
									}
								}

							}
						}
					});
					// favorite end

				} else {
					vh.shadowIv.setVisibility(View.GONE);
					vh.imageLl1.setVisibility(View.GONE);
					vh.RightShowLl.setVisibility(View.GONE);
				}
			}
			break;
		}
		}
		return view;
	}

	/**
	 * Redraws the header flower box and count from the model. It finds the header through the
	 * flower tag, and since the result is used without a null check, the header row must be
	 * attached to the ListView when this runs. The count is written in full, without the 999+ cap.
	 */
	public void addFlower() {
		LinearLayout flowerLl = (LinearLayout) listView.findViewWithTag("flower");

		CheckBox flowerCb = (CheckBox) flowerLl
				.findViewById(R.id.list_user_cb_flower);

		flowerCb.setChecked(touxiang.isIs_flower());
		if (flowerCb.isChecked()) {
			flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_press));
		} else {
			flowerCb.setBackgroundDrawable(getDrawable(R.drawable.flower_unpress));
		}

		TextView flowerTv = (TextView) flowerLl
				.findViewById(R.id.list_user_tv_flower);
		flowerTv.setText(touxiang.getFlower_count() + "");
	}
	
	/**
	 * Same redraw for the header favorite box and count, located through the favorite tag, with
	 * the same need for the header row to be attached.
	 */
	public void favorite(){
		LinearLayout favoriteLl = (LinearLayout)listView.findViewWithTag("favorite");
		
		CheckBox favoriteCb = (CheckBox) favoriteLl.findViewById(R.id.list_user_cb_favorite);
		favoriteCb.setChecked(touxiang.isIs_favorite());
		if (favoriteCb.isChecked()) {
			favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_press));
		} else {
			favoriteCb.setBackgroundDrawable(getDrawable(R.drawable.star_unpress));
		}
		
		TextView favoriteTv = (TextView) favoriteLl.findViewById(R.id.list_user_tv_favorite);
		favoriteTv.setText(touxiang.getFavorite_count()+"");
	}
	
	/**
	 * Same redraw for the header egg box and count, located through the egg tag.
	 */
	public void addEgg() {
		LinearLayout eggLl = (LinearLayout) listView.findViewWithTag("egg");

		CheckBox eggCb = (CheckBox) eggLl.findViewById(R.id.list_user_cb_egg);
		eggCb.setChecked(touxiang.isIs_egg());
		if (eggCb.isChecked()) {
			eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_press));
		} else {
			eggCb.setBackgroundDrawable(getDrawable(R.drawable.egg_unpress));
		}

		TextView eggTv = (TextView) eggLl.findViewById(R.id.list_user_tv_egg);
		eggTv.setText(touxiang.getEgg_count() + "");
	}

	/**
	 * Pairs a url with the index of the image string it came from; equal tags mark two urls split
	 * from one string.
	 */
	class Lover {
		private int tag;
		private String url;

		public Lover(int tag, String url) {
			this.tag = tag;
			this.url = url;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}

		public int getTag() {
			return tag;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * Lays labels into horizontal rows. Each label's estimated width is added to a running total,
	 * and once the total reaches the screen width, a new row starts that counts only that label.
	 * Example: at screen width 720 with widths 300, 300, 300, the third label brings the total to
	 * 900, so it opens a second row with a total of 300. A label wider than the screen still goes
	 * into the row it starts.
	 */
	private void textLabelView(String[] arr, LinearLayout ll,
			ArrayList<TextView> textViewList) {
		LinearLayout labelLl = (LinearLayout) inflate(R.layout.label_ll_textview);
		ll.addView(labelLl);
		int llWidth = 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins of 5 times density on the left, top and bottom; the width estimate does not
		// count them.
		lp.setMargins((int) (5 * MainService.density),
				(int) (5 * MainService.density), 0,
				(int) (5 * MainService.density));
		for (int i = 0; i < arr.length; i++) {
			String label = arr[i];
			int labelWidth = getWidth(label);
			llWidth += labelWidth;
			if (llWidth < MainService.screenWidth) {
				TextView textView = (TextView) inflate(R.layout.text_label);
				textView.setText(label);
				labelLl.addView(textView, lp);
				textViewList.add(textView);
			} else {
				labelLl = (LinearLayout) inflate(R.layout.label_ll_textview);
				ll.addView(labelLl);
				llWidth = 0;
				llWidth += labelWidth;
				TextView textView = (TextView) inflate(R.layout.text_label);
				textView.setText(label);
				labelLl.addView(textView, lp);
				textViewList.add(textView);
			}
		}
	}

	private int getWidth(String label) {
		// Estimates a label's width as 17 per character, scaled by 1.1, plus 16, all times
		// density. A 4-character label at density 2 gives (74.8 + 16) * 2 = 181.6, truncated to
		// 181.
		return (int) ((label.length() * 17 * 1.1 + 6 + 10) * MainService.density);
	}

	/**
	 * The hosting context must be a BaseActivity; every Task and transition call in the click
	 * handlers goes through this cast.
	 */
	protected BaseActivity getAct() {
		return (BaseActivity) context;
	}

	private void toast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

}
