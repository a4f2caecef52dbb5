/*
 * Handles a tap on an exam entry: it opens the post list for that entry's post, then records an
 * analytics event with the current week, the visit and the entry label.
 */
package com.belvinex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvinex.api.SearchKnowledgeRequest;
import com.belvinex.home.WeekFragment;
import com.belvinex.image.AppUtil;
import com.belvinex.model.PrenatalCare;

import java.util.HashMap;

class ExamItemClickListener implements AdapterView.OnItemClickListener {

    final PrenatalCareDetailActivity activity;
    final PrenatalCare.ItemGroup examData;

    ExamItemClickListener(PrenatalCareDetailActivity activity, PrenatalCare.ItemGroup examData) {
        this.activity = activity;
        this.examData = examData;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position is used directly as an index into examData.entries, so the list rows must line
        // up one to one with that order.
        Intent intent = new Intent(activity, PostListActivity.class);
        intent.putExtra("EXTRA_TITLE", examData.entries.get(position).label);
        intent.putExtra("EXTRA_TYPE", SearchKnowledgeRequest.TYPE_POST);
        intent.putExtra("EXTRA_POST_ID", examData.entries.get(position).value);
        activity.startActivity(intent);
        // The event is sent after startActivity; its keys are the week, the visit and the exam
        // item, and currentWeek is read from a static field, so it holds whatever week was last
        // stored there.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("孕周", String.valueOf(WeekFragment.currentWeek));
        params.put("产检", String.valueOf(activity.prenatalCare.visit));
        params.put("产检项", examData.entries.get(position).label);
        AppUtil.trackUmengEventWithParams("Exam_Items_Click", params);
    }
}
