/*
 * Builds an alert dialog around an inflated content layout and routes its button presses back to a
 * target fragment. onCreate makes the dialog non-cancelable and calls initVariables.
 * onCreateDialog then inflates the layout, binds and fills the widgets through initDialogUi,
 * configures the builder and shows it. Each button press records an analytics event and calls an
 * overridable hook; by default the hook sends the button constant as the result code to the target
 * fragment's onActivityResult. onResume records a screen view each time the dialog resumes.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import app.core.TrackerApplication;
import com.ixvivia.logbook.R;

/**
 * Base for alert-style dialogs built from a content layout. Subclasses set resource ids in
 * initVariables, and an id of 0 means that title or button is left out.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private int titleResId;
    private int messageResId;

    private int positiveButtonResId;
    private int negativeButtonResId;
    private int neutralButtonResId;

    private int screenNameResId;
    private int categoryResId;

    /**
     * Created anew in initBuilder on each onCreateDialog and null before that, so button setup
     * must not run earlier.
     */
    protected AlertDialog.Builder dialogBuilder;

    /**
     * Stays null when a subclass's layout or its initUiWidgets does not provide a message view.
     */
    protected TextView messageView;
    protected View contentView;

    public BaseDialogFragment() {
        super();

        Log.d("AbsDialog", "default constructor");
    }

    protected void updateUiWidgets() {
        Log.d("AbsDialog", "updateUiWidgets()");

        // Guarded because subclasses may bind no message view.
        if (messageView != null) messageView.setText(messageResId);
    }

    @Override
    public void onResume() {
        Log.d("AbsDialog", "onResume() - start");

        super.onResume();
        trackScreen();

        Log.d("AbsDialog", "onResume() - end");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("AbsDialog", "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.d("AbsDialog", "onStart() - start");
        super.onStart();
        Log.d("AbsDialog", "onStart() - end");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("AbsDialog", "onCreateDialog()");

        // Inflated without a parent; the builder attaches it later through setView. Subclasses
        // choose the layout by overriding getContentViewLayout.
        contentView = getActivity().getLayoutInflater()
                .inflate(getContentViewLayout(), null);

        // The widgets are bound and filled first; initBuilder then wraps the same contentView,
        // which must already be inflated.
        initDialogUi();
        initBuilder();

        // show() both creates and displays the dialog, and the created instance is what the
        // fragment manages.
        return dialogBuilder.show();
    }

    protected int getContentViewLayout() {
        Log.d("AbsDialog", "getContentView()");

        return R.layout.dialog_fragment_common;
    }

    public int getCategoryResId() {
        return categoryResId;
    }

    public int getScreenNameResId() {
        return screenNameResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    protected void initBuilder() {
        Log.d("AbsDialog", "initBuilder()");
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(contentView);

        if (titleResId != 0) dialogBuilder.setTitle(titleResId);

        // Each button is added together with its click listener, so every press is tracked before
        // its hook runs.
        if (positiveButtonResId != 0) initPositiveButtonListener(positiveButtonResId);
        if (negativeButtonResId != 0) initNegativeButtonListener(negativeButtonResId);
        if (neutralButtonResId != 0) initNeutralButtonListener(neutralButtonResId);
    }

    protected void initDialogUi() {
        Log.d("AbsDialog", "initDialogUi()");
        initUiWidgets(contentView);
        // Subclasses can override either step; updateUiWidgets runs only after initUiWidgets has
        // assigned the views it fills.
        updateUiWidgets();
    }

    protected void initNegativeButtonListener(int stringId) {
        Log.d("AbsDialog", "initNegativeButtonKeyListener()");
        dialogBuilder.setNegativeButton(stringId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AbsDialog", "onClick(), negative button");
                // Tracking happens before the hook, so an override of onNegativeButtonClick does
                // not lose the event.
                trackButtonClick(R.string.ga_action_click,
                        R.string.ga_label_dialog_button_negative);
                onNegativeButtonClick();
            }
        });
    }

    protected void initNeutralButtonListener(int stringId) {
        Log.d("AbsDialog", "initNeutralButtonKeyListener()");
        dialogBuilder.setNeutralButton(stringId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AbsDialog", "onClick(), neutral button");
                trackButtonClick(R.string.ga_action_click,
                        R.string.ga_label_dialog_button_neutral);
                onNeutralButtonClick();
            }
        });
    }

    protected void initPositiveButtonListener(int stringId) {
        Log.d("AbsDialog", "initPositiveButtonKeyListener()");
        dialogBuilder.setPositiveButton(stringId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("AbsDialog", "onClick(), positive button");
                trackButtonClick(R.string.ga_action_click,
                        R.string.ga_label_dialog_button_positive);
                onPositiveButtonClick();
            }
        });
    }

    protected void initUiWidgets(View view) {
        Log.d("AbsDialog", "initUiWidgets()");

        messageView = view.findViewById(R.id.message);
    }

    protected void initVariables(Bundle savedInstanceState) {
        Log.d("AbsDialog", "initVariables()");
    }

    /**
     * Overridable hooks. The defaults report the matching DialogInterface constant, for example
     * BUTTON_POSITIVE for the positive button.
     */
    protected void onNegativeButtonClick() {
        Log.d("AbsDialog", "onNegativeButtonClick()");

        sendResultCode(DialogInterface.BUTTON_NEGATIVE);
    }

    protected void onNeutralButtonClick() {
        Log.d("AbsDialog", "onNeutralButtonClick()");

        sendResultCode(DialogInterface.BUTTON_NEUTRAL);
    }

    protected void onPositiveButtonClick() {
        Log.d("AbsDialog", "onPositiveButtonClick()");

        sendResultCode(DialogInterface.BUTTON_POSITIVE);
    }

    protected void trackButtonClick(int actionResId, int labelResId) {
        // Uses the category string set by the subclass. The event label joins the category and the
        // button label with space-dash-space, giving "C - L" for category C and label L.
        String category = getString(categoryResId);

        if (category != null) {
            String action = getString(actionResId);
            String label = category + " - " + getString(labelResId);

            TrackerApplication.getInstance().sendEvent(
                    TrackerApplication.TrackerId.APP_TRACKER, category,
                    action, label);
        }
    }

    protected void trackScreen() {
        // Looks up the subclass's screen-name resource and sends it to the application tracker on
        // every resume.
        String name = getString(screenNameResId);

        if (name != null) {
            TrackerApplication.getInstance()
                    .sendScreen(TrackerApplication.TrackerId.APP_TRACKER, name);
        }
    }

    protected void sendResultCode(int resultCode) {
        Log.d("AbsDialog", "sendResult()");

        // Sends no data Intent, so the receiver gets only the code.
        sendResult(resultCode, null);
    }

    protected void sendResult(int resultCode, Intent resultIntent) {
        Log.d("AbsDialog", "sendResult()");

        // Returns quietly when getTargetFragment() is null, so no result is delivered.
        if (getTargetFragment() == null) return;

        // The target's request code is passed back so the receiver can tell which dialog answered.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, resultIntent);
    }

    public void setCategoryResId(int resId) {
        this.categoryResId = resId;
    }

    public void setMessageResId(int resId) {
        this.messageResId = resId;
    }

    public void setNegativeButtonResId(int resId) {
        this.negativeButtonResId = resId;
    }

    public void setNeutralButtonResId(int resId) {
        this.neutralButtonResId = resId;
    }

    public void setPositiveButtonResId(int resId) {
        this.positiveButtonResId = resId;
    }

    public void setScreenNameResId(int resId) {
        this.screenNameResId = resId;
    }

    public void setTitleResId(int resId) {
        this.titleResId = resId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("AbsDialog", "onCreate()");

        super.onCreate(savedInstanceState);
        // Back presses and taps outside no longer dismiss the dialog, so it closes through its
        // buttons.
        setCancelable(false);
        // Subclasses set their resource ids and restore saved state in initVariables, which is
        // called here.
        initVariables(savedInstanceState);
    }
}
