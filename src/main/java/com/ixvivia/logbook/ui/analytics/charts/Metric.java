/*
 * Names the quantities a chart can total, each with the key text used on the query side; COUNT's
 * key is the literal 1 rather than a field name.
 */
package com.ixvivia.logbook.ui.analytics.charts;

import com.ixvivia.logbook.R;

public enum Metric {

    CONSUMPTION(R.string.resource_consumption, "consumption"),
    COST(R.string.resource_cost, "cost"),
    COUNT(R.string.resource_count, "1"),
    VOLUME(R.string.resource_volume, "volume"),
    TOTAL_COST(R.string.resource_total_cost, "total");

    private String key;

    Metric(int resid, String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
