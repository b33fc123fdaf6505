/*
 * A holder with public fields and no logic, one field per view a row can show. GexingAdapter keeps
 * a single instance, and any field whose view the row layout lacks stays null.
 */
package com.landedor.model;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landedor.view.CircularImage;

/**
 * The views of one list row, as the adapters bind them.
 */
public class ViewHolder {

	/**
	 * Fields ending in 1 are separate views from their unsuffixed twins, and each must be bound on
	 * its own.
	 */
	public LinearLayout RightShowLl, avatarLl, commentLl, contentLl, eggLl, eggLl1, favoriteLl, favoriteLl1, flowerLl, flowerLl1, imageLl, imageLl1, itemLeft, itemRight, leftShowLl;
	public CircularImage avatarCiv;
	public TextView commentTv, eggTv, eggTv1, favoriteTv, favoriteTv1, flowerTv, flowerTv1, labelTv, nickTv, noneTv, timeTv, titleTv;
	public CheckBox eggCb, eggCb1, favoriteCb, favoriteCb1, flowerCb, flowerCb1;
	public ImageView loverIv, shadowIv;
	public Button moreBtLeft, moreBtRight, writeBt;
}
