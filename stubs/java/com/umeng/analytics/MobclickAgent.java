/*
 * Stand-in for the analytics and online-config service, which has no server here: the "online"
 * values are read from the app's SharedPreferences file umeng_online_config.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Does nothing here, whereas the real agent fetches the online parameters from its server.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, "");
	}
}
