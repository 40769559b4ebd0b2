/*
 * Holds an amount and its NumberFormat, and getName adds the unit in parentheses after the stored
 * name: name Diesel with unit L gives Diesel (L), while a null unit returns the name unchanged.
 */
package app.model;

import java.text.NumberFormat;

public class Quantity extends DatabaseObject {

    private String unit;
    private NumberFormat format;
    private double amount;

    @Override
    public String getName() {
        return unit == null ? super.getName() : super.getName() + " (" + unit + ")";
    }

    public NumberFormat getFormat() {
        return format;
    }

    public double getAmount() {
        return amount;
    }

    public void setFormat(NumberFormat format) {
        this.format = format;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
