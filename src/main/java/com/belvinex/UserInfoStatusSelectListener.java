/*
 * Item-click listener for the pregnancy status dialog. It updates stateView itself, because
 * showUserInfo is not called, and then saves the whole userInfo through the activity.
 */
package com.belvinex;

import android.view.View;
import android.widget.AdapterView;

import com.belvinex.data.UserSession;

import java.util.ArrayList;

/**
 * Applies a picked pregnancy status. It shows the label, maps it, and saves. Unlike the role
 * picker, it does not call showUserInfo.
 */
class UserInfoStatusSelectListener implements AdapterView.OnItemClickListener {

    final UserInfoActivity activity;
    final ArrayList<String> items;

    UserInfoStatusSelectListener(UserInfoActivity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // items must hold Strings, and pos indexes it directly.
        String label = items.get(pos);
        activity.stateView.setText(label);
        // The status is set before saveUserInfo so that the stored and sent session includes it.
        activity.userInfo.pregnantStatus = UserSession.PregnancyStatus.fromLabel(label);
        activity.saveUserInfo();
    }
}
