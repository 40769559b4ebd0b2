/*
 * Records a fillup as a vehicle and a station plus integer month and distance values, each with a
 * flag saying whether it is checked. createKey copies all of these, with the id and name, into a
 * FillupSnapshot. The snapshot's equals and hashCode cover every copied field, so two snapshots
 * match only when id, name, vehicle, station, both numbers and both flags all agree. Setters
 * change only the live object, never a snapshot already taken.
 */
package app.model;

public class Fillup extends DatabaseObject {

    private Vehicle vehicle;
    private Station station;
    private int months;
    private int distance;
    /**
     * New fillups check both the months and the distance until the setters say otherwise.
     */
    private boolean checkMonth = true;
    private boolean checkDistance = true;

    public int getDistance() {
        return distance;
    }

    public int getMonths() {
        return months;
    }

    public Station getStation() {
        return station;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public boolean isCheckDistance() {
        return checkDistance;
    }

    public boolean isCheckMonth() {
        return checkMonth;
    }

    @Override
    public FillupSnapshot createKey() {
        return new FillupSnapshot(getId(), getName(), getVehicle(), getStation(), getMonths(), getDistance(), isCheckMonth(), isCheckDistance());
    }

    /**
     * Non-static inner class, so each snapshot also keeps a reference to the Fillup that created
     * it; its field values are fixed at construction.
     */
    public class FillupSnapshot extends DatabaseObject.Key {

        private Vehicle vehicle;
        private Station station;
        private int months;
        private int distance;
        private boolean checkMonth;
        private boolean checkDistance;

        public FillupSnapshot(long id, String name, Vehicle vehicle, Station station, int months, int distance, boolean checkMonth, boolean checkDistance) {
            super(id, name);
            this.vehicle = vehicle;
            this.station = station;
            this.months = months;
            this.distance = distance;
            this.checkMonth = checkMonth;
            this.checkDistance = checkDistance;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact class, so an instance of a subclass never equals a
            // FillupSnapshot; the Key part is checked by super.equals before any field here.
            if (o == null || FillupSnapshot.class != o.getClass()) return false;
            if (!super.equals(o)) return false;

            FillupSnapshot that = (FillupSnapshot) o;

            if (months != that.months) return false;
            if (distance != that.distance) return false;
            if (checkMonth != that.checkMonth) return false;
            if (checkDistance != that.checkDistance) return false;
            // Vehicle and station go through their own equals; two nulls count as equal, null
            // against non-null does not.
            if (vehicle != null ? !vehicle.equals(that.vehicle) : that.vehicle != null) return false;
            return station != null ? station.equals(that.station) : that.station == null;
        }

        @Override
        public int hashCode() {
            // Mixes the same six fields that equals compares, in a fixed order, multiplying by 31
            // at each step, so equal snapshots get equal hashes; a null reference or a false flag
            // adds 0.
            int result = super.hashCode();
            result = 31 * result + (vehicle != null ? vehicle.hashCode() : 0);
            result = 31 * result + (station != null ? station.hashCode() : 0);
            result = 31 * result + months;
            result = 31 * result + distance;
            result = 31 * result + (checkMonth ? 1 : 0);
            result = 31 * result + (checkDistance ? 1 : 0);
            return result;
        }
    }

    public void setCheckDistance(boolean checkDistance) {
        this.checkDistance = checkDistance;
    }

    public void setCheckMonth(boolean checkMonth) {
        this.checkMonth = checkMonth;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }
}
