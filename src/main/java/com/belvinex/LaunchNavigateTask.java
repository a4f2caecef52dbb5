/*
 * Runnable holding a LaunchActivity; running it calls navigateNext, so whoever schedules it
 * decides when the launch screen advances.
 */
package com.belvinex;

/**
 * Moves on from the launch screen through navigateNext when run.
 */
class LaunchNavigateTask implements Runnable {

    final LaunchActivity activity;

    LaunchNavigateTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.navigateNext();
    }
}
