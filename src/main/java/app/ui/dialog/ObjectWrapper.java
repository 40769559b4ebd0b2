/*
 * Holds one value of any type so it can travel as a single Serializable through Bundle arguments
 * and Intent extras, for example between the select dialog and its target fragment. Each as*
 * method casts the held value and throws ClassCastException when it is of another type, while a
 * null value comes back as null. Serializing a wrapper only works when the held value is
 * serializable too.
 */
package app.ui.dialog;

import app.model.DistanceUnit;
import app.model.FuelEconomyUnit;
import app.model.FuelUnit;
import app.model.Location;
import app.model.Merchant;
import app.model.PaymentType;
import app.model.Station;
import app.model.Vehicle;

import java.io.Serializable;

public class ObjectWrapper implements Serializable {

    /**
     * Package-private, so SelectDialogFragment reads it directly to find the preselected row; it
     * may be null.
     */
    Object value;

    public ObjectWrapper(Object value) {
        this.value = value;
    }

    public FuelEconomyUnit asFuelEconomyUnit() {
        return (FuelEconomyUnit) value;
    }

    public DistanceUnit asDistanceUnit() {
        return (DistanceUnit) value;
    }

    public Merchant asMerchant() {
        return (Merchant) value;
    }

    public FuelUnit asFuelUnit() {
        return (FuelUnit) value;
    }

    public PaymentType asPaymentType() {
        return (PaymentType) value;
    }

    public Location asLocation() {
        return (Location) value;
    }

    public Station asStation() {
        return (Station) value;
    }

    public Vehicle asVehicle() {
        return (Vehicle) value;
    }

    public Integer asInteger() {
        return (Integer) value;
    }
}
