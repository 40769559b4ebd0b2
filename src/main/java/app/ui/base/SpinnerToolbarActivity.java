/*
 * Pager activity whose toolbar shows either a vehicle spinner or a plain title, depending on
 * whether the navigation drawer is open when the options menu is built. The stored default vehicle
 * is loaded before the inherited view setup. The spinner then lists all vehicles from the data
 * layer and preselects the stored one. A later choice replaces the selection, is saved back as the
 * default and is passed to the registered listener, if one is set.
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

public abstract class SpinnerToolbarActivity extends PagerActivity {

    private List<Vehicle> vehicles;
    private Vehicle selectedVehicle;
    /**
     * Stays false until the first selection callback, which the spinner raises for the initial
     * preselection.
     */
    private boolean spinnerSelectionReady;
    private ItemSelectionListener spinnerListener;

    private void setupToolbarNoSpinner() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);

            Spinner spinner = findViewById(R.id.spinner);
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pager_common_toolbar_spinner;
    }

    @Override
    protected void setUpViews() {
        // Loaded first so that the selection already exists when the inherited setup runs.
        loadSelectedVehicle();

        super.setUpViews();
    }

    protected Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    protected void setupSpinner() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        Spinner spinner = findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);

        vehicles = DaoFactory.getInstance(this)
                .createVehicleDao()
                .getAllVehicles();

        ActionBarSpinnerAdapter adapter = new ActionBarSpinnerAdapter(this,
                R.layout.list_item_actionbar_spinner,
                vehicles, title.toString());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call comes from the initial selection and keeps the stored vehicle.
                if (spinnerSelectionReady) {
                    // The id comes from the adapter's getItemId, which returns the position, so
                    // this indexes the same list the adapter shows.
                    selectedVehicle = vehicles.get((int) id);
                    AppPreferences.getInstance(SpinnerToolbarActivity.this)
                            .setDefaultVehicle(selectedVehicle);
                } else {
                    spinnerSelectionReady = true;
                }

                // The listener also runs on the initial callback, and then receives the stored
                // vehicle.
                if (spinnerListener != null) {
                    spinnerListener.onItemSelected(selectedVehicle);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner.setAdapter(adapter);

        // indexOf compares with equals, so the stored vehicle is matched against the loaded ones
        // by Vehicle's equality.
        spinner.setSelection(vehicles.indexOf(selectedVehicle));
    }

    protected void loadSelectedVehicle() {
        selectedVehicle = AppPreferences.getInstance(this).getDefaultVehicle();
    }

    protected void setSpinnerListener(ItemSelectionListener listener) {
        spinnerListener = listener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With the drawer closed, the spinner replaces the title and the method returns true
        // without the superclass menu. With the drawer open, the title comes back and the spinner
        // is hidden.
        if (!drawerLayout.isDrawerOpen(navigationDrawer)) {
            setupSpinner();
            return true;

        } else {
            setupToolbarNoSpinner();

            return super.onCreateOptionsMenu(menu);
        }
    }
}
