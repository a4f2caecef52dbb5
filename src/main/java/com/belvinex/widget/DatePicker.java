/*
 * A date picker built from three number pickers and two divider lines, inflated from
 * R.layout.date_picker. Month is fixed to 1–12 and day to 1–31 whatever the month; the year range
 * is left to callers through getYearPicker. On each measure the dividers are moved to a third and
 * two thirds of the measured height. getYear, getMonth and getDay return the raw picker values.
 */
package com.belvinex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvinex.R;

import net.simonvt.numberpicker.NumberPicker;

/** 日期选择控件 */
public class DatePicker extends RelativeLayout {

	private NumberPicker yearPicker, monthPicker, dayPicker;
	private View topDivider, bottomDivider;
	
	/**
	 * This constructor inflates nothing, so all picker and divider fields stay null; only the
	 * attribute constructor, used when inflating from XML, builds the children.
	 */
	public DatePicker(Context context) {
		super(context);
	}
	
	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.date_picker, this, true);
		yearPicker = (NumberPicker) findViewById(R.id.year_picker);
		monthPicker = (NumberPicker) findViewById(R.id.month_picker);
		dayPicker = (NumberPicker) findViewById(R.id.day_picker);
		topDivider = findViewById(R.id.top_divider);
		bottomDivider = findViewById(R.id.bottom_divider);
		
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		
		dayPicker.setMinValue(1);
		dayPicker.setMaxValue(31);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int pickerHeight = getMeasuredHeight();
		
		LayoutParams p = (LayoutParams) topDivider.getLayoutParams();
		// Integer division places the dividers: a measured height of 300 gives margins of 100 and
		// 200, and 301 gives the same 100 and 200.
		p.topMargin = pickerHeight / 3;
		
		p = (LayoutParams) bottomDivider.getLayoutParams();
		p.topMargin = pickerHeight * 2 / 3;
	}
	
	public NumberPicker getYearPicker() {
		return yearPicker;
	}

	public NumberPicker getMonthPicker() {
		return monthPicker;
	}

	public NumberPicker getDayPicker() {
		return dayPicker;
	}
	
	public int getYear() {
		return yearPicker.getValue();
	}

	public int getMonth() {
		return monthPicker.getValue();
	}

	public int getDay() {
		return dayPicker.getValue();
	}
}
