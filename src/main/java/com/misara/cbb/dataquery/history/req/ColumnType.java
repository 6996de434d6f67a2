package com.misara.cbb.dataquery.history.req;

import java.util.Locale;

/**
 * Type of a request column: an inventory (property) column or a data (indicator) column.
 */
public enum ColumnType {
    INVENTORY, DATA;

    /**
     * Whether a type given as text is this one, ignoring case: "inventory" is INVENTORY.
     *
     * @param type the type as text
     * @return true when it names this type
     */
    public boolean sameAs(String type) {
        return type != null && name().equals(type.toUpperCase(Locale.ENGLISH));
    }
}
