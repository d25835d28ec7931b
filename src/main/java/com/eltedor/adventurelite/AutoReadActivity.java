/*
 * Plays a story aloud as a slideshow. Text segments and background images come from two stacks and
 * are popped in pairs. Each segment is shown on screen and split into a queue of text and earcon
 * players, which the text-to-speech engine works through one at a time. Playback of a segment
 * starts when its image fade-in ends, and each finished player calls onNextSpeechText to start the
 * next one. An empty queue triggers the fade-out, whose end shows the next segment and fades in
 * its image. The engine is created in onResume and shut down in onPause, and onInit decides
 * whether to load the first segment or carry on with the queue.
 */
package com.eltedor.adventurelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

public class AutoReadActivity extends Activity implements OnInitListener, INextSpeechListener {

	private static final String TAG = "AutoReadActivity::";
	private String storyName = null;
	
	private TextView txtStoryDetails = null;
	private RelativeLayout storyImage = null;
	private Handler handler = null;
	private Animation fadeIn = null;
	private Animation fadeOut = null;
	
	/**
	 * Segments still to be read: each pop in getSpeechText moves to the next one, and
	 * speechFinished stops advancing once the stack is empty.
	 */
	private Stack<String> storyContent;
	/**
	 * Popped once in onCreate and once for every later segment, so it needs an entry for each
	 * segment, or pop throws EmptyStackException.
	 */
	private Stack<Integer> imageContent;
	
	private float speechPitch = 1.0f;
	private float speechRate = 0.8f;
	
	private TextToSpeech _tts = null;
	private boolean _ttsActive = false;
	
