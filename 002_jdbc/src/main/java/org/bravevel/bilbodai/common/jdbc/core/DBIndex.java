/*
 * One named index, either unique or plain. The builder appends its columns to the mutable list as
 * it meets annotated fields. SqlScript sorts a copy of that list by order, so the list itself
 * keeps insertion order.
 */
package org.bravevel.bilbodai.common.jdbc.core;

import java.util.ArrayList;
import java.util.List;

public class DBIndex {
    private final boolean uniq;
    private final String indexName;
    private List<DBIndexItem> indexs = new ArrayList<>();

    public DBIndex(boolean uniq, String indexName) {
        this.uniq = uniq;
        this.indexName = indexName;
    }

    public List<DBIndexItem> getIndexs() {
        return indexs;
    }

    public String getIndexName() {
        return indexName;
    }

    public boolean isUniq() {
        return uniq;
    }
}
