/*
 * Measures the top of the window's visible display frame and derives two vertical offsets from it,
 * writing all three into fields of the owning VoiceRecorder. It is a Runnable, so the caller
 * decides when and on which thread it runs.
 */
package com.quavarix.android.voicerecorder;

import android.graphics.Rect;
import android.view.View;
import android.view.Window;

// 算出状态条的高度
class ComputeWindowOffsetsTask implements Runnable {

    final VoiceRecorder owner;

    ComputeWindowOffsetsTask(final VoiceRecorder voicrecorder) {
        owner = voicrecorder;
    }

    public void run() {
    	
        Rect rect = new Rect();                                // 矩形的左上右下的坐标初始为(0,0,0,0)
        Window window = owner.getWindow();                     // 取得当前的窗口
        View decorView = window.getDecorView();                // 取得窗口的 Frame 结构
        decorView.getWindowVisibleDisplayFrame(rect);          // 将窗口left,top,right,bottom的坐标值保存在rect中
        owner.statusBarHeight = rect.top;                      // 状态条的高度存入成员变量statusBarHeight中
		// 按比例换算的偏移量加上状态条高度
        owner.upperOffsetY = (int)(84F * owner.scale) + owner.statusBarHeight;
        // Each offset is a fixed base scaled by owner.scale and truncated, plus the status bar
        // height: with scale 1.5 and top 38, upper is 126 + 38 = 164 and lower is 180 + 38 = 218.
        owner.lowerOffsetY = (int)(120F * owner.scale) + owner.statusBarHeight;
    }

}
