/*
 * Shows the about screen with an up arrow and a version line made of the app_name string, " v" and
 * AppConfig.version.
 */
package com.belvinex;

import android.os.Bundle;
import android.widget.TextView;

import com.belvinex.image.AppConfig;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getSupportActionBar().setTitle("关于");
		showHomeAsUp();

		TextView versionTxt = (TextView) findViewById(R.id.version);
		versionTxt.setText(getResources().getString(R.string.app_name) + " v"
				+ AppConfig.version);
	}

}
