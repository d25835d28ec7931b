/*
 * Plays the memory game for The Ship under Robolectric. cards() walks the table inside the content
 * view to collect the BeraCard views, tap sends a down and an up touch, and matchAll taps every
 * pair with equal values. The tests check that a full match ends in a finished dialog whose
 * buttons go back to the story screen or restart the game. They also check that card sounds are
 * released on restart and on destroy, that a mismatch turns both cards back after a delay, and
 * that MemoryUtils.createMap yields each picture twice.
 */
package com.eltedor.adventurelite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

	private ActivityController<MemoryGameActivity> controller;
	private MemoryGameActivity game;

	@Before
	public void setUp() {
		Host.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoryGameActivity.class)
				.putExtra("StoryName", "The Ship");
		controller = Robolectric.buildActivity(MemoryGameActivity.class, intent).setup();
		game = controller.get();
	}

	private List<MemoryGameActivity.BeraCard> cards() {
		List<MemoryGameActivity.BeraCard> cards = new ArrayList<MemoryGameActivity.BeraCard>();
		ViewGroup root = (ViewGroup) game.findViewById(android.R.id.content);
		// This relies on the TableLayout being the first child of the content root's first child.
		// If the layout changes, this path fails with a cast or null error.
		TableLayout table = (TableLayout) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				cards.add((MemoryGameActivity.BeraCard) row.getChildAt(c));
			}
		}
		return cards;
	}

	private static void tap(MemoryGameActivity.BeraCard card) {
		long now = SystemClock.uptimeMillis();
		// Both a down and an up are sent, so a card that reacts to either one sees a complete tap.
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static int face(MemoryGameActivity.BeraCard card) {
		// Gives the resource the card now shows. That is memory_box1 while the card is face down
		// and its value once it is turned, as matchAll asserts.
		return shadowOf(card.getDrawable()).getCreatedFromResId();
	}

	private void matchAll(List<MemoryGameActivity.BeraCard> cards) {
		for (int i = 0; i < cards.size(); i++) {
			for (int j = i + 1; j < cards.size(); j++) {
				// Card values are picture resource ids. The i < j loop finds each equal pair once
				// and taps its two cards in order.
				if (cards.get(i).getCard_value() == cards.get(j).getCard_value()) {
					tap(cards.get(i));
					tap(cards.get(j));
					// The second card shows its picture straight after the tap, with no looper
					// idle, so turning a card happens synchronously.
					assertEquals(cards.get(i).getCard_value(), face(cards.get(j)));
				}
			}
		}
	}

	@Test
	public void matchingEveryPairFinishesTheGame() {
		List<MemoryGameActivity.BeraCard> cards = cards();
		assertEquals(8, cards.size());
		for (MemoryGameActivity.BeraCard card : cards) {
			assertEquals(R.drawable.memory_box1, face(card));
		}

		matchAll(cards);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Finished", shadowOf(done).getMessage());
		// The negative button starts the story screen with the same title and finishes the game.
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		Intent back = shadowOf(game).getNextStartedActivity();
		assertEquals(StoryHomeScreen.class.getName(), back.getComponent().getClassName());
		assertEquals("The Ship", back.getStringExtra("StoryName"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void restartAndLeavingReleaseTheSounds() throws Exception {
		// music_card is private, so reflection reads the player the activity holds before and
		// after the restart.
		Field field = MemoryGameActivity.class.getDeclaredField("music_card");
		field.setAccessible(true);
		MediaPlayer first = (MediaPlayer) field.get(game);
		matchAll(cards());
		// The positive button restarts the game. The old player must reach END, which means it was
		// released, a new one takes its place, and the first card is face down again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(R.drawable.memory_box1, face(cards().get(0)));

		MediaPlayer second = (MediaPlayer) field.get(game);
		// Running the lifecycle through to destroy must release the replacement player as well.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	@Test
	public void mismatchTurnsBothCardsBack() {
		List<MemoryGameActivity.BeraCard> cards = cards();
		MemoryGameActivity.BeraCard first = cards.get(0);
		MemoryGameActivity.BeraCard other = cards.get(1);
		// Searches from index 2 for a card whose value differs from card 0. This relies on the
		// deck holding more than one value.
		for (int j = 2; first.getCard_value() == other.getCard_value(); j++) {
			other = cards.get(j);
		}

		tap(first);
		tap(other);
		Host.idle();
		assertEquals(other.getCard_value(), face(other));
		// While two unmatched cards are face up, this tap leaves card 7's state at 0.
		tap(cards.get(7));
		assertEquals(0, cards.get(7).getCard_state());

		// 400 ms covers the delay before both mismatched cards turn back to memory_box1.
		Host.wait(400);
		assertEquals(R.drawable.memory_box1, face(first));
		assertEquals(R.drawable.memory_box1, face(other));
	}

	@Test
	public void cardsComeInShuffledPairsOfTheBooksPictures() {
		// createMap takes the card count and the book key. Sorting both arrays makes the
		// comparison ignore the shuffle.
		int[] cards = MemoryUtils.createMap(8, "book3");
		Arrays.sort(cards);
		int[] pairs = { R.drawable.memory3_1, R.drawable.memory3_1, R.drawable.memory3_2,
				R.drawable.memory3_2, R.drawable.memory3_3, R.drawable.memory3_3,
				R.drawable.memory3_4, R.drawable.memory3_4 };
		Arrays.sort(pairs);
		assertArrayEquals(pairs, cards);
	}
}
