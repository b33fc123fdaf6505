/*
 * Holds one shared, stateless instance, created when the class loads and handed out by
 * getInstance().
 */
package com.landedor.app;

/**
 * The timer the adapters hand to the image loader's options.
 */
public class ImageLoadTime {

	private static final ImageLoadTime instance = new ImageLoadTime();

	private ImageLoadTime() {
	}

	public static ImageLoadTime getInstance() {
		return instance;
	}
}
