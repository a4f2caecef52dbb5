package com.belvinex.widget;

class DelayedFinishTask implements Runnable {

    final VerticalSwipeLayout layout;
    final boolean finishAnimation;

    /**
     * The flag received here is the hideContent argument of showProgress.
     */
    DelayedFinishTask(VerticalSwipeLayout layout, boolean finishAnimation) {
        this.layout = layout;
        this.finishAnimation = finishAnimation;
    }

    @Override
    public void run() {
        // Cleared before finishSettle, because finishSettle does nothing while progress is
        // showing.
        layout.progressShowing = false;
        if (finishAnimation) {
            layout.finishSettle();
        }
    }
}
