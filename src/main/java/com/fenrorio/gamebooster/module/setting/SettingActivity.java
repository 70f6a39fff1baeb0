/*
 * Shows the settings screen with a back button and an auto-boost switch. Flipping the switch saves
 * the choice in AppSettings and starts or stops MonitorService to match.
 */
package com.fenrorio.gamebooster.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.AppConstants;
import com.fenrorio.gamebooster.service.MonitorService;
import com.fenrorio.gamebooster.util.AppSettings;
import com.fenrorio.gamebooster.view.TitleBar;

/**
 * Settings: auto boost, which has the game monitor (MonitorService) boost each game as it starts.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.setting_title);
        titleBar.showLeftButton(View.VISIBLE).setOnClickListener(v -> finish());

        CompoundButton autoBoost = findViewById(R.id.setting_auto_boost);
        // The saved state is set before the listener is attached, so opening the screen does not
        // start or stop the service.
        autoBoost.setChecked(AppSettings.isAutoBoostEnabled(this));
        autoBoost.setOnCheckedChangeListener((button, checked) -> {
            AppSettings.setAutoBoostEnabled(this, checked);
            Intent monitor = new Intent(this, MonitorService.class);
            // The service is started with ACTION_START_MONITOR; stopService matches on the
            // component alone, so the plain intent is enough to stop it.
            if (checked) {
                startService(monitor.setAction(AppConstants.ACTION_START_MONITOR));
            } else {
                stopService(monitor);
            }
        });
    }
}
