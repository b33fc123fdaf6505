/*
 * Keeps one process-wide map from actID to object. A later add() under the same actID replaces the
 * earlier object, and get() returns null when nothing was added.
 */
package com.landedor.manager;

import java.util.HashMap;

/**
 * Keeps the object each write screen posted, under that screen's actID, for the screen that
 * opened it.
 */
public class SendObjManager {

	private static final SendObjManager instance = new SendObjManager();
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public static SendObjManager getInstance() {
		return instance;
	}

	/**
	 * Both methods are synchronized on the single instance, so screens on different threads see
	 * each other's entries.
	 */
	public synchronized void add(int actID, Object obj) {
		objects.put(actID, obj);
	}

	public synchronized Object get(int actID) {
		return objects.get(actID);
	}
}
