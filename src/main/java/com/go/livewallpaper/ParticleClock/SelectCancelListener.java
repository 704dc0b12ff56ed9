/*
 * Click listener that closes the given PicselectActivity by calling finish, with no result set
 * here.
 */
package com.go.livewallpaper.ParticleClock;

import android.view.View;

/**
 * 取消按钮点击监听器
 * 处理用户点击取消按钮时的逻辑
 * 简单地结束当前Activity
 */
class SelectCancelListener implements View.OnClickListener
{
    final PicselectActivity activity;

    SelectCancelListener(PicselectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
