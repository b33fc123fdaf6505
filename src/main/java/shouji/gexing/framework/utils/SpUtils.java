/*
 * Stores and reads one value per key in a private SharedPreferences file. The typed put or get is
 * chosen from the runtime class of the value: saveToLocal goes by the value written, and
 * getFromLocal goes by the default given. A reader must therefore pass a default of the same type
 * the writer stored.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in a SharedPreferences file, typed by the value (Long, Integer, String, Boolean).
 */
public class SpUtils {

	public static void saveToLocal(Context context, String fileName, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Any other type, null included, is stored as its String.valueOf text, so such a value
			// comes back only as a string.
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	public static Object getFromLocal(Context context, String fileName, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		return sp.getString(key, (String) defaultValue);
	}
}
