/*
 * Keeps one test reading as text fields plus a selection flag. A getter returns "" for any String
 * field that was never set or was set to null, so a new instance reads as all empty strings and
 * false. Nothing here parses, checks or relates the fields to each other.
 */
package com.hw.health.HomeScreens;

/**
 * One test reading of a family member, parsed from the test report reply. The String getters
 * return "" rather than null, so the adapters can switch on and print them without null checks.
 */
public class TestSetter {
    /**
     * Min, max and value are kept as plain strings even when they look numeric. Callers such as
     * the chart code must parse them themselves.
     */
    private String name;
    private String min;
    private String max;
    private String range;
    private String unit;
    private String date;
    private String value;
    private String intensity;
    /**
     * Unlike the String fields, this boolean has no empty fallback. A new reading starts
     * unselected because Java's default is false.
     */
    private boolean isSelected;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMin() {
        return min == null ? "" : min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max == null ? "" : max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getRange() {
        return range == null ? "" : range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIntensity() {
        return intensity == null ? "" : intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    /**
     * Read by the list adapters to mark the tapped reading. MyHomeActivity sets it through
     * setIsSelected so that only one reading in its list is true.
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Pairs with the getter isSelected despite the different name. Callers set the flag on every
     * item in a list so that only one stays true.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
