package com.belvinex.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/** 开关按钮：点击或拖动切换选中状态 */
public class SwitchButton extends SwitchCompat {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
