/*
 * Runs a three-page vehicle setup wizard: make and model, then units, then default fuel and
 * payment types. setUpViews loads the stored default vehicle, seeds its two defaults from integer
 * resources, and gives that vehicle to a pager adapter that builds each page with it. The two
 * footer buttons take their labels from a PageLabels list indexed by the pager's current position.
 * onButtonClick treats the clicked label's resource id as the action: it moves the pager, or on
 * finish it saves the vehicle, stores it as the default and closes with RESULT_OK. Back presses
 * are swallowed.
 */
package com.ixvivia.logbook.ui.wizard;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.backup.DaoFactory;
import app.model.Vehicle;
import app.core.AppRatingHelper;
import app.ui.base.BaseActivity;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.settings.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WizardPagerActivity extends BaseActivity {

    private NonSwipeableViewPager pager;
    /**
     * Holds one entry per pager page, in the same order as the adapter's positions, so its size
     * must match getCount.
     */
    private List<PageLabels> pages;
    private TextView leftButton;
    private TextView rightButton;
    private Vehicle vehicle;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pager_wizard;
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();

        // Start from the stored default vehicle. Seed its default fuel type and payment type from the
        // default_fuel_type and default_payment_type integer resources, so the last page opens
        // with values already picked.
        vehicle = AppPreferences.getInstance(this).getDefaultVehicle();
        vehicle.setDefaultFuelType(DaoFactory.getInstance(this).createFuelTypeDao()
                .findById(getResources().getInteger(R.integer.default_fuel_type)));
        vehicle.setDefaultPaymentType(DaoFactory.getInstance(this).createPaymentTypeDao()
                .getById(getResources().getInteger(R.integer.default_payment_type)));

        pager = findViewById(R.id.view_pager);
        // The adapter passes this vehicle to each page's newInstance, and the finish action later
        // saves this same field.
        WizardPagerAdapter adapter = new WizardPagerAdapter(getSupportFragmentManager(), vehicle);
        pager.setAdapter(adapter);

        pages = new ArrayList<>();
        // Label ids double as actions. Page 0 has no left label, so a tap there passes 0 to
        // onButtonClick, which matches no case and only relabels the buttons.
        pages.add(new PageLabels(0, R.string.action_next));
        pages.add(new PageLabels(R.string.action_previous, R.string.action_next));
        pages.add(new PageLabels(R.string.action_previous, R.string.action_finish));

        leftButton = findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label of the page currently shown, so the same button means previous
                // on page 1 and does nothing on page 0.
                onButtonClick(pages.get(pager.getCurrentItem()).getLeftLabelRes());
            }
        });
        rightButton = findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(pages.get(pager.getCurrentItem()).getRightLabelRes());
            }
        });

        // Sets the labels for the starting page before any click.
        updateButtons();
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled in the wizard
    }

    private void updateButtons() {
        // A 0 label blanks the button with setText(null), because setText(int) with 0 would look
        // up a resource that does not exist.
        if (pages.get(pager.getCurrentItem()).getLeftLabelRes() == 0) {
            leftButton.setText(null);
        } else {
            leftButton.setText(pages.get(pager.getCurrentItem()).getLeftLabelRes());
        }
        if (pages.get(pager.getCurrentItem()).getRightLabelRes() == 0) {
            rightButton.setText(null);
        } else {
            rightButton.setText(pages.get(pager.getCurrentItem()).getRightLabelRes());
        }
    }

    public void onButtonClick(int label) {
        switch (label) {
            case R.string.action_previous:
                // Never reached from page 0, whose left label is 0.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            case R.string.action_next:
                // Hides the keyboard before moving on from a page with text fields.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case R.string.action_skip:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case R.string.action_finish:
                // Order: write the vehicle through the DAO, store it as the default preference,
                // count the launch, then hand RESULT_OK back and close.
                saveVehicle();
                AppPreferences.getInstance(this).setDefaultVehicle(vehicle);
                AppRatingHelper.countLaunch(this);
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
        // Runs after every click so the labels follow the new position. For example, next from
        // page 1 shows previous and finish.
        updateButtons();
    }

    private void saveVehicle() {
        DaoFactory.getInstance(this).createVehicleDao().save(vehicle);
    }

    /**
     * Left (leftLabelRes) and right (rightLabelRes) button labels for one page. 0 leaves that button
     * blank.
     */
    private static class PageLabels {
        private int leftLabelRes;
        private int rightLabelRes;

        public PageLabels(int leftLabelRes, int rightLabelRes) {
            this.leftLabelRes = leftLabelRes;
            this.rightLabelRes = rightLabelRes;
        }

        public int getLeftLabelRes() {
            return leftLabelRes;
        }

        public int getRightLabelRes() {
            return rightLabelRes;
        }
    }

    private static class WizardPagerAdapter extends FragmentPagerAdapter {

        private Vehicle vehicle;
        /**
         * Maps each pager position to the tag of the fragment that instantiateItem returned for
         * it.
         */
        private Map<Integer, String> fragmentTags = new HashMap<>();

        public WizardPagerAdapter(FragmentManager fm, Vehicle vehicle) {
            super(fm);
            this.vehicle = vehicle;
        }

        @Override
        public int getCount() {
            // Matches the three cases in getItem; a position past 2 would get a null fragment.
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass reuses a fragment it already holds for this position or creates one
            // through getItem. Whichever fragment it returns has its tag recorded.
            Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                String tag = ((Fragment) item).getTag();
                fragmentTags.put(position, tag);
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 each build their page with the adapter's vehicle; any other
            // position returns null.
            Fragment item = null;
            switch (position) {
                case 0:
                    item = WizardGeneralFragment.newInstance(vehicle);
                    break;
                case 1:
                    item = WizardUnitsFragment.newInstance(vehicle);
                    break;
                case 2:
                    item = WizardDefaultsFragment.newInstance(vehicle);
                    break;
            }
            return item;
        }
    }
}
