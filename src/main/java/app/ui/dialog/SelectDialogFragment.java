/*
 * Shows a single-choice list of the objects of one type id, picks one, and reports the pick to a
 * target fragment. newInstance packs the type id, the current value and the button resources into
 * the arguments. initVariables restores them, preferring saved state, and asks SelectDialogUtils
 * for the title, the list and a tracking category. initDialogUi builds the adapter and list and
 * checks the row of the current value. A row tap sends RESULT_OK with the picked object and the
 * type id, then dismisses. The neutral button passes an intent from ActivityIntentFactory to the
 * target, which must then implement NeutralButtonListener.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.TrackerApplication;
import app.format.ConsumptionLabels;
import app.format.DistanceLabels;
import app.format.VolumeLabels;
import app.model.DatabaseObject;
import app.model.DistanceUnit;
import app.model.FuelEconomyUnit;
import app.model.FuelUnit;
import app.ui.base.ActivityIntentFactory;

import com.ixvivia.logbook.R;

import java.util.List;

public class SelectDialogFragment extends BaseDialogFragment {

    /**
     * One of the SelectDialogUtils ids; it picks the list, title and category and is echoed in
     * every result.
     */
    private int objectTypeId;
    /**
     * The value to preselect; its held value is looked up in objects with equals.
     */
    private ObjectWrapper wrapper;
    /**
     * The same list instance backs the adapter and the click handler, so a clicked position always
     * indexes the shown row.
     */
    private List<Object> objects;
    private ArrayAdapter<Object> adapter;

    private ListView listView;

    /**
     * Type-specific tracking text appended to screen names and event labels.
     */
    private String category;

    /**
     * Set only when a neutral button was requested, and cleared in onDetach.
     */
    private NeutralButtonListener listener;

    /**
     * Receives the intent for the dialog's type; starting it is left to the target fragment.
     */
    public interface NeutralButtonListener {
        void onNeutralIntent(Intent intent);
    }

    public SelectDialogFragment() {
    }

    /**
     * The negative button is always the platform cancel string; pass 0 as neutralButton when no
     * target listener is needed.
     */
    public static SelectDialogFragment newInstance(int typeId, ObjectWrapper wrapper, int positiveButton, int neutralButton) {
        Log.d("DialogSelect", "newInstance()");
        SelectDialogFragment fragment = new SelectDialogFragment();

        Bundle args = new Bundle();
        args.putInt("com.ixvivia.logbook.OBJECT_TYPE_ID_KEY", typeId);
        args.putSerializable("com.ixvivia.logbook.OBJECT_WRAPPER_KEY", wrapper);
        args.putInt("com.ixvivia.logbook.POSITIVE_BUTTON_KEY", positiveButton);
        args.putInt("com.ixvivia.logbook.NEGATIVE_BUTTON_KEY", android.R.string.cancel);
        args.putInt("com.ixvivia.logbook.NEUTRAL_BUTTON_KEY", neutralButton);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Log.d("DialogSelect", "onAttach()");
        super.onAttach(context);
        // Results go to the target fragment, so the dialog refuses to attach without one.
        if (getTargetFragment() == null)
            throw new IllegalArgumentException("DialogSelect must have target fragment");

        Bundle args = getArguments();
        // The cast is checked only when a neutral button id was given, so other targets need not
        // implement the listener.
        if (args.getInt("com.ixvivia.logbook.NEUTRAL_BUTTON_KEY") != 0) {
            try {
                listener = (NeutralButtonListener) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement OnAddButtonClickListener");
            }
        }
    }

    @Override
    protected void onNeutralButtonClick() {
        Log.d("DialogSelect", "onNeutralButtonClick()");
        // listener stays null when no neutral button was set, so the click then does nothing.
        if (listener != null) {
            Intent intent = ActivityIntentFactory.createIntent(getActivity(), objectTypeId);
            listener.onNeutralIntent(intent);
        }
    }


    @Override
    public void onDetach() {
        Log.d("DialogSelect", "onDetach()");
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d("DialogSelect", "onSaveInstanceState()");
        // Only the type id and the starting wrapper are written here; the list itself is reloaded
        // on recreation.
        savedInstanceState.putInt("com.ixvivia.logbook.OBJECT_TYPE_ID_KEY", objectTypeId);
        savedInstanceState.putSerializable("com.ixvivia.logbook.OBJECT_WRAPPER_KEY", wrapper);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected int getContentViewLayout() {
        Log.d("DialogSelect", "getContentView()");
        return R.layout.dialog_fragment_select;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogSelect", "initVariables()");
        super.initVariables(savedInstanceState);

        int titleResId = 0;
        int positiveButtonResId = 0;
        int negativeButtonResId = 0;
        int neutralButtonResId = 0;

        Bundle args = getArguments();
        // Saved state wins over arguments, so a recreated dialog uses what onSaveInstanceState
        // stored.
        if (savedInstanceState != null) {
            Log.d("DialogSelect", "onActivityCreated() : savedInstanceState != null");
            objectTypeId = savedInstanceState.getInt("com.ixvivia.logbook.OBJECT_TYPE_ID_KEY");
            wrapper = (ObjectWrapper) savedInstanceState.getSerializable("com.ixvivia.logbook.OBJECT_WRAPPER_KEY");
            positiveButtonResId = savedInstanceState.getInt("com.ixvivia.logbook.POSITIVE_BUTTON_KEY");
            negativeButtonResId = savedInstanceState.getInt("com.ixvivia.logbook.NEGATIVE_BUTTON_KEY");
            neutralButtonResId = savedInstanceState.getInt("com.ixvivia.logbook.NEUTRAL_BUTTON_KEY");
            titleResId = SelectDialogUtils.getDialogTitleRes(objectTypeId);
            // The list is queried again on every creation instead of being saved;
            // getObjectsForType throws IllegalArgumentException for type 3 and unknown ids.
            objects = SelectDialogUtils.getObjectsForType(getContext(), objectTypeId);
            category = SelectDialogUtils.getCategoryName(getContext(), objectTypeId);
        } else if (args != null) {
            Log.d("DialogSelect", "initVariables() : args != null");
            objectTypeId = args.getInt("com.ixvivia.logbook.OBJECT_TYPE_ID_KEY");
            wrapper = (ObjectWrapper) args.getSerializable("com.ixvivia.logbook.OBJECT_WRAPPER_KEY");
            positiveButtonResId = args.getInt("com.ixvivia.logbook.POSITIVE_BUTTON_KEY");
            negativeButtonResId = args.getInt("com.ixvivia.logbook.NEGATIVE_BUTTON_KEY");
            neutralButtonResId = args.getInt("com.ixvivia.logbook.NEUTRAL_BUTTON_KEY");
            titleResId = SelectDialogUtils.getDialogTitleRes(objectTypeId);
            objects = SelectDialogUtils.getObjectsForType(getContext(), objectTypeId);
            category = SelectDialogUtils.getCategoryName(getContext(), objectTypeId);
        }

        // If neither saved state nor arguments exist, every resource id here stays 0.
        setTitleResId(titleResId);
        setMessageResId(0);
        setPositiveButtonResId(positiveButtonResId);
        setNegativeButtonResId(negativeButtonResId);
        setNeutralButtonResId(neutralButtonResId);
        setScreenNameResId(R.string.ga_screen_dialog_select_object);
        setCategoryResId(R.string.ga_category_dialog_select);
    }

    /**
     * Order matters: initUiWidgets attaches the adapter, so it must exist first, and
     * updateUiWidgets needs listView from initUiWidgets.
     */
    @Override
    protected void initDialogUi() {
        Log.d("DialogSelect", "initDialogUi()");
        initAdapter();
        initUiWidgets(contentView);
        updateUiWidgets();
    }

    @Override
    protected void initUiWidgets(View rootView) {
        Log.d("DialogSelect", "initUiWidgets()");
        listView = rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, category,
                                getString(R.string.ga_action_select), getString(R.string.ga_label_dialog_select_object_select) + " - "
                                + category);

                        // Reads from objects, the list the adapter shows, so position maps to the
                        // displayed item.
                        sendResult(Activity.RESULT_OK, new ObjectWrapper(objects.get(position)));
                        dismiss();
                    }
                }
        );
    }

    private void initAdapter() {
        Log.d("DialogSelect", "initAdapter()");
        adapter = new ItemAdapter(getActivity(), objects);
    }

    @Override
    protected void updateUiWidgets() {
        Log.d("DialogSelect", "updateUiWidgets()");
        // indexOf compares with equals; a value that is null or absent from the list gives -1.
        int position = objects.indexOf(wrapper.value);
        listView.setSelection(position);
        listView.setItemChecked(position, true);
    }

    @Override
    protected void onPositiveButtonClick() {
        Log.d("DialogSelect", "onPositiveButtonClick()");
        // Also RESULT_OK, but with a null value, so a receiver tells it apart from a row pick only
        // by that null.
        sendResult(Activity.RESULT_OK, new ObjectWrapper(null));
    }

    @Override
    protected void onNegativeButtonClick() {
        Log.d("DialogSelect", "onNegativeButtonClick()");
        // Uses DialogInterface.BUTTON_NEGATIVE (-2) as the result code, which differs from
        // RESULT_OK (-1) and RESULT_CANCELED (0).
        sendResult(DialogInterface.BUTTON_NEGATIVE, new ObjectWrapper(null));
    }

    /**
     * Wraps the base sendResult(int, Intent); the type id lets one target tell which select dialog
     * answered.
     */
    private void sendResult(int resultCode, ObjectWrapper wrapper) {
        Log.d("DialogSelect", "sendResult()");
        Intent data = new Intent();
        data.putExtra("SELECTED_OBJECT", wrapper);
        data.putExtra("OBJECT_TYPE", objectTypeId);

        super.sendResult(resultCode, data);
    }

    @Override
    protected void trackScreen() {
        String screenName = getString(getScreenNameResId());
        if (screenName != null) {
            // Appends the type category, so each object type is reported as its own screen, as in
            // "<screen> - <category>".
            TrackerApplication.getInstance().sendScreen(TrackerApplication.TrackerId.APP_TRACKER, screenName +
                    " - " + category);
        }
    }

    @Override
    protected void trackButtonClick(int action, int label) {
        // This local shadows the category field; the label joins the dialog category, the button
        // label and this.category.
        String category = getString(getCategoryResId());
        if (category != null) {
            TrackerApplication.getInstance().sendEvent(TrackerApplication.TrackerId.APP_TRACKER, category,
                    getString(action), category + " - " + getString(label) + " - " + this.category);
        }
    }

    /**
     * Renders each item as one text row and picks the label by the item's runtime type.
     */
    private class ItemAdapter extends ArrayAdapter<Object> {

        private Context context;
        private List<Object> items;

        public ItemAdapter(Context context, List<Object> objects) {
            super(context, R.layout.list_item_single_choice_dialog_fragment_select, objects);
            this.context = context;
            this.items = objects;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; items carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when no recycled row is given, and reuses convertView otherwise.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_single_choice_dialog_fragment_select, null);
            }
            Object value = items.get(position);
            String name = null;
            // DatabaseObject is checked first, so any stored entity shows its getName; unit enums
            // use the long labels from their label singletons.
            if (value instanceof DatabaseObject) {
                DatabaseObject databaseObject = (DatabaseObject) value;
                name = databaseObject.getName();
            } else if (value instanceof FuelEconomyUnit) {
                name = ConsumptionLabels.getInstance(context).getLongLabel((FuelEconomyUnit) value);
            } else if (value instanceof DistanceUnit) {
                name = DistanceLabels.getInstance(context).getLongLabel((DistanceUnit) value);
            } else if (value instanceof FuelUnit) {
                name = VolumeLabels.getInstance(context).getLongLabel((FuelUnit) value);
            } else if (value instanceof Integer) {
                // Integers, such as years, show as plain decimal text; any other type leaves the
                // row with null text.
                name = String.valueOf(value);
            }
            TextView text1 = view.findViewById(android.R.id.text1);
            text1.setText(name);
            return view;
        }
    }
}
