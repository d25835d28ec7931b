/*
 * Shows a home screen of three story books, each drawn locked or unlocked from boolean
 * preferences, with share, settings and more-books buttons plus a Google Mobile Ads banner and
 * interstitial. Tapping an unlocked book stores its title and video id in static fields and plays
 * a scale animation. When the animation ends, it either shows a loaded interstitial or opens
 * StoryHomeScreen at once. Closing the interstitial opens StoryHomeScreen with the same static
 * values and requests the next ad. Returning from the settings screen rereads the preferences and
 * redraws the covers.
 */
package com.eltedor.adventurelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class HomeActivity extends Activity implements View.OnClickListener {

	private ImageView mBook1;
	private ImageView mBook2;
	private ImageView mBook3;
	private ImageView mShareIt;
	private ImageView mSettings;
	private ImageView mMoreBooks;
	/**
	 * Request code for the settings screen; onActivityResult matches on it to know the story
	 * switches may have changed.
	 */
	private static final int ACTIVITY_PREFERENCES = 1;
	Animation mScaleAnim;

	AnimationDrawable book3ImgAnim;
	AnimationDrawable book4ImgAnim;

	boolean flagBook3 = false;
	boolean flagBook4 = false;

	/**
	 * Static, so the last tapped book's title and video id are still there when the animation and
	 * ad listeners read them later; a tap on a locked book also overwrites them.
	 */
	private static String storyName;
	private static String videoLink;
	// Adding sound
	MediaPlayer playSound;

	/**
	 * Unlock state per book; the first three are filled by updateFromPreferences and read by
	 * onClick and imageStatus.
	 */
	boolean flagBookStatus1 = false;
	boolean flagBookStatus2 = false;
	boolean flagBookStatus3 = false;
	boolean flagBookStatus4 = false;

	// Interstitial AD
	InterstitialAd mInterstitialAd;

	// Settings
	MenuItem preferencesMenuItem;

	View.OnClickListener mComingSoon = new View.OnClickListener() {
		public void onClick(View v) {
			ShowMessage(" This story will be avilable in Next Update ");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// //MAKING THE ACTIVITY FULL SCREEN ////
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request and full-screen flags come before setContentView, because a window
		// feature can no longer be requested once content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		MobileAds.initialize(this.getApplicationContext(),

				"ca-app-pub-0000000000000000~0000000000");

		AdView mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		// INTERSTITIAL
		mInterstitialAd = new InterstitialAd(HomeActivity.this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		
		// After the interstitial is dismissed, a new ad is requested for the next tap and the
		// story screen opens. This way the ad path and the no-ad path in onClick both end in
		// StoryHomeScreen with the same extras.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
				Intent storyNameInstent = new Intent(HomeActivity.this,
						StoryHomeScreen.class);
				storyNameInstent.putExtra("StoryName", storyName);
				storyNameInstent.putExtra("VideoLink", videoLink);

				startActivity(storyNameInstent);
			}

		});
	
		mBook1 = (ImageView) findViewById(R.id.book1);
		mBook2 = (ImageView) findViewById(R.id.book2);
		mBook3 = (ImageView) findViewById(R.id.book3);
		mMoreBooks = (ImageView) findViewById(R.id.more_books);
		mShareIt = (ImageView) findViewById(R.id.share);
		mSettings = (ImageView) findViewById(R.id.settings);
		mScaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale);

		mBook1.setOnClickListener(this);
		mBook2.setOnClickListener(this);
		mBook3.setOnClickListener(this);
		mShareIt.setOnClickListener(this);
		mSettings.setOnClickListener(this);

		// Opens a store search through an ACTION_VIEW intent on a market URI.
		mMoreBooks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)

			{
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://search?q=pub:Example+Studio"));
				startActivity(i);
			}
		});

		// Sets the value of the preferences
		updateFromPreferences();

	}

	/**
	 * A book tap first stores its title and video id, then animates only if that book is unlocked.
	 * Navigation is triggered by the animation's end, so a locked book shows the message and goes
	 * nowhere.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.book1:
			storyName = "Cat and Mouse in Partnership";
			videoLink = "mkqilXvoMpY";

			if (flagBookStatus1) {
				v.startAnimation(mScaleAnim);
			} else {
				ShowMessage(" Story Locked ");
			}
			break;
		case R.id.book2:
			storyName = "The Owl and the Pussy Cat";
			videoLink = "5DK1NExVHh8";

			if (flagBookStatus2) {
				v.startAnimation(mScaleAnim);
			} else {
				ShowMessage(" Story Locked ");
			}
			break;
		case R.id.book3:
			storyName = "The Ship";
			videoLink = "aPywOh7O4qk";
			if (flagBookStatus3) {
				v.startAnimation(mScaleAnim);
			} else {
				ShowMessage(" Story Locked ");
			}
			break;
		case R.id.share:
			shareIt();
			break;
		case R.id.settings:
			startActivityForResult(new Intent(getBaseContext(),
					Preferences.class), ACTIVITY_PREFERENCES);
			break;
		}

		// The listener is set again on every click, replacing the earlier one. It reads the static
		// storyName and videoLink at animation end, so the values picked in the switch above are
		// the ones passed on; the animation's start plays the tap sound.
		mScaleAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {

				// If no interstitial has finished loading, the story screen opens here; otherwise
				// the ad's onAdClosed opens it.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				else {
				Intent storyNameInstent = new Intent(HomeActivity.this,
						StoryHomeScreen.class);
				storyNameInstent.putExtra("StoryName", storyName);
				storyNameInstent.putExtra("VideoLink", videoLink);

				startActivity(storyNameInstent);
				}
				
			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationStart(Animation arg0) {
				playAudio(R.raw.sound_default1);
			}
		});

	}

	/**
	 * One-button alert for the given text; the OK handler is empty because an AlertDialog
	 * dismisses itself on any button press.
	 */
	protected void ShowMessage(String string) {
		AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this)
				.create();
		alertDialog.setMessage(string);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Each call releases the previous player, creates a new one for the raw resource and keeps it
	 * in playSound, which onDestroy releases. A volume of 0.01 on both channels is 1% of full scale.
	 */
	private void playAudio(int sound) {
		if (playSound != null)
			playSound.release();
		playSound = MediaPlayer.create(HomeActivity.this, sound);
		playSound.setVolume(0.01f, 0.01f);
		playSound.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Every menu item opens the settings screen; the item id is not checked.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivityForResult(
				new Intent(getBaseContext(), Preferences.class),
				ACTIVITY_PREFERENCES);
		return true;

	}

	/**
	 * Only the settings request code triggers a reload, and the result code is ignored, so the
	 * preferences are reread even when the user backs out.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_PREFERENCES:
			updateFromPreferences();
			break;
		}
	}

	/**
	 * A missing key defaults to true, so every book starts unlocked until a preference stores
	 * false; the covers are then redrawn to match.
	 */
	void updateFromPreferences() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		flagBookStatus1 = prefs.getBoolean(Preferences.STORY_ONE, true);
		flagBookStatus2 = prefs.getBoolean(Preferences.STORY_TWO, true);
		flagBookStatus3 = prefs.getBoolean(Preferences.STORY_THREE, true);
	
		// checking for image status
		imageStatus();

	}

	/**
	 * Picks the plain or lock drawable for each cover from its flag; it needs the ImageViews found
	 * in onCreate, since it dereferences them.
	 */
	public void imageStatus() {
		if (flagBookStatus1) {
			mBook1.setImageResource(R.drawable.book1);
		} else {
			mBook1.setImageResource(R.drawable.book1_lock);
		}

		if (flagBookStatus2) {
			mBook2.setImageResource(R.drawable.book2);
		} else {
			mBook2.setImageResource(R.drawable.book2_lock);
		}

		if (flagBookStatus3) {
			mBook3.setImageResource(R.drawable.book3);
		} else {
			mBook3.setImageResource(R.drawable.book3_lock);
		}

	}

	/**
	 * Sends a plain-text share built from getPackageName() through the system chooser, so the user
	 * picks the target app.
	 */
	private void shareIt() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Checkout this Kids Story app https://play.google.com/store/apps/details?id="
				+ getPackageName();
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Subject Here");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));

	}

	/**
	 * The back key opens an exit dialog with OK (finish), Rate it and Cancel. Rate it builds the
	 * store link from this class's Java package rather than getPackageName(), so the link matches
	 * the app only while the two names are equal.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			final AlertDialog alertDialog = new AlertDialog.Builder(
					HomeActivity.this).create();

			alertDialog.setTitle(R.string.app_name);
			alertDialog.setMessage("ARE YOU SURE WANT TO EXIT?");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			alertDialog.setButton3("Rate it",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri
									.parse("market://details?id="
											+ getClass().getPackage().getName()));
							startActivity(i);

						}
					});

			alertDialog.setButton2("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							alertDialog.cancel();

						}
					});

			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show();

		}

		return false;

	}

	@Override
	public void onPause() {
		super.onPause(); // Always call the superclass method first

	}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first
		
	}

	@Override
	public void onDestroy() {
		// Releases the most recent tap-sound player and clears the reference before the superclass
		// teardown.
		if (playSound != null) {
			playSound.release();
			playSound = null;
		}
			super.onDestroy();
		
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();

		mInterstitialAd.loadAd(adRequest);
		
		
		}
}
