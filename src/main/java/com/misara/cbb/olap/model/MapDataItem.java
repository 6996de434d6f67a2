package com.misara.cbb.olap.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Each calculation result is with the data and metadata dictionary
 *
 *
 */
public class MapDataItem {
    /**
     * Both maps start empty, and the getters hand out the live maps rather than copies.
     */
    private Map<String, String> inventory = new HashMap<String, String>();
    private Map<String, Double> data = new HashMap<String, Double>();
    /**
     * Stays null until set; it is held apart from both maps.
     */
    private String resId;


    /**
     * getter for inventory
     * @return Map<String, String> a map containing metadata
     */
    public Map<String, String> getInventory() {
        return inventory;
    }


    /**
     * getter for data
     * @return Map<String, Double> a map containing Measurement data
     */
    public Map<String, Double> getData() {
        return data;
    }

    /**
     * getter for resId
     * @return String resource ID
     */
    public String getResId() {
        return resId;
    }

    /**
     * setter for inventory
     * @param inventory map containing metadata
     */
    public void setInventory(Map<String, String> inventory) {
        // Stored as given, so passing null leaves getInventory returning null.
        this.inventory = inventory;
    }

    /**
     * setter for data
     * @param data the map containing Measurement data
     */
    public void setData(Map<String, Double> data) {
        this.data = data;
    }

    /**
     * setter for resId
     * @param resId the resourceID to set
     */
    public void setResId(String resId) {
        this.resId = resId;
    }
}
