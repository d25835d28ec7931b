/*
 * Checks the home screen under Robolectric. Each book cover's image follows a boolean preference,
 * and tapping a cover plays a tap sound and then either opens that story's screen or shows a
 * locked message. Settings, share, more books and the back-key dialog each start the expected
 * intent. Every test first sets the sound length through Host.start, then builds the activity from
 * the package's launch intent. Preferences are written before launch so the covers drawn at setup
 * already reflect them.
 */
package com.eltedor.adventurelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private Context context;

	@Before
	public void setUp() {
		Host.start();
		context = RuntimeEnvironment.getApplication();
	}

	private HomeActivity launch() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
	}

	private void lock(String key) {
		// Writing false locks the story stored under that key. commit is synchronous, so the value
		// is saved before launch() reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, false).commit();
	}

	private static int cover(Activity home, int id) {
		// Returns the drawable resource that the cover ImageView was created from, read through
		// its Robolectric shadow.
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeDrawsEachCoverFromItsPreference() {
		// Only storyTwo is written, so only book2 shows its _lock image. book1 and book3 keep
		// their normal covers, which shows that a preference never written counts as unlocked.
		lock("storyTwo");
		HomeActivity home = launch();

		assertEquals(R.drawable.book1, cover(home, R.id.book1));
		assertEquals(R.drawable.book2_lock, cover(home, R.id.book2));
		assertEquals(R.drawable.book3, cover(home, R.id.book3));
		assertTrue(home.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void unlockedCoverPlaysTapSoundAndOpensItsStory() {
		HomeActivity home = launch();

		home.findViewById(R.id.book2).performClick();
		// One simulated second lets the 300 ms tap sound reach completion and lets any delayed
		// story start run.
		Host.wait(1000);

		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(home.playSound).getState());
		Intent story = shadowOf(home).getNextStartedActivity();
		assertEquals(StoryHomeScreen.class.getName(), story.getComponent().getClassName());
		assertEquals("The Owl and the Pussy Cat", story.getStringExtra("StoryName"));
		// Title and video id travel as extras; StoryHomeScreen reads both of them.
		assertEquals("5DK1NExVHh8", story.getStringExtra("VideoLink"));
	}

	@Test
	public void lockedCoverSaysSoAndOpensNothing() {
		lock("storyOne");
		HomeActivity home = launch();

		home.findViewById(R.id.book1).performClick();
		Host.wait(1000);

		// The expected message includes its surrounding spaces because the comparison is exact.
		assertEquals(" Story Locked ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void settingsChangesRedrawTheCoversOnReturn() {
		HomeActivity home = launch();

		home.findViewById(R.id.settings).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Preferences.class.getName(), settings.intent.getComponent().getClassName());

		Preferences screen = Robolectric.buildActivity(Preferences.class, settings.intent).setup().get();
		CheckBoxPreference storyThree = (CheckBoxPreference) screen.findPreference("storyThree");
		assertTrue(storyThree.isChecked());
		// Unchecking stores storyThree as false. Passing back even a cancelled result is enough to
		// make the home screen redraw book3 with its lock image.
		storyThree.setChecked(false);
		shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

		assertEquals(R.drawable.book3_lock, cover(home, R.id.book3));

		// The options menu item with the same id opens the same settings screen for a result.
		shadowOf(home).clickMenuItem(R.id.settings);
		assertEquals(Preferences.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void shareOffersThePackageAsPlainText() {
		HomeActivity home = launch();

		home.findViewById(R.id.share).performClick();

		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Only the package name inside the shared text is checked, not its exact wording.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.eltedor.adventurelite"));
	}

	@Test
	public void moreBooksSearchesTheMarket() {
		HomeActivity home = launch();

		home.findViewById(R.id.more_books).performClick();

		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Only the search prefix is fixed; the query after it is not checked.
		assertTrue(market.getDataString().startsWith("market://search?q="));
	}

	@Test
	public void backAsksBeforeExitingAndOffersRating() {
		HomeActivity home = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// onKeyDown is called directly, so the key reaches the activity's handler without going
		// through view dispatch.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Adventure Lite", shadowOf(dialog).getTitle());
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
		// Each back press builds a new dialog, so each step fetches the latest one. The negative
		// button closes it and keeps the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Draining the main looper lets the click handler and the dismissal run before the
		// asserts.
		Host.idle();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The neutral button opens the rating page for this package, and the activity stays open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertEquals("market://details?id=com.eltedor.adventurelite",
				shadowOf(home).getNextStartedActivity().getDataString());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(home.isFinishing());
	}
}
