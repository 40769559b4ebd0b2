/*
 * Hosts the settings screen. onCreate flushes stored analytics hits unless Google Analytics is in
 * dry-run mode, inflates the common toolbar layout, places a SettingsFragment in the container and
 * sets up the toolbar as an action bar with an up button. The back key and the toolbar's home item
 * both go through onBackPressed, which clears NavigationActivity's last selection and navigates to
 * the parent activity.
 */
package com.ixvivia.logbook.ui.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.ui.base.NavigationActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixvivia.logbook.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("SettingsActivity", "onCreate()");
        super.onCreate(savedInstanceState);

        if (!GoogleAnalytics.getInstance(getBaseContext()).isDryRunEnabled()) {
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        }

        setContentView(R.layout.activity_common_toolbar);

        // Only on first creation; after a configuration change the fragment manager restores the
        // existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, SettingsFragment.newInstance());
            ft.commit();
        }

        // The layout must already be set, or findViewById in setToolbar finds no toolbar.
        setToolbar();
    }

    private void setToolbar() {
        Log.d("SettingsActivity", "setToolbar()");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Turn on the Home Button
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("SettingsActivity", "onBackPressed()");
        NavigationActivity.clearLastSelected();
        // Goes up to the declared parent activity rather than calling the default back behaviour,
        // which is never invoked here.
        androidx.core.app.NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("SettingsActivity", "onOptionsItemSelected()");
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item is routed through onBackPressed so both exits clear the last
                // selection the same way.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
