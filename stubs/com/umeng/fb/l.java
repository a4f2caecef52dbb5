// Local stand-in for the Umeng feedback SDK: a dialog takes the user's note and keeps it in the prefs "umeng_feedback".
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

public class l {

    final Context context;

    public l(Context context) {
        this.context = context;
    }

    SharedPreferences notes() {
        return context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    /** Sync at start: there is no server to send to, so it only tells how many notes are kept. */
    public void c() {
        Log.d("umeng", notes().getAll().size() + " feedback notes kept");
    }

    /** Opens the feedback box; a non-empty note is kept under its time. */
    public void f() {
        final EditText input = new EditText(context);
        // A plain dialog stands in for the SDK's feedback screen: nothing is sent, no replies are
        // fetched and earlier notes aren't shown.
        new AlertDialog.Builder(context).setTitle("意见反馈").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String note = input.getText().toString().trim();
                        if (note.length() > 0) {
                            notes().edit().putString(String.valueOf(System.currentTimeMillis()), note).commit();
                            Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }
}
