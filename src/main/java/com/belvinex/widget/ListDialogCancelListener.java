/*
 * Closes the owning ListSelectDialog when its cancel button is clicked, with no item reported.
 */
package com.belvinex.widget;

import android.view.View;

class ListDialogCancelListener implements View.OnClickListener {
	
	final ListSelectDialog owner;

	ListDialogCancelListener(ListSelectDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(View view) {
		owner.dismiss();
	}
}
