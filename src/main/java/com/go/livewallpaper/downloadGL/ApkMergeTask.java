/*
 * Joins the asset files listed in R.array.package_files, end to end and in array order, into
 * baseDir/merge.apk on a background thread. Any earlier copy is deleted first. On success it
 * either installs through the owner or sets the owner's pendingInstall handshake flag. On failure
 * it falls back to the store-or-download path.
 */
package com.go.livewallpaper.downloadGL;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.go.livewallpaper.ParticleClock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class ApkMergeTask extends AsyncTask<Void, Integer, Boolean> {

	final ApkDownloadController owner;

	ApkMergeTask(ApkDownloadController owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		/**先删掉上次合并的merge.apk**/
		String apkFileName = DownloadConstants.baseDir + "merge.apk";
		File file = new File(apkFileName);
		if(file != null && file.exists()){
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		Resources resources = owner.activity.getApplicationContext()
				.getResources();
		// The order of this array is the order in which the parts are joined.
		String files[] = resources.getStringArray(R.array.package_files);

		boolean success = copyAssets(owner.activity.getApplicationContext().getAssets(),
				DownloadConstants.baseDir,
				"merge.apk", files);

		return success;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);

		if (success) {
			
			// Installs only if the controller has already set the flag; otherwise it sets the flag
			// for the controller to find.
			if(owner.pendingInstall){
				owner.installApk(DownloadConstants.baseDir + "merge.apk");
			}else{
				owner.pendingInstall = true;
			}
			
		}else{
			// A failed merge sends the user to the store or to a direct download instead.
			owner.openStoreOrDownload();
		}
	}
	
	private boolean copyAssets(AssetManager assets, String targetDir, String targetFileName, String[] sourceFilenames) {

		boolean success = true;
		
		File dir = new File(targetDir);
		if(!dir.exists()){
			try {
				dir.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}			
		}
		
		File targetFile = new File(targetDir + targetFileName);
		if(targetFile.exists()){
			try {
				targetFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}			
		}

		FileOutputStream fos;
		
		try {
			// If the directory couldn't be made, creating or opening the file throws here and the
			// method returns false.
			targetFile.createNewFile();
			fos = new FileOutputStream(targetFile);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		byte[] buffer = new byte[8192];
		int length;

		for (int i = 0; i < sourceFilenames.length; i++) {

			InputStream inputStream = null;
			
			try {
				inputStream = assets.open(sourceFilenames[i]);

				// read returns -1 at end of stream, which ends the loop, and each part is appended
				// to the same output stream.
				while ((length = inputStream.read(buffer)) > 0) {
					fos.write(buffer, 0, length);
				}
			} catch (Exception e) {
				// The first failed part stops the loop, and the partial file is deleted below.
				success = false;
			} finally{
				try {
					// If open threw, inputStream is still null, and the resulting exception is
					// caught and logged.
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(!success){
				break;
			}
		}
		
		try {
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Deletes partial output so that no half-merged merge.apk is left behind.
		if(!success){
			try {
				targetFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}

		return success;
	}
	
	
}
