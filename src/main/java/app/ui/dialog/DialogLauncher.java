package app.ui.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.DatabaseObject;
import app.model.DistanceUnit;
import app.model.FuelEconomyUnit;
import app.model.FuelUnit;

import com.ixvivia.logbook.R;

import java.util.Date;

/**
 * Helper class to launch different dialogs.
 */
public class DialogLauncher {

    /*
     * Methods
     */

    public static void showAboutDialog(Fragment fragment) {
        // Delegates to the FragmentActivity overload.
        DialogLauncher.showAboutDialog(fragment.getActivity());
    }

    public static void showAboutDialog(FragmentActivity activity) {
        AboutDialogFragment dialog = AboutDialogFragment.newInstance();
        // Every dialog here is shown under its class's simple name as tag.
        dialog.show(activity.getSupportFragmentManager(), AboutDialogFragment.class.getSimpleName());
    }

    public static void showBackupDialog(Fragment fragment) {
        BackupDialog dialog = BackupDialog.newInstance();
        // Backup, change log and restore dialogs are shown without a fragment passed through setTargetFragment.
        dialog.show(fragment.getActivity().getSupportFragmentManager(), BackupDialog.class.getSimpleName());
    }

    public static void showChangeLogDialog(Fragment fragment) {
        ChangeLogDialog dialog = ChangeLogDialog.newInstance();
        dialog.show(fragment.getActivity().getSupportFragmentManager(), ChangeLogDialog.class.getSimpleName());
    }

    public static void showDateDialog(Fragment fragment, Date currentDate) {
        DateDialog dialog = DateDialog.newInstance(currentDate);
        // Each launcher that passes a fragment through setTargetFragment uses its own value (1, 2, 6, 7, 8, 9).
        // All option pickers share 7 and differ only by type.
        dialog.setTargetFragment(fragment, 8);
        dialog.show(fragment.getActivity().getSupportFragmentManager(), DateDialog.class.getSimpleName());
    }

    public static void showDeleteDialog(Fragment fragment) {
        DeleteDialog dialog = DeleteDialog.newInstance();
        dialog.setTargetFragment(fragment, 1);
        dialog.show(fragment.getActivity().getSupportFragmentManager(), DeleteDialog.class.getSimpleName());
    }

    public static void showDeleteConfirmDialog(Fragment fragment) {
        DeleteDialog dialog = DeleteDialog.newInstance();
        dialog.setTargetFragment(fragment, 2);
        dialog.show(fragment.getActivity().getSupportFragmentManager(), DeleteDialog.class.getSimpleName());
    }

    public static void showRateAppDialog(FragmentActivity activity) {
        RateAppDialog dialog = RateAppDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), RateAppDialog.class.getSimpleName());
    }

    /**
     * The file name is passed through to RestoreConfirmDialog, which keeps it across recreation.
     */
    public static void showRestoreConfirmDialog(FragmentActivity activity, String backupFileName) {
        RestoreConfirmDialog dialog = RestoreConfirmDialog.newInstance(backupFileName);
        dialog.show(activity.getSupportFragmentManager(), RestoreConfirmDialog.class.getSimpleName());
    }

    public static void showRestoreDialog(Fragment fragment) {
        RestoreDialog dialog = RestoreDialog.newInstance();
        dialog.show(fragment.getActivity().getSupportFragmentManager(), RestoreDialog.class.getSimpleName());
    }

    public static void showRestoreSelectFileDialog(FragmentActivity activity) {
        RestoreSelectFileDialog dialog = RestoreSelectFileDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), RestoreSelectFileDialog.class.getSimpleName());
    }

    public static void showSaveChangesOrFinish(Fragment fragment,
                                               DatabaseObject databaseObject, int titleResource) {
        // The save prompt appears only when isKeyChanged() is true. Otherwise finish() is called
        // without asking.
        if (databaseObject.isKeyChanged()) {
            // get dialog
            SaveChangesDialog dialog = SaveChangesDialog.newInstance(titleResource);
            dialog.setTargetFragment(fragment, 6);
            dialog.show(fragment.getActivity().getSupportFragmentManager(), SaveChangesDialog.class.getSimpleName());
        } else {
            // close activity
            fragment.getActivity().finish();
        }
    }

