/*
 * Reads the story title and the video id from the starting intent, then routes the five buttons.
 * Four of them open a story part and pass the same title on to it. The fifth opens a watch page
 * built from the video id.
 */
package com.eltedor.adventurelite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Offers the parts of the story named in the StoryName extra; each part gets that name, and the
 * video opens the VideoLink id.
 */
public class StoryHomeScreen extends Activity implements View.OnClickListener {

	private String storyName;
	private String videoLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This has to run before setContentView, because the platform rejects window feature
		// requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.story_home);

		// Either extra may be missing, which leaves its field null. A null title is passed on to
		// each part unchanged. A null id is joined into the address as the text null.
		storyName = getIntent().getStringExtra("StoryName");
		videoLink = getIntent().getStringExtra("VideoLink");

		findViewById(R.id.read_to_me).setOnClickListener(this);
		findViewById(R.id.auto_read).setOnClickListener(this);
		findViewById(R.id.colouring).setOnClickListener(this);
		findViewById(R.id.memory_game).setOnClickListener(this);
		findViewById(R.id.video).setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.read_to_me:
			intent = new Intent(this, ReadToMeActivity.class);
			break;
		case R.id.auto_read:
			intent = new Intent(this, AutoReadActivity.class);
			break;
		case R.id.colouring:
			intent = new Intent(this, ImageActivity.class);
			break;
		case R.id.memory_game:
			intent = new Intent(this, MemoryGameActivity.class);
			break;
		// Any id not matched above ends up here, and of the registered buttons only video does. It
		// returns early, so no StoryName extra is added. The id is appended after v=, so
		// aPywOh7O4qk becomes the page ending in ?v=aPywOh7O4qk.
		default:
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.youtube.com/watch?v=" + videoLink)));
			return;
		}
		// The title is the only extra each part receives.
		intent.putExtra("StoryName", storyName);
		startActivity(intent);
	}
}
