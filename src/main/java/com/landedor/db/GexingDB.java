/*
 * Keeps two tables of (uid, id, type) text rows behind one process-wide helper. has() tells
 * whether a row exists, and save() inserts a row only after has() reports it absent.
 */
package com.landedor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The flowers and eggs this device has given, by user, item id and type.
 */
class GexingDB extends SQLiteOpenHelper {

	/**
	 * EggData and FlowerData share this helper; get() swaps it for a new one when a different
	 * application context arrives.
	 */
	private static GexingDB instance;
	private final Context context;

	private GexingDB(Context context) {
		super(context, "gexing.db", null, 1);
		this.context = context;
	}

	static synchronized GexingDB get(Context context) {
		// Only the application context is stored, so the helper outlives any activity that calls
		// get().
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new GexingDB(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE flower (uid TEXT, id TEXT, type TEXT)");
		db.execSQL("CREATE TABLE egg (uid TEXT, id TEXT, type TEXT)");
	}

	/**
	 * The version is 1 and no migration runs, so raising the version would leave both tables as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	boolean has(String table, String uid, String id, String type) {
		// All three values are bound as query arguments; any matching row makes the result true.
		// The cursor is closed even if moveToFirst throws.
		Cursor cursor = getReadableDatabase().query(table, null, "uid = ? AND id = ? AND type = ?",
				new String[] { uid, id, type }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	void save(String table, String uid, String id, String type) {
		// The lookup before the insert means repeated saves of one triple store a single row.
		if (has(table, uid, id, type)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("id", id);
		values.put("type", type);
		getWritableDatabase().insert(table, null, values);
	}
}
