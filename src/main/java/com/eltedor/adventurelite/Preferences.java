/*
 * A settings screen that fills its preference entries from the preferences XML resource when it is
 * created, and declares three public string key constants.
 */
package com.eltedor.adventurelite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity{
    

    public static final String STORY_ONE = "storyOne";
    public static final String STORY_TWO = "storyTwo";
    public static final String STORY_THREE = "storyThree";
    
    
	@Override
	protected void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    addPreferencesFromResource(R.xml.preferences);
	}
	

	

}
