/*
 * Picker screen that shows preview backgrounds in a gallery with four indicator spots. Its confirm
 * and more buttons are handled by separate listener classes, and its result handler returns a
 * picked image Uri to the caller. resetSpots and highlightSpot switch the spot images between off
 * and on.
 */
package com.go.livewallpaper.ParticleClock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class PicselectActivity extends Activity {
	
    /**
     * One drawable per spot, in gallery order; the four entries match the four spots.
     */
    private static final int[] previewDrawables = new int[] { R.drawable.bg1,
            R.drawable.bg2, R.drawable.bg3, R.drawable.bg3 };
	

    ImageView spotOne = null;
    ImageView spotTwo = null;
    ImageView spotThree = null;
    ImageView spotFour = null;
    Gallery previewGallery = null;
    Button okButton = null;
    Button moreButton = null;

    /**
     * Starts at 0, the first preview.
     */
    int selectedIndex = 0;
    LayoutInflater inflater = null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

        setContentView(R.layout.picselect);
        spotOne = (ImageView)findViewById(R.id.spot_one);
        spotTwo = (ImageView)findViewById(R.id.spot_two);
        spotThree = (ImageView)findViewById(R.id.spot_three);
        spotFour = (ImageView)findViewById(R.id.spot_four);
        previewGallery = (Gallery)findViewById(R.id.preview_gallery);        
        
        okButton = (Button)findViewById(R.id.ok);
        okButton.setOnClickListener(new SelectConfirmListener(this));
        moreButton = (Button)findViewById(R.id.more);
        moreButton.setOnClickListener(new SelectCancelListener(this));
        
        PreviewAdapter adapter = new PreviewAdapter(this);
        
        // The adapter takes a list of boxed ids, so the array is copied into one.
        ArrayList<Integer> previews = new ArrayList<Integer>();
        for(int drawable : previewDrawables){
        	previews.add(drawable);
        }
        adapter.setItems(previews);
        
        previewGallery.setAdapter(adapter);
        previewGallery.setOnItemSelectedListener(new SelectionListener(this));
	}
	
	
	
	public void resetSpots(){
    	spotOne.setImageDrawable(getResources().getDrawable(R.drawable.off));
    	spotTwo.setImageDrawable(getResources().getDrawable(R.drawable.off));
    	spotThree.setImageDrawable(getResources().getDrawable(R.drawable.off));
    	spotFour.setImageDrawable(getResources().getDrawable(R.drawable.off));
	}
	
	/**
	 * Lights only the spot at index, from 0 to 3. Other spots keep their images and any other
	 * index changes nothing, so calling resetSpots first leaves exactly one spot lit.
	 */
	public void highlightSpot(int index){
		if(index == 0){
			spotOne.setImageDrawable(getResources().getDrawable(R.drawable.on));
		} else  if(index == 1){
			spotTwo.setImageDrawable(getResources().getDrawable(R.drawable.on));
		} else if(index == 2){
			spotThree.setImageDrawable(getResources().getDrawable(R.drawable.on));
		}else if(index == 3){
			spotFour.setImageDrawable(getResources().getDrawable(R.drawable.on));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 1:{
			if(resultCode == RESULT_OK){
				Uri imgUri =data.getData();
				Intent intent = new Intent();
				// The Uri is returned as a string under return_IMG and the activity then closes;
				// any other result code leaves it open.
				intent.putExtra("return_IMG", imgUri.toString());
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		}
		}
	}



}
