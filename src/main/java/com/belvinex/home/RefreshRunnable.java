/*
 * Renders a given list of visits in the fragment held by its FetchPrenatalRunnable, packaged so
 * the rendering can run later as a task.
 */
package com.belvinex.home;

import java.util.ArrayList;

class RefreshRunnable implements Runnable {
    final FetchPrenatalRunnable owner;
    final ArrayList list;

    RefreshRunnable(FetchPrenatalRunnable owner, ArrayList list)
    {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run()
    {
        owner.fragment.renderVisits(list);
    }
}
