package app.ui.base;

import app.model.Vehicle;

/**
 * Callback that receives the vehicle chosen in the toolbar spinner, including the stored default
 * on the first selection.
 */
public interface ItemSelectionListener {

    void onItemSelected(Vehicle vehicle);
}
