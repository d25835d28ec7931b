package com.eltedor.adventurelite;

import android.speech.tts.TextToSpeech;

/**
 * Speaks its text through the TextToSpeech engine and tells the listener when the utterance
 * completes.
 */
public class TextPlayer implements ISpeechPlayer {

	private String text;
	private INextSpeechListener listener;
	private TextToSpeech mTts;

	public TextPlayer(String text, INextSpeechListener listener) {
		this.text = text;
		this.listener = listener;
	}

	@Override
	public void play(TextToSpeech player) {
		mTts = player;
		// Without an utterance id the engine reports no completion, so the queue would stop here.
		player.setOnUtteranceCompletedListener(this);
		player.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(hashCode()));
	}

	@Override
	public void prepare(TextToSpeech player) {
	}

	@Override
	public void stop() {
		if (mTts != null) {
			mTts.stop();
			mTts = null;
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceID) {
		listener.onNextSpeechText();
	}
}
