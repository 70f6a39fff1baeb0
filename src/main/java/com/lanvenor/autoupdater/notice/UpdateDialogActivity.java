/*
 * Shows the update dialog for the profile passed in "VERSION_PROFILE" and closes itself with it.
 * The activity has no layout of its own. A bad or missing profile finishes it at once; otherwise
 * an AlertDialog offers to open the profile's url, and the dialog's dismiss listener records the
 * "don't show again" choice and then finishes the activity.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;

import com.fenrorio.gamebooster.R;
import com.lanvenor.autoupdater.version.VersionProfile;

import org.json.JSONException;

/**
 * The update dialog for the version in the extra "VERSION_PROFILE": update opens its download,
 * "don't show again" stores DontShow&lt;versionCode&gt; in the preferences "AutoUpdater".
 */
public class UpdateDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VersionProfile profile;
        try {
            // parse throws JSONException on malformed text or a missing versionCode; either
            // failure ends the activity before any dialog appears.
            profile = VersionProfile.parse(getIntent().getStringExtra("VERSION_PROFILE"));
        } catch (JSONException | NullPointerException e) {
            finish();
            return;
        }
        // Built in code and set as the dialog's view; its checked state is read only when the
        // dialog goes away.
        final CheckBox dontShow = new CheckBox(this);
        dontShow.setText(R.string.update_dont_show);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_found, profile.versionName()))
                .setMessage(profile.note())
                .setView(dontShow)
                .setPositiveButton(R.string.update_now, (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(profile.url()))))
                .setNegativeButton(R.string.update_later, null)
                .setOnDismissListener(dialog -> {
                    // The dismiss listener runs after either button or a cancel, so the choice is
                    // saved however the dialog closes; for versionCode 42 the key is "DontShow42".
                    if (dontShow.isChecked()) {
                        getSharedPreferences("AutoUpdater", Context.MODE_PRIVATE).edit()
                                .putBoolean("DontShow" + profile.versionCode(), true).apply();
                    }
                    // Finishing here ties the activity's life to the dialog; without it the empty
                    // activity would remain on screen.
                    finish();
                })
                .show();
    }
}
