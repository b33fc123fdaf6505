/*
 * Every Task's constructor submits the task here. A pool of three threads fetches its URL and
 * turns the body into a String, or into a label map for type 9. The result is stored with
 * setData(), and a call to refresh(Task) is posted to the main looper. Answers find their screen
 * through allActivity, which BaseActivity fills in onCreate and empties in onDestroy, so an answer
 * for a destroyed screen is dropped. Failures become null data rather than exceptions.
 */
package com.landedor.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.landedor.model.Task;
import com.landedor.model.User;
import com.landedor.ui.base.BaseActivity;
import com.landedor.utils.DebugUtils;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the logged-in user and the device fields, and runs every Task: the request is made on a
 * worker thread and its answer is handed to refresh(Task) of the activity registered under the
 * task's actID, on the main thread.
 */
public class MainService {

	public static User user;
	/**
	 * Filled by the first BaseActivity.onCreate; a density of zero means the device fields are not
	 * set yet.
	 */
	public static int screenWidth;
	public static int screenHight;
	public static float density;
	public static String manufacturer;
	public static String model;
	public static String release;

	/**
	 * Maps each actID to its activity. Every access here locks on the map itself.
	 */
	private static final Map<Integer, BaseActivity> allActivity = new LinkedHashMap<Integer, BaseActivity>();
	/**
	 * At most three requests run at once; further tasks wait in the executor's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static void addActivity(BaseActivity activity) {
		synchronized (allActivity) {
			allActivity.put(activity.getActID(), activity);
		}
	}

	public static void removeActivity(BaseActivity activity) {
		synchronized (allActivity) {
			allActivity.remove(activity.getActID());
		}
	}

	public static void newTask(final Task task) {
		// The handler is created on the calling thread but bound to the main looper, so newTask
		// may be called from any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			public void run() {
				// The data is set before the post, so refresh(Task) always sees it.
				task.setData(doTask(task));
				handler.post(new Runnable() {
					public void run() {
						BaseActivity activity;
						synchronized (allActivity) {
							// The activity is looked up at delivery time, not at submit time. A
							// screen destroyed in between is gone from the map, and its answer is
							// discarded.
							activity = allActivity.get(task.getActID());
						}
						if (activity != null) {
							activity.refresh(task);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns the body text, the label map for task type 9, or null for a non-200 answer or any
	 * exception.
	 */
	private static Object doTask(Task task) {
		try {
			String text = fetch(task);
			if (text == null) {
				return null;
			}
			// Type 9 answers are a JSON object of arrays; they are converted here, still off the
			// main thread.
			if (task.getTaskType() == 9) {
				return toLabelList(text);
			}
			return text;
		} catch (Exception e) {
			DebugUtils.exception(e);
			return null;
		}
	}

	/**
	 * GET, or a form POST of the task's params; null unless the answer is 200.
	 */
	private static String fetch(Task task) throws Exception {
		// Allows 15 s to connect and 30 s to read. A timeout throws, and doTask turns it into
		// null.
		HttpURLConnection connection = (HttpURLConnection) new URL(escape(task.getUrl())).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			if (task.getParams() != null) {
				// A task with params is sent as a POST with the entity's own content type. Without
				// params, the connection stays a GET.
				HttpEntity entity = task.getParams().getEntity(null);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = connection.getOutputStream();
				entity.writeTo(out);
				// The body is fully written and the stream closed before answer() asks for the
				// response code.
				out.close();
			}
			return answer(connection);
		} finally {
			// Runs after answer() has read the whole body, or after any failure.
			connection.disconnect();
		}
	}

	/**
	 * The text of a 200 answer, else null.
	 */
	public static String answer(HttpURLConnection connection) throws IOException {
		// Any other status gives null, including other 2xx codes such as 204.
		if (connection.getResponseCode() != 200) {
			return null;
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads in 4 KB chunks until end of stream, then decodes the whole buffer at once as
		// UTF-8, so a multi-byte character split across chunks still decodes correctly.
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	/**
	 * Percent-encodes what a URL can't carry raw, such as the "|" of "id|fav_time".
	 */
	private static String escape(String url) throws Exception {
		StringBuilder escaped = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Anything above 126 covers DEL and all non-ASCII characters, which are encoded one
			// character at a time. For example, '|' becomes "%7C", 'é' becomes "%C3%A9", and ' '
			// becomes "%20" once the '+' is replaced. '%' passes through, so an already-escaped
			// sequence is not escaped again.
			if (c > 126 || " \"<>\\^`{|}".indexOf(c) >= 0) {
				escaped.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
			} else {
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	private static HashMap<String, ArrayList<String>> toLabelList(String text) throws Exception {
		JSONObject json = new JSONObject(text);
		// A LinkedHashMap keeps the keys in the order JSONObject.keys() yields them.
		HashMap<String, ArrayList<String>> labels = new LinkedHashMap<String, ArrayList<String>>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// A key whose value is not an array maps to an empty list. For example,
			// {"a":["x","y"],"b":1} gives a=[x, y] and b=[].
			JSONArray array = json.optJSONArray(key);
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(array.getString(i));
			}
			labels.put(key, list);
		}
		return labels;
	}

	/**
	 * Asks before leaving; the positive button finishes every open activity.
	 */
	public static void alertExit(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("退出").setMessage("确定要退出吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ArrayList<BaseActivity> activities;
						synchronized (allActivity) {
							// The loop walks a copy, so removals made later in each activity's
							// onDestroy never touch a map being iterated.
							activities = new ArrayList<BaseActivity>(allActivity.values());
						}
						for (BaseActivity a : activities) {
							// finish() only queues destruction; each activity leaves the map in
							// its own onDestroy.
							a.finish();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
