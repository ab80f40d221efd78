/*
 * No setter or constructor sets the fields, so they are filled by reflection, as a JSON parser
 * does.
 */
package com.fentanor.colorwidgets.myads;

/**
 * One app of the "more apps" list, as read from its JSON.
 */
public class AdItem {
    private String packageName;
    private String name;
    private String iconUrl;

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
