/*
 * Loads prenatal visits for a PrenatalCareFragment off the main thread, reading the local table
 * first and asking the server only when the table is empty. Local rows reach the UI through a
 * RefreshRunnable posted on the fragment's root view, which runs it on the main thread.
 */
package com.belvinex.home;

import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.db.PrenatalCareTable;
import com.belvinex.model.PrenatalCare;

import java.util.ArrayList;

class FetchPrenatalRunnable implements Runnable {

    final PrenatalCareFragment fragment;

    FetchPrenatalRunnable(PrenatalCareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // load from the database
        PrenatalCareTable table = new PrenatalCareTable();
        ArrayList<PrenatalCare> visits = table.loadPrenatalCares();
        if (visits.size() > 0) {
            fragment.rootView.post(new RefreshRunnable(this, visits));
            // The fragment's versionReported flag limits this version request to once per
            // fragment, however many times the fetch runs.
            if (!fragment.versionReported) {
                fragment.versionReported = true;
                PregnancyPostsRequest request = new PregnancyPostsRequest();
                request.module = PregnancyPostsRequest.MODULE_PRENATAL_CARE;
                request.version = visits.get(0).version;
                request.execute(null);
            }
        } else {
            // load from server
            PregnancyPostsRequest request = new PregnancyPostsRequest();
            request.module = PregnancyPostsRequest.MODULE_PRENATAL_CARE;
            // No version is set on this request, and the callback is given both this runnable and
            // the request.
            request.execute(new LoadCallback(this, request));
        }
    }
}
