/*
 * Builds a two-button dialog around a DatePicker and reports the confirmed date through
 * DateSelectListener. The constructor swaps the layout's content area for the picker and wires the
 * left and right buttons to the cancel and confirm listeners. Those listeners read the
 * package-private dialog, datePicker and listener fields. Callers set the title and listener, may
 * tune the three NumberPickers through the getters, then call show.
 */
package com.belvinex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.BaseActivity;
import com.belvinex.R;

import net.simonvt.numberpicker.NumberPicker;

public class DatePickerDialogWrapper {
	private Context context;
	Dialog dialog;
	DatePicker datePicker;
	private String title = "设置日期";
	DateSelectListener listener;

	public DatePickerDialogWrapper(Context context) {
		this.context = context;
		dialog = BaseActivity.createDialog(this.context, R.layout.dialog);
		ViewGroup contentView = (ViewGroup) dialog.findViewById(R.id.content);
		// Anything the layout already holds in the content area is removed, so the picker is its
		// only child.
		contentView.removeAllViews();
		datePicker = new DatePicker(this.context, null);
		contentView.addView(datePicker, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The single-button row is hidden; only the left and right buttons are wired.
		dialog.findViewById(R.id.one_btn_container).setVisibility(View.GONE);
		dialog.findViewById(R.id.left_btn).setOnClickListener(
				new DatePickerCancelListener(this));
		dialog.findViewById(R.id.right_btn).setOnClickListener(
				new DatePickerConfirmListener(this));

		((TextView) dialog.findViewById(R.id.title)).setText(title);
	}

	public void setTitle(String title) {
		this.title = title;
		((TextView) dialog.findViewById(R.id.title)).setText(title);
	}

	public void setListener(DateSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	public NumberPicker getYearPicker() {
		return datePicker.getYearPicker();
	}

	public NumberPicker getMonthPicker() {
		return datePicker.getMonthPicker();
	}

	public NumberPicker getDayPicker() {
		return datePicker.getDayPicker();
	}

	public interface DateSelectListener {
		public void onDateSelected(int year, int month, int day);
	}
}
