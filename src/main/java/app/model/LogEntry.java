/*
 * Models one log entry for a vehicle: a fill-up or a service with up to ten expense items, plus
 * date, odometer, price, quantity and cost figures. The update methods derive one figure from
 * others in place. updateTotalCost and updateNotes rebuild cost and note text from items for
 * service entries, while updateUnitPrice and updateTotal move between total, quantity and unit
 * price with fixed rounding. createKey captures every field in a Snapshot, so isKeyChanged sees
 * any change since updateKey, items included. calculateConsumption turns two full-tank entries
 * into a ratio in the later entry's vehicle units.
 */
package app.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Primary object to describe an item in a log.
 */
public class LogEntry extends DatabaseObject {
    private EntryType type;
    private Vehicle vehicle;
    private Merchant merchant;
    private Location location;
    private PaymentType paymentType;
    /**
     * Starts at the moment the object is built, so a new entry is dated now until setDate replaces
     * it.
     */
    private Date date = new Date();
    private int odometer = 0; // Odometer at purchase time
    private double extraCost = 0;
    private double unitPrice = 0; // Price per unit of quantity
    private double quantity = 0; // amount of gallons/liters
    private double totalCost = 0; // Total cost
    /**
     * Defaults to true, so a new entry qualifies for calculateConsumption unless this is cleared.
     */
    private boolean fullTank=true; // Used for including or excluding fill-ups from calculations
    private boolean missedPreviousFillUp;
    /**
     * addItem keeps this at ten items at most. setItems stores the caller's own list object, which
     * later addItem, removeItem and clearItems calls then change.
     */
    private List<LineItem> items = new ArrayList<LineItem>(); // List of items (1:N)
    private String memo = ""; // Notes attached to the entire entry
    /**
     * Rebuilt by updateNotes only for SERVICE entries; for other types it keeps whatever setNotes
     * stored, null by default.
     */
    private String notes; // Generated from items

    public LogEntry() {
    }

    /**
     * The vehicle must be non-null. Location comes from its getDefaultPaymentType value and merchant
     * from its getDefaultFuelType value.
     */
    public LogEntry(EntryType type, Vehicle vehicle) {
        this();
        this.type = type;
        this.vehicle = vehicle;
        this.location = vehicle.getDefaultPaymentType();
        this.merchant = vehicle.getDefaultFuelType();
    }

    public int getOdometer() {
        return odometer;
    }

