/*
 * Renders a DBTable as one MySQL-style CREATE TABLE statement with backtick-quoted names and
 * ENGINE and DEFAULT CHARSET options. It appends the columns first, then the primary key, then
 * each index, putting a comma after every clause. The one trailing comma is then cut before the
 * closing parenthesis.
 */
package org.bravevel.bilbodai.common.jdbc.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * type
 * - type
 * - not null
 * - default none
 * - charset utf8
 * - primary key
 * - unique index
 * - index
 */
public class SqlScript {

    /**
     * Sorts index columns by ascending order value. Items with equal order keep their list order
     * because Collections.sort is stable.
     */
    private static final Comparator<DBIndexItem> DB_INDEX_COMPARATOR = new Comparator<DBIndexItem>() {
        @Override
        public int compare(DBIndexItem o1, DBIndexItem o2) {
            return o1.getOrder() - o2.getOrder();
        }
    };

    public static String from(DBTable table) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE `").append(table.getTableName()).append("` (");
        for (DBCol col : table.getDbCols()) {
            sb.append("`").append(col.getColName()).append("` ").append(col.getJdbcType());
            // For example, a varchar column with len -1 becomes varchar(10), while an int column
            // with len -1 gets no parentheses.
            int colLen = getColLen(col);
            if (colLen > 0) {
                sb.append("(").append(colLen).append(")");
            }
            if (col.isRequired()) {
                sb.append(" NOT NULL");
            }
            sb.append(",");
        }
        DBKey key = table.getKey();
        if (key != null) {
            if (key.getPk() != null) {
                sb.append("PRIMARY KEY (`").append(key.getPk()).append("`),");
            }
            if (key.getIndex() != null && !key.getIndex().isEmpty()) {
                for (DBIndex index : key.getIndex()) {
                    if (index.isUniq()) {
                        sb.append("UNIQUE KEY `");
                    } else {
                        sb.append("KEY `");
                    }
                    sb.append(index.getIndexName()).append("`").append(" (");
                    // Sorting a copy leaves the DBIndex's own list in insertion order.
                    List<DBIndexItem> indexList = new ArrayList<>(index.getIndexs());
                    Collections.sort(indexList, DB_INDEX_COMPARATOR);
                    for (DBIndexItem item : indexList) {
                        sb.append("`").append(item.getName()).append("`").append(",");
                    }
                    // Drops the comma after the last index column, so `a`,`b`, becomes `a`,`b`
                    // before the closing parenthesis.
                    sb.setLength(sb.length() - 1);
                    sb.append("),");
                }
            }
        }
        // Removes the comma left by the last column or key clause so that the closing parenthesis
        // and table options follow directly.
        sb.setLength(sb.length() - 1);
        sb.append(") ").append("ENGINE=").append(table.getEngine()).append(" DEFAULT CHARSET=").append(table.getCharset());
        return sb.toString();
    }

    private static int getColLen(DBCol col) {
        // A positive len set on the annotation always takes precedence over any default.
        if (col.getLen() > 0) {
            return col.getLen();
        }
        // Only varchar gets a default length, 10. Any other type without a positive len returns
        // -1, so no length is written.
        if (col.getJdbcType().equals("varchar")) {
            return 10;
        }
        return -1;
    }
}
