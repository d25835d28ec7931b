/*
 * Declares a single no-argument callback, onNextSpeechText, for implementers.
 */
package com.eltedor.adventurelite;

public interface INextSpeechListener {
	
	void onNextSpeechText();

}
