/*
 * Activity base that uses the common toolbar layout and, after the inherited view setup, installs
 * that layout's toolbar as the support action bar.
 */
package app.ui.base;

import com.ixvivia.logbook.R;

public abstract class ToolbarActivity extends BaseActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_common_toolbar;
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setupToolbar();
    }

    protected void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }
}
