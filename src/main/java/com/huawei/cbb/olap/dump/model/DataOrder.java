package com.huawei.cbb.olap.dump.model;

import java.util.Objects;

/**
 * An order of the dump: the column name and asc or desc. Two orders with the same name and type
 * are equal.
 */
public class DataOrder {
    private String name;

    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataOrder)) {
            return false;
        }
        DataOrder other = (DataOrder) obj;
        return Objects.equals(name, other.name) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }
}
