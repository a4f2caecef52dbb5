/*
 * Handles the result of an update check through a(status, info): a status of 1 shows a short toast
 * on the activity, and any other status is ignored.
 */
package com.belvinex.upgrade;

import android.widget.Toast;

import com.umeng.update.k;
import com.umeng.update.o;

class UpdateCheckCallback implements k {

	private final UpgradeActivity activity;

	UpdateCheckCallback(UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int status, o info) {
		// 1: the running version is already the latest
		if (status == 1) {
			Toast.makeText(activity, "你当前运行的是最新的版本~", Toast.LENGTH_SHORT).show();
		}
	}

}
