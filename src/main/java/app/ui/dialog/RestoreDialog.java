/*
 * First restore step: a dialog with a device entry and a cancel button. Tapping the entry checks
 * storage permission and only requests it if missing. With permission it sends a tracking event,
 * opens RestoreSelectFileDialog through DialogLauncher and closes itself.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.core.StoragePermissions;
import app.core.TrackerApplication;

import com.ixvivia.logbook.R;

/**
 * This class is responsible for showing restore dialog,
 * allowing to choose restore strategy.
 *
 * @see BaseDialogFragment
 */
public class RestoreDialog extends BaseDialogFragment {

    /*
     * Methods
     */

    public static RestoreDialog newInstance() {
        Log.d("DialogRestore", "newInstance()");
        RestoreDialog dialogFragment = new RestoreDialog();
        return dialogFragment;
    }

    /*
     * Overridden methods
     */

    @Override
    protected int getContentViewLayout() {
        Log.d("DialogRestore", "getContentView()");
        return R.layout.dialog_fragment_restore;
    }

    @Override
    protected void initUiWidgets(View rootView) {
        Log.d("DialogRestore", "initUiWidgets()");
        // The layout dialog_fragment_restore must hold a TextView with id device.
        TextView deviceView = rootView.findViewById(R.id.device);
        deviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission this tap only requests it; the dialog stays open and the user
                // must tap again to continue.
                if (!StoragePermissions.hasStoragePermission(getActivity())) {
                    StoragePermissions.requestStoragePermission(getActivity());
                } else {
                    String categoryResource = getString(R.string.ga_category_restore);
                    String actionResource = getString(R.string.ga_action_click);
                    String labelResource = getString(R.string.ga_label_dialog_restore_device);
                    TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                            categoryResource, actionResource, labelResource);
                    // The next dialog is shown on the activity's fragment manager, since this
                    // fragment is dismissed right after.
                    DialogLauncher.showRestoreSelectFileDialog(getActivity());
                    // Dismissed after showing the next dialog so only the file list remains on
                    // screen.
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogRestore", "initVariables()");
        super.initVariables(savedInstanceState);

        setTitleResId(R.string.dialog_restore_title);
        setMessageResId(0);
        // Zero ids appear to mean no message, positive or neutral button; the choice is made
        // through the device entry.
        setPositiveButtonResId(0);
        setNegativeButtonResId(android.R.string.cancel);
        setNeutralButtonResId(0);
        setScreenNameResId(R.string.ga_screen_dialog_restore);
        setCategoryResId(R.string.ga_category_restore);
    }
}
