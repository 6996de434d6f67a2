package com.misara.cbb.dataquery.history.req;

/**
 * Order of the records: type asc or desc, and the column.
 */
public class Order {
    private String type;

    private Column column;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }
}
