/*
 * Clips the normal image drawing to a centred circle whose radius is half the shorter side.
 */
package com.landedor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle.
 */
public class CircularImage extends ImageView {

	private final Path path = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw because the view's size may change; the Path object itself is
		// reused.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Save and restore keep the clip from affecting anything drawn afterwards.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
