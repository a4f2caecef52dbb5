/*
 * A generic text editor. The caller passes a title, a field name used in messages and the current
 * value. On Save it gets the edited text back under EXTRA_NEW_VALUE with RESULT_OK.
 */
package com.belvinex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

public class EditTextActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_KEY_NAME = "extra_key_name";
    public static final String EXTRA_ORIGINAL = "extra_original";
    public static final String EXTRA_NEW_VALUE = "extra_new_value";

    private EditText editText;
    private String keyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is shown on entry, and below the cursor is moved past the preset text so
        // typing appends to it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.activity_edittext);

        editText = (EditText) findViewById(R.id.edit);
        keyName = getIntent().getStringExtra(EXTRA_KEY_NAME);
        editText.setText(getIntent().getStringExtra(EXTRA_ORIGINAL));
        editText.setSelection(editText.getText().length());
        editText.requestFocus();

        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        showMenuItem(R.id.action_save);
        showHomeAsUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.action_save) {
            String value = editText.getText().toString();
            // Empty input is rejected with a toast naming keyName and the screen stays open; the
            // Save item still counts as handled.
            if (TextUtils.isEmpty(value)) {
                Toast.makeText(this, keyName + "不能为空！", Toast.LENGTH_SHORT).show();
            }
            else {
                Intent data = new Intent();
                data.putExtra(EXTRA_NEW_VALUE, value);
                setResult(RESULT_OK, data);
                finish();
            }
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
