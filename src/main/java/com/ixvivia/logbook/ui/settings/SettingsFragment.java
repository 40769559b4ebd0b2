/*
 * Builds the settings screen from the settings XML resource and attaches a handler to each of its
 * list and action entries. The three list entries, for date format, time format and cost fraction
 * digits, log an analytics event and pass the chosen value as a string to FormatPreferences before
 * accepting the change. Each action entry logs an event and then either opens a dialog through
 * DialogLauncher (backup, restore, change log, about) or launches a view intent for the developer
 * link. A screen view is reported on every resume.
 */
package com.ixvivia.logbook.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.core.FormatPreferences;
import app.core.TrackerApplication;
import app.ui.dialog.DialogLauncher;

import com.ixvivia.logbook.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onResume() {
        Log.d("SettingsFragment", "onResume()");
        super.onResume();
        // Sent on each resume, so returning from another activity, such as the browser opened
        // below, reports the screen again.
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, getString(R.string.ga_screen_settings));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Log.d("SettingsFragment", "onCreatePreferences()");
        // The hierarchy must be inflated before initPreferences, because every findPreference
        // lookup there reads from it.
        addPreferencesFromResource(R.xml.settings);

        initPreferences();
    }

    private void initPreferences() {
        Log.d("SettingsFragment", "initUi()");
        // Each key string must match a key in the settings XML; findPreference returns null for an
        // unknown key, and the listener call on it would throw.
        ListPreference mDateFormatListPreference = (ListPreference) findPreference("dateFormatListPreference");
        mDateFormatListPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_settings), getString(R.string.ga_action_click), getString(R.string.ga_label_settings_list_format_date));

                // onPreferenceChange runs before the ListPreference stores the value, so
                // FormatPreferences receives the selected entry value first.
                FormatPreferences.getInstance(getContext()).setDateFormat(newValue.toString());
                // Returning true lets the ListPreference save the value and refresh itself; false
                // would reject the change.
                return true;
            }
        });

        ListPreference mTimeFormatListPreference = (ListPreference) findPreference("timeFormatListPreference");
        mTimeFormatListPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_settings), getString(R.string.ga_action_click), getString(R.string.ga_label_settings_list_format_time));

                // Like the date format, the time format value is passed on in its string form.
                FormatPreferences.getInstance(getContext()).setTimeFormat(newValue.toString());
                return true;
            }
        });

        ListPreference mCostFractionDigitsListPreference = (ListPreference) findPreference("costFractionDigitsListPreference");
        mCostFractionDigitsListPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_settings), getString(R.string.ga_action_click), getString(R.string.ga_label_settings_list_cost_fraction_digits));

                // The digit count also arrives as a string and is passed on unparsed.
                FormatPreferences.getInstance(getContext()).setCostFractionDigits(newValue.toString());
                return true;
            }
        });

        Preference dataBackup = findPreference("data_backup");
        dataBackup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_settings), getString(R.string.ga_action_click), getString(R.string.ga_label_settings_list_backup));
                // DialogLauncher is given this fragment to show the backup dialog.
                DialogLauncher.showBackupDialog(SettingsFragment.this);
                // Returning true marks the click as handled, so the preference does not run any
                // default click action of its own.
                return true;
            }
        });

        Preference dataRestore = findPreference("data_restore");
        dataRestore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_settings), getString(R.string.ga_action_click), getString(R.string.ga_label_settings_list_restore));
                // The restore dialog is launched the same way as the backup dialog, with this
                // fragment passed to DialogLauncher.
                DialogLauncher.showRestoreDialog(SettingsFragment.this);
                return true;
            }
        });

        Preference changeLog = findPreference("settings_change_log");
        changeLog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_settings), getString(R.string.ga_action_click), getString(R.string.ga_label_settings_list_change_log));
                DialogLauncher.showChangeLogDialog(SettingsFragment.this);
                return true;
            }
        });

        Preference moreFromDeveloper = findPreference("settings_more_from_developer");
        moreFromDeveloper.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_settings), getString(R.string.ga_action_click), getString(R.string.ga_label_settings_list_more_from_developer));
                // The address comes from a string resource. ACTION_VIEW lets the system pick an
                // app that can open it, and startActivity throws ActivityNotFoundException if none
                // can.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fragment_about_more_from_developer_link)));
                startActivity(intent);
                return true;
            }
        });

        Preference about = findPreference("settings_about");
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_settings), getString(R.string.ga_action_click), getString(R.string.ga_label_settings_list_about));
                // The about entry is handled like the change log: log the click, then open its
                // dialog through DialogLauncher.
                DialogLauncher.showAboutDialog(SettingsFragment.this);
                return true;
            }
        });
    }
}
