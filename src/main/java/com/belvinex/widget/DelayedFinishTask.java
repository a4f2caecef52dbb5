/*
 * Posted by VerticalSwipeLayout.showProgress to run after the fade duration: clears the progress
 * flag, then, if asked, retries finishing the settle.
 */
package com.belvinex.widget;

class DelayedFinishTask implements Runnable {

    final VerticalSwipeLayout layout;
    final boolean completeSettle;

    DelayedFinishTask(VerticalSwipeLayout layout, boolean completeSettle) {
        this.layout = layout;
        this.completeSettle = completeSettle;
    }

    @Override
    public void run() {
        layout.progressShowing = false;
        if (completeSettle) {
            layout.finishSettle();
        }
    }
}
