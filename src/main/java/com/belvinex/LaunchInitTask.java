package com.belvinex;

/**
 * Moves on from the launch screen through navigateNext when run.
 */
class LaunchInitTask implements Runnable {

    final LaunchActivity activity;

    LaunchInitTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.navigateNext();
    }
}
