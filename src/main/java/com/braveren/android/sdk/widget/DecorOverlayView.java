/*
 * Full-size translucent layer with a centred spinner; being clickable and focusable it absorbs
 * touches and key focus so the window beneath cannot be used.
 */
package com.braveren.android.sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** 初始化时盖在窗口上的遮罩: 挡住触摸, 显示进度 */
public class DecorOverlayView extends FrameLayout
{
	public DecorOverlayView(Context context)
	{
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(0x88000000);
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
