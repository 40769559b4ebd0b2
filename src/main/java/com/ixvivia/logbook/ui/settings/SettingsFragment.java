package com.ixvivia.logbook.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.g;

import app.core.FormatPreferences;
import app.core.TrackerApplication;
import app.ui.dialog.DialogLauncher;

import com.ixvivia.logbook.R;

/**
 * Settings screen built from R.xml.settings. Every handler sends an analytics event first and then
 * acts, so the event is sent even if the action fails.
 */
public class SettingsFragment extends g {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void Q0() {
        Log.d("SettingsFragment", "onResume()");
        super.Q0();
        TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, Y(R.string.ga_screen_settings));
    }

    @Override
    public void X1(Bundle savedInstanceState, String rootKey) {
        Log.d("SettingsFragment", "onCreatePreferences()");
        // Must run before initPreferences, which looks up each preference by a key that has to
        // exist in this xml.
        P1(R.xml.settings);

        initPreferences();
    }

    private void initPreferences() {
        Log.d("SettingsFragment", "initUi()");
        // Each list handler copies the chosen value into FormatPreferences as text.
        ListPreference mDateFormatListPreference = (ListPreference) n("dateFormatListPreference");
        mDateFormatListPreference.q0(new Preference.c_2() {
            @Override
            public boolean a(Preference preference, Object newValue) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        Y(R.string.ga_category_settings), Y(R.string.ga_action_click), Y(R.string.ga_label_settings_list_format_date));

                FormatPreferences.getInstance(E()).setDateFormat(newValue.toString());
                return true;
            }
        });

        ListPreference mTimeFormatListPreference = (ListPreference) n("timeFormatListPreference");
        mTimeFormatListPreference.q0(new Preference.c_2() {
            @Override
            public boolean a(Preference preference, Object newValue) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        Y(R.string.ga_category_settings), Y(R.string.ga_action_click), Y(R.string.ga_label_settings_list_format_time));

                FormatPreferences.getInstance(E()).setTimeFormat(newValue.toString());
                return true;
            }
        });

        ListPreference mCostFractionDigitsListPreference = (ListPreference) n("costFractionDigitsListPreference");
        mCostFractionDigitsListPreference.q0(new Preference.c_2() {
            @Override
            public boolean a(Preference preference, Object newValue) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        Y(R.string.ga_category_settings), Y(R.string.ga_action_click), Y(R.string.ga_label_settings_list_cost_fraction_digits));

                // The digits count is passed on as text, not parsed here.
                FormatPreferences.getInstance(E()).setCostFractionDigits(newValue.toString());
                return true;
            }
        });

        // The entries below open dialogs or a link and change no setting.
        Preference dataBackup = n("data_backup");
        dataBackup.r0(new Preference.d() {
            @Override
            public boolean a(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        Y(R.string.ga_category_settings), Y(R.string.ga_action_click), Y(R.string.ga_label_settings_list_backup));
                DialogLauncher.showBackupDialog(SettingsFragment.this);
                return true;
            }
        });

        Preference dataRestore = n("data_restore");
        dataRestore.r0(new Preference.d() {
            @Override
            public boolean a(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        Y(R.string.ga_category_settings), Y(R.string.ga_action_click), Y(R.string.ga_label_settings_list_restore));
                DialogLauncher.showRestoreDialog(SettingsFragment.this);
                return true;
            }
        });

        Preference changeLog = n("settings_change_log");
        changeLog.r0(new Preference.d() {
            @Override
            public boolean a(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        Y(R.string.ga_category_settings), Y(R.string.ga_action_click), Y(R.string.ga_label_settings_list_change_log));
                DialogLauncher.showChangeLogDialog(SettingsFragment.this);
                return true;
            }
        });

        Preference moreFromDeveloper = n("settings_more_from_developer");
        moreFromDeveloper.r0(new Preference.d() {
            @Override
            public boolean a(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        Y(R.string.ga_category_settings), Y(R.string.ga_action_click), Y(R.string.ga_label_settings_list_more_from_developer));
                // The link comes from a string resource, so it can be changed without touching
                // this code.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Y(R.string.fragment_about_more_from_developer_link)));
                K1(intent);
                return true;
            }
        });

        Preference about = n("settings_about");
        about.r0(new Preference.d() {
            @Override
            public boolean a(Preference preference) {
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        Y(R.string.ga_category_settings), Y(R.string.ga_action_click), Y(R.string.ga_label_settings_list_about));
                // The about entry uses the default dialog.
                DialogLauncher.showDefaultDialog(SettingsFragment.this);
                return true;
            }
        });
    }
}
