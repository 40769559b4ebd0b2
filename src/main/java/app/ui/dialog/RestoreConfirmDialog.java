/*
 * Confirmation step before a database restore. newInstance puts the chosen backup file name into
 * the arguments, and initVariables reads it from saved state or from those arguments.
 * updateUiWidgets writes a message showing the file's location. The positive button starts a
 * RestoreTask with the same storage kind and folder that BackupDialog uses for writing.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.Log;

import app.backup.DatabaseBackupHelper;

import com.ixvivia.logbook.R;

/**
 * This class is responsible for showing restore confirmation dialog,
 * allowing to approve restore procedure.
 *
 * @see BaseDialogFragment
 */
public class RestoreConfirmDialog extends BaseDialogFragment {

    /**
     * Read in initVariables and used by the message, the saved state and the restore task; it
     * stays null if neither bundle has the key.
     */
    private String fileName;

    /*
     * Methods
     */

    public static RestoreConfirmDialog newInstance(String fileName) {
        Log.d("DialogRestoreConfirm", "newInstance()");
        RestoreConfirmDialog dialogFragment = new RestoreConfirmDialog();

        Bundle args = new Bundle();
        args.putString("com.ixvivia.logbook.FILE_NAME_KEY", fileName);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    /*
     * Overridden methods
     */

    @Override
    protected void updateUiWidgets() {
        Log.d("DialogRestoreConfirm", "updateUiWidgets()");
        // Builds a path shown with backslashes, for example storage\AppName\backups\backup.bak,
        // placed between the header and footer texts.
        String message = getString(R.string.restore_confirmation_message_header) + "\n\n"
                + getString(R.string.storage)
                + "\\"
                + DatabaseBackupHelper.getInstance(getActivity()).getAppName()
                + "\\backups\\"
                + fileName + "\n\n"
                + getString(R.string.restore_confirmation_message_footer);
        // Replaces the message text directly on the inherited messageView, because the message
        // resource id is set to 0.
        this.messageView.setText(message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("DialogRestoreConfirm", "onSaveInstanceState()");
        // Uses the same key as the arguments, so initVariables reads either source the same way.
        outState.putString("com.ixvivia.logbook.FILE_NAME_KEY", fileName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogRestoreConfirm", "initVariables()");
        super.initVariables(savedInstanceState);

        setTitleResId(R.string.restore_confirm_restore);
        setMessageResId(0);
        setPositiveButtonResId(R.string.action_restore);
        setNegativeButtonResId(android.R.string.cancel);
        setNeutralButtonResId(0);
        setScreenNameResId(R.string.ga_screen_dialog_restore_confirm);
        setCategoryResId(R.string.ga_category_restore_confirm);

        Bundle bundle = getArguments();

        // get initial object
        if (savedInstanceState != null) {
            // Saved state wins over the arguments, so a recreated dialog keeps the same file.
            this.fileName = savedInstanceState.getString("com.ixvivia.logbook.FILE_NAME_KEY");
        } else if (bundle != null) {
            this.fileName = bundle.getString("com.ixvivia.logbook.FILE_NAME_KEY");
        }
    }

    @Override
    protected void onPositiveButtonClick() {
        Log.d("DialogRestoreConfirm", "onPositiveButtonClick()");
        // Uses the activity rather than this fragment, and the same storage kind and folder as
        // BackupDialog, so the file written there is the one restored here.
        new DatabaseBackupHelper.RestoreTask(getActivity()).execute("EXTERNAL_PUBLIC", "backups", fileName);
    }
}
