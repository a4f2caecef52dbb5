/*
 * Starts a search from the search field's keyboard search action or Enter key: empty input gets a
 * prompt toast, otherwise the keyboard is hidden and the state controller begins loading.
 */
package com.belvinex;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final PostListActivity activity;

    SearchEditorActionListener(PostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        // event is null for plain IME actions, so it is checked before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
            if(activity.searchInput.getText().length()==0){
                Toast.makeText(activity, "请输入关键词",
                        Toast.LENGTH_SHORT).show();
                consumed = true;
            }else{
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.searchInput
                        .getWindowToken(), 0);
                activity.stateController.startLoading(false,0L);
                // Both branches return true to consume the action; any other action returns false
                // and keeps default handling.
                consumed = true;
            }
        }
        return consumed;
    }
}
