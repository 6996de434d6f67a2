package com.misara.cbb.olap.model;

/**
 * Both fields stay null until set.
 */
public class MapOrder {
    private String type;
    private MapColumn column;

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the column
     */
    public MapColumn getColumn() {
        return column;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param column the column to set
     */
    public void setColumn(MapColumn column) {
        this.column = column;
    }
}
