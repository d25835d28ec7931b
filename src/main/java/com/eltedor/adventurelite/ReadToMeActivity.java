/*
 * Shows a story one page at a time, pairing each text line with the background image at the same
 * index and reading the line aloud through the platform text-to-speech engine. onCreate loads both
 * lists from Stories. Next and Previous move the shared index and start a fade-out, and the
 * fade-out's end handler swaps in the new page and fades it back in. Play splits the current line
 * at bracketed tokens into a queue of text and earcon players: playSpeech starts the first one,
 * and each onNextSpeechText call starts the next until the queue is empty. The speech engine is
 * created in onResume, shut down in onPause, and reports whether it is ready through onInit.
 */
package com.eltedor.adventurelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

public class ReadToMeActivity extends Activity implements TextToSpeech.OnInitListener,INextSpeechListener {
	private String storyName = null;
	private Animation fadeIn;
	private Animation fadeOut;
	/**
	 * Current page, used as the position in both storyContent and imageContent; the Next and
	 * Previous handlers keep it between 0 and storyContent.size() - 1.
	 */
	private int index;
	ImageButton btnPrev = null;
	ImageButton btnPlay = null;
	ImageButton btnNext = null;

	TextView txtStoryDetails = null;
	/**
	 * Created in onCreate on the UI thread; onNextSpeechText posts the play-icon reset through it
	 * so the view change runs on that thread.
	 */
	Handler handler = null;

	private ArrayList<String> storyContent = new ArrayList<String>();
	private ArrayList<Integer> imageContent = new ArrayList<Integer>();
	
	RelativeLayout storyImage;

	// TTS object
	TextToSpeech _tts;
	// variable to hold if tts is active
	boolean _ttsActive = false;

	MediaPlayer playSound;
	float speechPitch = 1.0f;
	/**
	 * Applied with setSpeechRate on each playback; 1.0 is the engine's normal rate, so 0.8 reads
	 * more slowly.
	 */
	float speechRate = 0.8f;
	
	/**
	 * True from playSpeech until the queue runs out or stopSpeaking clears it; every button
	 * handler checks it together with _tts.isSpeaking().
	 */
	private boolean isSpeaking;
	
	/**
	 * Ordered queue of prepared players for the current page: getSpeechText fills it, playback
	 * takes from the front, and stopSpeaking empties it.
	 */
	private ArrayList<ISpeechPlayer> speechList = new ArrayList<ISpeechPlayer>();

	protected void ShowMessage(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.read_to_me);
		
		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

		AdView adv= (AdView) findViewById(R.id.adView);
		AdRequest adR = new AdRequest.Builder().build();
		adv.loadAd(adR);

