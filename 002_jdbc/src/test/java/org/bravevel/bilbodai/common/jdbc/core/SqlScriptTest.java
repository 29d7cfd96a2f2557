/*
 * Checks the exact CREATE TABLE text that SqlScript.from renders from a DBTable built by hand,
 * without annotations.
 */
package org.bravevel.bilbodai.common.jdbc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SqlScriptTest {

    @Test
    void rendersColumnsKeysAndTableOptions() {
        DBIndex codeName = new DBIndex(true, "uniq_code_name");
        // Items are added out of order, and the expected text lists code (order 1) before name
        // (order 2).
        codeName.getIndexs().add(new DBIndexItem("name", 2));
        codeName.getIndexs().add(new DBIndexItem("code", 1));
        DBIndex amount = new DBIndex(false, "idx_amount");
        amount.getIndexs().add(new DBIndexItem("amount", 0));
        // The varchar name with length -1 is expected as varchar(10), while decimal with -1 is
        // expected with no length at all.
        DBTable table = new DBTable("t", "utf8", "InnoDB", Arrays.asList(
                new DBCol("id", -1, "bigint", true),
                new DBCol("name", -1, "varchar", false),
                new DBCol("code", 32, "varchar", true),
                new DBCol("amount", -1, "decimal", false)),
                new DBKey("id", Arrays.asList(codeName, amount)));

        assertEquals("CREATE TABLE `t` (`id` bigint NOT NULL,`name` varchar(10),`code` varchar(32) NOT NULL,"
                + "`amount` decimal,PRIMARY KEY (`id`),UNIQUE KEY `uniq_code_name` (`code`,`name`),"
                + "KEY `idx_amount` (`amount`)) ENGINE=InnoDB DEFAULT CHARSET=utf8", SqlScript.from(table));
    }
}
