/*
 * Common activity start-up. onCreate dispatches locally stored analytics hits, sets the layout
 * from getLayoutRes and calls setUpViews every time. It calls setUpContent only when
 * savedInstanceState is null, so content setup runs on a fresh start but not when the activity is
 * recreated from saved state.
 */
package app.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixvivia.logbook.R;

public abstract class BaseActivity extends AppCompatActivity {

    // initialize common views
    protected void setUpViews() {
    }

    // initialize content - fragments, listview adapters etc.
    protected void setUpContent() {
    }

    protected int getLayoutRes() {
        return R.layout.activity_common;
    }

    //=========================================================================== Life cycle methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

        setContentView(getLayoutRes());

        setUpViews();

        if (savedInstanceState == null) {
            setUpContent();
        }
    }
}
