/*
 * Receives the prenatal-care request result for FetchPrenatalRunnable and passes its items to the
 * owning fragment, or shows an error state when none came back.
 */
package com.belvinex.home;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.PregnancyPostsRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.model.PrenatalCare;

import java.util.ArrayList;

class LoadCallback implements ResponseCallback {
    final FetchPrenatalRunnable owner;
    final PregnancyPostsRequest request;

    LoadCallback(FetchPrenatalRunnable owner, PregnancyPostsRequest request)
    {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onResponse(ApiRequest apiRequest)
    {
        // Set on every response, whether or not items arrived.
        owner.fragment.versionReported = true;
        ArrayList<PrenatalCare> list = request.getCareItems();
        // Only a null list counts as failure; an empty list is still rendered.
        if (list != null)
        {
            owner.fragment.renderVisits(list);
        } else
        {
            owner.fragment.stateController.showError("\u52A0\u8F7D\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5");
        }
    }
}
