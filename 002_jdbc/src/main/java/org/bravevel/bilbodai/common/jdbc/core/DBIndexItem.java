package org.bravevel.bilbodai.common.jdbc.core;

/**
 * One column of an index and its place in that index. A lower order comes first.
 */
public class DBIndexItem {

    private final String name;
    private final int order;

    public DBIndexItem(String name, int order) {
        this.name = name;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}
