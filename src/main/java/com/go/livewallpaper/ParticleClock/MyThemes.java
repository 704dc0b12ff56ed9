/*
 * Entry activity that either shows a download page or forwards to HowToActivity, depending on
 * NetworkUtil.isLauncherInstalled. On the download page it picks a locale-specific image, wires
 * the download button to DownloadClickListener and starts HideIconThread. The downloader field
 * links the two ways of leaving: DownloadClickListener sets it before finishing, and onDestroy
 * reads it to decide whether to end the whole process.
 */
package com.go.livewallpaper.ParticleClock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.go.livewallpaper.downloadGL.ApkDownloadController;
import com.go.livewallpaper.downloadGL.DownloadConstants;
import com.go.livewallpaper.downloadGL.LocaleUtil;
import com.go.livewallpaper.downloadGL.NetworkUtil;

public class MyThemes extends Activity {
	
    public static float scale = 1;
    public static MyThemes instance = null;
    private ImageView markmanView = null;
    private BroadcastReceiver receiver = null;
    private boolean needsRefresh = false;
    private ExitDialog exitDialog = null;
	/**
	 * Set only by DownloadClickListener; a non-null value tells onDestroy not to kill the process.
	 */
	ApkDownloadController downloader = null;
	final private String launcherPackage = "com.gau.go.launcherex";
	private Button downloadButton = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	boolean isInstalled = NetworkUtil.isLauncherInstalled(this);
    	if(!isInstalled){
	        setContentView(R.layout.launcher);
	        markmanView = (ImageView)findViewById(R.id.markman);
	        if (LocaleUtil.isChinaLocale(this.getApplicationContext())) {
	        	markmanView.setBackgroundResource(R.drawable.markman_cn);
	        }
	        else {
	        	markmanView.setBackgroundResource(R.drawable.markman_en);
	        }
	        // Runs after setContentView, since the button lookup needs the inflated layout.
	        setupDownloadButton();
	        HideIconThread t = new HideIconThread(this);
	        t.start();
    	}else{
            Intent intent = new Intent(this, HowToActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);                   
    		finish();
    	}
    }
    
    protected void onResume() {
    	super.onResume();
    	// The flag is cleared after refresh, so one request causes one refresh.
    	if(needsRefresh) {
    		refresh();
    		needsRefresh = false;
    	}
    }

    protected void onDestroy() {
    	super.onDestroy();
    	if(null != exitDialog)
    		exitDialog.dismiss();
    	if(null != receiver) {
    		try {
				getApplication().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
    	}
    	instance = null;
    	// Killing the process ends every component in it, including a running wallpaper service in
    	// the same process, so it is skipped once this screen has handed on to the how-to or to
    	// the download button's strategy.
    	if (!NetworkUtil.isLauncherInstalled(this) && downloader == null)
    		Process.killProcess(Process.myPid());
    }

    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event){
        return super.onKeyUp(keyCode, event);
    }

    public void refresh() {
    	
    }
    
    public void finishActivity(){
		finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Refreshes only when the new intent carries the ads push flag set to true; a missing
		// extra counts as false.
		if (intent.getBooleanExtra(DownloadConstants.adsPushSignExtra, false)) {
			refresh();
		}
	}
	
	
	private void setupDownloadButton(){
		 downloadButton = (Button)findViewById(R.id.download);
		// The layout may lack a view with this id, in which case no listener is attached.
		if(downloadButton != null){
			downloadButton.setOnClickListener(new DownloadClickListener(this));
			// When the controller reports an install strategy, the label changes to the install
			// text.
			if (ApkDownloadController.isInstallStrategy()) {
				downloadButton.setText(getString(R.string.install_button));
			}
		}
	}

}
