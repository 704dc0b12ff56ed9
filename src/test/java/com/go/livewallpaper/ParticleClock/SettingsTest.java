/*
 * Drives the settings screen and the scene picker it opens. Clicking "style" starts
 * PicselectActivity for a result; the picker's selection comes back as an int and is stored under
 * "style" in default shared preferences. The picker's spot images follow the gallery selection,
 * and its more button returns without a choice.
 */
package com.go.livewallpaper.ParticleClock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The settings screen and the scene picker that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static int spot(PicselectActivity picker, int id) {
        // Resource id the spot's ImageView drawable was created from.
        return shadowOf(((ImageView) picker.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void styleOpensThePickerAndItsChoiceIsStoredAsTheStyle() {
        ParticleClockSetting setting = Robolectric.buildActivity(ParticleClockSetting.class).setup().get();
        // Passes the click to the settings screen the way a tap on the "style" preference would
        // arrive.
        setting.onPreferenceTreeClick(setting.getPreferenceScreen(), setting.findPreference("style"));
        ShadowActivity.IntentForResult open = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(PicselectActivity.class.getName(), open.intent.getComponent().getClassName());

        // The picker is built with the very intent the settings screen sent.
        PicselectActivity picker = Robolectric.buildActivity(PicselectActivity.class, open.intent).setup().get();
        // Selection is zero-based, so 3 is the fourth preview; idling lets the selection listener
        // run.
        picker.previewGallery.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        picker.okButton.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed back by hand; the stored style is the index plus one, 3 +
        // 1 = 4.
        shadowOf(setting).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the fourth preview is the sakura scene, style 4
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(setting).getInt("style", 0));

        // The key is spelled "time_sytle" here; its values run 1 to 3 with "1" as the current
        // value.
        ListPreference time = (ListPreference) setting.findPreference("time_sytle");
        assertArrayEquals(new CharSequence[] {"1", "2", "3"}, time.getEntryValues());
        assertEquals("1", time.getValue());
    }

    @Test
    public void pickerLightsTheSelectedSpotAndMoreLeavesWithoutAChoice() {
        PicselectActivity picker = Robolectric.buildActivity(PicselectActivity.class).setup().get();
        assertEquals(4, picker.previewGallery.getAdapter().getCount());
        // Selecting index 1 lights only the second spot.
        picker.previewGallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.off, spot(picker, R.id.spot_one));
        assertEquals(R.drawable.on, spot(picker, R.id.spot_two));
        assertEquals(R.drawable.off, spot(picker, R.id.spot_three));
        assertEquals(R.drawable.off, spot(picker, R.id.spot_four));

        picker.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The returned "return_IMG" is again the index plus one, 1 + 1 = 2.
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("return_IMG", 0));

        PicselectActivity left = Robolectric.buildActivity(PicselectActivity.class).setup().get();
        left.moreButton.performClick();
        assertTrue(left.isFinishing());
        // RESULT_CANCELED is also what an activity reports when no result was set, so more carries
        // no choice.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }
}