		try {
			
			// get the story name from previous screen
			handler = new Handler();
			// For an unknown story name getStoryContent returns null, so the size call below
			// throws and the catch shows the exception in a dialog.
			storyName = getIntent().getExtras().getString("StoryName");
			storyImage = (RelativeLayout) findViewById(R.id.storyImage);
			btnNext = (ImageButton) findViewById(R.id.btnNext);
			btnPlay = (ImageButton) findViewById(R.id.btnPlay);
			btnPrev = (ImageButton) findViewById(R.id.btnPrevious);
			txtStoryDetails = (TextView) findViewById(R.id.txtStoryDetails);

			fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

			// get the detail story contents
			Stack<String> stStory = Stories.getStoryContent(storyName, this);
			// Stories returns stacks with the first line at the highest index, so copying from the
			// top down restores file order: lines A, B, C are stored as C, B, A and copied back as
			// A, B, C.
			for (int i = stStory.size() - 1; i >= 0; i--) {
				storyContent.add(stStory.get(i));
			}

			// load images
			Stack<Integer> stImages = Stories.loadImage(storyName);
			for (int i = stImages.size() - 1; i >= 0; i--) {
				imageContent.add(stImages.get(i));
			}

			// Because index is still 0 here, the first image is shown. Each story needs at least
			// as many images as text lines, because speechFinished reads imageContent at every
			// text index.
			storyImage.setBackgroundResource(imageContent.get(index));
			storyImage.startAnimation(fadeIn);

			txtStoryDetails.setTextSize(16);
			txtStoryDetails.setText(filterText(onLoadText()));
			btnPrev.setEnabled(false);
			btnPrev.setBackgroundResource(R.drawable.previous_temp);

			// add the event to the next button
			btnNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (_tts.isSpeaking() || isSpeaking) {
						_tts.stop();
						stopSpeaking();
					}
					index++;
					btnPlay.setBackgroundResource(R.drawable.play);
					// Pressing Next on the last page moves index past the end. It is pulled back
					// and Next is disabled instead of changing the page.
					if (index >= storyContent.size()) {
						index = storyContent.size() - 1;
						btnNext.setEnabled(false);
						btnNext.setBackgroundResource(R.drawable.next_temp);
						return;
					}

					// The page content is not swapped here; the fade-out's end handler calls
					// speechFinished, which shows the text and image for the new index.
					storyImage.startAnimation(fadeOut);

					btnPlay.setBackgroundResource(R.drawable.play);
					btnPrev.setEnabled(true);
					btnPrev.setBackgroundResource(R.drawable.previous);
				}
			});

			// text to speech button
			btnPlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// A second press while the queue is playing stops the engine and every queued
					// player, so Play works as a toggle.
					if (_tts.isSpeaking() || isSpeaking) {
						// stop speak
						_tts.stop();
						stopSpeaking();
						btnPlay.setBackgroundResource(R.drawable.play);
					} else {
						// show the text that is going to be spoken
						txtStoryDetails.setText(filterText(getSpeechText()));
						btnPlay.setBackgroundResource(R.drawable.stop);
						// speak
						playSpeech();
					}
				}
			});

			// show previous story
			btnPrev.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					index--;
					if (index <= 0)
						index = 0;

					if (_tts.isSpeaking() || isSpeaking) {
						_tts.stop();
						stopSpeaking();
					}
					storyImage.startAnimation(fadeOut);

					btnPlay.setBackgroundResource(R.drawable.play);

					btnNext.setEnabled(true);
					btnNext.setBackgroundResource(R.drawable.next);
				}

			});

			
		} catch (Exception e) {
			ShowMessage("Error", e.toString());
		}

		// Both Next and Previous depend on this end callback to draw the page at the new index.
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				speechFinished();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Stops each queued player, then drops the queue and clears the flag, so the next Play press
	 * rebuilds the queue from the current page.
	 */
	private void stopSpeaking() {
		for(ISpeechPlayer player:speechList) {
			player.stop();
		}
		speechList.clear();
		isSpeaking = false;
	}
	
	// this handle the intent to instal the text engin if needed
	// when the Oninit fire
	public void onInit(int status) {

		// Playback is allowed only on success; otherwise the system screen for installing speech
		// data is opened and _ttsActive is not set.
		if (status == TextToSpeech.SUCCESS) {
			_ttsActive = true;
		}

		else {
			Intent installIntent = new Intent();
			installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			startActivity(installIntent);
		}
	}

	
	
	/**
	 * Get the speech text with earcons
	 * Split at [ and ] from the text
	 * @return
	 */
	private String getSpeechText() {
		String text = storyContent.get(index);
		int first = text.indexOf("[");
		int last = text.indexOf("]");
		String earcon = "";
		// Only the first [ and ] are examined, and both must be past position 0. The span is
		// widened one character to the left and through the closing bracket: in "The cat [meow]
		// ran", [ is at 8 and ] is at 13, so substring(7, 14) is " [meow]" and removing it leaves
		// "The cat ran".
		if(first > 0 && last > 0){
			first--;
			last++;
			earcon = text.substring(first, last);
		}
		String removeText = text;
		if(earcon.length()>0)
			removeText = text.replace(earcon, "");
		
		// The full text is split on spaces, so every word that starts with [ becomes an earcon in
		// the queue, not only the first one.
		StringTokenizer tokenizer = new StringTokenizer(text, " ");
		StringBuffer remainText = new StringBuffer();
		
		while(tokenizer.hasMoreTokens()) {
			earcon = "";
			String token = tokenizer.nextToken();
			if(token.trim().length() == 0) continue ;
			
			// check the token has earcon
			if(token.startsWith("[")){
				// earcon available
				// so first send the previous text
				earcon = token.replace("[", "");
				// With both brackets stripped, the token "[meow]" names the earcon "meow".
				earcon = earcon.replace("]", "");
				
				// Text gathered before the earcon is queued first, so speech and sounds keep the
				// order they have in the line.
				if(remainText.length()>0){
					ISpeechPlayer nextPlayer = new TextPlayer(remainText.toString(),ReadToMeActivity.this); 
					nextPlayer.prepare(_tts);
					speechList.add(nextPlayer);
					remainText.delete(0, remainText.length());
				}
				// process the earcon
				ISpeechPlayer nextPlayer = new EarconPlayer(earcon,ReadToMeActivity.this, this); 
				nextPlayer.prepare(_tts);
				speechList.add(nextPlayer);
				
				continue;
			}
			remainText.append(token).append(" ");
		}
		
		// add remain text
		if(remainText.toString().trim().length() >0 ) {
			ISpeechPlayer nextPlayer = new TextPlayer(remainText.toString(),ReadToMeActivity.this); 
			nextPlayer.prepare(_tts);
			speechList.add(nextPlayer);
		}
		// Only the first bracketed span is removed from this display text; callers pass it through
		// filterText, which removes one more.
		return removeText;
	}
	
	private String onLoadText(){
		String text = storyContent.get(index);
		int first = text.indexOf("[");
		int last = text.indexOf("]");
		String earcon = "";
		if(first > 0 && last > 0){
			first--;
			last++;
			earcon = text.substring(first, last);
		}
		String removeText = text;
		if(earcon.length()>0)
			removeText = text.replace(earcon, "");
		
		return removeText;
	}

	private void playSpeech() {
		// Set before the engine check, so the buttons treat playback as running as soon as Play is
		// pressed.
		isSpeaking = true;
		// check if speaking, then stop
		if (_tts.isSpeaking())
			_tts.stop();

		// if tts active, speak current text
		if (_ttsActive) {
			
			// adjust pitch and rate
			_tts.setPitch(speechPitch);
			_tts.setSpeechRate(speechRate);
			
			// Only the first player starts here; onNextSpeechText starts the later ones.
			if(speechList.size() > 0) {
				ISpeechPlayer nextPlayer = speechList.remove(0);
				nextPlayer.play(_tts);
			}
		}
	}

	/**
	 * Plays the next queued player. Once the queue is empty, it clears isSpeaking and resets the
	 * Play icon through the UI-thread handler.
	 */
	@Override
	public void onNextSpeechText() {
		
		System.out.println("=================size is" + speechList.size());
		if(speechList.size() == 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					btnPlay.setBackgroundResource(R.drawable.play);
				}
			});
			isSpeaking = false;
			return;
		}
		
		isSpeaking = true;
		ISpeechPlayer nextPlayer = speechList.remove(0);
		nextPlayer.play(_tts);
	}

	private void speechFinished() {
		// Guards against an empty story, where onLoadText would read index 0 of an empty list.
		if (storyContent.isEmpty())
			return;

		// filterText runs on the result of onLoadText, so two bracketed spans are removed: "a [x]
		// b [y] c" becomes "a b [y] c" and then "a b c".
		txtStoryDetails.setText(filterText(onLoadText()));
		storyImage.setBackgroundResource(imageContent.get(index));
		storyImage.startAnimation(fadeIn);
	}
	
	/**
	 * Uses the same rule as onLoadText. Text with [ at position 0, or with no ], is returned
	 * unchanged.
	 */
	private String filterText(String text){
		int first = text.indexOf("[");
		int last = text.indexOf("]");
		String earcon = "";
		if(first > 0 && last > 0){
			first--;
			last++;
			earcon = text.substring(first, last);
		}
		String removeText = text;
		if(earcon.length()>0)
			removeText = text.replace(earcon, "");
		
		return removeText;
	}

	@Override
	public void onPause() {

		try {
			if (_tts != null) {
				// Shutting down here keeps speech from going on behind another screen and frees
				// the engine; onResume makes a new engine.
				_tts.shutdown();
				// Cleared so that playSpeech does not speak until the engine built in onResume
				// reports success.
				_ttsActive = false;
			}
		} catch (Exception e) {
			ShowMessage("Error ", e.toString());
		}

		Log.w("TTS service", "Voice Play Finished onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new engine is built each time the screen returns, and onInit on this activity reports
		// whether it is ready.
		_tts = new TextToSpeech(this.getApplicationContext(), this);
		Log.w("TTS service", "Voice Play Finished onResume");

	}

	@Override
	public void onDestroy() {

		try {
			if (_tts != null) {
				_tts.shutdown();
				_tts = null;

			}
			
			// Queued players are stopped after the engine has been shut down and released.
			stopSpeaking();
		} catch (Exception e) {
			ShowMessage("Error ", e.toString());
		}
		Log.w("TTS service", "Voice Play Finished onDestroy");

		super.onDestroy();
	}



}