    public Location getLocation() {
        return location;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public double getQuantity() {
        return quantity;
    }

    public boolean isFullTank() {
        return fullTank;
    }

    public boolean isMissedPreviousFillUp() {
        return missedPreviousFillUp;
    }

    /**
     * Returns a Snapshot, a Key subclass holding every field plus a copy of each item. The
     * inherited updateKey and isKeyChanged then work unchanged but detect a change in any field,
     * not just id and name.
     */
    @Override
    public Snapshot createKey() {
        return new Snapshot(getId(), getName(), type, vehicle, merchant, location, paymentType, missedPreviousFillUp, fullTank, items, notes, date, odometer, extraCost, unitPrice, quantity, totalCost, memo);
    }

    public void setExtraCost(double fees) {
        this.extraCost = fees;
    }

    public void setUnitPrice(double price) {
        this.unitPrice = price;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Only SERVICE entries get notes rebuilt. The item category names are joined with a comma and
     * a space, so categories named Oil and Tires give "Oil, Tires", and no items give an empty
     * string. Each item needs a category, or getCategory().getName() throws. Other types leave
     * notes untouched.
     */
    public void updateNotes() {
        if (type == EntryType.SERVICE) {
            StringBuilder sb = new StringBuilder();
            int size = items.size();

            for (int i = 0; i < size; i++) {
                sb.append(items.get(i).getCategory().getName());

                if (i != size - 1) {
                    sb.append(", ");
                }
            }

            notes = sb.toString();
        }
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setFullTank(boolean fullTank) {
        this.fullTank = fullTank;
    }

    public void setPaymentType(PaymentType type) {
        this.paymentType = type;
    }

    public void setItems(List<LineItem> items) {
        this.items = items;
    }

    /**
     * A code that matches no EntryType constant stores null.
     */
    public void setType(int type) {
        this.type = EntryType.fromCode(type);
    }

    public void setMissedPreviousFillUp(boolean missedPreviousFillUp) {
        this.missedPreviousFillUp = missedPreviousFillUp;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOdometer(int odometer) {
        this.odometer = odometer;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Only for SERVICE entries, totalCost becomes the sum of item amounts, which is 0 for an empty
     * list; other types keep the total they were given.
     */
    public void updateTotalCost() {
        if (type == EntryType.SERVICE) {
            double sum = 0;
            for (LineItem item : items) {
                sum += item.getAmount();
            }
            totalCost = sum;
        }
    }

    public void setTotalCost(double total) {
        this.totalCost = total;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * At ten items, returns false and leaves the list unchanged.
     */
    public boolean addItem(LineItem item) {
        if (items.size() < 10) {
            items.add(item);
            return true;
        }
        return false;
    }

    /**
     * Derives price per unit from total and quantity, rounded half up to three decimals; 45.00
     * over 13 units is 3.4615… and is stored as 3.462. A zero quantity leaves the previous unit
     * price in place rather than dividing by zero.
     */
    public void updateUnitPrice() {
        if (quantity != 0) {
            // BigDecimal(double) takes the exact binary value of the quotient, so rounding applies
            // to that value rather than to its printed form.
            BigDecimal bd = new BigDecimal(totalCost / quantity);
            bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
            unitPrice = bd.doubleValue();
        }
    }

    /**
     * Multiplies unit price by quantity, rounded half up to cents. With 3.462 and 13 the product
     * 45.006 is stored as 45.01, so updateUnitPrice followed by updateTotal can move a total by a
     * cent.
     */
    public void updateTotal() {
        BigDecimal bd = new BigDecimal(unitPrice * quantity);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        totalCost = bd.doubleValue();
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * With one item or none, returns false and removes nothing. Otherwise it removes the first
     * item equal by LineItem.equals and returns true.
     */
    public boolean removeItem(LineItem item) {
        if (items.size() > 1) {
            items.remove(item);
            return true;
        }
        return false;
    }

    public double getExtraCost() {
        return extraCost;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Whole seconds since the epoch; the integer division drops milliseconds, so 1500 ms gives 1.
     */
    public long getTimestamp() {
        return date.getTime() / 1000;
    }

    public String getNotes() {
        return notes;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public List<LineItem> getItems() {
        return items;
    }

    public EntryType getType() {
        return type;
    }

    public String getMemo() {
        return memo;
    }

    // Calculate consumption
    public static double calculateConsumption(LogEntry record, LogEntry beginRecord) {
        // Stays 0.0 unless both entries are non-null full tanks, record missed no fill-up before it,
        // and its quantity is non-zero. record must have a vehicle.
        double consumption = 0.0;

        // beginRecord is read only for its full-tank flag and odometer; every unit used below
        // comes from record's vehicle.
        if (record != null) {
            if (beginRecord != null) {
                if (record.isFullTank() && beginRecord.isFullTank() && !record.isMissedPreviousFillUp()) {
                    double d = 0.0;
                    double g = 0.0;
                    double miles = 0.0;
                    // gallons holds the quantity in the vehicle's volume unit, and miles the
                    // odometer difference in its distance unit, whatever those units are. The
                    // branches below convert them when they differ from the units the consumption
                    // unit needs.
                    double gallons = record.getQuantity();

                    if (record.getQuantity() != 0) {

                        // Int subtraction, so a begin odometer of 12000 and an end of 12450 give
                        // 450. An end below the begin gives a negative distance.
                        miles = record.getOdometer() - beginRecord.getOdometer();

                        // Liters per 100 km is the only ratio of volume over distance; the other
                        // branches divide distance by volume.
                        if (record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.LITER_PER_100KM) {
                            // Any distance unit other than KILOMETER, null included, is treated as
                            // miles and multiplied by 1.60934.
                            d = record.getVehicle().getDistanceUnit() != DistanceUnit.KILOMETER ? FuelEconomyUnit.convertDistance(DistanceUnit.KILOMETER, miles) : miles;
                            g = record.getVehicle().getVolumeUnit() != FuelUnit.LITER ? FuelEconomyUnit.convertVolume(record.getVehicle().getVolumeUnit(), FuelUnit.LITER, gallons) : gallons;
                            // Example: 500 km on 40 L gives 40 × 100 / 500 = 8.0, rounded half up
                            // to one decimal.
                            BigDecimal bd = new BigDecimal((g * 100) / d);
                            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                            consumption = bd.doubleValue();

                        } else if (record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.MPG_US || record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.MPG_UK || record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.MPL) {
                            // Converting toward MILE divides by 1.60934, so 482.802 km becomes 300
                            // miles.
                            d = record.getVehicle().getDistanceUnit() != DistanceUnit.MILE ? FuelEconomyUnit.convertDistance(DistanceUnit.MILE, miles) : miles;

                            // The volume target follows the unit: US gallons for MPG_US, UK
                            // gallons for MPG_UK and liters for MPL.
                            if (record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.MPG_US || record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.KM_PER_GALLON_US)
                                g = record.getVehicle().getVolumeUnit() != FuelUnit.GALLON_US ? FuelEconomyUnit.convertVolume(record.getVehicle().getVolumeUnit(), FuelUnit.GALLON_US, gallons) : gallons;
                            else if (record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.MPG_UK || record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.KM_PER_GALLON_UK)
                                g = record.getVehicle().getVolumeUnit() != FuelUnit.GALLON_UK ? FuelEconomyUnit.convertVolume(record.getVehicle().getVolumeUnit(), FuelUnit.GALLON_UK, gallons) : gallons;
                            else if (record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.KM_PER_LITER || record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.MPL)
                                g = record.getVehicle().getVolumeUnit() != FuelUnit.LITER ? FuelEconomyUnit.convertVolume(record.getVehicle().getVolumeUnit(), FuelUnit.LITER, gallons) : gallons;

                            // Example: 300 miles on 10 US gallons gives 30.0 under MPG_US, and 300
                            // miles on 12 liters gives 25.0 under MPL.
                            BigDecimal bd = new BigDecimal(d / g);
                            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                            consumption = bd.doubleValue();

                        } else if (record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.KM_PER_LITER || record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.KM_PER_GALLON_US || record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.KM_PER_GALLON_UK) {
                            // Distance handling matches the liters-per-100-km branch, but the
                            // ratio is distance over volume, so 500 km on 40 L gives 12.5.
                            d = record.getVehicle().getDistanceUnit() != DistanceUnit.KILOMETER ? FuelEconomyUnit.convertDistance(DistanceUnit.KILOMETER, miles) : miles;

                            // KM_PER_GALLON_US targets US gallons, KM_PER_GALLON_UK UK gallons and
                            // KM_PER_LITER liters. A vehicle logging liters under KM_PER_GALLON_UK
                            // has 45.4609 L turned into about 10 UK gallons.
                            if (record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.KM_PER_GALLON_US)
                                g = record.getVehicle().getVolumeUnit() != FuelUnit.GALLON_US ? FuelEconomyUnit.convertVolume(record.getVehicle().getVolumeUnit(), FuelUnit.GALLON_US, gallons) : gallons;
                            else if (record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.KM_PER_GALLON_UK)
                                g = record.getVehicle().getVolumeUnit() != FuelUnit.GALLON_UK ? FuelEconomyUnit.convertVolume(record.getVehicle().getVolumeUnit(), FuelUnit.GALLON_UK, gallons) : gallons;
                            else if (record.getVehicle().getConsumptionUnit() == FuelEconomyUnit.KM_PER_LITER)
                                g = record.getVehicle().getVolumeUnit() != FuelUnit.LITER ? FuelEconomyUnit.convertVolume(record.getVehicle().getVolumeUnit(), FuelUnit.LITER, gallons) : gallons;

                            BigDecimal bd = new BigDecimal(d / g);
                            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                            consumption = bd.doubleValue();
                        } else {
                            // No consumption unit: plain ratio without conversion
                            BigDecimal bd = new BigDecimal(miles / gallons);
                            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                            consumption = bd.doubleValue();
                        }
                    }
                }
            }
        }
        return consumption;
    }


    /**
     * Holds a copy of every LogEntry field, taken by createKey, and equals compares all of them.
     * As an inner class, each instance also keeps a reference to the LogEntry that made it.
     */
    public class Snapshot extends Key {
        private EntryType type;
        private Vehicle vehicle;
        private Merchant merchant;
        private Location location;
        private PaymentType paymentType;
        private boolean missedPreviousFillUp;
        private boolean fullTank;
        private List<LineItem> items;
        private String notes;
        private Date date;
        private int odometer;
        private double extraCost;
        private double unitPrice;
        private double quantity;
        private double totalCost;
        private String memo;

        public Snapshot(long id, String name, EntryType type, Vehicle vehicle, Merchant merchant, Location location, PaymentType paymentType, boolean missedPreviousFillUp, boolean fullTank, List<LineItem> items, String notes, Date date, int odometer, double extraCost, double unitPrice, double quantity, double totalCost, String memo) {
            super(id, name);
            this.type = type;
            this.vehicle = vehicle;
            this.merchant = merchant;
            this.location = location;
            this.paymentType = paymentType;
            this.missedPreviousFillUp = missedPreviousFillUp;
            this.fullTank = fullTank;
            this.notes = notes;
            this.date = date;
            this.odometer = odometer;
            this.extraCost = extraCost;
            this.unitPrice = unitPrice;
            this.quantity = quantity;
            this.totalCost = totalCost;
            this.memo = memo;
            // Items are copied through the LineItem copy constructor, so later edits to the
            // entry's own LineItem objects still show up as a difference. Vehicle, merchant,
            // location, payment type and date are kept as the same references.
            this.items = new ArrayList<>();

            for(LineItem lineItem:items) {
                this.items.add(new LineItem(lineItem));
            }

        }

        /**
         * Starts with Key.equals for class, id and name, then compares primitives with == or
         * Double.compare and objects null-safely. Double.compare treats 0.0 and -0.0 as different
         * and NaN as equal to itself.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;

            Snapshot snapshot = (Snapshot) o;

            if (missedPreviousFillUp != snapshot.missedPreviousFillUp) return false;
            if (fullTank != snapshot.fullTank) return false;

            if (odometer != snapshot.odometer) return false;
            if (Double.compare(snapshot.extraCost, extraCost) != 0) return false;
            if (Double.compare(snapshot.unitPrice, unitPrice) != 0) return false;
            if (Double.compare(snapshot.quantity, quantity) != 0) return false;
            if (Double.compare(snapshot.totalCost, totalCost) != 0) return false;
            if (type != snapshot.type) return false;
            if (vehicle != null ? !vehicle.equals(snapshot.vehicle) : snapshot.vehicle != null)
                return false;
            if (merchant != null ? !merchant.equals(snapshot.merchant) : snapshot.merchant != null)
                return false;
            if (location != null ? !location.equals(snapshot.location) : snapshot.location != null)
                return false;
            if (paymentType != null ? !paymentType.equals(snapshot.paymentType) : snapshot.paymentType != null)
                return false;
            if (notes != null ? !notes.equals(snapshot.notes) : snapshot.notes != null)
                return false;

            if (date != null ? !date.equals(snapshot.date) : snapshot.date != null) return false;
            if (memo != null ? !memo.equals(snapshot.memo) : snapshot.memo != null) return false;

            // A difference in item count settles the result first. The loop then pairs items by
            // position, so the same items in another order compare unequal.
            if (items.size() != snapshot.items.size()) return false;

            for(int i = 0; i < items.size(); i++) {
                LineItem thisItem = items.get(i);
                LineItem thatItem = snapshot.items.get(i);

                if (thisItem != null ? !thisItem.equals(thatItem) : thatItem != null)
                    return false;
            }

            return true;
        }

        /**
         * Folds the Key hash with each compared field except items, multiplying by 31 at each
         * step; equal snapshots still hash alike because items never enter the sum.
         */
        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (vehicle != null ? vehicle.hashCode() : 0);
            result = 31 * result + (merchant != null ? merchant.hashCode() : 0);
            result = 31 * result + (location != null ? location.hashCode() : 0);
            result = 31 * result + (paymentType != null ? paymentType.hashCode() : 0);
            result = 31 * result + (missedPreviousFillUp ? 1 : 0);
            result = 31 * result + (fullTank ? 1 : 0);
            result = 31 * result + (notes != null ? notes.hashCode() : 0);
            result = 31 * result + (date != null ? date.hashCode() : 0);
            result = 31 * result + odometer;
            long temp;
            temp = Double.doubleToLongBits(extraCost);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(unitPrice);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(quantity);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(totalCost);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + (memo != null ? memo.hashCode() : 0);
            return result;
        }
    }
}
