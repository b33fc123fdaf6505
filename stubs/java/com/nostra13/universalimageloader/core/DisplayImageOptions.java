/*
 * Stand-in for the modified image loader that no registry serves: the options the adapters set.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class DisplayImageOptions {

	final boolean resetViewBeforeLoading;
	final Bitmap.Config bitmapConfig;
	final FadeInBitmapDisplayer displayer;

	private DisplayImageOptions(Builder builder) {
		resetViewBeforeLoading = builder.resetViewBeforeLoading;
		bitmapConfig = builder.bitmapConfig;
		displayer = builder.displayer;
	}

	public static class Builder {

		private boolean resetViewBeforeLoading;
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
		private FadeInBitmapDisplayer displayer;

		public Builder resetViewBeforeLoading() {
			resetViewBeforeLoading = true;
			return this;
		}

		/**
		 * Unlike Universal Image Loader, which then also caches images on disc, this stub ignores
		 * the call.
		 */
		public Builder cacheOnDisc() {
			return this;
		}

		/**
		 * Ignored here, whereas the library uses the scale type to subsample images as they are
		 * decoded.
		 */
		public Builder imageScaleType(ImageScaleType imageScaleType) {
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			this.bitmapConfig = bitmapConfig;
			return this;
		}

		public Builder displayer(FadeInBitmapDisplayer displayer) {
			this.displayer = displayer;
			return this;
		}

		public Builder setTimer(Object timer) {
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
