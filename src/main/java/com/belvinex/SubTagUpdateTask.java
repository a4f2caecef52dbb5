/*
 * On the UI thread, lays the loaded sub-tags out in a three-column bordered table with click and
 * view handlers, or shows an error state when the list is empty.
 */
package com.belvinex;

import com.belvinex.image.AppLogger;

class SubTagUpdateTask implements Runnable {

    final SubTagLoadTask task;

    SubTagUpdateTask(SubTagLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // An empty result counts as missing data and is shown as an error, not as an empty table.
        if (task.activity.tags.size() > 0) {
            task.activity.tableLayout.setColumnCount(3);
            task.activity.tableLayout.setBorders(true,true,true,true);
            task.activity.tableLayout.setSpacing(
                    task.activity.getResources().getDimensionPixelSize(R.dimen.widget_margin));
            task.activity.tableLayout
                    .setSpacingColor(task.activity.getResources().getColor(R.color.background));
            task.activity.tableLayout.setEqualHeight(false);
            // Both handlers receive this task, and through it they reach the activity and its
            // title.
            task.activity.tableLayout.setOnItemClickListener(new SubTagItemClickListener(this));
            task.activity.tableLayout.setItemCreator(new SubTagViewFactory(this));
            task.activity.tableLayout.setItems(task.activity.tags);
            task.activity.stateController.showContent();
        } else {
            AppLogger.debug("happy", "knowledge tag not exists");
            task.activity.stateController.showError("无法加载数据");
        }
    }

}
