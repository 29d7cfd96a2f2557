/*
 * Pairs a table's primary key column name, null when no field is marked, with its plain and unique
 * indexes.
 */
package org.bravevel.bilbodai.common.jdbc.core;

import java.util.List;

public class DBKey {
    private final String pk;
    private final List<DBIndex> index;

    public DBKey(String pk, List<DBIndex> index) {
        this.pk = pk;
        this.index = index;
    }

    public String getPk() {
        return pk;
    }

    public List<DBIndex> getIndex() {
        return index;
    }
}
