/*
 * Adds the fragment from createFragment into the container view once, after the superclass
 * onCreate has set the layout that holds the container. The add is skipped when saved state
 * exists, because the fragment manager then restores the earlier fragment and a second add would
 * stack another copy.
 */
package app.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvivia.logbook.R;

public abstract class SingleFragmentActivity extends NavigationActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_list_common_toolbar;
    }

    abstract protected Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }
    }
}
