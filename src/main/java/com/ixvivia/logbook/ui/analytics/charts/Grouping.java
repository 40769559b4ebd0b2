/*
 * Lists the ways chart totals can be grouped, each holding an id column and a name column text for
 * the totals query.
 */
package com.ixvivia.logbook.ui.analytics.charts;

import com.ixvivia.logbook.R;

public enum Grouping {

    YEAR_MONTH_DAY(R.string.dimension_year_month_day, "yearMonthDay", "yearMonthDay"),
    YEAR_WEEK(R.string.dimension_year_week, "yearWeek", "yearWeek"),
    YEAR_MONTH(R.string.dimension_year_month, "yearMonth", "yearMonth"),
    YEAR_QUARTER(R.string.dimension_year_quarter, "yearQuarter", "yearQuarter"),
    YEAR(R.string.dimension_year, "year", "year"),
    FUEL_TYPE(R.string.dimension_fuel_type, "fuelTypeId", "fuelTypeName"),
    LOCATION(R.string.dimension_location, "locationId", "locationName"),
    PAYMENT_TYPE(R.string.dimension_payment_type, "paymentTypeId", "paymentTypeName"),
    SERVICE(R.string.dimension_service, "serviceId", "serviceName"),
    GAS_AND_SERVICE(R.string.dimension_gas_and_service, "serviceId", "serviceName"),
    GAS(R.string.dimension_gas);

    private String idColumn;
    private String nameColumn;

    /**
     * Used only by GAS. Both columns become 'GasMaintenanceType' in quotes, an SQL text literal
     * rather than a column name, matching the GasMaintenanceType text that buildLabels and
     * PieChartBuilder look for.
     */
    Grouping(int resid) {
        idColumn = "'GasMaintenanceType'";
        nameColumn = "'GasMaintenanceType'";
    }

    /**
     * GAS_AND_SERVICE shares SERVICE's columns; the two differ in the entry type BaseChartBuilder
     * picks.
     */
    Grouping(int resid, String idColumn, String nameColumn) {
        this.idColumn = idColumn;
        this.nameColumn = nameColumn;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public String getNameColumn() {
        return nameColumn;
    }
}
