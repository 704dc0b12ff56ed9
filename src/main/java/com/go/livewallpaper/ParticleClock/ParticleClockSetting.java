/*
 * Preference screen built from R.xml.setting. It opens PicselectActivity when the style entry is
 * clicked and saves the returned index as the int preference style in the default shared
 * preferences.
 */
package com.go.livewallpaper.ParticleClock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

public class ParticleClockSetting extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if("style".equals(preference.getKey())){
			Intent intent = new Intent(this,PicselectActivity.class);
			startActivityForResult(intent,2);
		}
		// The click still goes to the superclass, so its normal handling runs as well.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 2:{
			if(resultCode == RESULT_OK){
				// A missing extra falls back to 1, and a cancelled pick leaves the stored style
				// unchanged.
				int idx =  data.getIntExtra("return_IMG", 1);
				SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor edit = setting.edit();
				edit.putInt("style", idx);
				Log.d("TEXT", "selectedIndex = " + idx);
				edit.commit();
			}
		}break;
		}
	}
}
