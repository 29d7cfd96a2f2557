/*
 * Thin wrapper around Spring's JdbcTemplate that runs SQL strings as given. Every constructor
 * delegates down to the JdbcTemplate one. The URL forms use DriverManagerDataSource, which opens a
 * new connection for each request instead of pooling.
 */
package org.bravevel.bilbodai.common.jdbc.core;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class JDBCTemplate {

    private final JdbcTemplate template;

    public JDBCTemplate(DataSource dataSource) {
        this(new JdbcTemplate(dataSource));
    }

    public JDBCTemplate(String url) {
        this(new DriverManagerDataSource(url));
    }

    public JDBCTemplate(String url, String username, String password) {
        this(new DriverManagerDataSource(url, username, password));
    }

    public JDBCTemplate(JdbcTemplate template) {
        this.template = template;
    }

    public void execute(String sql) {
        template.execute(sql);
    }
}
