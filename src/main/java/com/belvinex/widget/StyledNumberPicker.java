package com.belvinex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Holds one wheel NumberPicker centred in the dialog area. The wheel's look comes from the
 * numberPickerStyle of the theme, as for the pickers in DatePicker.
 */
public class StyledNumberPicker extends FrameLayout {

	private NumberPicker numberPicker;

	public StyledNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		numberPicker = new NumberPicker(context);
		addView(numberPicker, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public NumberPicker getNumberPicker() {
		return numberPicker;
	}
}
