/*
 * Applies the fragment's held scroll offset and resets it to -1, so later onPageSettled calls do
 * not scroll again.
 */
package com.belvinex.home;

class ScrollToRunnable implements Runnable {

    final PrenatalCareFragment fragment;

    ScrollToRunnable(PrenatalCareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scrollView.smoothScrollTo(0, fragment.pendingScrollY);
        fragment.pendingScrollY = -1;
    }
}
