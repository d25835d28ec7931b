/*
 * Runs a card-matching game of eight face-down cards in a 4-row by 2-column table, whose faces
 * come from MemoryUtils.createMap for the story in the StoryName extra. Every card's touch
 * listener drives one two-state machine over the shared fields state, waitcard, touchingcard and
 * isdoing. The first touch opens a card, and the second either keeps a match open or shows the
 * wrong card briefly and turns both back. Finding every pair records the elapsed time and shows a
 * dialog that can restart the game or return to the story screen.
 */
package com.eltedor.adventurelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.text.Format;

public class MemoryGameActivity extends Activity {

	private RelativeLayout rl;
	private TableLayout tl;
	/**
	 * 1 means no card is waiting for a partner; 2 means waitcard is open and the next touch
	 * decides match or mismatch.
	 */
	private int state;
	private BeraCard[] beragroup;
	private int opened_card;
	/**
	 * Touch lock, set at the start of each touch and cleared when it is handled. During a mismatch
	 * it stays set until TurnCardsBack turns the cards back, so touches in those 400 ms are
	 * ignored.
	 */
	private boolean isdoing;
	private boolean start;
	private BeraCard waitcard;
	private BeraCard touchingcard;
	private MediaPlayer music_card;
	private MediaPlayer music_fail;
	private MediaPlayer music_success;
	private Handler mHandler;
	protected final Animation an = new AlphaAnimation(1, 0.5f);
	private int cardvalues[];

	private int default_cardimage;
	
	private static int cardSize;

	private long from;
	private long to;
	private long time;
	private int xlength;
	private int ylength;
	private Format format = new DecimalFormat("0.000");

	/**
	 * Must equal xlength * ylength from initImage (2 * 4 = 8) and be even, since opened_card rises
	 * by 2 per pair and the win check tests equality with this value.
	 */
	private int cardNum = 8;
	/**
	 * Static, so a story name matching none of the three titles keeps the previous game's value,
	 * which starts as book1.
	 */
	private static String cardType = "book1";
	private int cardOnTop = R.drawable.memory_box1;
	
	private String storyName = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		rl.setBackgroundResource(R.drawable.book1_bg);

		tl = new TableLayout(this);
		tl.setPadding(0, 70, 0, 0);

		rl.addView(tl, params);
		mHandler = new Handler();
		setContentView(rl);

