/*
 * Turns the current row of a vehicle query into a Vehicle. readItem returns null when the cursor
 * sits before the first or after the last row; otherwise it reads each column by name into a new
 * Vehicle. Stored ids and unit codes become objects only when non-zero: default fuel and payment
 * types come from DAOs built on the saved context, and unit codes go through each enum's fromCode.
 */
package app.vehicle.list;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import app.backup.ItemCursor;
import app.cache.paymenttype.PaymentTypeDaoImpl;
import app.db.fueltype.FuelTypeDaoImpl;
import app.model.DistanceUnit;
import app.model.FuelEconomyUnit;
import app.model.FuelUnit;
import app.model.Vehicle;

public class VehicleCursor extends ItemCursor<Vehicle> implements BaseColumns {

    /**
     * Used only to build the fuel type and payment type DAOs while reading a row.
     */
    private Context context;

    public VehicleCursor(Context context,Cursor cursor) {
        super(cursor);
        this.context = context;
    }

    @Override
    public Vehicle readItem() {

        Vehicle mVehicle = null;
        if (!isBeforeFirst() && !isAfterLast()) {
            mVehicle = new Vehicle(false);


            // Column indexes are looked up by name on each call, and getColumnIndex gives -1 for a
            // column the query lacks, so the query must include every column read here.
            long id = getLong(getColumnIndex(_ID));
            String name = getString(getColumnIndex("name"));
            int year = getInt(getColumnIndex("year"));
            String make = getString(getColumnIndex("make"));
            String model = getString(getColumnIndex("model"));
            String vin = getString(getColumnIndex("vin"));
            String plate = getString(getColumnIndex("licensePlate"));
            String color = getString(getColumnIndex("insurancePolicy"));
            String notes = getString(getColumnIndex("notes"));
            long fuelTypeId = getLong(getColumnIndex("defaultFuelTypeId"));
            long paymentTypeId= getLong(getColumnIndex("defaultPaymentTypeId"));
            int distanceUnit = getInt(getColumnIndex("distanceUnit"));
            int volumeUnit = getInt(getColumnIndex("fuelUnit"));
            int consumptionUnit = getInt(getColumnIndex("consumptionUnit"));

            mVehicle.setId(id);
            mVehicle.setName(name);
            mVehicle.setYear(year);
            mVehicle.setMake(make);
            mVehicle.setModel(model);
            mVehicle.setVin(vin);
            mVehicle.setPlate(plate);
            mVehicle.setInsurancePolicy(color);
            mVehicle.setNotes(notes);

            // A zero id leaves the field as the Vehicle constructor set it. A non-zero id builds a
            // new DAO just for this lookup.
            if (fuelTypeId!=0)
               mVehicle.setDefaultFuelType(new FuelTypeDaoImpl(context).findById(fuelTypeId));

            if (paymentTypeId!=0)
               mVehicle.setDefaultPaymentType(new PaymentTypeDaoImpl(context).getById(paymentTypeId));

            // A code with no matching constant makes fromCode return null, which is then stored;
            // code 2 becomes KILOMETER.
            if (distanceUnit!=0)
               mVehicle.setDistanceUnit(DistanceUnit.fromCode(distanceUnit));
            if (volumeUnit!=0)
               mVehicle.setVolumeUnit(FuelUnit.fromCode(volumeUnit));
            if (consumptionUnit!=0)
               mVehicle.setConsumptionUnit(FuelEconomyUnit.fromCode(consumptionUnit));
        }

        return mVehicle;

    }
}
