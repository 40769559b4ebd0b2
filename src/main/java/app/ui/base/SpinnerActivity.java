/*
 * Shows a vehicle picker in the action bar and keeps the chosen vehicle in preferences. setUpViews
 * reads the stored default vehicle. Then onCreateOptionsMenu and onResume each either show the
 * spinner, loading all vehicles and selecting the stored one, or, while the navigation drawer is
 * open, hide it and restore the title. Each selection updates selectedVehicle, the preference and
 * an optional ItemSelectionListener.
 */
package app.ui.base;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import app.backup.DaoFactory;
import app.model.Vehicle;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.settings.AppPreferences;

import java.util.List;

public abstract class SpinnerActivity extends SingleFragmentActivity {

    private ItemSelectionListener listener;
    private List<Vehicle> vehicles;
    private Vehicle selectedVehicle;

    /**
     * Never set back to false, so only the first selection callback in the activity's lifetime is
     * skipped.
     */
    private boolean spinnerReady;

    protected Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_list_common_toolbar_spinner;
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();

        loadSelectedVehicle();
    }

    protected void showSpinner() {
        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
        }

        Spinner spinner = findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);

        // Vehicles are reloaded from the DAO on every call, which happens on each resume and each
        // options-menu creation.
        vehicles = DaoFactory.getInstance(this).createVehicleDao().getAllVehicles();

        ActionBarSpinnerAdapter adapter = new ActionBarSpinnerAdapter(this, R.layout.list_item_actionbar_spinner, vehicles, title.toString());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the first callback comes from setting up the spinner and is not stored
                if (spinnerReady) {
                    // Uses the row id as an index into vehicles, so this relies on the adapter
                    // giving each row its list position as its id.
                    selectedVehicle = vehicles.get((int) id);
                    AppPreferences.getInstance(SpinnerActivity.this).setDefaultVehicle(selectedVehicle);
                } else {
                    spinnerReady = true;
                }

                // The listener is called on the first callback too, and then receives the vehicle
                // read from preferences.
                if (listener != null) {
                    listener.onItemSelected(selectedVehicle);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner.setAdapter(adapter);
        // Preselects the stored vehicle by its position; indexOf returns -1 when that vehicle is
        // not in the list.
        spinner.setSelection(vehicles.indexOf(selectedVehicle));
    }

    protected void loadSelectedVehicle() {
        selectedVehicle = AppPreferences.getInstance(this).getDefaultVehicle();
    }

    private void hideSpinner() {
        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(title);
            Spinner spinner = findViewById(R.id.spinner);
            spinner.setVisibility(View.GONE);
        }
    }

    protected void setSpinnerListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (drawerLayout.isDrawerOpen(navigationDrawer)) {
            hideSpinner();
            // With the drawer open, the superclass decides the menu result; otherwise true is
            // returned after the spinner is shown.
            return super.onCreateOptionsMenu(menu);
        } else {
            showSpinner();
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (drawerLayout.isDrawerOpen(navigationDrawer)) {
            hideSpinner();
        } else {
            showSpinner();
        }
    }
}
