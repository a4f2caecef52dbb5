/*
 * Profile screen. onCreate loads the stored UserSession into userInfo and shows it. Nickname and
 * due date are edited in separate activities, while role and status use a ListSelectDialog with a
 * listener. Every edit changes userInfo and then calls saveUserInfo, which stores the session,
 * sends an UpdateUserInfoRequest and sets RESULT_OK.
 */
package com.belvinex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvinex.api.UpdateUserInfoRequest;
import com.belvinex.data.UserSession;
import com.belvinex.widget.ListSelectDialog;

import java.util.ArrayList;

/**
 * 个人资料页: nickname, role, pregnancy status and due date. Every change is saved at once.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult tells apart; any other code is passed to the superclass.
     */
    private static final int REQUEST_NICKNAME = 1;
    private static final int REQUEST_DUEDATE = 2;

    /**
     * Package-private so the role and status listeners can change it directly; the request is
     * handed this same reference.
     */
    UserSession userInfo;
    TextView roleView;
    TextView stateView;
    private TextView nicknameView;
    private TextView dueDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        nicknameView = (TextView) findViewById(R.id.nickname);
        roleView = (TextView) findViewById(R.id.role);
        stateView = (TextView) findViewById(R.id.state);
        dueDateView = (TextView) findViewById(R.id.duedate);
        findViewById(R.id.nickname_item).setOnClickListener(this);
        findViewById(R.id.role_item).setOnClickListener(this);
        findViewById(R.id.state_item).setOnClickListener(this);
        findViewById(R.id.duedate_item).setOnClickListener(this);

        getSupportActionBar().setTitle("个人资料");
        showHomeAsUp();

        userInfo = UserSession.loadUser();
        showUserInfo();
    }

    /**
     * Shows the fields of userInfo.
     */
    final void showUserInfo() {
        nicknameView.setText(userInfo.nickname);
        // role and pregnantStatus must be non-null, because getLabel is called on each.
        roleView.setText(userInfo.role.getLabel());
        stateView.setText(userInfo.pregnantStatus.getLabel());
        dueDateView.setText(userInfo.dueDate);
    }

    /**
     * Keeps the session, sends it to the server and marks the result, so the user tab refreshes.
     */
    final void saveUserInfo() {
        // The local save happens before the request is sent and does not depend on it; the
        // server's reply goes to UserInfoUpdateListener.
        UserSession.save(userInfo);
        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
        request.userInfo = userInfo;
        request.execute(new UserInfoUpdateListener(this));
        // RESULT_OK is set on every save, so the caller sees a change after any single edit,
        // whatever the server replies.
        setResult(RESULT_OK);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nickname_item) {
            Intent intent = new Intent(this, EditTextActivity.class);
            intent.putExtra(EditTextActivity.EXTRA_TITLE, "修改昵称");
            intent.putExtra(EditTextActivity.EXTRA_KEY_NAME, "昵称");
            intent.putExtra(EditTextActivity.EXTRA_ORIGINAL, userInfo.nickname);
            startActivityForResult(intent, REQUEST_NICKNAME);
        } else if (v.getId() == R.id.role_item) {
            // The dialog lists UserRole.values() labels, and the listener gets this same list.
            // Positions therefore line up, and the label is mapped back through fromLabel.
            ArrayList<String> items = new ArrayList<String>();
            for (UserSession.UserRole role : UserSession.UserRole.values()) {
                items.add(role.getLabel());
            }
            ListSelectDialog dialog = new ListSelectDialog(this, items);
            dialog.setItemClickListener(new UserInfoRoleSelectListener(this, items));
            dialog.show();
        } else if (v.getId() == R.id.state_item) {
            ArrayList<String> items = new ArrayList<String>();
            for (UserSession.PregnancyStatus status : UserSession.PregnancyStatus.values()) {
                items.add(status.getLabel());
            }
            ListSelectDialog dialog = new ListSelectDialog(this, items);
            dialog.setItemClickListener(new UserInfoStatusSelectListener(this, items));
            dialog.show();
        } else if (v.getId() == R.id.duedate_item) {
            Intent intent = new Intent(this, DueDateSettingActivity.class);
            intent.putExtra(DueDateSettingActivity.EXTRA_CURRENT_DUEDATE, userInfo.dueDate);
            startActivityForResult(intent, REQUEST_DUEDATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_NICKNAME && resultCode == RESULT_OK) {
            // data must be non-null on RESULT_OK, as its extra is read without a check; a missing
            // extra sets the nickname to null.
            userInfo.nickname = data.getStringExtra(EditTextActivity.EXTRA_NEW_VALUE);
            showUserInfo();
            saveUserInfo();
        } else if (requestCode == REQUEST_DUEDATE && resultCode == RESULT_OK) {
            userInfo.dueDate = data.getStringExtra(DueDateSettingActivity.EXTRA_DUEDATE);
            showUserInfo();
            saveUserInfo();
        } else {
            // A cancelled reply to either known request also lands here, as do unknown request
            // codes.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
