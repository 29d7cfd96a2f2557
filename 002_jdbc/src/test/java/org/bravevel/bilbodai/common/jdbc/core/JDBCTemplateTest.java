/*
 * Builds CREATE TABLE text for the annotated Order class through DBTableBuilder and SqlScript, and
 * runs it with JDBCTemplate against a live server. It then reads information_schema to compare
 * column types, nullability and index layout with what the annotations ask for. The table is
 * dropped after each test, so a rerun starts from nothing.
 */
package org.bravevel.bilbodai.common.jdbc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import org.bravevel.bilbodai.common.jdbc.annotation.Column;
import org.bravevel.bilbodai.common.jdbc.annotation.Index;
import org.bravevel.bilbodai.common.jdbc.annotation.PK;
import org.bravevel.bilbodai.common.jdbc.annotation.Table;
import org.bravevel.bilbodai.common.jdbc.annotation.Uniq;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Needs a MariaDB server: the system property jdbc.url or the environment variable JDBC_URL,
 * else the local server's test database as root with an empty password.
 */
class JDBCTemplateTest {

    /**
     * The system property wins, then the environment variable, then the local default.
     */
    private static final String URL = System.getProperty("jdbc.url", System.getenv("JDBC_URL") != null
            ? System.getenv("JDBC_URL") : "jdbc:mariadb://127.0.0.1:3306/test?user=root&password=");

    private static final String TABLE = "backend_order_test";

    @Table(TABLE)
    static class Order {
        @Column
        @PK
        long id;
        @Column(len = 32, required = true)
        @Uniq(value = "uniq_customer_code", order = 2)
        String code;
        @Column
        @Uniq(value = "uniq_customer_code", order = 1)
        int customerId;
        @Column
        @Index
        Date createdAt;
        @Column
        BigDecimal amount;
        @Column
        boolean paid;
    }

    @AfterEach
    void dropTable() {
        // IF EXISTS keeps the cleanup from failing when the test stopped before the table was
        // made.
        new JDBCTemplate(URL).execute("DROP TABLE IF EXISTS " + TABLE);
    }

    @Test
    void createsTableFromAnnotatedClass() {
        DriverManagerDataSource dataSource = new DriverManagerDataSource(URL);
        new JDBCTemplate(dataSource).execute(SqlScript.from(DBTableBuilder.from(Order.class)));

        JdbcTemplate query = new JdbcTemplate(dataSource);
        // The expected types are the server's displayed forms, such as int(11) and tinyint(4) for
        // the boolean. Only code and id are NOT NULL: code because it is required, and id as the
        // primary key.
        assertEquals(Arrays.asList("amount decimal(10,0) YES", "code varchar(32) NO", "created_at datetime YES",
                "customer_id int(11) YES", "id bigint(20) NO", "paid tinyint(4) YES"),
                query.queryForList("SELECT CONCAT_WS(' ', COLUMN_NAME, COLUMN_TYPE, IS_NULLABLE) FROM "
                        + "information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? "
                        + "ORDER BY COLUMN_NAME", String.class, TABLE));
        // The order puts PRIMARY first, then sorts by index name and position. customer_id comes
        // before code in the unique key because its order 1 is lower than 2. NON_UNIQUE is 0 for
        // the primary and unique keys and 1 for idx_created_at.
        assertEquals(Arrays.asList("PRIMARY 0 id", "idx_created_at 1 created_at",
                "uniq_customer_code 0 customer_id", "uniq_customer_code 0 code"),
                query.queryForList("SELECT CONCAT_WS(' ', INDEX_NAME, NON_UNIQUE, COLUMN_NAME) FROM "
                        + "information_schema.STATISTICS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? "
                        + "ORDER BY INDEX_NAME = 'PRIMARY' DESC, INDEX_NAME, SEQ_IN_INDEX", String.class, TABLE));
    }
}
