/*
 * Shows the application changelog as HTML in a WebView. initUiWidgets finds the WebView,
 * updateUiWidgets loads the changelog string resource into it, and a single OK button closes the
 * dialog.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.ixvivia.logbook.R;

/**
 * This class is responsible for showing dialog,
 * with application changelog.
 *
 * @see BaseDialogFragment
 */
public class ChangeLogDialog extends BaseDialogFragment {

    /**
     * Assigned in initUiWidgets and used in updateUiWidgets, so the layout must be inflated before
     * content is loaded.
     */
    private WebView description;

    /*
     * Methods
     */

    public static ChangeLogDialog newInstance() {
        Log.d("DialogChangeLog", "newInstance()");
        ChangeLogDialog dialogFragment = new ChangeLogDialog();
        return dialogFragment;
    }

    /*
     * Overridden methods
     */

    @Override
    protected void updateUiWidgets() {
        Log.d("DialogChangeLog", "updateUiWidgets()");
        // The HTML comes from a string resource and is loaded with no base URL or history URL, so
        // only the markup in that string is shown.
        description.loadDataWithBaseURL(null, getString(R.string.dialog_change_log_description), "text/html", "utf-8", null);
    }

    @Override
    protected int getContentViewLayout() {
        Log.d("DialogChangeLog", "getContentView()");
        return R.layout.dialog_fragment_change_log;
    }

    @Override
    protected void initUiWidgets(View rootView) {
        Log.d("DialogChangeLog", "initUiWidgets()");
        // The layout dialog_fragment_change_log must contain a WebView with id description.
        description = rootView.findViewById(R.id.description);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogChangeLog", "initVariables()");
        super.initVariables(savedInstanceState);

        setTitleResId(R.string.dialog_change_log_title);
        setMessageResId(0);
        setPositiveButtonResId(android.R.string.ok);
        setNegativeButtonResId(0);
        setNeutralButtonResId(0);
        setScreenNameResId(R.string.ga_screen_dialog_change_log);
        setCategoryResId(R.string.ga_category_change_log);
    }
}
