/*
 * Click listener that hands the selection back from PicselectActivity: it puts selectedIndex + 1
 * in the "return_IMG" extra, sets RESULT_OK with that intent, logs the raw index, then finishes.
 * The extra is one-based, so position 0 is returned as 1.
 */
package com.go.livewallpaper.ParticleClock;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * 确认按钮点击监听器
 * 处理用户点击确认按钮时的逻辑：
 * 1. 设置返回结果（选中的图片索引）
 * 2. 结束当前Activity
 */
class SelectConfirmListener implements View.OnClickListener
{
    final PicselectActivity activity;  // 关联的PicselectActivity引用

    SelectConfirmListener(PicselectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // 创建Intent并设置返回值
        Intent intent = new Intent();
        intent.putExtra("return_IMG", activity.selectedIndex + 1);
        // 设置Activity结果为OK并附带数据
        activity.setResult(Activity.RESULT_OK, intent);
        Log.d("TEXT", "selectedIndex = " + activity.selectedIndex);
        activity.finish();
    }
}
