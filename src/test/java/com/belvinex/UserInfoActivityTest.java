/*
 * Checks that profile edits on the user-info screen are stored on the device, shown on the user
 * tab and sent to the server. loggedIn signs in with the QQ button and hands the login result back
 * to the main screen. pick clicks one row of the latest list dialog. serverCopy repeats a
 * third-party login with the stored QQ open id and then reads the session the response leaves. The
 * test edits role, state, nickname and due date in turn, then compares the local session, the user
 * tab and the server copy.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belvinex.api.UserLoginRequest;
import com.belvinex.data.UserSession;
import com.belvinex.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends AppRun {

    /** From the app's start through the QQ login back to the user tab. */
    static MainActivity loggedIn() throws Exception {
        MainActivity main = launchToMain();
        LoginActivity login = LoginActivityTest.openLogin(main);
        login.findViewById(R.id.qq_login).performClick();
        // The login screen finishes by itself once the QQ sign-in completes, and its result can
        // only be handed back after that.
        waitFor(login::isFinishing);
        returnResult(login, main);
        return main;
    }

    private static void pick(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // performItemClick needs a row view, so the adapter builds one for the position. The
        // position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The server's copy of the user, as a new QQ login of the same account gets it. */
    static UserSession serverCopy(Context context) throws Exception {
        UserLoginRequest request = new UserLoginRequest();
        request.loginType = UserLoginRequest.TYPE_THIRD_PARTY;
        request.platform = 2;
        // The open id comes from the "umeng_social" preferences under "QQ", so this must run after
        // a QQ login such as loggedIn. Before one, the id is null.
        request.openId = context.getSharedPreferences("umeng_social", Context.MODE_PRIVATE).getString("QQ", null);
        // The one-element array lets the callback set a flag that the wait below can poll.
        final boolean[] done = new boolean[1];
        request.execute(response -> done[0] = true);
        waitFor(() -> done[0]);
        // The login response rewrites the stored session, so loadUser now returns what the server
        // holds rather than the edits made on the device.
        return UserSession.loadUser();
    }

    @Test
    public void profileEditsAreSavedSentAndShownOnUserTab() throws Exception {
        MainActivity main = loggedIn();
        main.findViewById(R.id.userinfo_item).performClick();
        UserInfoActivity info = next(main);

        info.findViewById(R.id.role_item).performClick();
        // Row 1 of the role list and row 0 of the state list are the choices the later asserts
        // expect as DADDY and PRE_PREGNANT.
        pick(1);
        info.findViewById(R.id.state_item).performClick();
        pick(0);
        assertTrue(texts(info).containsAll(java.util.Arrays.asList("爸爸", "备孕中")));

        info.findViewById(R.id.nickname_item).performClick();
        EditTextActivity edit = next(info);
        ((EditText) edit.findViewById(R.id.edit)).setText("");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.edit)).setText("小豆妈");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        returnResult(edit, info);

        String dueDate = UserSession.loadUser().dueDate;
        info.findViewById(R.id.duedate_item).performClick();
        DueDateSettingActivity due = next(info);
        // The due-date screen must be opened with the stored due date as its current value.
        assertEquals(dueDate, due.getIntent().getStringExtra(DueDateSettingActivity.EXTRA_CURRENT_DUEDATE));
        due.findViewById(R.id.simple_container).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker date = (DatePicker) ((ViewGroup) picker.findViewById(R.id.content)).getChildAt(0);
        // One year past the wheel's year gives a date that differs from the stored one, so the
        // checks below can tell the new value was saved.
        date.getYearPicker().setValue(date.getYear() + 1);
        picker.findViewById(R.id.right_btn).performClick();
        shadowOf(due).clickMenuItem(R.id.action_ok);
        // The new date is taken from the result intent, so its format comes from the screen and is
        // not built by the test.
        String newDueDate = shadowOf(due).getResultIntent().getStringExtra(DueDateSettingActivity.EXTRA_DUEDATE);
        returnResult(due, info);
        assertTrue(texts(info).contains(newDueDate));

        UserSession user = UserSession.loadUser();
        assertEquals("小豆妈", user.nickname);
        assertEquals(UserSession.UserRole.DADDY, user.role);
        assertEquals(UserSession.PregnancyStatus.PRE_PREGNANT, user.pregnantStatus);
        assertEquals(newDueDate, user.dueDate);

        // Up in the action bar must finish the screen with RESULT_OK. After that, the user tab
        // shows the new nickname and the pregnancy age formatted from the new date.
        shadowOf(info).clickMenuItem(android.R.id.home);
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        returnResult(info, main);
        assertTrue(texts(main).contains("小豆妈"));
        assertTrue(texts(main).contains(UserSession.formatPregnancyAge(newDueDate)));

        // Every edit must also be in the server copy, which shows the changes were sent and not
        // only saved on the device.
        UserSession server = serverCopy(main);
        assertEquals("小豆妈", server.nickname);
        assertEquals(UserSession.UserRole.DADDY, server.role);
        assertEquals(UserSession.PregnancyStatus.PRE_PREGNANT, server.pregnantStatus);
        assertEquals(newDueDate, server.dueDate);
    }
}
