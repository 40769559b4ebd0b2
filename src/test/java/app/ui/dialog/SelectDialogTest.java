package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.backup.DaoFactory;
import app.backup.DatabaseHelperHolder;
import app.model.Location;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectDialogTest {

    /** Stands where the log editor, vehicle editor and wizard stand: the picker's target. */
    public static class Caller extends Fragment implements SelectDialogFragment.NeutralButtonListener {
        int requestCode;
        int resultCode;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public void onNeutralIntent(Intent intent) {
        }
    }

    private FragmentActivity activity;
    private Caller caller;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{DaoFactory.class, DatabaseHelperHolder.class, app.backup.CursorFactory.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        caller = new Caller();
        activity.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
    }

    private ListView shownList() {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SelectDialogFragment.class.getSimpleName());
        return ((AlertDialog) f.getDialog()).findViewById(R.id.list);
    }

    private String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void eachPickerListsItsOwnTableAndReturnsTheTappedRow() {
        String[] paymentTypes = activity.getResources().getStringArray(R.array.table_payment_type_default_values);
        String[] services = activity.getResources().getStringArray(R.array.table_service_default_values);
        // The pickers list rows by name.
        Arrays.sort(paymentTypes);
        Arrays.sort(services);

        DialogLauncher.showAddPicker(caller, null);
        ListView list = shownList();
        assertEquals(services.length, list.getAdapter().getCount());
        assertEquals(services[0], row(list, 0));
        list.performItemClick(null, 0, 0);

        DialogLauncher.showSelectionPicker(caller, null);
        list = shownList();
        assertEquals(paymentTypes.length, list.getAdapter().getCount());
        assertEquals(paymentTypes[1], row(list, 1));
        list.performItemClick(null, 1, 1);

        assertEquals(7, caller.requestCode);
        assertEquals(Activity.RESULT_OK, caller.resultCode);
        assertEquals(9, caller.data.getIntExtra("OBJECT_TYPE", 0));
        Location chosen = ((ObjectWrapper) caller.data.getSerializableExtra("SELECTED_OBJECT")).asLocation();
        assertEquals(paymentTypes[1], chosen.getName());
    }
}
