/*
 * Base fragment for creating or editing one DatabaseObject subtype T. onCreate loads the object
 * from saved state or from the arguments. onCreateView inflates the layout, calls initViews and
 * then bindFields, restores focus, and shows or hides the keyboard depending on whether the object
 * is new. onActivityCreated puts Save and Cancel into a custom action bar view. Save validates,
 * stores through DaoFactory and, on a positive id, returns the object with RESULT_OK and finishes.
 * Cancel and the host's back key both open DialogLauncher.showSaveChangesOrFinish; its answer
 * comes back under request code 6 and leads to the same save path or to a plain finish.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixvivia.logbook.R;

import app.backup.DaoFactory;
import app.core.TrackerApplication;
import app.core.TrackerApplication.TrackerId;
import app.model.DatabaseObject;
import app.ui.dialog.DialogLauncher;
import app.ui.dialog.SelectDialogFragment;
import app.ui.dialog.SelectDialogUtils;

public abstract class ObjectFragment<T extends DatabaseObject> extends Fragment
        implements SelectDialogFragment.NeutralButtonListener, ObjectActivity.BackClickListener {

    /**
     * Shared by saving, the result intent and state saving. It is null until getFragmentArguments
     * runs.
     */
    private T object;
    /**
     * Set in onCreateView and null before that, so focus restoring and any view lookups must come
     * after inflation.
     */
    private View fragmentView;

    @SuppressWarnings("unchecked")
    protected void getFragmentArguments(Bundle savedInstanceState) {
        Log.d("AbsObjectFragment", "getFragmentArguments()");

        // updateKey() runs only on the freshly passed argument, never on the restore path. If both
        // sources yield nothing, object stays null and isNewItem throws.
        if (savedInstanceState != null) {
            Log.d("AbsObjectFragment", "getFragmentArguments() - savedInstanceState");
            object = (T) savedInstanceState.getSerializable("com.ixvivia.logbook.OBJECT_KEY");
        } else if (getArguments() != null) {
            Log.d("AbsObjectFragment", "getFragmentArguments() - arguments");
            DatabaseObject argument = (DatabaseObject) getArguments().getSerializable("com.ixvivia.logbook.OBJECT_KEY");
            object = (T) argument;
            if (argument != null) {
                argument.updateKey();
            }
        }
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        Log.d("AbsObjectFragment", "inflateView()");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_object_common, container, false);
    }

    protected abstract void initViews();

    protected abstract boolean validate();

    protected long updateDatabase() {
        Log.d("AbsObjectFragment", "updateDatabase()");
        // DaoFactory picks the DAO for the runtime type of the object. Callers treat only an id
        // above zero as success.
        return DaoFactory.getInstance(getContext()).getDaoFor(object).save(object);
    }

    protected abstract void bindFields();

    protected abstract String getAnalyticsCategory();

    protected void hideKeyboard(View view) {
        Log.d("AbsObjectFragment", "hideKeyboard()");
        // Throws when the fragment is detached, because getActivity then returns null.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("AbsObjectFragment", "onCreate()");

        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads the object through bindFields and isNewItem.
        getFragmentArguments(savedInstanceState);

        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    protected T getObject() {
        Log.d("AbsObjectFragment", "getObject()");
        return object;
    }

    protected Boolean showActionBar() {
        return true;
    }

    protected View getFragmentView() {
        Log.d("AbsObjectFragment", "getFragmentView()");
        return fragmentView;
    }

    protected boolean isNewItem() {
        Log.d("AbsObjectFragment", "isNewItem()");
        // -1 marks an object that has not been stored yet. onCreateView uses this to choose the
        // keyboard behaviour.
        return object.getId() == -1L;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("AbsObjectFragment", "onSaveInstanceState()");
        View view;

        // Records focus only when it is on an EditText, and only by its view id.
        view = getActivity().getCurrentFocus();
        if (view != null && view instanceof EditText) {
            outState.putInt("com.ixvivia.logbook.FOCUSED_VIEW_ID_KEY", view.getId());
        }

        // Saved under the key that getFragmentArguments checks first on restore.
        outState.putSerializable("com.ixvivia.logbook.OBJECT_KEY", object);
        super.onSaveInstanceState(outState);
    }

    private void restoreUiFocus(Bundle savedInstanceState) {
        Log.d("AbsObjectFragment", "restoreUiFocus()");

        if (savedInstanceState != null) {
            // A missing key gives NO_ID, for which findViewById returns null, so nothing gets
            // focus.
            int viewId = savedInstanceState.getInt("com.ixvivia.logbook.FOCUSED_VIEW_ID_KEY", View.NO_ID);
            EditText editTextToFocus = fragmentView.findViewById(viewId);
            if (editTextToFocus != null) {
                editTextToFocus.requestFocus();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("AbsObjectFragment", "onCreateView()");

        fragmentView = inflateView(inflater, container);

        initViews();
        bindFields();
        restoreUiFocus(savedInstanceState);

        // New objects open the keyboard at once, while existing ones start with it hidden.
        if (isNewItem()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("AbsObjectFragment", "onActivityCreated()");

        super.onActivityCreated(savedInstanceState);

        // The host must be an AppCompatActivity, or this cast throws.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // If showActionBar is true, the Save/Cancel view replaces the title and home. If it is
        // false, only the up arrow is turned on.
        if (actionBar != null && showActionBar()) {

            Log.d("AbsObjectFragment", "onActivityCreated() - actionBar != null");

            // get LayoutInflater of ActionBar context
            LayoutInflater inflater = (LayoutInflater) actionBar.getThemedContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null root; setCustomView below supplies its layout parameters.
            View v = inflater.inflate(R.layout.actionbar_custom_view_done_cancel, null);

            // 'Save' button listener
            v.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TrackerApplication.getInstance().sendEvent(TrackerId.APP_TRACKER,
                            getAnalyticsCategory(),
                            getString(R.string.ga_action_click),
                            getAnalyticsCategory() + " - " + getString(R.string.ga_label_object_save_button));

                    // Hides the keyboard before validating, whatever the outcome turns out to be.
                    View parent = getActivity().getCurrentFocus();
                    if (parent != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(parent.getWindowToken(), 0);
                    }

                    // A failed validation, or a saved id of zero or less, stops here and the
                    // activity stays open.
                    if (!validate()) return;

                    long id = updateDatabase();
                    if (id <= 0) return;

                    Intent intent = new Intent();
                    // The caller gets the saved object plus a type id from SelectDialogUtils.
                    intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", object);
                    intent.putExtra("OBJECT_TYPE", SelectDialogUtils.getTypeId(object));
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    getActivity().finish();
                }
            });

            // 'Cancel' button listener
            v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TrackerApplication.getInstance().sendEvent(TrackerId.APP_TRACKER,
                            getAnalyticsCategory(),
                            getString(R.string.ga_action_click),
                            getAnalyticsCategory() + " - " + getString(R.string.ga_label_object_cancel_button));

                    // The dialog gets this fragment, the current object and the title resource of
                    // the host. Its answer comes back through onActivityResult.
                    DialogLauncher.showSaveChangesOrFinish(ObjectFragment.this, object,
                            ActivityTitleMapper.getTitleResId((BaseActivity) getActivity()));
                }
            });

            // The mask limits the change to the custom, title and home flags: custom is switched
            // on, title and home are switched off, and other flags keep their state.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM |
                    ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        } else if (actionBar != null && !showActionBar()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onNeutralIntent(Intent intent) {
        Log.d("AbsObjectFragment", "onAddButtonClicked()");

        // Started with request code 0, while onActivityResult only acts on code 6.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onBackClicked() {
        Log.d("AbsObjectFragment", "onBackButtonClicked()");
        // ObjectActivity calls this on a back-key release. It opens the same dialog as Cancel.
        DialogLauncher.showSaveChangesOrFinish(this, object, ActivityTitleMapper.getTitleResId((BaseActivity) getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbsObjectFragment", "onActivityResult()");

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Only request code 6 is handled. Its result code is read as a DialogInterface button
            // constant.
            case 6:
                switch (resultCode) {

                    case DialogInterface.BUTTON_POSITIVE:
                        onDialogPositiveClick();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        onDialogNegativeClick();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        onDialogNeutralClick();
                        break;
                }// end switch(resultCode)
                break;
        }// end switch (requestCode)
    }// end public void onActivityResult()

    private void onDialogNeutralClick() {
    }

    /**
     * Closes without saving and without setting a result.
     */
    private void onDialogNegativeClick() {
        Log.d("AbsObjectFragment", "onDialogNegativeClick()");
        getActivity().finish();
    }

    private void onDialogPositiveClick() {
        Log.d("AbsObjectFragment", "onDialogPositiveClick()");
        // Same steps as the Save button: validate, save, return a positive id with RESULT_OK, and
        // finish.
        if (!validate()) return;

        long id = updateDatabase();
        if (id <= 0) return;

        Intent intent = new Intent();
        intent.putExtra("com.ixvivia.logbook.OBJECT_KEY", object);
        intent.putExtra("OBJECT_TYPE", SelectDialogUtils.getTypeId(object));
        getActivity().setResult(Activity.RESULT_OK, intent);

        getActivity().finish();
    }
}
