/*
 * Describes a vehicle: make, model, year, registration and policy text, notes, default fuel and
 * payment choices, and the units for distance, volume and consumption. The constructor fills the
 * text fields with empty strings and, when asked, picks units from the device locale; setters then
 * change fields one at a time. createKey copies every field into a VehicleSnapshot whose equals
 * and hashCode cover them all, so a changed vehicle can be told apart from an earlier snapshot.
 * getName falls back to make and model when no name is stored.
 */
package app.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Vehicle extends DatabaseObject {


    private Merchant defaultFuelType;
    private Location defaultPaymentType;
    private DistanceUnit distanceUnit;
    private FuelUnit volumeUnit;
    private FuelEconomyUnit consumptionUnit;
    private int year;

    /**
     * make and model start empty rather than null, and getName and getInitials read them directly.
     */
    private String make = "";

    private String model = "";

    private String vin;
    private String plate;
    private String insurancePolicy;
    private String notes;

    /**
     * Counts down from next year to 1950 inclusive, so with a current year Y the list holds Y+1,
     * Y, ..., 1950, that is Y-1948 boxed Integer values, newest first.
     */
    public static List<Object> getYears() {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        List<Object> years = new ArrayList<Object>();
        while (year >= 1950) {
            years.add(year);
            year--;
        }
        return years;
    }

    /**
     * Leaves the three unit fields null when fastInitModeEnabled is false.
     */
    public Vehicle(boolean fastInitModeEnabled) {
        setName("");
        vin = "";
        plate = "";
        insurancePolicy = "";
        notes = "";

        if (fastInitModeEnabled) {
            // Compares only the country code of the default locale with the US one. Any locale
            // whose country is US gets miles, US gallons and miles per gallon; every other locale,
            // including one with no country, gets kilometers, liters and liters per 100 km.
            boolean isUsa = Locale.getDefault().getCountry().equals(Locale.US.getCountry());
            distanceUnit = isUsa ? DistanceUnit.MILE : DistanceUnit.KILOMETER;
            volumeUnit = isUsa ? FuelUnit.GALLON_US : FuelUnit.LITER;
            consumptionUnit = isUsa ? FuelEconomyUnit.MPG_US : FuelEconomyUnit.LITER_PER_100KM;
        }
    }

    /**
     * Copies the current field values into a new snapshot, so reassigning a field afterwards does
     * not alter it. defaultFuelType and defaultPaymentType still point at the same objects.
     */
    @Override
    public VehicleSnapshot createKey() {
        return new VehicleSnapshot(getId(), getName(), getDefaultFuelType(), getDefaultPaymentType(), getDistanceUnit(), getVolumeUnit(), getConsumptionUnit(), getYear(), getMake(), getModel(), getVin(), getPlate(), getInsurancePolicy(), getNotes());
    }

    /**
     * Non-static inner class holding copies of the Vehicle's field values as they were when
     * createKey ran; it exposes getters only for the three units.
     */
    public class VehicleSnapshot extends DatabaseObject.Key {

        private Merchant defaultFuelType;
        private Location defaultPaymentType;
        private DistanceUnit distanceUnit;
        private FuelUnit volumeUnit;
        private FuelEconomyUnit consumptionUnit;
        private int year;
        private String make;
        private String model;
        private String vin;
        private String plate;
        private String insurancePolicy;
        private String notes;

        public VehicleSnapshot(long id,
                               String name,
                               Merchant defaultFuelType,
                               Location defaultPaymentType,
                               DistanceUnit distanceUnit,
                               FuelUnit volumeUnit,
                               FuelEconomyUnit consumptionUnit,
                               int year,
                               String make,
                               String model,
                               String vin,
                               String plate,
                               String insurancePolicy,
                               String notes) {
            super(id, name);
            this.defaultFuelType = defaultFuelType;
            this.defaultPaymentType = defaultPaymentType;
            this.distanceUnit = distanceUnit;
            this.volumeUnit = volumeUnit;
            this.consumptionUnit = consumptionUnit;
            this.year = year;
            this.make = make;
            this.model = model;
            this.vin = vin;
            this.plate = plate;
            this.insurancePolicy = insurancePolicy;
            this.notes = notes;
        }

        public FuelEconomyUnit getConsumptionUnit() {
            return consumptionUnit;
        }

        public DistanceUnit getDistanceUnit() {
            return distanceUnit;
        }

        public FuelUnit getVolumeUnit() {
            return volumeUnit;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Needs the exact class, then super.equals for the Key part, then each field in turn;
            // object fields go through equals with two nulls matching, while the three units are
            // compared by reference.
            if (o == null || VehicleSnapshot.class != o.getClass()) return false;
            if (!super.equals(o)) return false;

            VehicleSnapshot that = (VehicleSnapshot) o;

            if (year != that.year) return false;
            if (defaultFuelType != null ? !defaultFuelType.equals(that.defaultFuelType) : that.defaultFuelType != null) return false;
            if (defaultPaymentType != null ? !defaultPaymentType.equals(that.defaultPaymentType) : that.defaultPaymentType != null)
                return false;
            if (distanceUnit != that.distanceUnit) return false;
            if (volumeUnit != that.volumeUnit) return false;
            if (consumptionUnit != that.consumptionUnit) return false;
            if (make != null ? !make.equals(that.make) : that.make != null) return false;
            if (model != null ? !model.equals(that.model) : that.model != null) return false;
            if (vin != null ? !vin.equals(that.vin) : that.vin != null) return false;
            if (plate != null ? !plate.equals(that.plate) : that.plate != null) return false;
            if (insurancePolicy != null ? !insurancePolicy.equals(that.insurancePolicy) : that.insurancePolicy != null) return false;
            return notes != null ? notes.equals(that.notes) : that.notes == null;
        }

        @Override
        public int hashCode() {
            // Combines the fields that equals compares, in declaration order, multiplying by 31
            // before each; a null field adds 0.
            int result = super.hashCode();
            result = 31 * result + (defaultFuelType != null ? defaultFuelType.hashCode() : 0);
            result = 31 * result + (defaultPaymentType != null ? defaultPaymentType.hashCode() : 0);
            result = 31 * result + (distanceUnit != null ? distanceUnit.hashCode() : 0);
            result = 31 * result + (volumeUnit != null ? volumeUnit.hashCode() : 0);
            result = 31 * result + (consumptionUnit != null ? consumptionUnit.hashCode() : 0);
            result = 31 * result + year;
            result = 31 * result + (make != null ? make.hashCode() : 0);
            result = 31 * result + (model != null ? model.hashCode() : 0);
            result = 31 * result + (vin != null ? vin.hashCode() : 0);
            result = 31 * result + (plate != null ? plate.hashCode() : 0);
            result = 31 * result + (insurancePolicy != null ? insurancePolicy.hashCode() : 0);
            result = 31 * result + (notes != null ? notes.hashCode() : 0);
            return result;
        }
    }

    public void setConsumptionUnit(FuelEconomyUnit consumptionUnit) {
        this.consumptionUnit = consumptionUnit;
    }


    public void setDefaultFuelType(Merchant defaultFuelType) {
        this.defaultFuelType = defaultFuelType;
    }


    public void setDefaultPaymentType(Location defaultPaymentType) {
        this.defaultPaymentType = defaultPaymentType;
    }

    public void setDistanceUnit(DistanceUnit distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setVolumeUnit(FuelUnit volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    public void setInsurancePolicy(String insurancePolicy) {
        this.insurancePolicy = insurancePolicy;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    /**
     * Trims surrounding whitespace, so ' Kestrel ' is stored as 'Kestrel'; a null argument throws
     * NullPointerException from trim.
     */
    public void setMake(String make) {
        this.make = make.trim();
    }

    public void setModel(String model) {
        this.model = model.trim();
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String getName() {
        // Uses the stored name unless it is null or empty; otherwise joins make and model with a
        // space. Make Kestrel and model Mira with an empty name give Kestrel Mira, and both empty
        // give a single space.
        return (super.getName() != null) && (!super.getName().equals("")) ? super.getName() : make + " " + model;
    }

    /**
     * Takes the first character of make and of model, so Kestrel Mira gives KM; both must be at
     * least one character long, or substring throws StringIndexOutOfBoundsException.
     */
    public String getInitials() {
        return make.substring(0, 1) + model.substring(0, 1);
    }

    public FuelEconomyUnit getConsumptionUnit() {
        return consumptionUnit;
    }

    public Merchant getDefaultFuelType() {
        return defaultFuelType;
    }

    public Location getDefaultPaymentType() {
        return defaultPaymentType;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public FuelUnit getVolumeUnit() {
        return volumeUnit;
    }

    public String getInsurancePolicy() {
        return insurancePolicy;
    }

    public String getPlate() {
        return plate;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    /**
     * Returns the stored name without the make-and-model fallback that getName applies.
     */
    public String getBaseDescription() {
        return super.getName();
    }

    public String getNotes() {
        return notes;
    }

    public String getVin() {
        return vin;
    }

    public int getYear() {
        return year;
    }

    public String getYearText() {

        // A year of 0, the int default when setYear was never called, yields an empty string
        // instead of 0.
        if (year == 0) return "";

        return Integer.toString(year);
    }
}
