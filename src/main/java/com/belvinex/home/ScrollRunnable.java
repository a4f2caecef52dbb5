/*
 * Smoothly scrolls the fragment's scroll view to a fixed vertical offset, packaged so the scroll
 * can run later as a task.
 */
package com.belvinex.home;

class ScrollRunnable implements Runnable {
    final PrenatalCareFragment fragment;
    final int scrollY;

    ScrollRunnable(PrenatalCareFragment fragment, int scrollY)
    {
        this.fragment = fragment;
        this.scrollY = scrollY;
    }

    @Override
    public void run()
    {
        fragment.scrollView.smoothScrollTo(0, scrollY);
    }
}
