package com.hw.health.ReportDigitization;

/**
 * One row of the member and test pick lists: the text shown and the id it stands for.
 */
public class ListItem {
    private String name;
    private String id;

    public ListItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Returns "" rather than null, because the search filter upper-cases it.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getId() {
        return id;
    }
}
