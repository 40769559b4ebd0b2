/*
 * Confirmation dialog for deleting an item, with OK and Cancel buttons and no view of its own.
 * DialogLauncher shows it with request code 1 or 2, so the target fragment tells the two uses
 * apart by that code rather than by the dialog class.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.Log;

import com.ixvivia.logbook.R;

/**
 * This class is responsible for showing dialog,
 * asking confirmation for item deletion.
 *
 * @see BaseDialogFragment
 */
public class DeleteDialog extends BaseDialogFragment {

    /*
     * Methods
     */

    public static DeleteDialog newInstance() {
        Log.d("DialogDelete", "newInstance()");
        DeleteDialog dialogFragment = new DeleteDialog();
        return dialogFragment;
    }

    /*
     * Overridden methods
     */

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogDelete", "initVariables()");
        super.initVariables(savedInstanceState);

        setTitleResId(R.string.dialog_delete_title);
        // Title and message are both fixed resources, so this dialog takes no arguments.
        setMessageResId(R.string.dialog_delete_text);
        setPositiveButtonResId(android.R.string.ok);
        setNegativeButtonResId(android.R.string.cancel);
        setNeutralButtonResId(0);
        setScreenNameResId(R.string.ga_screen_dialog_delete_confirmation);
        setCategoryResId(R.string.ga_category_delete);
    }
}
