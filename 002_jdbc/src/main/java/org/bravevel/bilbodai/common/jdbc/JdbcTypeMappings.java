/*
 * Maps a Java field type to the SQL column type name, using a fixed table filled once when the
 * class loads. DBTableBuilder calls it only when a Column annotation gives no explicit jdbcType.
 * Lookups match the exact class, so an unlisted type or a subclass of a listed one fails.
 */
package org.bravevel.bilbodai.common.jdbc;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JdbcTypeMappings {
    private static final Map<Class<?>, String> TYPE_MAPPING_MAP = new HashMap<>();

    static {
        // Boxed and primitive forms are listed separately because Integer.class and int.class are
        // distinct keys.
        TYPE_MAPPING_MAP.put(String.class, "varchar");
        TYPE_MAPPING_MAP.put(BigDecimal.class, "decimal");
        TYPE_MAPPING_MAP.put(Boolean.class, "tinyint");
        TYPE_MAPPING_MAP.put(boolean.class, "tinyint");
        TYPE_MAPPING_MAP.put(Integer.class, "int");
        TYPE_MAPPING_MAP.put(int.class, "int");
        TYPE_MAPPING_MAP.put(Long.class, "bigint");
        TYPE_MAPPING_MAP.put(long.class, "bigint");
        TYPE_MAPPING_MAP.put(Float.class, "decimal");
        TYPE_MAPPING_MAP.put(float.class, "decimal");
        TYPE_MAPPING_MAP.put(Double.class, "decimal");
        TYPE_MAPPING_MAP.put(double.class, "decimal");
        TYPE_MAPPING_MAP.put(Byte[].class, "binary");
        TYPE_MAPPING_MAP.put(byte[].class, "binary");
        TYPE_MAPPING_MAP.put(Date.class, "datetime");
    }

    public static String jdbcTypeFrom(Class<?> javaType) {
        String jdbcType = TYPE_MAPPING_MAP.get(javaType);
        // An unmapped type throws UnsupportedOperationException instead of returning null, so a
        // derived column never ends up without a type.
        if (jdbcType == null) {
            throw new UnsupportedOperationException("java type="+javaType+" not support");
        }
        return jdbcType;
    }
}
