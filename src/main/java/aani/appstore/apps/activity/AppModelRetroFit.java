/*
 * Pairs a group name with its items. getItems returns the stored list itself, not a copy, so
 * sorting it with Utils.sort reorders the group in place.
 */
package aani.appstore.apps.activity;

import java.util.ArrayList;

/**
 * One fetched catalog group: its name and its items.
 */
public class AppModelRetroFit {
    private String name;
    private ArrayList<Item> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }
}
