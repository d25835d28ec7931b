/*
 * Drives the colouring screen under Robolectric. Picking a band of the colour wheel dialog sets
 * the last picked colour. A touch on the picture then starts a background fill that recolours the
 * touched region and stops at black. setUp opens the screen on a 200 px test picture, pick must
 * come before fill for a colour to exist, and fill polls until the fill's progress dialog closes.
 * One test instead checks that the book's grid opens the tapped picture.
 */
package com.eltedor.adventurelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColouringTest {

	// The wheel's bands are 40 px wide: green is the fourth, red the first.
	private static final int GREEN = 0xFF43A047;
	private static final int RED = 0xFFE53935;

	private ColorActivity colour;

	@Before
	public void setUp() {
		// color_img1_1 is a white square of 200 px with a black square from 50 to 150.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorActivity.class)
				.putExtra(ColorActivity.EXTRA, R.drawable.color_img1_1);
		colour = Robolectric.buildActivity(ColorActivity.class, intent).setup().get();
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP is sent, with no down before it. These tests rely on the listeners
		// reacting to that single event.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void pick(int band) {
		colour.findViewById(R.id.pick_color).performClick();
		Host.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The wheel is treated as six 40 px bands, 240 px in all, and x aims at the middle of a
		// band scaled to the view. For band 3 that is 3*40+20 = 140 of 240, about 58% across,
		// which ColorDialog maps back to the same bitmap column.
		touch(wheel, wheel.getWidth() * (band * 40 + 20) / 240f, wheel.getHeight() / 2f);
		// ColorDialog dismisses itself only after a touch inside its bitmap, so a dialog still
		// showing here means the touch missed.
		assertFalse(dialog.isShowing());
	}

	private Bitmap fill(int x, int y) throws InterruptedException {
		ImageView picture = (ImageView) colour.findViewById(R.id.ImageView01);
		touch(picture, x, y);
		// The fill runs on its own thread, whose last step closes the progress dialog.
		for (int i = 0; i < 500 && (i == 0 || colour.myProgressDialog.isShowing()); i++) {
			Thread.sleep(10);
			Host.idle();
		}
		// The assertions index this bitmap in picture pixels, 0 to 199, whatever size the view is
		// drawn at.
		return ((BitmapDrawable) picture.getDrawable()).getBitmap();
	}

	@Test
	public void colouringBookOpensTheTappedPicture() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
				.putExtra("StoryName", "The Owl and the Pussy Cat");
		ImageActivity book = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();

		assertEquals(R.drawable.book2_bg,
				shadowOf(book.findViewById(R.id.book_bg).getBackground()).getCreatedFromResId());
		GridView grid = (GridView) book.findViewById(R.id.myGrid);
		// This story has ten colouring pictures, and child 1 is the second, so it must map to
		// color_img2_2.
		assertEquals(10, grid.getAdapter().getCount());
		grid.getChildAt(1).performClick();

		Intent picture = shadowOf(book).getNextStartedActivity();
		assertEquals(ColorActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(R.drawable.color_img2_2, picture.getIntExtra(ColorActivity.EXTRA, 0));
	}

	@Test
	public void pickedColourFillsTheWhiteUpToTheBlack() throws InterruptedException {
		pick(3);
		assertEquals(GREEN, ColorDialog.getColor());

		// (10, 10) is in the white frame outside the black square. The fill therefore turns both
		// outer corners green and leaves the black centre alone.
		Bitmap filled = fill(10, 10);
		assertEquals(GREEN, filled.getPixel(0, 0));
		assertEquals(GREEN, filled.getPixel(199, 199));
		assertEquals(Color.BLACK, filled.getPixel(100, 100));

		pick(0);
		// (20, 180) lies in the frame, which is now green, and the whole frame turns red. So the
		// fill replaces the touched region's colour, not only white.
		filled = fill(20, 180);
		assertEquals(RED, filled.getPixel(10, 10));
		assertEquals(Color.BLACK, filled.getPixel(60, 60));
	}

	@Test
	@Config(qualifiers = "w160dp-h400dp")
	public void aTouchOnAShrunkPictureFillsWhereItLands() throws InterruptedException {
		pick(3);
		// The 200 px picture is drawn 160 px wide and 20 px down: (130, 130) lands on its white.
		Bitmap filled = fill(130, 130);
		assertEquals(GREEN, filled.getPixel(0, 0));
		assertEquals(Color.BLACK, filled.getPixel(100, 100));
	}

	@Test
	public void noFillWithWhiteOrOnBlack() throws InterruptedException {
		ImageView picture = (ImageView) colour.findViewById(R.id.ImageView01);
		// A touch before any colour has been picked opens no dialog at all, so no fill starts.
		touch(picture, 10, 10);
		assertNull(ShadowDialog.getLatestDialog());

		pick(3);
		// With a colour picked, a touch on the black centre still changes neither the black nor
		// the white.
		Bitmap touched = fill(100, 100);
		assertEquals(Color.BLACK, touched.getPixel(100, 100));
		assertEquals(Color.WHITE, touched.getPixel(10, 10));
	}
}
