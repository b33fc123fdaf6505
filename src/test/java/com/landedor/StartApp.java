/*
 * Manual launcher run as a JUnit test. It optionally logs in through LoginActivity using the login
 * property, then builds an intent for the chosen activity with typed extras parsed from the extras
 * property. It lets that activity run for three seconds against the stub server, then prints every
 * visible text and writes a PNG of the window. Native graphics mode is what lets the decor view
 * draw real pixels.
 */
package com.landedor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landedor.logic.MainService;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.single.LoginActivity;
import com.landedor.ui.tags.TouxiangTagsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the stub server (not part of the test run):
 * mvn test -Dtest=StartApp [-Dactivity=CLASS] [-Dextras=key=value,key:long=1,key:int=2]
 * [-Dlogin=email:password]. Prints the texts on the screen and saves target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		String login = System.getProperty("login", "");
		if (login.contains(":")) {
			Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) activity.findViewById(R.id.login_et_email)).setText(login.split(":")[0]);
			((EditText) activity.findViewById(R.id.login_et_password)).setText(login.split(":")[1]);
			((Button) activity.findViewById(R.id.login_bt_submit)).performClick();
			// Ends when login sets a user or the login screen finishes; otherwise waitFor fails
			// after its ten seconds.
			waitFor(() -> MainService.user != null || activity.isFinishing());
		}
		Intent intent = new Intent();
		intent.setClassName(RuntimeEnvironment.getApplication(),
				System.getProperty("activity", TouxiangTagsActivity.class.getName()));
		// Each comma-separated entry is key=value, and an optional ':long', ':int' or ':boolean'
		// suffix on the key chooses the extra's type; 'id:long=1001', for example, puts the long
		// 1001 under 'id'. Entries without '=', such as the empty default, are skipped, and a
		// value may itself contain '=' because only the first one splits.
		for (String extra : System.getProperty("extras", "").split(",")) {
			if (!extra.contains("=")) {
				continue;
			}
			String key = extra.substring(0, extra.indexOf('='));
			String value = extra.substring(extra.indexOf('=') + 1);
			if (key.endsWith(":long")) {
				intent.putExtra(key.replace(":long", ""), Long.parseLong(value));
			} else if (key.endsWith(":int")) {
				intent.putExtra(key.replace(":int", ""), Integer.parseInt(value));
			} else if (key.endsWith(":boolean")) {
				intent.putExtra(key.replace(":boolean", ""), Boolean.parseBoolean(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		// Resolving the class from the intent's component fails with ClassCastException when the
		// name is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		long end = System.currentTimeMillis() + 3000;
		// Idles the main looper for three seconds so that answers from worker threads are on
		// screen before the texts are read.
		waitFor(() -> System.currentTimeMillis() > end);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + type.getSimpleName() + " ==");
		printTexts(root);
		// The decor view must have a size by now, because createBitmap rejects a zero width or
		// height.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File file = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(file);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first and skips every view that is not VISIBLE together with its whole
	 * subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
