/*
 * Sets SocialShareHelper.shareBoardShowing in a() and clears it in b(); closeShareBoardIfShowing
 * reads that flag to decide whether to act.
 */
package com.belvinex.image;

import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareBoardListener implements SocializeListeners.UMShareBoardListener {
	final SocialShareHelper owner;

	ShareBoardListener(SocialShareHelper owner) {
		this.owner = owner;
	}

	@Override
	public void a() {
		SocialShareHelper.shareBoardShowing = true;
	}

	@Override
	public void b() {
		SocialShareHelper.shareBoardShowing = false;
	}

}