// picker dialogs

    /**
     * Shows the options dialog for a fuel economy unit.
     *
     * @param caller - calling fragment.
     * @param units - object passed to the dialog.
     */
    public static void showConsumptionUnitPicker(Fragment caller, FuelEconomyUnit units) {
        // Type values used by these helpers are 1, 2, 4, 5, 6, 9, 11, 12 and 13. Each helper fixes
        // one type and its button set.
        DialogLauncher.showOptionsDialog(caller, 1, units, false, false);
    }

    /**
     * Shows dialog with options.
     *
     * @param caller caller fragment.
     * @param type dialog type.
     * @param currentValue object passed to the dialog.
     * @param addClearOption {@code true} if dialog with Clear button is needed, {@code false} without it.
     * @param addAddOption {@code true} if dialog with Add button is needed, {@code false} without it.
     */
    public static void showOptionsDialog(Fragment caller, int type, Object currentValue, boolean addClearOption, boolean addAddOption) {
        // get dialog
        SelectDialogFragment dialog = SelectDialogFragment.newInstance(type, new ObjectWrapper(currentValue), addClearOption ? R.string.action_clear : 0, addAddOption ? R.string.action_add : 0);
        // Every option picker passes the same value 7, so a receiver can tell pickers apart only
        // by the type given above.
        dialog.setTargetFragment(caller, 7);
        dialog.show(caller.getActivity().getSupportFragmentManager(), SelectDialogFragment.class.getSimpleName());
    }

    /**
     * Shows the options dialog for a distance unit.
     *
     * @param caller - calling fragment.
     * @param unit - object passed to the dialog.
     */
    public static void showDistanceUnitPicker(Fragment caller, DistanceUnit unit) {
        DialogLauncher.showOptionsDialog(caller, 2, unit, false, false);
    }

    /**
     * Shows the options dialog with Clear and Add options.
     *
     * @param caller calling fragment.
     * @param object database object passed to the dialog.
     */
    public static void showFuelTypePicker(Fragment caller, DatabaseObject object) {
        // Types 4, 6 and 9 all add Clear and Add; only the type value differs.
        DialogLauncher.showOptionsDialog(caller, 4, object, true, true);
    }

    /**
     * Shows the options dialog for a fuel unit, without Clear and Add options.
     *
     * @param caller calling fragment.
     * @param unit object passed to the dialog.
     */
    public static void showFuelUnitPicker(Fragment caller, FuelUnit unit) {
        DialogLauncher.showOptionsDialog(caller, 5, unit, false, false);
    }

    /**
     * Shows the options dialog with Clear and Add options.
     *
     * @param caller calling fragment.
     * @param location database object passed to the dialog.
     */
    public static void showLocationPicker(Fragment caller, DatabaseObject location) {
        DialogLauncher.showOptionsDialog(caller, 6, location, true, true);
    }

    /**
     * Shows the options dialog with Clear and Add options.
     *
     * @param caller - calling fragment.
     * @param databaseObject database object passed to the dialog.
     */
    public static void showPaymentTypePicker(Fragment caller, DatabaseObject databaseObject) {
        DialogLauncher.showOptionsDialog(caller, 9, databaseObject, true, true);
    }

    /**
     * Shows dialog with Add operation.
     *
     * @param caller - calling fragment.
     * @param data database object passed to the dialog.
     */
    public static void showServicePicker(Fragment caller, DatabaseObject data) {
        DialogLauncher.showOptionsDialog(caller, 11, data, false, true);
    }

    /**
     * Shows dialog with plain items.
     *
     * @param caller - calling fragment.
     * @param data database object passed to the dialog.
     */
    public static void showVehiclePicker(Fragment caller, DatabaseObject data) {
        DialogLauncher.showOptionsDialog(caller, 12, data, false, false);
    }

    /**
     * Shows dialog with Clear option.
     *
     * @param caller - calling fragment.
     * @param year year passed to the dialog.
     */
    public static void showYearPicker(Fragment caller, int year) {
        // The int is autoboxed to Integer to serve as the current value.
        DialogLauncher.showOptionsDialog(caller, 13, year, true, false);
    }

    /**
     * Launches time picker dialog with provided date.
     *
     * @param caller - caller fragment.
     * @param currentDate date to use as initial one.
     */
    public static void showTimeDialog(Fragment caller, Date currentDate) {
        TimeDialogFragment dialog = TimeDialogFragment.newInstance(currentDate);
        // 9 sets the time dialog apart from the date dialog's 8.
        dialog.setTargetFragment(caller, 9);
        dialog.show(caller.getActivity().getSupportFragmentManager(), TimeDialogFragment.class.getSimpleName());
    }
}
