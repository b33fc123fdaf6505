/*
 * Stand-in for the modified image loader that no registry serves: fades a loaded image in.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Sets the bitmap at once, then fades the whole view in from transparent over the given time.
 */
public class FadeInBitmapDisplayer {

	private final int durationMillis;

	public FadeInBitmapDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	public void display(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(durationMillis);
		imageView.startAnimation(fadeIn);
	}
}
