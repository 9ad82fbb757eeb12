package com.pridalio.android.optimaldomain.model;

/**
 * One row of an enum table (enum_group, enum_db_type, enum_target_domain, enum_error): its id and
 * its text value.
 */
public class BaseEnumData {
    /**
     * Fixed at construction; a null value prints as "null" in toString.
     */
    private final int id;
    private final String value;

    public BaseEnumData(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "(id=" + id + ", value=" + value + ")";
    }
}
