/*
 * setScanCamera stores the camera and calls invalidate, and every onDraw asks the camera again for
 * its framing rect, so the overlay follows the rect's current value. Until a camera is set, or
 * while it returns null, nothing is drawn.
 */
package com.wellelor.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** The overlay over the camera preview: shades the area outside ScanCamera's framing rect and outlines the rect. */
public class ScanView extends View {
	private final Paint paint = new Paint();
	private ScanCamera scanCamera;

	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanCamera(ScanCamera scanCamera) {
		this.scanCamera = scanCamera;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = scanCamera == null ? null : scanCamera.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Draws four non-overlapping bands: full width above the rect, left and right of it
		// between its top and bottom, and full width below it. No area is shaded twice, so the
		// translucent black stays even.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GREEN);
		canvas.drawRect(frame, paint);
	}
}
