/*
 * Speech player contract: prepare, play and stop with TextToSpeech, plus utterance-completion
 * callbacks.
 */
package com.eltedor.adventurelite;

import android.speech.tts.TextToSpeech;

public interface ISpeechPlayer extends TextToSpeech.OnUtteranceCompletedListener {

	void play(TextToSpeech tts);

	void prepare(TextToSpeech tts);
	
	void stop();

}
