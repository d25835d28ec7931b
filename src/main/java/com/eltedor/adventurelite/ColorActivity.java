/*
 * Shows a full-screen picture, picked by the int extra EXTRA, above an ad banner, and flood-fills
 * the touched region with the chosen color. On a touch release the touch point is mapped into
 * bitmap pixels. If a fill color other than white is set and no fill is running, a progress dialog
 * opens and startColoring runs on a new thread. That thread copies bMapBg, fills the copy, swaps
 * it back in, posts it to the ImageView and dismisses the dialog. The swatch button opens a
 * ColorDialog, whose result comes back through onClick(Object, int) and sets newColor.
 */
package com.eltedor.adventurelite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;
import java.util.Vector;

public class ColorActivity extends Activity implements ColorDialog.OnClickListener, View.OnClickListener {
	
	/**
	 * Scratch buffer of picw * pich ARGB ints, refilled from bMapBg before each fill.
	 */
	int[] pix;
	Bitmap bMapBg;
	ImageView img;
	int picw, pich;
	/**
	 * X and Y hold view coordinates, then bitmap coordinates on release, and the worker thread
	 * reads them; oldColor is the touched color during a fill and is reset to white afterwards.
	 */
	int newColor, oldColor, X, Y, recrCount;
	Handler handler;
	ProgressDialog myProgressDialog = null;
	/**
	 * Gates fills: a touch starts one only when this reads "Ended", and startColoring sets it back
	 * to "Ended" when done.
	 */
	String status = "Ended";
		
	public static final String EXTRA = "extra";

