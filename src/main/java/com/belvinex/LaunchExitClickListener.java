/*
 * Button listener for the dialog shown when the install request got no response; it finishes the
 * launch activity.
 */
package com.belvinex;

import android.view.View;

class LaunchExitClickListener implements View.OnClickListener {

    final LaunchRegisterCallback parent;

    LaunchExitClickListener(LaunchRegisterCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.activity.finish();
    }
}
