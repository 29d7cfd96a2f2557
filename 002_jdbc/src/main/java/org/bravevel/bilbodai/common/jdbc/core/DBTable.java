/*
 * Immutable holder of everything SqlScript needs for a CREATE TABLE statement: name, charset,
 * engine, columns in the order the builder found them, and keys. The lists are stored as passed
 * rather than copied.
 */
package org.bravevel.bilbodai.common.jdbc.core;

import java.util.List;

public class DBTable {
    private final String tableName;
    private final String charset;
    private final String engine;
    private final List<DBCol> dbCols;
    private final DBKey key;

    public DBTable(String tableName, String charset, String engine, List<DBCol> dbCols, DBKey key) {
        this.tableName = tableName;
        this.charset = charset;
        this.engine = engine;
        this.dbCols = dbCols;
        this.key = key;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCharset() {
        return charset;
    }

    public String getEngine() {
        return engine;
    }

    public List<DBCol> getDbCols() {
        return dbCols;
    }

    public DBKey getKey() {
        return key;
    }
}
