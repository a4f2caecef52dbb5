/*
 * Click listener that closes its dialog and then hands the click to an optional wrapped listener.
 */
package com.belvinex;

import android.app.Dialog;
import android.view.View;

class BaseDialogDismissListener implements View.OnClickListener {

    final BaseActivity activity;
    final Dialog dialog;
    final View.OnClickListener listener;

    BaseDialogDismissListener(BaseActivity activity, Dialog dialog, View.OnClickListener listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismiss comes first, so the wrapped listener sees a closed dialog; a null listener
        // leaves dismissal as the only effect.
        dialog.dismiss();
        if(listener != null){
            listener.onClick(view);
        }
    }
}
