/*
 * Stand-in for the modified image loader that no registry serves: downloads an image over HTTP on
 * a worker thread, decodes it, keeps it in a memory cache and hands it to the listener or the
 * ImageView on the main thread.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usable straight from getInstance, without the init call the library requires before any load.
 * Every load runs on one of three worker threads, and its result, whether cached or downloaded,
 * always reaches the caller through the main looper.
 */
public class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();
	private static final DisplayImageOptions DEFAULT = new DisplayImageOptions.Builder().build();

	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Bounded at 64 bitmaps by count, not by memory size as the library's default memory cache is.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > 64;
		}
	});

	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static ImageLoader getInstance() {
		return instance;
	}

	public void loadImage(final String uri, final DisplayImageOptions options, final ImageLoadingListener listener) {
		listener.onLoadingStarted(uri, null);
		load(uri, options, new Result() {
			public void done(Bitmap bitmap, IOException error) {
				if (bitmap != null) {
					listener.onLoadingComplete(uri, null, bitmap);
				} else {
					listener.onLoadingFailed(uri, null, new FailReason(error));
				}
			}
		});
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, DEFAULT);
	}

	public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options) {
		if (options.resetViewBeforeLoading) {
			imageView.setImageDrawable(null);
		}
		views.put(imageView, uri);
		load(uri, options, new Result() {
			public void done(Bitmap bitmap, IOException error) {
				if (bitmap == null || !uri.equals(views.get(imageView))) {
					return;
				}
				if (options.displayer != null) {
					options.displayer.display(bitmap, imageView);
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	private interface Result {
		void done(Bitmap bitmap, IOException error);
	}

	private void load(final String uri, final DisplayImageOptions options, final Result result) {
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = memoryCache.get(uri);
				IOException error = null;
				if (bitmap == null) {
					try {
						bitmap = download(uri, options);
						memoryCache.put(uri, bitmap);
					} catch (IOException e) {
						error = e;
					}
				}
				final Bitmap loaded = bitmap;
				final IOException failure = error;
				handler.post(new Runnable() {
					public void run() {
						result.done(loaded, failure);
					}
				});
			}
		});
	}

	private Bitmap download(String uri, DisplayImageOptions options) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			if (connection.getResponseCode() != 200) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
			}
			InputStream in = connection.getInputStream();
			BitmapFactory.Options decode = new BitmapFactory.Options();
			decode.inPreferredConfig = options.bitmapConfig;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
			in.close();
			if (bitmap == null) {
				throw new IOException("not an image: " + uri);
			}
			return bitmap;
		} finally {
			connection.disconnect();
		}
	}
}
