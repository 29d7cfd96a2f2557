/*
 * Checks how DBTableBuilder.from maps an annotated class onto a DBTable. Table and column names
 * are snake case from the Java names unless @Column names them. JDBC types follow the field types
 * unless jdbcType overrides them. Lengths, required flags, the primary key, and unique and plain
 * indexes with generated names are also checked. A class without @Table and a field type with no
 * mapping are expected to be refused.
 */
package org.bravevel.bilbodai.common.jdbc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bravevel.bilbodai.common.jdbc.annotation.Column;
import org.bravevel.bilbodai.common.jdbc.annotation.Index;
import org.bravevel.bilbodai.common.jdbc.annotation.PK;
import org.bravevel.bilbodai.common.jdbc.annotation.Table;
import org.bravevel.bilbodai.common.jdbc.annotation.Uniq;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class DBTableBuilderTest {

    /**
     * Only the charset is given, so the name user_account and the engine InnoDB come from
     * defaults.
     */
    @Table(charset = "utf8mb4")
    static class UserAccount {
        @Column
        @PK
        long id;
        @Column(value = "login", len = 32, required = true)
        @Uniq(value = "uniq_tenant_login", order = 2)
        String loginName;
        @Column(required = true)
        @Uniq(value = "uniq_tenant_login", order = 1)
        int tenantId;
        @Column
        @Uniq
        String email;
        @Column
        @Index
        BigDecimal balance;
        /**
         * StringBuilder has no mapping of its own, as UnmappedType shows, so jdbcType is what lets
         * this field through.
         */
        @Column(jdbcType = "text")
        StringBuilder notes;
        @Column
        Date createdAt;
        @Index
        String notAColumn;
    }

    static class NoTable {
        @Column
        long id;
    }

    @Table
    static class UnmappedType {
        @Column
        StringBuilder notes;
    }

    @Test
    void buildsTableModelFromAnnotations() {
        DBTable table = DBTableBuilder.from(UserAccount.class);
        assertEquals("user_account", table.getTableName());
        assertEquals("utf8mb4", table.getCharset());
        assertEquals("InnoDB", table.getEngine());

        Map<String, DBCol> cols = new HashMap<>();
        for (DBCol col : table.getDbCols()) {
            cols.put(col.getColName(), col);
        }
        // There are eight fields, but notAColumn has no @Column, which leaves seven columns.
        assertEquals(7, cols.size());
        assertEquals("bigint", cols.get("id").getJdbcType());
        assertEquals("varchar", cols.get("login").getJdbcType());
        assertEquals(32, cols.get("login").getLen());
        assertTrue(cols.get("login").isRequired());
        assertEquals("int", cols.get("tenant_id").getJdbcType());
        // -1 stands for no length given in @Column.
        assertEquals(-1, cols.get("email").getLen());
        assertFalse(cols.get("email").isRequired());
        assertEquals("decimal", cols.get("balance").getJdbcType());
        assertEquals("text", cols.get("notes").getJdbcType());
        assertEquals("datetime", cols.get("created_at").getJdbcType());

        assertEquals("id", table.getKey().getPk());
        Map<String, DBIndex> indexes = new HashMap<>();
        for (DBIndex index : table.getKey().getIndex()) {
            indexes.put(index.getIndexName(), index);
        }
        // uniq_tenant_login, uniq_email and idx_balance; notAColumn adds none.
        assertEquals(3, indexes.size());
        DBIndex tenantLogin = indexes.get("uniq_tenant_login");
        assertTrue(tenantLogin.isUniq());
        assertEquals(2, tenantLogin.getIndexs().size());
        assertTrue(indexes.get("uniq_email").isUniq());
        assertFalse(indexes.get("idx_balance").isUniq());
        assertEquals("balance", indexes.get("idx_balance").getIndexs().get(0).getName());
    }

    @Test
    void refusesClassWithoutTableAndUnmappedType() {
        assertThrows(NullPointerException.class, new Executable() {
            @Override
            public void execute() {
                // NoTable lacks @Table, and the expected failure is a NullPointerException.
                DBTableBuilder.from(NoTable.class);
            }
        });
        assertThrows(UnsupportedOperationException.class, new Executable() {
            @Override
            public void execute() {
                DBTableBuilder.from(UnmappedType.class);
            }
        });
    }
}
