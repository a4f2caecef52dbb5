/*
 * A screen with no logic of its own: it inflates activity_contact, sets the action bar title and
 * shows the up arrow.
 */
package com.belvinex;

import android.os.Bundle;

public class ContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		getSupportActionBar().setTitle("联系我们");
		showHomeAsUp();
	}

}
