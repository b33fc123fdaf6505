/*
 * Stand-in for the modified image loader that no registry serves: the callbacks of one load, all
 * on the main thread.
 */
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/**
	 * The stub ImageLoader never calls this, whereas the library calls it when a load is
	 * cancelled.
	 */
	void onLoadingCancelled(String imageUri, View view);
}
