package com.eltedor.adventurelite;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MemoryUtils {

	public static final int[] mBook1Memory = new int[] { R.drawable.memory1_1,
			R.drawable.memory1_2, R.drawable.memory1_3, R.drawable.memory1_4 };

	public static final int[] mBook2Memory = new int[] { R.drawable.memory2_1,
			R.drawable.memory2_2, R.drawable.memory2_3, R.drawable.memory2_4 };

	public static final int[] mBook3Memory = new int[] { R.drawable.memory3_1,
			R.drawable.memory3_2, R.drawable.memory3_3, R.drawable.memory3_4 };

	/**
	 * Keys are the set names passed to createMap as cardType.
	 */
	public static final HashMap<String, int[]> map_cardtype = new HashMap<String, int[]>();

	static {
		map_cardtype.put("book1", mBook1Memory);
		map_cardtype.put("book2", mBook2Memory);
		map_cardtype.put("book3", mBook3Memory);
	}

	public static List<Integer> addArrayToList(int[] aMemory,
			List<Integer> aList) {

		for (int i = 0; i < aMemory.length; i++)
			aList.add(aMemory[i]);

		return aList;
	}

	public static int[] createMap(int noOfCard, String cardType) {

		// With noOfCard 6 and four images the result is A,A,B,B,C,C before shuffling; an odd count
		// leaves the last image unpaired.
		int[] cards = new int[noOfCard];
		// An unknown cardType yields null here and fails on the first read of resMemory.
		int[] resMemory = map_cardtype.get(cardType);
		boolean addOne = false;
		int i = 0;

		// each card image is placed twice in a row
		for (int j = 0; j < cards.length; j++) {

			cards[j] = resMemory[i];
			
			if(addOne){
				i++;
				addOne = false;
			} else {
				addOne = true;
			}
			// Wraps to the first image when noOfCard exceeds twice the set size, so 10 cards from
			// four images repeat A again.
			if (i > resMemory.length - 1)
				i = 0; // reset i at array end for subset of all cards in set
		}

		return shuffle(cards);
	}

	// shuffle cards
	public static int[] shuffle(int[] seq) {

		// Works on a copy because the loop overwrites taken slots; seq itself is left unchanged.
		int[] checkMap = new int[seq.length];
		for (int i = 0; i < seq.length; i++) {
			checkMap[i] = seq[i];
		}
		int[] temp = new int[seq.length];
		Random rand = new Random();
		// Each pass shrinks the pool of untaken slots by one, so every input value lands in temp
		// exactly once.
		for (int i = 0; i < checkMap.length; i++) {
			// pick a random slot among the ones not yet taken
			int n = rand.nextInt(checkMap.length - i);
			// Take the value at slot n and add it to the temp array
			temp[i] = checkMap[n];
			// Move the last untaken value into the slot that was just taken
			checkMap[n] = checkMap[checkMap.length - 1 - i];
		}
		return temp;
	}

}
