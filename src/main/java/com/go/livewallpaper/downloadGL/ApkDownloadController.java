/*
 * Turns the static strategy number into one way of getting an APK: opening a store page, starting
 * GoDownloadService with a URL, or merging bundled asset parts into merge.apk and installing it.
 * In a merged install, the merge runs asynchronously in ApkMergeTask while this class checks for
 * the file. pendingInstall is a handshake between the two: whichever side sees it false sets it,
 * and the side that finds it true starts the installer.
 */
package com.go.livewallpaper.downloadGL;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.go.livewallpaper.ParticleClock.R;

import java.io.File;

public class ApkDownloadController {

	/**
	 * Supplies the context for starting activities and services and for reading resources and
	 * assets.
	 */
	Activity activity = null;

	//下载策略，默认为0；策略2与6-11都是安装合并的apk
	public static int strategy = 0;
	
	/**
	 * Shared with ApkMergeTask and used as the handshake flag for the merged install.
	 */
	public boolean pendingInstall = false; 
	
	public ApkDownloadController(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 按strategy执行对应的下载或安装方式
	 */
	public void runStrategy(){
		// Values outside 0 to 11 do nothing.
		switch (strategy) {
			case 0:
				openStoreOrDownload();
				break;
			case 1:
				openTstoreProduct();
				break;
			case 2:
				this.installMergedApk();
				break;
			case 3:
				openOllehStore();
				break;
			case 4:
				openLgAppStore();
				break;
			case 5:
				this.downloadGfanApk();
				break;
			case 6:
				this.installMergedApk();
				break;
			case 7:
				this.installMergedApk();
				break;
			case 8:
				this.installMergedApk();
				break;
			case 9:
				this.installMergedApk();
				break;
			case 10:
				this.installMergedApk();
				break;
			case 11:
				this.installMergedApk();
				break;
			default:
				break;
		}
		
	}

	public void startMergeTask() {
		ApkMergeTask task = new ApkMergeTask(this);
		task.execute();
	}

	public void openStoreOrDownload() {
		// When the launcher is detected the APK is downloaded directly; otherwise a market page is
		// tried first.
		if (NetworkUtil.isLauncherInstalled(activity.getApplicationContext())) {
			startDownloadService("https://downloads.example/apk/launcher_ex_531.apk");

		} else {
			boolean launched = MarketHelper.openMarket(activity.getApplicationContext(), "market://details?id=com.gau.go.launcherex&referrer=utm_source%3DLive_Wallpaper_Icon%26utm_medium%3DIcon%26utm_term%3DGO%26utm_content%3DLogolink%26utm_campaign%3DLive_Wallpaper_Icon");

			// Falls back to the direct download when the market page could not be opened.
			if (!launched) {
				startDownloadService("https://downloads.example/apk/launcher_ex_531.apk");
			}
		}
	}

	public void openTstoreProduct() {
		MarketHelper.openUrl(activity.getApplicationContext(), "http://www.tstore.co.kr/userpoc/game/viewProduct.omp?insDpCatNo=DP03007&insProdId=0000255922&prodGrdCd=PD004401&t_top=DP000503");
	}

	public void openOllehStore() {
		Intent detailInt = new Intent(Intent.ACTION_VIEW);
		// The store is addressed only by MIME type and extras; if nothing handles the intent, the
		// exception is logged and nothing else happens.
		detailInt.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
		detailInt.putExtra("CONTENT_TYPE", "APPLICATION");
		detailInt.putExtra("P_TYPE", "c");
		detailInt.putExtra("P_ID", "51200007006933");
		detailInt.putExtra("N_ID", "A003001");
		detailInt.putExtra("IS_ADULT", "");
		detailInt.putExtra("CAT_TYPE", "");

		try {
			activity.startActivity(detailInt);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void openLgAppStore() {
		Intent detailInt = new Intent();
		// Targets an explicit component class, and NEW_TASK lets it open as its own task.
		detailInt.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
		detailInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
		detailInt.putExtra("payload", "PID=Q04010054489");

		try {
			activity.startActivity(detailInt);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void installApk(String fileName) {
		try {
			Uri uri = Uri.fromFile(new File(fileName));
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(uri, "application/vnd.android.package-archive");
			if (!(activity instanceof Activity)) {
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			activity.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startDownloadService(String downloadUrl) {
		Intent it = new Intent();
		it.setClass(activity, GoDownloadService.class);
		// This name is used only if the resource lookup throws.
		String fileName = "GO Locker";
		try{
			fileName =  activity.getResources().getString(R.string.server_download_file_name);
		}catch(Exception e){
			e.printStackTrace();
		}
		it.putExtra(DownloadConstants.downloadFileNameExtra, fileName);
		it.putExtra(DownloadConstants.downloadUrlExtra, downloadUrl);
		// GoDownloadService ignores the request if the URL or the file name is blank.
		activity.startService(it);
	}

	private void downloadGfanApk() {
		String downloadUrl = "http://cdn1.down.apk.gfan.com/asdf/Pfiles/2012/3/29/70402_a8a2e63c-a4dc-4b6a-8ff6-069a22e6538e.apk";
		startDownloadService(downloadUrl);
	}


	private void installMergedApk(){
		// Starting the task runs its onPreExecute right away, which deletes any earlier merge.apk
		// before the check below.
		startMergeTask();

		String apkFileName = DownloadConstants.baseDir + "merge.apk";

		File file = new File(apkFileName);
		if(file != null && file.exists() && pendingInstall){
			installApk(apkFileName);
		}else{
			pendingInstall = true;
		}
	}


	/**
	 * Returns true for exactly the cases that runStrategy routes to installMergedApk.
	 */
	public static boolean isInstallStrategy(){
		switch (strategy) {
			case 2:
				return true;
			case 6:
				return true;
			case 7:
				return true;
			case 8:
				return true;
			case 9:
				return true;
			case 10:
				return true;
			case 11:
				return true;
			}
		return false;
	}
}
