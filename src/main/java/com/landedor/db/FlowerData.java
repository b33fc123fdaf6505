/*
 * Checks for and stores rows in GexingDB's "flower" table, keyed by uid, item id and type. Saving
 * the same triple twice keeps one row.
 */
package com.landedor.db;

import android.content.Context;

public class FlowerData {

	public static boolean getFlower(Context context, String uid, String id, String type) {
		return GexingDB.get(context).has("flower", uid, id, type);
	}

	public static void saveFlower(Context context, String uid, String id, String type) {
		GexingDB.get(context).save("flower", uid, id, type);
	}
}
