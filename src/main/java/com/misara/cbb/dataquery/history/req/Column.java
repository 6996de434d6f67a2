package com.misara.cbb.dataquery.history.req;

/**
 * A column of the request: its type (see ColumnType) and its name.
 */
public class Column {
    private String type;

    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