	/**
	 * True while a segment is meant to be playing. playSpeech toggles it and speechFinished clears
	 * it, so the next fade-in starts playback instead of stopping it.
	 */
	private boolean playFlag;

	
	/**
	 * Players for the current segment in reading order, consumed from index 0 by playSpeech and
	 * onNextSpeechText.
	 */
	private ArrayList<ISpeechPlayer> speechList = new ArrayList<ISpeechPlayer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                			 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.auto_read);
		
		MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID"); 
		
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);		
		
		playFlag = false;
		
		handler = new Handler();
		
	    Bundle extras = getIntent().getExtras(); 
		
	    storyName = extras.getString("StoryName");
	    
	    storyImage = (RelativeLayout) findViewById(R.id.storyImage);
		txtStoryDetails = (TextView) findViewById(R.id.txtStoryDetails);
		
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		
	    storyContent = Stories.getStoryContent(storyName, this);
		imageContent = Stories.loadImage(storyName);
		
		// The first image is shown before the engine is ready, and onInit fills in its text.
		storyImage.setBackgroundResource(imageContent.pop());
		storyImage.startAnimation(fadeIn);
	
		txtStoryDetails.setTextSize(16);		
		
		fadeOut.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			  // The fade-out runs only after the last player of a segment has finished, so the end
			  // of the fade-out is where the story advances.
			  speechFinished();
				
			}
		});
		
	}
	
	/**
	 * Acts as a toggle: a call while playing stops the engine and clears the flag. When starting,
	 * pitch and rate are set on the current engine because onResume replaces the engine.
	 */
	private void playSpeech(){
		if(playFlag){
			_tts.stop();
			playFlag = false;
		}else{
			playFlag = true;
		
			// Without an active engine the flag is still set, so onInit after a resume picks up
			// the queue through onNextSpeechText.
			if(_ttsActive){
				  _tts.setPitch(speechPitch);
			      _tts.setSpeechRate(speechRate);
				
				if(speechList.size() > 0)
	      		      speechList.remove(0).play(_tts);
			}
	    }
	}
		
	@Override
	public void onInit(int status) {
		   
		if (status == TextToSpeech.SUCCESS) {
			
			_ttsActive = true;
			
			// Only the first engine takes the first segment; the engine of a resume finds it shown
			// and goes on with the segment that onPause cut short.
			if (txtStoryDetails.length() == 0)
				txtStoryDetails.setText(filterText(getSpeechText()));
			else if (playFlag)
				onNextSpeechText();
			
			// The listener is attached only once the engine is ready, so a fade-in that ends
			// earlier does not start playback.
			fadeIn.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				  playSpeech();
				}
			});
			
		  }
		  else {
		   // On failure, the user is sent to the platform screen that installs speech data.
		   Intent installIntent = new Intent();
		   installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		   startActivity(installIntent);
		  }  	
	}
	
	protected void ShowMessage(String title, String message){
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
	    alertDialog.setMessage(message);
	    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	        	  
	        } 
	    });
	    alertDialog.show();
	}

	@Override
	public void onNextSpeechText() {
		
        if(speechList.size() == 0){		
		 // Posted through the handler made in onCreate, so the fade-out starts on the main thread
		 // whichever thread the callback came from.
		 handler.post(new Runnable(){
		     public void run(){
		    	 storyImage.startAnimation(fadeOut);
		     }
		 });
        }else{
        	speechList.remove(0).play(_tts);	
        }
	}
	
	private void speechFinished(){
		playFlag = false;
		
		if(!storyContent.isEmpty()){
			txtStoryDetails.setText(filterText(getSpeechText()));
			// Paired with the segment just popped, so text and image advance together.
			storyImage.setBackgroundResource(imageContent.pop());
			storyImage.startAnimation(fadeIn);
		}

	}
	
	/**
	 * Pops the next segment, queues its players into speechList and returns the text to display.
	 */
	private String getSpeechText(){
		
		String storyContentStripped = "";
		String earconText = "";
		
		String sTag = "";
		
		String currTxt = storyContent.pop();
		
		int tagStart = currTxt.indexOf("[");
		int tagEnd = currTxt.indexOf("]");
		
		// the bracketed earcon tag is removed together with the character before it
		if(tagStart > 0 && tagEnd > 0){
			// For "Once upon [bell] a time", tagStart is 10 and sTag is " [bell]", giving "Once
			// upon a time". A tag at index 0 fails the tagStart > 0 test and stays in the text.
			sTag = currTxt.substring(tagStart-1, tagEnd+1);
		} 
		
		if(sTag.length() > 0){
			storyContentStripped = currTxt.replace(sTag, "");
		}else{
			storyContentStripped = currTxt;
		}
		
		// The text is tokenized with its tags, so the tags become earcons. The example above
		// yields TextPlayer "Once upon ", EarconPlayer "bell", then TextPlayer "a time ".
		StringTokenizer tokenizer = new StringTokenizer(currTxt," ");	
		 
		StringBuffer sbTextData = new StringBuffer();
		  
	    while(tokenizer.hasMoreTokens()){
			 String token = tokenizer.nextToken();
			 
			 if(token.trim().length() > 0){
			    	    if(token.startsWith("[")){
			    	    	earconText = token.replace("[","").replace("]", ""); 
	            
					        // Text gathered before the tag is flushed first so speech and earcon
					        // keep their order. Two tags in a row add no empty text player.
					        if(sbTextData.length() > 0){
					    	   TextPlayer textPlayer = new TextPlayer(sbTextData.toString(),this); 
					    	   textPlayer.prepare(_tts);
					    	   speechList.add(textPlayer);
					    	   sbTextData.delete(0, sbTextData.length());
					        }
	            
					        EarconPlayer earconPlayer = new EarconPlayer(earconText, this, this); 
					        earconPlayer.prepare(_tts);
					        speechList.add(earconPlayer);
	         
			    	    }else{
			    	    	sbTextData.append(token);
			    	    	sbTextData.append(" ");	
			    	    }
			}
	    }  
	    
	    // Adds the words after the last tag, or the whole segment when it has no tag.
	    if(sbTextData.toString().trim().length() > 0){
	        TextPlayer textPlayer = new TextPlayer(sbTextData.toString(),this); 
	        textPlayer.prepare(_tts);
	        speechList.add(textPlayer);		    	    	
	    }
	    
		return storyContentStripped;
	}
	
	/**
	 * Repeats the tag removal on text that getSpeechText has already stripped once, so it removes
	 * the next different tag: with two tags, the first goes there and the second here.
	 */
	private String filterText(String story){
		String sTag = "";
		
		int tagStart = story.indexOf("[");
		int tagEnd = story.indexOf("]");
		
		if(tagStart > 0 && tagEnd > 0){
			sTag = story.substring(tagStart-1, tagEnd+1);
		} 
		
		if(sTag.length() > 0){
			story = story.replace(sTag, "");
		}
		
		return story;
	}

	
    @Override
	public void onPause(){  
   	   try{
   		 
   		  // Shutting down the engine releases it while the activity is hidden. Setting _ttsActive
   		  // to false keeps playSpeech from using it until onInit runs for the new engine.
   		  if(_tts != null){
   			  _tts.shutdown();
   			 _ttsActive = false;
   		  }
   		 

	   	   }catch(Exception e){
	   			  ShowMessage("Error ",e.toString());
	   	   }
		
		super.onPause();
	}
	
    @Override
	public void onResume(){
		super.onResume();
		
		// A new engine is created on every resume, because onPause shuts the previous one down.
		_tts = new TextToSpeech(getApplicationContext(),this);
	}

    @Override
	public void onDestroy(){
		    try{
			   if(_tts != null){
				   _tts.shutdown();
				   _tts = null;
			   }
			   
			   // Each queued player is stopped before the queue is cleared.
			   for(ISpeechPlayer player : speechList){
				   player.stop();
			   }
			   
			   speechList.clear();

	   	    }catch(Exception e){
	   		       ShowMessage("Error ",e.toString());
	   	    }
		    super.onDestroy();
	}
}
