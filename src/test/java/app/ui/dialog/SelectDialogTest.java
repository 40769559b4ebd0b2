/*
 * Drives the select-dialog pickers from a SettingsActivity. A headless Caller fragment stands in
 * as the picker's target and records whatever result it is handed. The test opens the service
 * picker and taps row 0, then opens the payment-type picker and taps row 1. Because Caller keeps
 * only the latest result, just the second pick's request code, object type and selected object are
 * asserted. The expected rows come from the default-value arrays, sorted in the same way as the
 * pickers' lists.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static com.ixvivia.logbook.ui.Screens.resetSingletons;
import static com.ixvivia.logbook.ui.Screens.selectList;
import static com.ixvivia.logbook.ui.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.Location;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectDialogTest {

    /** Stands where the log editor, vehicle editor and wizard stand: the picker's target. */
    public static class Caller extends Fragment implements SelectDialogFragment.NeutralButtonListener {
        /**
         * Each onActivityResult call overwrites all three fields, so only the latest result
         * survives.
         */
        int requestCode;
        int resultCode;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        /**
         * Left empty because no test here presses the neutral button.
         */
        @Override
        public void onNeutralIntent(Intent intent) {
        }
    }

    private FragmentActivity activity;
    private Caller caller;

    @Before
    public void setUp() {
        resetSingletons();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        caller = new Caller();
        // commitNow attaches the fragment before the method returns, so the pickers below already
        // have an attached target. The fragment is added by tag only and has no view.
        activity.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row view for the given position.
        return text(list.getAdapter().getView(position, null, list), android.R.id.text1);
    }

    @Test
    public void eachPickerListsItsOwnTableAndReturnsTheTappedRow() {
        String[] paymentTypes = activity.getResources().getStringArray(R.array.table_payment_type_default_values);
        String[] services = activity.getResources().getStringArray(R.array.table_service_default_values);
        // The pickers list rows by name.
        Arrays.sort(paymentTypes);
        Arrays.sort(services);

        DialogLauncher.showServicePicker(caller, null);
        ListView list = selectList(activity);
        // The service picker must list every default service, and its first row must be the first
        // name in sorted order.
        assertEquals(services.length, list.getAdapter().getCount());
        assertEquals(services[0], row(list, 0));
        // The result of this first pick is overwritten by the payment pick below, so it is not
        // asserted.
        list.performItemClick(null, 0, 0);

        DialogLauncher.showPaymentTypePicker(caller, null);
        list = selectList(activity);
        assertEquals(paymentTypes.length, list.getAdapter().getCount());
        assertEquals(paymentTypes[1], row(list, 1));
        list.performItemClick(null, 1, 1);

        // All of these checks describe the payment-type pick, the last one delivered.
        assertEquals(7, caller.requestCode);
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertEquals(9, caller.data.getIntExtra("OBJECT_TYPE", 0));
        // The selected object comes back wrapped in ObjectWrapper. asLocation must carry the name
        // of the tapped row.
        Location chosen = ((ObjectWrapper) caller.data.getSerializableExtra("SELECTED_OBJECT")).asLocation();
        assertEquals(paymentTypes[1], chosen.getName());
    }
}
