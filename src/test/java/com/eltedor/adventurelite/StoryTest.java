/*
 * Exercises story reading under Robolectric: the story screen's buttons, paging and speaking in
 * ReadToMeActivity, AutoReadActivity reading every page by itself, engine replacement after pause
 * and resume, and the per-title tables in Stories. Once an activity exists, Host.speechReady fires
 * its engine's ready callback. Host.wait advances the main looper clock so timed steps such as the
 * 300 ms sound run. Text, pictures and colouring pictures are checked against fixed counts per
 * title.
 */
package com.eltedor.adventurelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	private static final String CAT = "Cat and Mouse in Partnership";
	private static final String SHIP = "The Ship";

	@Before
	public void setUp() {
		Host.start();
	}

	/**
	 * Every story activity here reads its title from the StoryName extra.
	 */
	private static Intent intent(Class<?> cls, String story) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("StoryName", story);
	}

	private static <T extends Activity> T open(Class<T> cls, String story) {
		return Robolectric.buildActivity(cls, intent(cls, story)).setup().get();
	}

	private static String text(Activity activity) {
		return ((TextView) activity.findViewById(R.id.txtStoryDetails)).getText().toString();
	}

	private static int picture(Activity activity) {
		// The page picture is set as the view's background, so its resource is read from there.
		return shadowOf(activity.findViewById(R.id.storyImage).getBackground()).getCreatedFromResId();
	}

	@Test
	public void storyScreenOpensEachPartOfItsStory() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryHomeScreen.class)
				.putExtra("StoryName", SHIP).putExtra("VideoLink", "aPywOh7O4qk");
		StoryHomeScreen screen = Robolectric.buildActivity(StoryHomeScreen.class, intent).setup().get();
		// Buttons and expected activities are parallel lists, so index i of one pairs with index i
		// of the other.
		int[] buttons = { R.id.read_to_me, R.id.auto_read, R.id.colouring, R.id.memory_game };
		List<Class<?>> parts = Arrays.asList(ReadToMeActivity.class, AutoReadActivity.class,
				ImageActivity.class, MemoryGameActivity.class);

		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			Intent part = shadowOf(screen).getNextStartedActivity();
			assertEquals(parts.get(i).getName(), part.getComponent().getClassName());
			assertEquals(SHIP, part.getStringExtra("StoryName"));
		}
		// The video button is checked separately because it opens a view intent built from
		// VideoLink and carries no title.
		screen.findViewById(R.id.video).performClick();
		Intent video = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://www.youtube.com/watch?v=aPywOh7O4qk", video.getDataString());
	}

	@Test
	public void readToMeSpeaksWordsThenTaggedSoundThenWords() {
		ReadToMeActivity read = open(ReadToMeActivity.class, CAT);
		ShadowTextToSpeech tts = Host.speechReady();
		assertEquals(R.drawable.img1_1, picture(read));

		// Two Next presses, each given a second to settle, move from the first picture to the
		// third.
		read.findViewById(R.id.btnNext).performClick();
		Host.wait(1000);
		read.findViewById(R.id.btnNext).performClick();
		Host.wait(1000);
		assertEquals(R.drawable.img1_3, picture(read));
		assertEquals("One day the cat said she had been asked to a christening, and off she went"
				+ " with a happy squeak from the mouse behind her.", text(read));

		// Play speaks the words before the page's sound, then plays the sound. Only after SOUND_MS
		// does it speak the rest, so the list grows from one entry to two.
		read.findViewById(R.id.btnPlay).performClick();
		Host.idle();
		assertEquals(1, tts.getSpokenTextList().size());
		assertTrue(tts.getLastSpokenText().endsWith("with a happy squeak "));
		Host.wait(Host.SOUND_MS);
		assertEquals(2, tts.getSpokenTextList().size());
		assertEquals("from the mouse behind her. ", tts.getLastSpokenText());

		// The third press speaks the first part again. The fourth press, made at once, stops the
		// engine. The wait then shows the part after the sound is never spoken, which leaves three
		// entries.
		read.findViewById(R.id.btnPlay).performClick();
		Host.idle();
		read.findViewById(R.id.btnPlay).performClick();
		assertTrue(tts.isStopped());
		Host.wait(1000);
		assertEquals(3, tts.getSpokenTextList().size());
	}

	@Test
	public void nextStopsAtTheLastPage() {
		ReadToMeActivity read = open(ReadToMeActivity.class, CAT);
		Host.speechReady();

		// Eight presses go past the six pages. Next is disabled on the last page, and further
		// presses leave that page showing.
		for (int i = 0; i < 8; i++) {
			read.findViewById(R.id.btnNext).performClick();
			Host.wait(1000);
		}

		assertFalse(read.findViewById(R.id.btnNext).isEnabled());
		assertEquals(R.drawable.img1_6, picture(read));
		assertEquals("When winter came, the mouse found the empty pot and knew at last where the fat"
				+ " had gone.", text(read));
	}

	@Test
	public void autoReadSpeaksEveryPageToTheEnd() {
		ActivityController<AutoReadActivity> controller = Robolectric
				.buildActivity(AutoReadActivity.class, intent(AutoReadActivity.class, SHIP))
				.create().start().resume();
		// The engine is ready before the first page has faded in, as on a device.
		ShadowTextToSpeech tts = Host.speechReady();
		AutoReadActivity auto = controller.get();
		assertEquals("A little ship sat in the harbour, waiting for the tide.", text(auto));

		// Twenty simulated seconds let all five pages be read. They give six utterances because
		// entries 2 and 3 are one page split around its sound.
		controller.visible();

		for (int i = 0; i < 20; i++) {
			Host.wait(1000);
		}

		List<String> spoken = tts.getSpokenTextList();
		assertEquals(6, spoken.size());
		assertEquals("The captain blew the horn ", spoken.get(2));
		assertEquals("and the little ship set out across the waves. ", spoken.get(3));
		// After the run the screen rests on the last page and its last picture.
		assertEquals("At last the sun came out, and the little ship sailed safely home.", text(auto));
		assertEquals(R.drawable.img3_5, picture(auto));
	}

	@Test
	public void comingBackShutsTheOldEngineAndKeepsThePage() {
		ActivityController<ReadToMeActivity> reading = Robolectric
				.buildActivity(ReadToMeActivity.class, intent(ReadToMeActivity.class, CAT)).setup();
		ShadowTextToSpeech old = Host.speechReady();
		// Pause and resume shut the first engine down and build a new one. The new engine's ready
		// callback must be fired again before Play can speak.
		reading.pause().resume();
		assertTrue(old.isShutdown());
		ShadowTextToSpeech tts = Host.speechReady();
		reading.get().findViewById(R.id.btnPlay).performClick();
		// Play speaks at once on the new engine, with no looper idle.
		assertEquals(1, tts.getSpokenTextList().size());

		ActivityController<AutoReadActivity> auto = Robolectric
				.buildActivity(AutoReadActivity.class, intent(AutoReadActivity.class, SHIP))
				.create().start().resume();
		old = Host.speechReady();
		auto.pause().resume();
		assertTrue(old.isShutdown());
		tts = Host.speechReady();
		// The page shown before the pause is still shown after the resume.
		assertEquals("A little ship sat in the harbour, waiting for the tide.", text(auto.get()));
		auto.visible();
		Host.wait(1000);
		// The spoken text carries a trailing space that the screen text does not.
		assertEquals("A little ship sat in the harbour, waiting for the tide. ",
				tts.getSpokenTextList().get(0));
	}

	@Test
	public void eachTitleGivesItsPagesAndPicturesFirstPageFirst() {
		Activity activity = open(StoryHomeScreen.class, CAT);
		String[] titles = { CAT, "The Owl and the Pussy Cat", SHIP };
		// Blank lines between the pages are dropped.
		int[] pages = { 6, 5, 5 };
		String[] firstLines = { "A cat and a mouse decided to share a home and keep house together.",
				"An owl and a cat set out to sea in a small green boat.",
				"A little ship sat in the harbour, waiting for the tide." };
		// The picture counts exceed the page counts, so there is not one picture per page. Each
		// colouring array has the same length as its picture stack.
		int[] pictures = { 18, 10, 13 };
		int[] firstPictures = { R.drawable.img1_1, R.drawable.img2_1, R.drawable.img3_1 };
		int[] firstColouring = { R.drawable.color_img1_1, R.drawable.color_img2_1, R.drawable.color_img3_1 };

		for (int i = 0; i < titles.length; i++) {
			Stack<String> text = Stories.getStoryContent(titles[i], activity);
			assertEquals(pages[i], text.size());
			// peek returns the top of the Stack, so the first page and first picture sit on top,
			// having been pushed last.
			assertEquals(firstLines[i], text.peek());
			Stack<Integer> images = Stories.loadImage(titles[i]);
			assertEquals(pictures[i], images.size());
			assertEquals(firstPictures[i], (int) images.peek());
			Integer[] colouring = Stories.loadColoringImage(titles[i]);
			assertEquals(pictures[i], colouring.length);
			assertEquals(firstColouring[i], (int) colouring[0]);
		}

		// An unknown title gives null from all three lookups, not an empty collection.
		assertNull(Stories.getStoryContent("Unknown", activity));
		assertNull(Stories.loadImage("Unknown"));
		assertNull(Stories.loadColoringImage("Unknown"));
	}
}
