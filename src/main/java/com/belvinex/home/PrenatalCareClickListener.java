/*
 * Opens the detail screen for the prenatal visit whose row was clicked.
 */
package com.belvinex.home;

import android.content.Intent;
import android.view.View;

import com.belvinex.PrenatalCareDetailActivity;

class PrenatalCareClickListener implements View.OnClickListener {
    final PrenatalCareFragment fragment;

    PrenatalCareClickListener(PrenatalCareFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Each clicked view must carry a VisitHolder as its tag; that holder's visit is passed to
        // the detail activity under the extra_prenatal_care key.
        PrenatalCareFragment.VisitHolder holder = (PrenatalCareFragment.VisitHolder) view.getTag();
        Intent intent = new Intent(fragment.getActivity(), PrenatalCareDetailActivity.class);
        intent.putExtra("extra_prenatal_care", holder.visit);
        fragment.startActivity(intent);
    }
}
