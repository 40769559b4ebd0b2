/*
 * Dialog asking whether changes should be saved, whose title is a resource id passed in by the
 * caller. DialogLauncher shows it with request code 6 only when the edited object has changed, and
 * otherwise finishes the activity. initVariables reads the title id from saved state or the
 * arguments, and the three buttons stand for save, do not save and cancel.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.Log;

import com.ixvivia.logbook.R;

/**
 * This class is responsible for showing dialog,
 * asking, whether changes should be saved in the database.
 *
 * @see BaseDialogFragment
 */
public class SaveChangesDialog extends BaseDialogFragment {

    /*
     * Methods
     */

    public static SaveChangesDialog newInstance(int titleResExtra) {
        Log.d("DialogSaveChange", "newInstance()");
        SaveChangesDialog dialogFragment = new SaveChangesDialog();
        Bundle args = new Bundle();
        // The title is passed as a resource id, not text, so the caller chooses it by screen.
        args.putInt("com.ixvivia.logbook.TITLE_KEY", titleResExtra);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /*
     * Overridden methods
     */

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogSaveChange", "initVariables()");
        super.initVariables(savedInstanceState);

        // Starts at 0, which stays as the title when neither bundle is present.
        setTitleResId(0);

        int titleResExtra;
        Bundle bundle = getArguments();

        // get TITLE_KEY resource id
        if (savedInstanceState != null) {
            // Saved state takes precedence over the arguments; getInt reads 0 when the key is
            // absent.
            titleResExtra = savedInstanceState.getInt("com.ixvivia.logbook.TITLE_KEY");
            setTitleResId(titleResExtra);
        } else if (bundle != null) {
            titleResExtra = bundle.getInt("com.ixvivia.logbook.TITLE_KEY");
            setTitleResId(titleResExtra);
        }

        setTitleResId(getTitleResId());
        setMessageResId(R.string.dialog_save_changes_text);
        // Positive saves, negative discards, and neutral cancels and stays on the screen.
        setPositiveButtonResId(R.string.action_save);
        setNegativeButtonResId(R.string.action_do_not_save);
        setNeutralButtonResId(android.R.string.cancel);
        setScreenNameResId(R.string.ga_screen_dialog_save_changes);
        setCategoryResId(R.string.ga_category_dialog_save_changes);
    }
}