	private static final String COLOR_PREFERENCE_KEY = "color";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full screen without a title bar.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.coloring);

		// Initialise the Google Mobile Ads SDK.
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

		// Create the ad.
		AdView mAdView = (AdView) findViewById(R.id.adView);

		// Create an ad request.
		AdRequest mAdRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		mAdView.loadAd(mAdRequest);

		img = (ImageView) findViewById(R.id.ImageView01);
		int pictureId = this.getIntent().getIntExtra(EXTRA, 0);
		bMapBg = BitmapFactory
				.decodeResource(this.getResources(), pictureId);
		img.setImageBitmap(bMapBg);

		pich = bMapBg.getHeight();
		picw = bMapBg.getWidth();
		// For a 400 x 300 picture this holds 120000 pixels.
		pix = new int[picw * pich];
		newColor = Color.WHITE;

		img.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
					int eventaction = event.getAction();
					X = (int) event.getX();
					Y = (int) event.getY();
					
					switch (eventaction) {
					case MotionEvent.ACTION_UP:
						
						img.setClickable(false);
						// Get the x,y of the click in bitmap pixels, through the picture's draw
						// matrix
						float[] point = { event.getX() - v.getPaddingLeft(), event.getY() - v.getPaddingTop() };
						// The inverted image matrix maps view points into bitmap pixels; padding
						// is subtracted first because that matrix is relative to the content area.
						// With the picture drawn at 2x scale, a point at (200, 100) maps to pixel
						// (100, 50).
						Matrix toBitmap = new Matrix();
						img.getImageMatrix().invert(toBitmap);
						toBitmap.mapPoints(point);
						X = (int) point[0];
						Y = (int) point[1];
						System.out.println("new color- "+newColor);
							// newColor starts as Color.WHITE, so no fill runs until another color
							// is chosen. Picking white never fills, nor does a touch beside the
							// picture.
							if (newColor != Color.WHITE && X >= 0 && Y >= 0 && X < picw && Y < pich) {
								// Allows one fill at a time; touches during a fill are ignored.
								if(status=="Ended")
								{
									// Runs here on the UI thread before the worker starts, so
									// myProgressDialog is set when startColoring dismisses it.
									showUpdate.run();
							        status = "Started";								
								new Thread(new Runnable() {
						            public void run() {							            	
						            	startColoring(X, Y);
						            }
						        }).start();
								}
							}
					}
				img.setClickable(true);
				return true;
			}
		});

		// Initialize the buttons with the default color.
		Button color = (Button) findViewById(R.id.pick_color);
		// The swatch shows 0xff00aa00, but newColor stays white, so touches fill nothing until the
		// dialog reports a color.
		setup(color, 0xff00aa00);
	}

	/**
	 * Builds a fresh dialog for each fill and shows the input_color layout as its content; touches
	 * outside it do not cancel it.
	 */
	private Runnable showUpdate = new Runnable() {
        public void run() {        
        myProgressDialog = new ProgressDialog(ColorActivity.this);
        myProgressDialog.show();
        myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setContentView(R.layout.input_color);
        }
	};
	
	/**
	 * The swatch is stored as the left compound drawable, and both onClick methods read it back at
	 * index 0.
	 */
	private void setup(Button button, int color) {
		PaintDrawable swatch = new PaintDrawable(color);
		swatch.setCornerRadius(8);
		button.setCompoundDrawables(swatch, null, null, null);
		button.setOnClickListener(this);
	}

	/**
	 * Runs on the worker thread: copies bMapBg through pix into a new mutable ARGB_8888 bitmap,
	 * fills that copy at (X, Y), then makes it the displayed bitmap.
	 */
	private void startColoring(final int X, final int Y){
				
		bMapBg.getPixels(pix, 0, picw, 0, 0, picw, pich);
		
		Bitmap image = Bitmap.createBitmap(picw, pich, Bitmap.Config.ARGB_8888);
		image.setPixels(pix, 0, picw, 0, 0, picw, pich);
						
		//Base color
		oldColor = image.getPixel(X, Y);
		status = "Started";
				
		// A touch on a black pixel fills nothing, so black lines stay unchanged.
		if (newColor != Color.WHITE && oldColor != Color.BLACK) {
			fillImage(X, Y, image);
		}
		status = "Ended";
		bMapBg = image;
		oldColor = Color.WHITE;

		// The ImageView may only be changed on the UI thread, so the update is posted.
		img.post(new Runnable() {
			public void run() {
				img.setImageBitmap(bMapBg);
			}
		});
		if (myProgressDialog!=null){
		myProgressDialog.dismiss();
		}
	}

	// Scanline flood fill from (X, Y), replacing oldColor with newColor.
	private void fillImage(final int X, final int Y, Bitmap image) {
		
		// If both colors match, filled pixels would still match oldColor and would keep being
		// queued.
		if(isColorEquals(newColor, oldColor)) return;
		
		// Holds "x,y" seed strings. New seeds go in at the front and work is taken from the end,
		// so it runs as a queue.
		List<String> list = new Vector<String>();
		Log.d("", "Fill Start ");
		status = "Filling";
		
		if (image.getPixel(X, Y) == oldColor) {
			list.add(X + "," + Y);
		}
		while (list.size() > 0) {
			String point = list.get(list.size() - 1);
			int k = 0;
			// k ends at the comma: "12,34" gives k = 2, x = 12 and y = 34.
			for (; k < point.length(); k++) {
				if (point.charAt(k) == ',') {
					break;
				}
			}
			int x = Integer.parseInt(point.substring(0, k));
			int y = Integer.parseInt(point.substring(k + 1, point.length()));
			image.setPixel(x, y, newColor);
			int xt = x;
			// Walks left while pixels match oldColor. For a run from 5 to 9 seeded at 7, xt stops
			// at 4, and the increment after the loop brings it back to 5.
			do {
				image.setPixel(xt, y, newColor);
				xt--;
				if (xt < 0 || xt >= picw)
					break; 
			} while (isColorEquals(image.getPixel(xt, y), oldColor));
			xt++;
			// Walks right the same way; after the decrement, x is the rightmost filled pixel.
			do {
				image.setPixel(x, y, newColor);
				x++;
				if (x <= 0 || x >= picw)
					break; 
			} while (isColorEquals(image.getPixel(x, y), oldColor));
			x--;
			if (xt >= 0 && x < picw) {
				// Each flag allows only one seed per contiguous stretch of oldColor in the row
				// above or below. It clears when a pixel that is neither old nor new color is met.
				// Rows off the bitmap read as 0, and their yabove or ybelow checks keep them from
				// being seeded.
				boolean spanAbove = false;
				boolean spanBelow = false;
				for (int tempx = xt; tempx <= x; tempx++) {
					int yabove = y - 1;
					int pixelabove = yabove >= 0 ? image.getPixel(tempx, yabove) : 0;
					int ybelow = y + 1;
					int pixelbelow = ybelow < pich ? image.getPixel(tempx, ybelow) : 0;
					
					if (isColorEquals(pixelabove, oldColor) && spanAbove == false && yabove >= 0) {			
						// Linear search that keeps a pixel from being seeded twice.
						if (!list.contains(tempx + "," + yabove)) {
							list.add(0, tempx + "," + yabove);
						}
						spanAbove = true;
					}
					if (isColorEquals(pixelbelow, oldColor) && spanBelow == false && ybelow < pich) {
						if (!list.contains(tempx + "," + ybelow)) {
							list.add(0, tempx + "," + ybelow);
						}
						spanBelow = true;
					}

					if (spanAbove)
						if (!isColorEquals(pixelabove, oldColor) && !isColorEquals(pixelabove, newColor)
								&& yabove >= 0) {
							spanAbove = false;
						}
					if (spanBelow)
						if (!isColorEquals(pixelbelow, oldColor) && !isColorEquals(pixelbelow, newColor)
								&& ybelow < pich)
							spanBelow = false;
				}
			}
			// The point being processed is still last, since new seeds went to the front.
			list.remove(list.size() - 1);
		}
		Log.d("", "Fill End");
	}

	// Stores the chosen color and makes it the fill color.
	public void saveColor(int color) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(COLOR_PREFERENCE_KEY, color);
		editor.commit();
		newColor = color;
	}

	// Implements ColorDialog.OnClickListener.onClick()
	public void onClick(Object button, int color) {
		PaintDrawable swatch = (PaintDrawable) ((Button) button)
				.getCompoundDrawables()[0];
				swatch.getPaint().setColor(color);
				// The swatch takes the color argument, while the fill color is read from
				// ColorDialog.getColor().
				newColor = ColorDialog.getColor();
	}

	// Implements View.OnClickListener.onClick()
	public void onClick(View v) {
		PaintDrawable swatch = (PaintDrawable) ((Button) v)
				.getCompoundDrawables()[0];
		// The current swatch color seeds the dialog, and passing this routes its result to
		// onClick(Object, int).
		int color = swatch.getPaint().getColor();
		new ColorDialog(this, v, color, this, R.drawable.wheel).show();
	}

	/**
	 * Compares all four ARGB channels, so it matches only identical packed colors.
	 */
	private boolean isColorEquals(int color1, int color2){
		if (Color.red(color1) == Color.red(color2) && Color.green(color1) == Color.green(color2) && 
				Color.blue(color1) == Color.blue(color2) && Color.alpha(color1) == Color.alpha(color2)){
			return true;
		}else{
			return false;
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
