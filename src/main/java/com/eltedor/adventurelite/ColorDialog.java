package com.eltedor.adventurelite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows the colour wheel picture; a touch takes the colour of the touched pixel, hands it to the
 * listener with the button that opened the dialog, and closes.
 */
public class ColorDialog extends Dialog implements View.OnTouchListener {

	public interface OnClickListener {
		void onClick(Object button, int color);
	}

	/**
	 * The last colour picked, kept for getColor().
	 */
	private static int sColor;

	private Object mButton;
	private OnClickListener mListener;
	private Bitmap mWheel;

	public ColorDialog(Context context, Object button, int color, OnClickListener listener, int wheelRes) {
		super(context);
		mButton = button;
		mListener = listener;
		mWheel = BitmapFactory.decodeResource(context.getResources(), wheelRes);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView wheel = new ImageView(context);
		wheel.setScaleType(ImageView.ScaleType.FIT_XY);
		wheel.setImageBitmap(mWheel);
		wheel.setOnTouchListener(this);
		setContentView(wheel);
	}

	public static int getColor() {
		return sColor;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// The picture is stretched over the whole view, so the touch point scales to its pixel.
		int x = (int) (event.getX() * mWheel.getWidth() / v.getWidth());
		int y = (int) (event.getY() * mWheel.getHeight() / v.getHeight());
		if (x < 0 || y < 0 || x >= mWheel.getWidth() || y >= mWheel.getHeight()) {
			return true;
		}
		sColor = mWheel.getPixel(x, y);
		mListener.onClick(mButton, sColor);
		dismiss();
		return true;
	}
}
