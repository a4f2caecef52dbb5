/*
 * Settings screen for app updates, backed by the private "Business" preferences. onCreate reads
 * three stored flags, shows them on three switches and passes the first two to c.b and c.c before
 * registering UpdateCheckCallback. After that, each switch toggle both updates the agent and
 * writes its flag back, so the stored value is what the next onCreate passes on. The manual row
 * hands this activity to c.b on click.
 */
package com.belvinex.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.belvinex.BaseActivity;
import com.belvinex.R;
import com.belvinex.widget.SwitchButton;
import com.umeng.update.c;
import com.umeng.update.l;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View manualUpgrade;
	private SwitchButton onlyWifiSwitch, autoPopSwitch, silentSwitch;
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		
		// The defaults below (wifi-only on, pop-up on, silent off) hold only until a switch is
		// first toggled, because onCheckedChanged writes every key back.
		prefs = getSharedPreferences("Business", Context.MODE_PRIVATE);
		boolean onlyWifi = prefs.getBoolean("ONLY_WIFI_UPGRADE", true);
		boolean autoPopUpgradeTip = prefs.getBoolean("AUTO_POP_UPGRADE", true);
		boolean autoSilentUpgrade = prefs.getBoolean("AUTO_SILENT_UPGRADE", false);

		manualUpgrade = findViewById(R.id.manualUpgrade);
		manualUpgrade.setOnClickListener(this);

		onlyWifiSwitch = (SwitchButton) findViewById(R.id.onlyWifiUpgrade);
		onlyWifiSwitch.setOnCheckedChangeListener(this);
		onlyWifiSwitch.setChecked(onlyWifi);
		
		autoPopSwitch = (SwitchButton) findViewById(R.id.autoPopUpgradeTip);
		autoPopSwitch.setOnCheckedChangeListener(this);
		autoPopSwitch.setChecked(autoPopUpgradeTip);

		silentSwitch = (SwitchButton) findViewById(R.id.silentUpgrade);
		silentSwitch.setOnCheckedChangeListener(this);
		silentSwitch.setChecked(autoSilentUpgrade);
		
		// The agent is set up again from the stored flags on each creation, so choices saved
		// earlier apply before any check runs.
		c.a();
		c.b(onlyWifi);
		c.c(autoPopUpgradeTip);
		
		l.e(true);
		l.h(true);
		l.a(true);
		
		// The callback holds this activity, both as its toast context and for the lifetime of the
		// registration.
		c.a(new UpdateCheckCallback(this));
		
		showHomeAsUp();
		getSupportActionBar().setTitle("版本更新");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.manualUpgrade) {
			c.b(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		// Each branch commits on its own; commit() writes synchronously on the UI thread and
		// returns only after the write. Turning silent off calls nothing on the agent and only
		// stores false.
		int id = v.getId();
		if (id == R.id.onlyWifiUpgrade) {
			c.b(checked);
			prefs.edit().putBoolean("ONLY_WIFI_UPGRADE", checked).commit();
		} else if (id == R.id.autoPopUpgradeTip) {
			c.c(checked);
			prefs.edit().putBoolean("AUTO_POP_UPGRADE", checked).commit();
		} else if (id == R.id.silentUpgrade) {
			// Turned on, the agent checks silently at once, as each start then does.
			if (checked) {
				c.a(this);
			}
			prefs.edit().putBoolean("AUTO_SILENT_UPGRADE", checked).commit();
		}
	}
	
}
