/*
 * Navigation screen that shows its pages in a ViewPager. setUpViews finds the pager, lets the
 * subclass add pages through initPages, then selects the page index passed in the intent, default
 * 0. refresh re-notifies the adapter, and back finishes with RESULT_OK.
 */
package app.ui.base;

import android.view.MenuItem;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvivia.logbook.R;

public abstract class PagerActivity extends NavigationActivity implements Refreshable {

    private ViewPager pager;

    @Override
    protected void setUpViews() {
        super.setUpViews();

        pager = findViewById(R.id.view_pager);
        // initPages must set an adapter, since setCurrentItem and refresh both use it.
        initPages();

        int position = getIntent().getIntExtra("com.ixvivia.logbook.position", 0);
        pager.setCurrentItem(position);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pager_common_toolbar;
    }

    abstract protected void initPages();

    @Override
    public void refresh() {
        pager.getAdapter().notifyDataSetChanged();
    }

    protected ViewPager getPager() {
        return pager;
    }

    protected void setPagerAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
