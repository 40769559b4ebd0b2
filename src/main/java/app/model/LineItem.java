package app.model;

/**
 * Class that represents an expense item.
 */
public class LineItem extends DatabaseObject {

    private long entryId; // FK - Reference to the entry the item was created from
    private Station category; // FK - Category of the expense
    private double amount; // Amount of expense
    private boolean ignoreEvent; // Stored in the ignoreEvent column

    public LineItem(long entryId) {
        this.entryId = entryId;
    }

    /**
     * Takes only the entry's current id.
     */
    public LineItem(LogEntry record) {
        this.entryId = record.getId();
    }

    /**
     * Used by Snapshot so later setter calls on the original leave the copy unchanged. The
     * category object itself is shared.
     */
    public LineItem(LineItem line) {
        super(line);
        this.entryId = line.getEntryId();
        this.category = line.getCategory();
        this.amount = line.getAmount();
        this.ignoreEvent = line.isIgnoreEvent();
    }

    /**
     * Compares entry id, amount and category on top of id and name. ignoreEvent is not compared, so a
     * change to it alone does not mark a LogEntry as changed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LineItem lineItem = (LineItem) o;

        if (entryId != lineItem.entryId) return false;
        if (Double.compare(lineItem.amount, amount) != 0) return false;
        return !(category != null ? !category.equals(lineItem.category) : lineItem.category != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (int) (entryId ^ (entryId >>> 32));
        result = 31 * result + (category != null ? category.hashCode() : 0);
        long temp;
        temp = Double.doubleToLongBits(amount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public double getAmount() {
        return amount;
    }

    public long getEntryId() {
        return entryId;
    }

    public Station getCategory() {
        return category;
    }

    public boolean isIgnoreEvent() {
        return ignoreEvent;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setIgnoreEvent(boolean obj) {
        this.ignoreEvent = obj;
    }

    public void setEntryId(long id) {
        this.entryId = id;
    }

    public void setCategory(Station category) {
        this.category = category;
    }

}
