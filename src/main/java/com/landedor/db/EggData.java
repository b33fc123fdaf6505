/*
 * Checks for and stores rows in GexingDB's "egg" table, keyed by uid, item id and type. Saving the
 * same triple twice keeps one row.
 */
package com.landedor.db;

import android.content.Context;

public class EggData {

	public static boolean getEgg(Context context, String uid, String id, String type) {
		return GexingDB.get(context).has("egg", uid, id, type);
	}

	public static void saveEgg(Context context, String uid, String id, String type) {
		GexingDB.get(context).save("egg", uid, id, type);
	}
}
