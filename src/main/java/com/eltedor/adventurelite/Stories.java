/*
 * Maps the three known story titles to their resources: a raw text file read into lines, a set of
 * page images, and a matching set of coloring images. Text lines and page images are returned as
 * stacks filled in reverse, with the first item on top. Coloring images are returned as plain
 * arrays in page order. A title that does not match exactly gets null.
 */
package com.eltedor.adventurelite;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;

public class Stories {

	// name of story
	public static Stack<String> getStoryContent(String storyName,
			Activity thisActivity) {
		// The literal is the receiver of equals, so a null storyName also falls through to the
		// null return.
		if ("Cat and Mouse in Partnership".equals(storyName)) {
			return loadStory(R.raw.cat_and_mouse_in_partnership, thisActivity);
		} else if ("The Owl and the Pussy Cat".equals(storyName)) {
			return loadStory(R.raw.the_owl_and_the_pussy_cat, thisActivity);
		} else if ("The Ship".equals(storyName)) {
			return loadStory(R.raw.the_ship, thisActivity);
		}
		return null;
	}

	public static Stack<Integer> loadImage(String storyName) {
		// Unlike getStoryContent, this calls equals on storyName itself, so a null name throws a
		// NullPointerException.
		if (storyName.equals("Cat and Mouse in Partnership"))
			return getCatAndMouseInPartnershipImage();
		else if (storyName.equals("The Owl and the Pussy Cat"))
			return getTheOwlAndPussyCatImage();
		else if (storyName.equals("The Ship"))
			return getTheShipImage();
		else
			return null;
	}

	/**
	 * Uses the same title matching as loadImage but returns an array in page order rather than a
	 * stack.
	 */
	public static Integer[] loadColoringImage(String storyName) {
		if (storyName.equals("Cat and Mouse in Partnership"))
			return getColoringCatAndMouseInPartnershipImage();
		else if (storyName.equals("The Owl and the Pussy Cat"))
			return getColoringTheOwlAndPussyCatImage();
		else if (storyName.equals("The Ship"))
			return getColoringTheShipImage();
		else
			return null;
	}

	private static Stack<Integer> getCatAndMouseInPartnershipImage() {
		Stack<Integer> catAndMouseInPartnership = new Stack<Integer>();
		int images[] = { 
                 R.drawable.img1_1,R.drawable.img1_2, R.drawable.img1_3, R.drawable.img1_4,
                R.drawable.img1_5,R.drawable.img1_6, R.drawable.img1_7, R.drawable.img1_8,
                R.drawable.img1_9,R.drawable.img1_10, R.drawable.img1_11, R.drawable.img1_12,
                R.drawable.img1_13,R.drawable.img1_14, R.drawable.img1_15, R.drawable.img1_16,
                R.drawable.img1_17,R.drawable.img1_18};

		// The images are pushed from the last one down, so get(0) is img1_18 and the top of the
		// stack is img1_1. The 18 images pair with the story's text lines by position.
		for (int i = images.length - 1; i >= 0; i--) {
			catAndMouseInPartnership.add(images[i]);
		}
		return catAndMouseInPartnership;
	}

	private static Integer[] getColoringCatAndMouseInPartnershipImage() {
		Integer images[] = { R.drawable.color_img1_1, R.drawable.color_img1_2,
				R.drawable.color_img1_3, R.drawable.color_img1_4,
				R.drawable.color_img1_5, R.drawable.color_img1_6,
				R.drawable.color_img1_7, R.drawable.color_img1_8,
				R.drawable.color_img1_9, R.drawable.color_img1_10,
				R.drawable.color_img1_11, R.drawable.color_img1_12,
				R.drawable.color_img1_13, R.drawable.color_img1_14, 
				R.drawable.color_img1_15, R.drawable.color_img1_16,
				R.drawable.color_img1_17, R.drawable.color_img1_18};
		return images;
	}

	private static Stack<Integer> getTheOwlAndPussyCatImage() {
		Stack<Integer> theOwlAndPussyCat = new Stack<Integer>();
		int images[] = { R.drawable.img2_1, R.drawable.img2_2,
				R.drawable.img2_3, R.drawable.img2_4, R.drawable.img2_5,
				R.drawable.img2_6, R.drawable.img2_7, R.drawable.img2_8,
				R.drawable.img2_9, R.drawable.img2_10};

		// Same reversed push as above, for the 10 pages of this story.
		for (int i = images.length - 1; i >= 0; i--) {
			theOwlAndPussyCat.add(images[i]);
		}
		return theOwlAndPussyCat;
	}

	private static Integer[] getColoringTheOwlAndPussyCatImage() {
		Integer images[] = { R.drawable.color_img2_1, R.drawable.color_img2_2,
				R.drawable.color_img2_3, R.drawable.color_img2_4,
				R.drawable.color_img2_5, R.drawable.color_img2_6,
				R.drawable.color_img2_7, R.drawable.color_img2_8,
				R.drawable.color_img2_9, R.drawable.color_img2_10,};

		return images;
	}

	private static Stack<Integer> getTheShipImage() {
		Stack<Integer> shipImage = new Stack<Integer>();
		int images[] = { R.drawable.img3_1, R.drawable.img3_2,
				R.drawable.img3_3, R.drawable.img3_4, R.drawable.img3_5,
				R.drawable.img3_6, R.drawable.img3_7, R.drawable.img3_8,
				R.drawable.img3_9, R.drawable.img3_10, R.drawable.img3_11,
				R.drawable.img3_12, R.drawable.img3_13};

		// Same reversed push, for 13 pages.
		for (int i = images.length - 1; i >= 0; i--) {
			shipImage.add(images[i]);
		}
		return shipImage;
	}

	private static Integer[] getColoringTheShipImage() {
		Integer images[] = { R.drawable.color_img3_1, R.drawable.color_img3_2,
				R.drawable.color_img3_3, R.drawable.color_img3_4,
				R.drawable.color_img3_5, R.drawable.color_img3_6,
				R.drawable.color_img3_7, R.drawable.color_img3_8,
				R.drawable.color_img3_9, R.drawable.color_img3_10,R.drawable.color_img3_11,
				R.drawable.color_img3_12, R.drawable.color_img3_13 };

		return images;
	}

	// read the non-empty lines of a raw resource, first line on top of the stack
	public static Stack<String> loadStory(int stFile, Activity thisActivity) {

		Stack<String> storyLines = new Stack<String>();
		ArrayList<String> lstLines = new ArrayList<String>();

		BufferedReader reader = null;
		try {
			// Because no charset is given, InputStreamReader decodes the resource with the
			// platform default encoding.
			reader = new BufferedReader(new InputStreamReader(thisActivity
					.getResources().openRawResource(stFile)));
			String line = null;
			// Read File Line By Line

			while ((line = reader.readLine()) != null) {
				// Lines that contain only whitespace count as blank too, so they never become
				// pages.
				if (line.trim().length() == 0)
					continue;
				lstLines.add(line);
			}
		} catch (Exception e) {
			// A read failure is only printed. The lines read before it are still returned, and a
			// failure before the first line yields an empty stack.
			e.printStackTrace();
		} finally {
			// Runs on every path. If opening the resource threw, reader is still null, and
			// closeStream checks for that.
			closeStream(reader);
		}

		// Adding from the last line down leaves the first line on top, matching the layout of the
		// image stacks.
		for (int i = lstLines.size() - 1; i >= 0; i--) {
			storyLines.add(lstLines.get(i));
		}

		return storyLines;
	}

	/**
	 * A failing close is ignored, so it cannot replace the returned lines or an exception already
	 * in flight.
	 */
	private static void closeStream(final Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}
}
