/*
 * Shows an about dialog with the app version, a feedback link, a link to more apps and a
 * collapsible list of open-source notices. It follows BaseDialogFragment's flow. initVariables,
 * run from onCreate, clears the title and message ids, keeps only an OK button and restores the
 * expanded flag. onCreateDialog then binds the widgets, fills in the version and lays out the
 * notice list. The expanded flag is the only state saved across recreation, and each tap on the
 * header flips it and rebuilds the list.
 */
package app.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppRatingHelper;
import app.core.TrackerApplication;
import com.ixvivia.logbook.R;

public class AboutDialogFragment extends BaseDialogFragment {

    private LinearLayout openSourceGroup;
    private LinearLayout mpAndroidChartGroup;
    private LinearLayout floatingActionButtonGroup;
    private LinearLayout materialIconsGroup;

    private TextView expandableHeaderView;
    private TextView appVersionView;

    /**
     * Defaults to false, so a fresh dialog opens with the notice list collapsed.
     */
    private boolean openSourceExpanded;

    /**
     * Sets no arguments; all configuration happens in initVariables.
     */
    public static AboutDialogFragment newInstance() {
        Log.d("DialogAbout", "newInstance()");

        AboutDialogFragment instance = new AboutDialogFragment();

        return instance;
    }

    /**
     * The licence line is the second string and then the third, which starts with a line break.
     */
    private void bindLicenseRow(LinearLayout view, int titleResId, int licenceResId, int copyrightResId) {
        Log.d("DialogAbout", "initUIGroupWidget()");

        // Each row layout must contain views with the ids name and licence.
        TextView nameView = view.findViewById(R.id.name);
        TextView licenceView = view.findViewById(R.id.licence);

        nameView.setText(getString(titleResId));
        licenceView.setText(getString(licenceResId) + getString(copyrightResId));
    }

    private void updateOpenSourceGroup() {
        Log.d("DialogAbout",
                "updateOpenSourceGroup(), mIsOpenSourceGroupExpanded = "
                        + openSourceExpanded);

        int icon;
        // The row views are held in fields, so clearing the group and adding them back in a fixed
        // order rebuilds the list without duplicating rows on repeated toggles.
        openSourceGroup.removeAllViews();

        if (openSourceExpanded) {
            icon = R.drawable.ic_chevron_up;

            openSourceGroup.setVisibility(View.VISIBLE);

            openSourceGroup.addView(mpAndroidChartGroup);
            bindLicenseRow(mpAndroidChartGroup,
                    R.string.fragment_about_open_source_mp_android_chart,
                    R.string.copyright_mp_android_chart,
                    R.string.copyright_apache_license_2);

            openSourceGroup.addView(floatingActionButtonGroup);
            bindLicenseRow(floatingActionButtonGroup,
                    R.string.fragment_about_open_source_floating_action_button,
                    R.string.copyright_floating_action_button,
                    R.string.copyright_apache_license_2);

            openSourceGroup.addView(materialIconsGroup);
            bindLicenseRow(materialIconsGroup,
                    R.string.fragment_about_open_source_material_design_icons,
                    R.string.copyright_material_design_icons,
                    R.string.copyright_attribution_4_0_international);

        } else {
            icon = R.drawable.ic_chevron_down;
            // Collapsing only hides the group; the rows were already removed above.
            openSourceGroup.setVisibility(View.GONE);
        }

        // The chevron points up when expanded and down when collapsed, and it is drawn on the
        // right side of the header text.
        Drawable indicator = getResources().getDrawable(icon);

        expandableHeaderView
                .setCompoundDrawablesWithIntrinsicBounds(null, null, indicator, null);
   }

    @Override
    protected void updateUiWidgets() {
        Log.d("DialogAbout", "updateUiWidgets()");

        // Does not call the base version, so the message resource is never applied to any view.
        appVersionView.setText(AppRatingHelper.getVersionLabel(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("DialogAbout", "onSaveInstanceState()");

        // The key must match the one read back in initVariables.
        outState.putBoolean(
                "com.ixvivia.logbook.IS_OPEN_SOURCE_GROUP_EXPANDED_KEY",
                openSourceExpanded);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getContentViewLayout() {
        Log.d("DialogAbout", "getContentView()");

        return R.layout.dialog_fragment_about;
    }

    @Override
    protected void initDialogUi() {
        Log.d("DialogAbout", "setupViewOnCreate()");

        super.initDialogUi();
        // Runs after the base has bound the widgets, because it needs openSourceGroup and the row
        // fields to be set.
        updateOpenSourceGroup();
    }

    @Override
    protected void initUiWidgets(View view) {
        Log.d("DialogAbout", "initUiWidgets()");

        // Skips the base version, so messageView stays null and no message view is looked up.
        appVersionView = view.findViewById(R.id.app_version);

        TextView feedback = view.findViewById(R.id.feedback_email);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click listener first records an analytics event and then acts.
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_feedback),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_dialog_about_send_feedback));
                AppRatingHelper.sendFeedback(getActivity());
            }
        });

        TextView moreFromDeveloper = view.findViewById(R.id.more_from_developer);
        moreFromDeveloper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_about),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_dialog_about_more_from_developer));
                // Opens the link string in whatever app handles a view intent for it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.fragment_about_more_from_developer_link)));
                startActivity(intent);
            }
        });

        expandableHeaderView = view.findViewById(R.id.expandable_header);
        expandableHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerApplication.getInstance().sendEvent(
                        TrackerApplication.TrackerId.APP_TRACKER,
                        getString(R.string.ga_category_about),
                        getString(R.string.ga_action_click),
                        getString(R.string.ga_label_dialog_about_open_source));
                // Flip, then rebuild, so the icon and the visible rows always match the new flag.
                openSourceExpanded = !openSourceExpanded;
                updateOpenSourceGroup();
            }
        });

        // These lookups finish before updateOpenSourceGroup runs, because initDialogUi calls it
        // only after this method returns.
        openSourceGroup = view.findViewById(R.id.expandable_group);
        mpAndroidChartGroup = view.findViewById(R.id.mp_android_chart);
        floatingActionButtonGroup = view.findViewById(R.id.floating_action_button);
        materialIconsGroup = view.findViewById(R.id.material_design_icons);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogAbout", "initVariables()");

        super.initVariables(savedInstanceState);

        // Zero ids leave out the title and the negative and neutral buttons, so OK is the only
        // button.
        setTitleResId(0);
        setMessageResId(0);

        setPositiveButtonResId(android.R.string.ok);
        setNegativeButtonResId(0);
        setNeutralButtonResId(0);

        setScreenNameResId(R.string.ga_screen_dialog_about);
        setCategoryResId(R.string.ga_category_about);

        // The bundle is null on first creation, and the flag then keeps its false default. This
        // runs in onCreate, before the dialog is built, so the restored value is in place for the
        // first layout.
        if (savedInstanceState != null) {
            Log.d("DialogAbout", "initVariables() savedInstanceState != null");
            openSourceExpanded =
                    savedInstanceState.getBoolean("com.ixvivia.logbook.IS_OPEN_SOURCE_GROUP_EXPANDED_KEY");
        }
    }
}
