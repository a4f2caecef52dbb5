package com.belvinex;

/**
 * Closes the activity's sliding panel when run.
 */
class BaseActivityRefreshTask implements Runnable {

    final BaseActivity activity;

    BaseActivityRefreshTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.slidingPanel.closePanel();
    }
}
