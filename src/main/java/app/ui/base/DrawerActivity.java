/*
 * Base activity that runs a navigation drawer from the toolbar. setupDrawer finds the drawer
 * layout and the toolbar, sets up an ActionBarDrawerToggle as the drawer listener, and fills three
 * sections through the abstract add hooks. Subclasses build NavigationItem values and pass each
 * one to bindItem. bindItem attaches a click handler that reports the item to
 * onNavigationItemSelected and then closes the drawer. setupDrawer must run before onPostCreate,
 * onKeyDown or onOptionsItemSelected, because those use drawerToggle, drawerLayout and
 * navigationDrawer, and setupDrawer is what assigns them.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvivia.logbook.R;

import java.io.Serializable;

public abstract class DrawerActivity extends BaseActivity {

    /**
     * Created in setupDrawer. It drives the home-button drawer indicator and takes its clicks in
     * onOptionsItemSelected.
     */
    private ActionBarDrawerToggle drawerToggle;

    protected LinearLayout navigationDrawer;
    /**
     * The activity title as it stood when setupDrawer ran.
     */
    protected CharSequence title;
    protected DrawerLayout drawerLayout;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer: a closed drawer opens and an open one closes. The key
        // is consumed in both cases.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (!drawerLayout.isDrawerOpen(navigationDrawer)) {
                    drawerLayout.openDrawer(navigationDrawer);
                } else {
                    drawerLayout.closeDrawer(navigationDrawer);
                }
                return true;
            // With the drawer open, back only closes it and is consumed. With the drawer closed
            // there is no return here, so control falls through into default and the superclass
            // handles back as usual.
            case KeyEvent.KEYCODE_BACK:
                if (drawerLayout.isDrawerOpen(navigationDrawer)) {
                    drawerLayout.closeDrawer(navigationDrawer);
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the home/up button click and opens or closes the drawer. Any other
        // item goes to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * Needs a content view that already holds drawer_layout, toolbar and navigation_drawer; the
     * bundle is not read. The toolbar must become the support action bar before the toggle is
     * built, and navigationDrawer must be found before setupNavigation, because bound click
     * handlers close it.
     */
    protected void setupDrawer(Bundle savedInstanceState) {
        title = getTitle();

        drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Every open or close invalidates the options menu, so the menu is rebuilt and can follow
        // the drawer state. The two string ids describe the open and closed states.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);

        // Registers the toggle so that drawer slides and open/close events reach it and the
        // overrides above.
        drawerLayout.setDrawerListener(drawerToggle);
        navigationDrawer = findViewById(R.id.navigation_drawer);

        setupNavigation();
    }

    /**
     * setupNavigation calls these three hooks in the order top, middle, bottom.
     */
    abstract protected void addTopItems();

    abstract protected void addMiddleItems();

    abstract protected void addBottomItems();

    /**
     * Receives the clicked item before the drawer is closed.
     */
    abstract protected void onNavigationItemSelected(NavigationItem item);

    /**
     * The item id must name a FrameLayout in the section that holds a TextView name and an
     * ImageView icon, or this throws. A click runs onNavigationItemSelected before the drawer call.
     */
    protected void bindItem(LinearLayout section, final NavigationItem item) {
        FrameLayout viewItem = section.findViewById(item.getId());

        viewItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNavigationItemSelected(item);
                drawerLayout.closeDrawer(navigationDrawer);
            }
        });

        TextView itemName = viewItem.findViewById(R.id.name);
        itemName.setText(item.getTitle());

        ImageView icon = viewItem.findViewById(R.id.icon);
        icon.setImageResource(item.getIconRes());
    }

    /**
     * Runs once for each setupDrawer call. Binding again replaces each row's click listener rather
     * than adding a second one.
     */
    protected void setupNavigation() {
        addTopItems();
        addMiddleItems();
        addBottomItems();
    }

    /**
     * Equality and hash use only id, section and order. Items that differ only in title or icon
     * are equal.
     */
    protected static class NavigationItem implements Serializable {

        /**
         * Resource id of the FrameLayout row this item binds to. It also takes part in equality.
         */
        private int id;
        /**
         * Group index. NavigationActivity uses 0 for top, 1 for middle and 2 for bottom.
         */
        private int section;
        private int order;
        private String title;

        private int iconRes;

        public NavigationItem(int id, int section, int order, String title, int iconRes) {
            this.id = id;
            this.section = section;
            this.order = order;
            this.title = title;
            this.iconRes = iconRes;
        }

        public int getId() {
            return id;
        }

        public int getSection() {
            return section;
        }

        public String getTitle() {
            return title;
        }

        public int getOrder() {
            return order;
        }

        public int getIconRes() {
            return iconRes;
        }

        @Override
        public boolean equals(Object o) {
            // Any non-item, including null, gives false.
            if (o instanceof NavigationItem) {
                NavigationItem item = (NavigationItem) o;
                if (item.getId() == id && item.getSection() == section && item.getOrder() == order) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Example with id 1, section 0, order 2: 29*7+1=204, then 29*204+0=5916, then
            // 29*5916+2=171566. Large ids overflow int and wrap silently, which is harmless for a
            // hash.
            int result = 7;
            result = 29 * result + id;
            result = 29 * result + section;
            result = 29 * result + order;

            return result;
        }
    }
}
