/*
 * Plays a raw sound resource named by fileIdentifier as one step in a sequence of speech items.
 * play creates a MediaPlayer for it and, on completion, releases that player and calls the
 * listener so the next item can run. prepare registers the same resource as a TextToSpeech earcon,
 * and stop releases a player that is still playing.
 */
package com.eltedor.adventurelite;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

public class EarconPlayer implements ISpeechPlayer {

	private String fileIdentifier;
	private INextSpeechListener listener;
	private Context mContext;
	private MediaPlayer mPlayer;
	
	public EarconPlayer(String fileIdentifier, Context context, INextSpeechListener listener) {
		this.listener = listener;
		this.fileIdentifier = fileIdentifier;
		this.mContext = context;
	}

	@Override
	public void play(TextToSpeech player) {
		// The resource is looked up by name on every play.
		mPlayer = MediaPlayer.create(mContext, getResId());
		mPlayer.start();
		
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer completedPlayer) {
				// stop() may already have released and cleared the player.
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
				listener.onNextSpeechText();
			}
		});
	}

	/**
	 * Looks the name up as a "raw" resource in this class's package; getIdentifier returns 0 when
	 * no such resource exists.
	 */
	private int getResId() {
	    return mContext.getResources().getIdentifier(fileIdentifier, "raw", this.getClass().getPackage().getName());
	}	
	
	@Override
	public void prepare(TextToSpeech player) {
		player.addEarcon(fileIdentifier, this.getClass().getPackage().getName(), getResId());
	}

	@Override
	public void stop() {
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Left empty because completion is reported by the MediaPlayer callback in play.
	 */
	@Override
	public void onUtteranceCompleted(String utteranceID) {		
	}
}
