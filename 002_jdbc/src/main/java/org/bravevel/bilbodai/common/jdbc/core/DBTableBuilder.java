/*
 * Reads the Table, Column, PK, Index and Uniq annotations of a class by reflection and turns them
 * into a DBTable that SqlScript can render. Only fields carrying Column become columns. PK, Index
 * and Uniq are ignored on any field without Column. Index and Uniq entries are grouped by index
 * name in one map, so several fields naming the same index yield a single composite index.
 */
package org.bravevel.bilbodai.common.jdbc.core;

import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bravevel.bilbodai.common.jdbc.CaseFormatUtil;
import org.bravevel.bilbodai.common.jdbc.JdbcTypeMappings;
import org.bravevel.bilbodai.common.jdbc.annotation.Column;
import org.bravevel.bilbodai.common.jdbc.annotation.Index;
import org.bravevel.bilbodai.common.jdbc.annotation.PK;
import org.bravevel.bilbodai.common.jdbc.annotation.Table;
import org.bravevel.bilbodai.common.jdbc.annotation.Uniq;

public class DBTableBuilder {

    public static DBTable from(Class<?> tableClass) {
        Preconditions.checkNotNull(tableClass);
        Table tbl = tableClass.getAnnotation(Table.class);
        // A class without the Table annotation fails here with a NullPointerException.
        Preconditions.checkNotNull(tbl);
        // Only fields declared on the class itself are read, so inherited fields contribute no
        // columns.
        Field[] declaredFields = tableClass.getDeclaredFields();
        List<DBCol> cols = new ArrayList<>(declaredFields.length);
        String pk = null;
        Map<String, DBIndex> indexToColsMap = new HashMap<>();
        for (Field field : declaredFields) {
            Column col = field.getAnnotation(Column.class);
            if (col != null) {
                // For example, a field createdAt whose Column value is empty becomes the column
                // created_at.
                String colName = col.value().length() == 0 ? CaseFormatUtil.camelToUnderScore(field.getName()) : col.value();
                int len = col.len();
                // An explicit jdbcType skips the lookup, so a field type with no mapping works
                // only when a jdbcType is given.
                String jdbcType = col.jdbcType().length() == 0 ? JdbcTypeMappings.jdbcTypeFrom(field.getType()) : col.jdbcType();
                boolean required = col.required();
                cols.add(new DBCol(colName, len, jdbcType, required));
                if (field.isAnnotationPresent(PK.class)) {
                    // Each PK field overwrites the previous one, so at most one primary key column
                    // is kept.
                    pk = colName;
                }
                Index index = field.getAnnotation(Index.class);
                if (index != null) {
                    // The default name is idx_ plus the column name, for example idx_user_id. Any
                    // field giving the same name is added to the same DBIndex.
                    String indexName = index.value().length() == 0 ? "idx_"+colName : index.value();
                    DBIndex dbIndex = indexToColsMap.get(indexName);
                    if (dbIndex == null) {
                        dbIndex = new DBIndex(false, indexName);
                        indexToColsMap.put(indexName, dbIndex);
                    }
                    dbIndex.getIndexs().add(new DBIndexItem(colName, index.order()));
                }
                Uniq uniq = field.getAnnotation(Uniq.class);
                if (uniq != null) {
                    String indexName = uniq.value().length() == 0 ? "uniq_"+colName : uniq.value();
                    // Unique and plain indexes share the map, so if their names collide, whichever
                    // annotation creates the entry first fixes its uniqueness.
                    DBIndex dbIndex = indexToColsMap.get(indexName);
                    if (dbIndex == null) {
                        dbIndex = new DBIndex(true, indexName);
                        indexToColsMap.put(indexName, dbIndex);
                    }
                    dbIndex.getIndexs().add(new DBIndexItem(colName, uniq.order()));
                }
            }
        }
        // The index list follows HashMap iteration order, not field order, so the KEY clauses can
        // come out in any order.
        DBKey key = new DBKey(pk, new ArrayList<>(indexToColsMap.values()));
        // When no explicit name is given, the simple class name goes through the same
        // camel-to-underscore conversion as the field names.
        String tableName = tbl.value().length() == 0 ? CaseFormatUtil.camelToUnderScore(tableClass.getSimpleName()) : tbl.value();
        String charset = tbl.charset();
        String engine = tbl.engine();
        return new DBTable(tableName, charset, engine, cols, key);
    }
}
