/*
 * Shows a grid of coloring images for the story named in the incoming StoryName extra, with a
 * banner ad and a background chosen per story. The image ids come from Stories.loadColoringImage
 * into mThumbIds, which the inner adapter reads for its count and its cells. Each cell stores its
 * drawable id as a string tag and uses the activity as click listener. The listener parses that
 * tag back into an int and hands it to ColorActivity.
 */
package com.eltedor.adventurelite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ImageActivity extends Activity implements View.OnClickListener {

	/**
	 * Drawable resource ids for the grid; set in onCreate before the adapter is attached, so the
	 * adapter only reads it once it is filled.
	 */
	private Integer[] mThumbIds;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.img_layout);

		MobileAds.initialize(this.getApplicationContext(),

				"ca-app-pub-0000000000000000~0000000000");

		AdView mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);
		
		
		LinearLayout storyLayout = (LinearLayout) findViewById(R.id.book_bg);
		// The extra is expected to be present, since equals is called on it directly. A name
		// matching none of the three titles keeps the layout's own background.
		String storyNameReceived = getIntent().getStringExtra("StoryName");

		if (storyNameReceived.equals("Cat and Mouse in Partnership")) {
			storyLayout.setBackgroundResource(R.drawable.book1_bg);		
		} else if (storyNameReceived.equals("The Owl and the Pussy Cat")) {
			storyLayout.setBackgroundResource(R.drawable.book2_bg);
			
		}

		else if (storyNameReceived.equals("The Ship")) {
			storyLayout.setBackgroundResource(R.drawable.book3_bg);
		}

		mThumbIds = Stories.loadColoringImage(storyNameReceived);
		
		GridView gridview = (GridView) findViewById(R.id.myGrid);
		gridview.setAdapter(new ImageAdapter(this));
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled ImageView when the grid offers one and builds and sizes a new one only
		 * otherwise. Image, tag and listener are set every time because a recycled view still
		 * carries the values of its earlier position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView;
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes

				Resources r = getResources();
				int height = (int) r.getDimension(R.dimen.preview_image_height);
				int width = (int) r.getDimension(R.dimen.preview_image_width);

				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(width,
						height));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
				
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(mThumbIds[position]);
			// The tag holds the resource id, not the position: an id of 2130837504 becomes the tag
			// string "2130837504".
			imageView.setTag("" + mThumbIds[position]);

			imageView.setOnClickListener(ImageActivity.this);
		
			return imageView;
		}
	}

	public void onClick(View v) {
		// The drawable resource id parsed from the tag set in getView; ColorActivity receives it as
		// the int extra EXTRA.
		int imageId = Integer.parseInt(v.getTag().toString());
		
		Intent intent = new Intent(this,ColorActivity.class);
		// With CLEAR_TOP, if a ColorActivity is already in the task, the activities above it are
		// closed rather than another one being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		intent.putExtra(ColorActivity.EXTRA, imageId);
		
		startActivity(intent);
	
	}

	@Override
	public void onPause() {
		super.onPause(); // Always call the superclass method first
	
		}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy(); // Always call the superclass method first
		
	}
}
