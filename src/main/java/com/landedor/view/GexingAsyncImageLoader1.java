/*
 * Downloads remote images on a thread pool and caches them twice: in memory as soft references
 * keyed by URL, and on disk in the app cache directory under the URL's last path segment. The disk
 * download writes to a ".tmp" file and renames it when complete, so concurrent callers for the
 * same image wait and retry instead of downloading it again. The callback form of loadDrawable
 * returns a cached drawable at once, or returns null and later delivers the result through a
 * Handler. downloadDrawable only exports images already held in the memory cache, writing them as
 * JPEG to external storage.
 */
package com.landedor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.landedor.utils.DebugUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GexingAsyncImageLoader1 {
	private static GexingAsyncImageLoader1 instance=new GexingAsyncImageLoader1();
	private GexingAsyncImageLoader1(){}
	public static GexingAsyncImageLoader1 getInstance(){return instance;}
	
	private BlockingQueue queue = new LinkedBlockingQueue();
	/**
	 * Core size 5, maximum 50, idle threads kept 180 seconds; because the LinkedBlockingQueue is
	 * unbounded, extra tasks wait in the queue once five threads are busy.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(5,50,180,TimeUnit.SECONDS,queue);
	
 	// Written by the pool threads and read on the calling thread.
 	private Map<String, SoftReference<Drawable>> imageCache = 
 								Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
 	
 	private ArrayList<String> urls = new ArrayList<String>();
 	
 	public void downloadDrawable( Context c, final String imageUrl,final GexingAsyncImageLoader1.DownloadCallback downloadCallback) {
 		boolean isSuccess = false;
 		// Text after the last slash, e.g. ".../img/b.png" gives "b.png"; the same name is used for
 		// the saved copy.
 		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
 		// 将缓存中的图片保存到SD卡
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null) {
				Drawable d = softReference.get();
				// The callback fires only when the drawable is still in memory; a missing key or a
				// cleared reference produces no callback at all.
				if (d != null) {
					isSuccess = storeInSD(((BitmapDrawable)d).getBitmap(), fileName);
					downloadCallback.imageDownload(isSuccess, fileName);
				}
			}
		}
 	}
	/**
	 * Writes the bitmap at JPEG quality 100 into a "gexing" folder on external storage; returns
	 * true after flushing, false if creating or writing the file throws.
	 */
	private boolean storeInSD(Bitmap bitmap, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/gexing/");
		if (!file.exists())
			file.mkdir();
		file = new File(file, fileName);
		FileOutputStream fos = null;
		try {

			file.createNewFile();
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return true;
		} catch (FileNotFoundException e) {
			DebugUtils.exception(e);

		} catch (IOException e) {
			DebugUtils.exception(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					DebugUtils.exception(e);
				}
			}
		}
		return false;
	}
 	
 	/**
 	 * Prefetches into the memory cache without notifying anyone; a key whose soft reference was
 	 * cleared still counts as present, so nothing is queued for it.
 	 */
 	public void loadDrawable( Context c, final String imageUrl) {
	if (!imageCache.containsKey(imageUrl)) {
		executor.execute(new Runnable(){
			public void run(){
				Drawable drawable = loadImageFromUrl(c,imageUrl);
				if (null != drawable) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
			}
		});
	 }
 	}
 	
 	public Drawable loadDrawable( Context c, final String imageUrl, final ImageCallback imageCallback) {
 		
 		
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null) {
				Drawable d = softReference.get();
				if (d != null) {
					return d;
				}
			}
		}

		// Created on the calling thread, so that thread needs a Looper, and imageLoaded runs there
		// rather than on a pool thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		 executor.execute(new Runnable() {
			  public void run() {
				  Drawable drawable = loadImageFromUrl(c, imageUrl);
				  if (null != drawable) {
					  imageCache.put(imageUrl, new SoftReference<Drawable>(
										drawable));
					  }
				  // The message is sent even when loading failed, so imageLoaded can receive a
				  // null drawable.
				  Message message = handler.obtainMessage(0, drawable);
				  handler.sendMessage(message);
				 }
		});
		return null;
 	}
 	
 
 	// 下载远端文件
 	public static Drawable loadImageFromUrl(Context c, String imageUrl) {
 		String filename = "";
 		if(imageUrl != null && imageUrl.length() != 0) {
 			filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
 		}
		 
		Drawable drawable = null;
		if (imageUrl == null) {
			return null;
		}
		//加入缓存，阻塞同一上图片下载线程
		File file = new File(c.getCacheDir(), filename);
		// A finished file on disk is decoded directly without any network access.
		if (!file.exists() && !file.isDirectory()) {
			File tf = null;
			FileOutputStream fos = null;
			InputStream is = null;
			HttpURLConnection openConnection = null;
			try {
				String tfname = filename + ".tmp";
				tf = new File(c.getCacheDir(), tfname);
				// An existing ".tmp" file means another thread is downloading this name; waiting
				// one second and recursing repeats until the final file exists or the temp file is
				// gone.
				if (tf.exists()) {
					try {
						Thread.sleep(1000L);
						return loadImageFromUrl(c, imageUrl);
					} catch (InterruptedException e) {
						DebugUtils.exception(e);
					}
				}
 				
				fos = new FileOutputStream(tf);
				URL url = new URL(imageUrl);
				openConnection = (HttpURLConnection) url.openConnection();
				// 1000*60*5 = 300000 ms, a five-minute connect timeout.
				openConnection.setConnectTimeout(1000*60*5);
				openConnection.setRequestProperty("Connection", "keep-alive");
				openConnection.setRequestProperty("Referer", "http://www.referer.example/");
				is = openConnection.getInputStream();
				// Any status other than 200 leaves the drawable null and removes the ".tmp" file.
				if (openConnection.getResponseCode() == 200) {
					int ch = is.read();
					while (ch != -1) {
						fos.write(ch);
						ch = is.read();
					}
					// Closed before renaming so all bytes are written when the final name appears.
					fos.close();
					tf.renameTo(file);
					String path = file.toString();
					drawable = BitmapDrawable.createFromPath(path);
					
				} else {
					tf.delete();
				}
			} catch (IOException e) {
				DebugUtils.exception(e);

				// Both files are removed on failure so the next call starts a fresh download.
				file.delete();
				tf.delete();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						DebugUtils.exception(e);
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						DebugUtils.exception(e);
					}
				}
				if(openConnection != null)
					openConnection.disconnect();
			}
	
		} else {
			String path = file.toString();
			drawable = BitmapDrawable.createFromPath(path);

		}
 
 		return drawable;
 	}
 
 	public interface ImageCallback {
 		public void imageLoaded(Drawable imageDrawable, String imageUrl);
 	}
 	
 	public interface DownloadCallback{
 		public void imageDownload(boolean isSuccess, String fileName);
 	}
}
