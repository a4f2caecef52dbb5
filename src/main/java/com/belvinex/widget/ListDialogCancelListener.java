package com.belvinex.widget;

import android.view.View;

/**
 * Closes the list dialog without calling the item listener.
 */
class ListDialogCancelListener implements android.view.View.OnClickListener {
	
	final ListSelectDialog owner;

	ListDialogCancelListener(ListSelectDialog listselectdialog) {
		owner = listselectdialog;
	}

	@Override
	public void onClick(View view) {
		owner.dismiss();
	}
}
