/*
 * Builds a two-button dialog around a StyledNumberPicker and reports the confirmed value through
 * NumberSelectListener. The constructor replaces the layout's content with the picker and wires
 * the left and right buttons to the cancel and confirm listeners. Those listeners read the
 * package-private dialog, picker and listener fields. Callers may configure the NumberPicker
 * returned by getPicker, set the listener, then call show.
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

public class StyledNumberPickerDialog {
	private Context context;
	Dialog dialog;
	StyledNumberPicker picker;
	private String title = "设置";
	NumberSelectListener listener;

	public StyledNumberPickerDialog(Context context) {
		this.context = context;
		dialog = BaseActivity.createDialog(this.context, R.layout.dialog);
		ViewGroup contentView = (ViewGroup) dialog.findViewById(R.id.content);
		contentView.removeAllViews();
		picker = new StyledNumberPicker(this.context, null);
		contentView.addView(picker, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		dialog.findViewById(R.id.one_btn_container).setVisibility(View.GONE);
		dialog.findViewById(R.id.left_btn).setOnClickListener(
				new StyledNumberPickerCancelListener(this));
		dialog.findViewById(R.id.right_btn).setOnClickListener(
				new StyledNumberPickerConfirmListener(this));

		((TextView) dialog.findViewById(R.id.title)).setText(title);
	}

	/**
	 * Updates both the stored title and the visible title view, so it may be called before or
	 * after show.
	 */
	public void setTitle(String title) {
		this.title = title;
		((TextView) dialog.findViewById(R.id.title)).setText(title);
	}

	public void setListener(NumberSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	public NumberPicker getPicker() {
		return picker.getNumberPicker();
	}

	public interface NumberSelectListener {
		public void onNumberSelected(int selectedNumber);
	}
}
