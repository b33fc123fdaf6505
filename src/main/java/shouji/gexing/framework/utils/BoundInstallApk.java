/*
 * detectApk asks the package manager for the package and treats a not-found error as absent.
 * InstallApk builds the dialog; only its positive button runs install. install copies the named
 * asset into the external cache directory and hands that file to the system installer.
 */
package shouji.gexing.framework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.landedor.utils.DebugUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers another app: whether it is installed, and a dialog whose button installs its apk from
 * this app's assets through the system installer.
 */
public class BoundInstallApk {

	public static boolean detectApk(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void InstallApk(final Context context, String packageName, final String apkName,
			String cancelText, boolean cancelable, String message, String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						install(context, apkName);
					}
				});
		// A null or empty cancel text falls back to 取消; the null listener only dismisses the
		// dialog.
		builder.setNegativeButton(cancelText == null || cancelText.length() == 0 ? "取消" : cancelText, null);
		builder.show();
	}

	private static void install(Context context, String apkName) {
		try {
			// The copy reuses the asset's own name.
			File apk = new File(context.getExternalCacheDir(), apkName);
			InputStream in = context.getAssets().open(apkName);
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// Needed because the context passed in may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			DebugUtils.exception(e);
			Toast.makeText(context, "安装包不存在", Toast.LENGTH_SHORT).show();
		}
	}
}
