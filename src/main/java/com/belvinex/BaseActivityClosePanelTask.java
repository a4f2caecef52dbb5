/*
 * Holds a BaseActivity whose slidingPanel must be non-null by the time this Runnable runs, because
 * run calls it directly.
 */
package com.belvinex;

/**
 * Closes the activity's sliding panel when run.
 */
class BaseActivityClosePanelTask implements Runnable {

    final BaseActivity activity;

    BaseActivityClosePanelTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.slidingPanel.closePanel();
    }
}
