package com.go.livewallpaper.ParticleClock;

import android.app.AlertDialog;
import android.view.KeyEvent;

class ExitDialog extends AlertDialog{

    @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        // Any key press in the dialog finishes the activity after normal handling.
        themes.finish();
        return result;
    }
    protected ExitDialog(MyThemes themes) {
        super(themes);
        this.themes = themes;
    }
    MyThemes themes;
}
