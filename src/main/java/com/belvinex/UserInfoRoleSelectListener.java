/*
 * Item-click listener for the role dialog. It writes straight into the activity's roleView and
 * userInfo, so it must run on the UI thread after onCreate has set both.
 */
package com.belvinex;

import android.view.View;
import android.widget.AdapterView;

import com.belvinex.data.UserSession;

import java.util.ArrayList;

/**
 * Applies a picked role. It shows the label, maps it to a UserRole, saves, and then calls
 * showUserInfo.
 */
class UserInfoRoleSelectListener implements AdapterView.OnItemClickListener {

    final UserInfoActivity activity;
    final ArrayList<String> items;

    UserInfoRoleSelectListener(UserInfoActivity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // items must hold Strings, and pos indexes it directly.
        String label = items.get(pos);
        activity.roleView.setText(label);
        // saveUserInfo runs before showUserInfo, so the sent session already carries the new role
        // when the screen is redrawn.
        activity.userInfo.role = UserSession.UserRole.fromLabel(label);
        activity.saveUserInfo();
        activity.showUserInfo();
    }
}
