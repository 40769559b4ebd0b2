/*
 * Lists the backup files in the external public backups folder and lets the user pick one to
 * restore. initDialogUi builds the list adapter before the superclass sets up the UI, and
 * initUiWidgets binds it to the ListView. Tapping an item sends a tracking event, opens
 * RestoreConfirmDialog with that file name and closes this dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.backup.DatabaseBackupHelper;
import app.core.TrackerApplication;

import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for showing backup files dialog,
 * allowing to choose appropriate file for restore.
 *
 * @see BaseDialogFragment
 */
public class RestoreSelectFileDialog extends BaseDialogFragment {

    /**
     * Built in initDialogUi ahead of the superclass call. It must exist by the time
     * initUiWidgets hands it to the list.
     */
    private FileListAdapter fileAdapter;

    /**
     * Reads the file names once, when the dialog UI is built; the list is not refreshed while the
     * dialog is open.
     */
    private void initAdapter() {
        Log.d("DialogRestoreSelectFile", "initAdapter()");
        List<String> files = new ArrayList<>();
        // The empty list made above is replaced by the helper's result, which uses the same
        // storage kind and folder as backup.
        files = DatabaseBackupHelper.getInstance(getActivity()).listBackupFiles("EXTERNAL_PUBLIC", "backups");
        this.fileAdapter = new FileListAdapter(getActivity(), files);
    }

    /*
     * Methods
     */

    public static RestoreSelectFileDialog newInstance() {
        Log.d("DialogRestoreSelectFile", "newInstance()");
        RestoreSelectFileDialog dialogFragment = new RestoreSelectFileDialog();
        return dialogFragment;
    }

    /*
     * Overridden methods
     */

    @Override
    protected int getContentViewLayout() {
        Log.d("DialogRestoreSelectFile", "getContentView()");
        return R.layout.dialog_fragment_restore_select_file;
    }

    @Override
    protected void initDialogUi() {
        Log.d("DialogRestoreSelectFile", "setupViewOnCreate()");
        // Must run before super.initDialogUi, which leads to initUiWidgets binding fileAdapter to
        // the list.
        initAdapter();
        super.initDialogUi();
    }

    @Override
    protected void initUiWidgets(View rootView) {
        Log.d("DialogRestoreSelectFile", "initUiWidgets()");
        ListView list = rootView.findViewById(R.id.list);
        list.setAdapter(fileAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // track
                String categoryResource = getString(R.string.ga_category_restore_select_file);
                String actionResource = getString(R.string.ga_action_press);
                String labelResource = getString(R.string.ga_label_dialog_restore_select_file_list_item);
                TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER,
                        categoryResource, actionResource, labelResource);

                // show restore confirmation dialog
                String fileName = fileAdapter.getItem(position);
                // Shown on the activity because this dialog is dismissed right after.
                DialogLauncher.showRestoreConfirmDialog(getActivity(), fileName);
                dismiss();
            }
        });
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogRestoreSelectFile", "initVariables()");
        super.initVariables(savedInstanceState);

        setTitleResId(R.string.dialog_restore_select_file_title);
        setMessageResId(0);
        setPositiveButtonResId(0);
        setNegativeButtonResId(android.R.string.cancel);
        setNeutralButtonResId(0);
        setScreenNameResId(R.string.ga_screen_dialog_restore_select_file);
        setCategoryResId(R.string.ga_category_restore_select_file);
    }

// ====================================================================================

    /**
     * This class is responsible for showing files list dialog,
     * allowing to choose appropriate file.
     *
     * @see ArrayAdapter
     */
    private static class FileListAdapter extends ArrayAdapter<String> {

        /**
         * Kept for getting the layout inflater in getView.
         */
        private Context context;
        /**
         * The same list given to ArrayAdapter; getItem and getCount read this field directly.
         */
        private List<String> files;

        public FileListAdapter(Context context, List<String> files) {
            // list_item_common is passed to the superclass, but getView inflates it itself and
            // fills the name view.
            super(context, R.layout.list_item_common, files);
            this.context = context;
            this.files = files;
        }

        @Override
        public String getItem(int position) {
            return files.get(position);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list gives one, and inflates a new one only
            // otherwise.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_common, null);
            }

            String key = files.get(position);

            // name
            TextView text = convertView.findViewById(R.id.name);
            // Rows show the raw file name from the helper.
            text.setText(key);

            return convertView;
        }
    }
}