		// This is adding Admob add
		RelativeLayout adItem = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.adview, null);
		adItem.setGravity(Gravity.CENTER_HORIZONTAL);
		rl.addView(adItem);
		
		MobileAds.initialize(this.getApplicationContext(),

				"ca-app-pub-0000000000000000~0000000000");

		AdView mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float relwidth = metrics.density;
		Bundle aBundle = getIntent().getExtras();
		// getExtras() must return a bundle here. A null StoryName matches no title, because
		// equalsIgnoreCase is called on the literals.
		storyName = aBundle.getString("StoryName");

		if ("Cat and Mouse in Partnership".equalsIgnoreCase(storyName)) {
			cardType = "book1";
			rl.setBackgroundResource(R.drawable.book1_bg);
		} else if ("The Owl and the Pussy Cat".equalsIgnoreCase(storyName)) {
			cardType = "book2";
			rl.setBackgroundResource(R.drawable.book2_bg);
		} else if ("The Ship".equalsIgnoreCase(storyName)) {
			cardType = "book3";
			rl.setBackgroundResource(R.drawable.book3_bg);
		}
		
		cardSize = (int) getResources().getDimension(R.dimen.card_size);
		initData();
		initImage();
	}

	/**
	 * Resets every per-game field so the restart button can call it again; start = false makes the
	 * next first touch restart the timer. cardvalues needs at least cardNum entries because
	 * initImage indexes it by card position.
	 */
	private void initData() {
		state = 1;
		beragroup = new BeraCard[cardNum];
		opened_card = 0;
		waitcard = null;
		isdoing = false;
		start = false;
		time = 0;

		default_cardimage = cardOnTop;
		releaseSounds();
		music_card = MediaPlayer.create(this, R.raw.card);
		music_fail = MediaPlayer.create(this, R.raw.fail);
		music_success = MediaPlayer.create(this, R.raw.success);
		cardvalues = MemoryUtils.createMap(cardNum, cardType);
	}

	/**
	 * Releases the previous game's players, if any; restart and onDestroy call it.
	 */
	private void releaseSounds() {
		if (music_card != null) {
			music_card.release();
			music_fail.release();
			music_success.release();
		}
	}

	/**
	 * Fills the table row by row with pos = i * xlength + j, so row 2, column 1 holds card 5. Each
	 * card shows default_cardimage until opened, takes its face from cardvalues[pos] and gets its
	 * own SimpleListener, though all of them share the activity's game fields.
	 */
	private void initImage() {

		xlength = 2;
		ylength = 4;
		int pos = 0;

		for (int i = 0; i < ylength; i++) {
			TableRow row = new TableRow(this);
			for (int j = 0; j < xlength; j++) {
				beragroup[pos] = new BeraCard(this);
				beragroup[pos].setImageResource(default_cardimage);
				beragroup[pos].setPadding(5, 5, 5, 5);
				beragroup[pos].setOnTouchListener(new SimpleListener());
				beragroup[pos].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				beragroup[pos].setCard_value(cardvalues[pos]);
				row.addView(beragroup[pos], new TableRow.LayoutParams(
						cardSize, cardSize));
				pos++;
			}
			tl.addView(row, new TableLayout.LayoutParams());
		}
	}

	class BeraCard extends ImageView {
		final Handler mHandler = new Handler();

		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				invalidate();
			}
		};

		/**
		 * 0 is face down, 1 is face up; the listener only opens a card in state 0.
		 */
		private int card_state = 0;

		public void setCard_value(int card_value) {
			this.card_value = card_value;
		}

		public BeraCard(Context context) {
			super(context);
		}

		private int card_value;

		public void setDefault() {
			setImageResource(default_cardimage);
			card_state = 0;
		}

		public void setOpen() {
			setImageResource(card_value);

			card_state = 1;
		}

		public void update() {
			postInvalidate();
		}

		public AnimationDrawable getFrameAni(BeraCard beraCard) {
			AnimationDrawable ad = new AnimationDrawable();
			ad.setOneShot(true);
			beraCard.setBackgroundDrawable(ad);
			card_state = 0;
			return ad;
		}

		/**
		 * Fixes a 40 by 40 frame: top 10 and left 20 give left 20, top 10, right 60, bottom 50.
		 */
		public void setLocation(int top, int left) {
			this.setFrame(left, top, left + 40, top + 40);
		}

		public int getCard_state() {
			return card_state;
		}

		public int getCard_value() {
			return card_value;
		}
	}

	class SimpleListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {

			if (isdoing) {
				return false;
			}

			// lock here.
			isdoing = true;

			// The timer starts at the first touch of a game, not when the board appears.
			if (start == false) {
				start = true;
				from = System.currentTimeMillis();
			}

			BeraCard b = (BeraCard) v;
			touchingcard = b;

			switch (state) {
			case 1:
				if (b.getCard_state() == 0) {
					music_card.start();
					b.setOpen();
					state = 2;
					waitcard = b;
				}
				isdoing = false;
				break;
			case 2:
				// Touching a card that is already open, waitcard included, only releases the lock
				// and stays in state 2.
				if (b.getCard_state() == 0) {
					if (waitcard != null
							&& b.getCard_value() == waitcard.getCard_value()) {
						music_success.start();
						b.setOpen();
						isdoing = false;
						opened_card += 2;
						// With cardNum 8 this fires on the fourth matched pair, and time is the
						// milliseconds from the first touch to this one.
						if (opened_card == cardNum) {
							to = System.currentTimeMillis();
							time = (to - from);
							showDialog(1);
						}
					} else {
						// Mismatch: isdoing stays true while ShowWrongCard shows the touched card
						// and TurnCardsBack hides both 400 ms later, then releases the lock.
						mHandler.post(new ShowWrongCard());
					}
					state = 1;
				} else {
					isdoing = false;
				}
				break;
			}
			return false;
		}

		class ShowWrongCard implements Runnable {
			public void run() {
				music_fail.start();
				touchingcard.setOpen();
				touchingcard.update();
				mHandler.postDelayed(new TurnCardsBack(), 400);
			}
		}

		class TurnCardsBack implements Runnable {
			public void run() {
				touchingcard.setDefault();
				touchingcard.update();
				waitcard.setDefault();
				waitcard.update();
				waitcard = null;
				isdoing = false;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(MemoryGameActivity.this)
					.setMessage("Game Finished")
					.setPositiveButton("Restart",
							new DialogInterface.OnClickListener() {
								// Restart removes the old rows, resets the game data and rebuilds
								// the cards into the same table.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									tl.removeAllViews();
									initData();
									initImage();
									setContentView(rl);
								}
							})
					.setNegativeButton("Back",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Back opens the story screen with only the StoryName extra
									// and finishes this game.
									Intent storyNameInstent = new Intent(
											MemoryGameActivity.this,
											StoryHomeScreen.class);
									storyNameInstent.putExtra("StoryName",
											storyName);
									startActivity(storyNameInstent);
									finish();
								}
							}).create();
		}
		return null;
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
		super.onDestroy(); // Always call the superclass method first
		releaseSounds();
		
	}
}
