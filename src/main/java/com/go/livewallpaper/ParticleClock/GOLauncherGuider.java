/*
 * Decides at start whether to show an install guide or go straight to HowToActivity. The guide
 * appears only when NetworkUtil.isLauncherInstalled reports false and the saved no_more flag is
 * unset. The checkbox updates noMore, and both buttons write it to the shared preferences before
 * leaving, so a checked box makes later launches skip the guide. The download button hands off to
 * ApkDownloadController, and the other button opens HowToActivity unless the guide came from
 * settings. Every exit goes through finishGuide, which releases the content view.
 */
package com.go.livewallpaper.ParticleClock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.go.livewallpaper.downloadGL.ApkDownloadController;
import com.go.livewallpaper.downloadGL.NetworkUtil;
import com.go.livewallpaper.guide.GuideConfig;
import com.go.livewallpaper.guide.ThemeContentView;
import com.go.livewallpaper.guide.ThemeData;

public class GOLauncherGuider extends Activity implements View.OnClickListener {
	
    public static float scale = 1;
    private LayoutInflater inflater = null;	
	private ThemeContentView contentView = null;
	private ThemeData previews = null;
	private boolean guideShown = false;
	private Button downloadButton = null;
	private Button gotItButton = null;
	private CheckBox showAgainCheckBox = null;
	final private String launcherPackage = "com.gau.go.launcherex";
	private RelativeLayout rootLayout = null;
	private ApkDownloadController downloader = null;
	private SharedPreferences prefs = null;
	private boolean noMore = false;
	private boolean fromSetting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent myIntent = getIntent();
		// Set when opened from the settings screen, in which case the got-it button skips opening
		// HowToActivity.
		fromSetting = myIntent.getBooleanExtra("isSetting", false);
		SharedPreferences savedPreference = getSharedPreferences("com.go.livewallpaper", MODE_PRIVATE);
		boolean no_more = savedPreference.getBoolean("no_more", false);
		if (!NetworkUtil.isLauncherInstalled(this)) {
			if (no_more) {
				Intent intent = new Intent(this, HowToActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
		        finishGuide();	
			} 
			else {
				// Sets scale and GuideConfig.isPortrait before the layout is inflated and bound.
				initDisplay();
				inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				contentView = (ThemeContentView)inflater.inflate(R.layout.golauncher_guider, null);				
				setContentView(contentView);
				downloadButton = (Button)findViewById(R.id.download_gl);
				downloadButton.setOnClickListener(this);
				gotItButton = (Button)findViewById(R.id.gotit);
				gotItButton.setOnClickListener(this);
				showAgainCheckBox = (CheckBox)findViewById(R.id.showagain);
				showAgainCheckBox.setOnClickListener(this);
				if(loadPreviews()){
					contentView.bindTheme(previews);
				}
			}
		} else {
			Intent intent = new Intent(this, HowToActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);  
			finishGuide();
		}
	}
	private void initDisplay() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		scale = dm.density;
    	Display display = getWindowManager().getDefaultDisplay(); 
    	// Portrait means width strictly below height, so a square display counts as landscape.
    	GuideConfig.isPortrait = display.getWidth() < display.getHeight();
	}
	private boolean loadPreviews(){
		previews = new ThemeData();
		String[] previewDrawables = getResources().getStringArray(R.array.launcher_previews);
		previews.setSteps(previewDrawables);
		// Always reports success, so bindTheme runs on every guide launch.
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// contentView stays null when onCreate redirected to HowToActivity, so this check stops a
		// rotation there from failing.
		if(contentView != null){
			contentView.onStateChanged(newConfig.orientation, previews);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == downloadButton){
			SharedPreferences saved = getSharedPreferences("com.go.livewallpaper", MODE_PRIVATE);
			SharedPreferences.Editor editor = saved.edit();
			// Stores the checkbox state; if the checkbox was never clicked, noMore stays false.
			editor.putBoolean("no_more", noMore);	
			editor.commit();
			downloader = new ApkDownloadController(this);
			downloader.runStrategy();
			finishGuide();
		} else if(v == gotItButton){
			SharedPreferences saved = getSharedPreferences("com.go.livewallpaper", MODE_PRIVATE);
			SharedPreferences.Editor editor = saved.edit();
			editor.putBoolean("no_more", noMore);	
			editor.commit();
			if (!fromSetting) {
				Intent intent = new Intent(this, HowToActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}           
            finishGuide();
		} else if(v == showAgainCheckBox){
			// Only records the state; it reaches the preferences when one of the two buttons is
			// pressed.
			noMore = showAgainCheckBox.isChecked();
		}
	}
	public void finishGuide(){
		// Release is skipped on the redirect paths, where no content view was inflated.
		if(contentView != null){
			contentView.release();
		}
		contentView = null;
		finish();
	}

}
