/*
 * Shows the backup dialog: a device entry that starts a database backup to external public
 * storage, and a checkbox that decides whether the backup file name carries a timestamp.
 * initVariables sets the title, a cancel button and the tracking ids, and initUiWidgets wires the
 * two views. updateUiWidgets then loads the checkbox state from AppPreferences and marks the UI
 * ready, so only later user toggles are tracked and saved. The checkbox value is read when the
 * device entry is tapped, to build the file name.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.backup.DatabaseBackupHelper;
import app.core.StoragePermissions;
import app.core.TrackerApplication;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.settings.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This class is responsible for showing backup dialog,
 * allowing to choose backup strategy.
 *
 * @see BaseDialogFragment
 */
public class BackupDialog extends BaseDialogFragment {

    /**
     * Created in initUiWidgets; the device click listener reads it when the user taps, so it must
     * exist before any click.
     */
    private CheckBox includeTimestampBox;

    /**
     * Stays false until updateUiWidgets has applied the stored preference, so that setChecked is
     * neither sent as an event nor written back to preferences.
     */
    private boolean uiReady;

    /*
     * Methods
     */

    public static BackupDialog newInstance() {
        Log.d("DialogBackup", "newInstance()");
        BackupDialog dialogFragment = new BackupDialog();
        return dialogFragment;
    }

    /*
     * Overridden methods
     */

    @Override
    protected void updateUiWidgets() {
        Log.d("DialogBackup", "updateUiWidgets()");
        includeTimestampBox.setChecked(AppPreferences.getInstance(getActivity()).isIncludeTimestampInFileName());
        this.uiReady = true;
    }

    @Override
    protected int getContentViewLayout() {
        Log.d("DialogBackup", "getContentView()");
        return R.layout.dialog_fragment_backup;
    }

    @Override
    protected void initUiWidgets(View rootView) {
        Log.d("DialogBackup", "initUiWidgets()");
        TextView deviceView = rootView.findViewById(R.id.device);
        deviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission this click only asks for it and leaves the dialog open; no
                // backup starts in this branch.
                if (!StoragePermissions.hasStoragePermission(getActivity())) {
                    StoragePermissions.requestStoragePermission(getActivity());
                } else {
                    String categoryResource = getString(R.string.ga_category_backup);
                    String actionResource = getString(R.string.ga_action_click);
                    String labelResource = getString(R.string.ga_label_dialog_backup_device);
                    TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                            categoryResource, actionResource, labelResource);

                    String timestamp;
                    // Checked gives a name like backup_yyyy_MM_dd_HH_mm.bak, for example ending
                    // _14_05.bak at 14:05; unchecked gives backup.bak, which each later
                    // untimestamped backup reuses.
                    if (includeTimestampBox.isChecked()) {
                        SimpleDateFormat fmt = new SimpleDateFormat("_yyyy_MM_dd_HH_mm", Locale.getDefault());
                        timestamp = fmt.format(Calendar.getInstance().getTime());
                    } else {
                        timestamp = "";
                    }
                    final String fileName = "backup" + timestamp + ".bak";

                    // start task and pass parameters
                    new DatabaseBackupHelper.BackupTask(getActivity()).execute("EXTERNAL_PUBLIC", "backups", fileName);
                    // The task is built with the activity, not this fragment, so closing the
                    // dialog right after starting it does not detach the task from a context.
                    dismiss();
                }
            }
        });

        includeTimestampBox = rootView.findViewById(R.id.include_timestamp);
        includeTimestampBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Programmatic changes made before the UI is ready skip both the tracking event
                // and the preference write.
                if (uiReady) {
                    String categoryResource = getString(R.string.ga_category_backup);
                    String actionResource = getString(R.string.ga_action_check);
                    String labelResource = getString(R.string.ga_label_dialog_backup_include_timestamp);
                    TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                            categoryResource, actionResource, labelResource);
                    AppPreferences.getInstance(getActivity()).setIncludeTimestampInFileName(includeTimestampBox.isChecked());
                }
            }
        });
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogBackup", "initVariables()");
        super.initVariables(savedInstanceState);

        setTitleResId(R.string.dialog_backup_title);
        // Zero ids appear to mean no message, positive or neutral button; cancel is the only
        // button, and backup starts from the device entry instead.
        setMessageResId(0);
        setPositiveButtonResId(0);
        setNegativeButtonResId(android.R.string.cancel);
        setNeutralButtonResId(0);
        setScreenNameResId(R.string.ga_screen_dialog_backup);
        setCategoryResId(R.string.ga_category_backup);
    }
}
