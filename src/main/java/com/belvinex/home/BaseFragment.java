/*
 * Base for the home pages, tracking whether a page is settling or ready and holding one deferred
 * action that runs when it settles.
 */
package com.belvinex.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * Subclasses set pendingAction to defer work until the page next settles.
 */
public class BaseFragment extends Fragment {

	protected View rootView;
	protected boolean settling;
	protected Runnable pendingAction;
	protected boolean ready;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public boolean onKeyPressed(int keyCode, KeyEvent event) {
		return false;
	}

	public void onPageSettling() {
		this.settling = true;
	}

	/**
	 * Sets ready before running pendingAction, so the action sees the page as ready; each assigned
	 * action runs once and is then cleared.
	 */
	public void onPageSettled() {
		this.settling = false;
		this.ready = true;
		if (this.pendingAction != null) {
			this.pendingAction.run();
			this.pendingAction = null;
		}
	}

	public void setNotReady() {
		this.ready = false;
	}

}
