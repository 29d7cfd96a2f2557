/*
 * Immutable description of one column, built by DBTableBuilder from a Column annotation and read
 * by SqlScript. A len of zero or less means no explicit length, and SqlScript then picks its own
 * default.
 */
package org.bravevel.bilbodai.common.jdbc.core;

public class DBCol {

    private final String colName;
    private final int len;
    private final String jdbcType;
    private final boolean required;

    public DBCol(String colName, int len, String jdbcType, boolean required) {
        this.colName = colName;
        this.len = len;
        this.jdbcType = jdbcType;
        this.required = required;
    }

    public String getColName() {
        return colName;
    }

    public int getLen() {
        return len;
    }

    public String getJdbcType() {
        return jdbcType;
    }

    public boolean isRequired() {
        return required;
    }
}
