/*
 * Runnable that finishes the held activity when run, so closing it can be posted for later.
 */
package com.belvinex;

class DueDateFinishTask implements Runnable {

    final DueDateSettingActivity activity;

    DueDateFinishTask(DueDateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
