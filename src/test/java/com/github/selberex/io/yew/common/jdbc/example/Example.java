/*
 * Builds a DataSource from settings and runs a short script through JdbcTemplate: it recreates a
 * fruit table, writes three rows in one batch, changes one price, then prints the count, all rows
 * and the second page of size two. The table is dropped first, so the script can run again on the
 * same database.
 */
package com.github.selberex.io.yew.common.jdbc.example;

import com.github.selberex.io.yew.common.jdbc.PageModel;
import com.github.selberex.io.yew.common.jdbc.core.JdbcOperations;
import com.github.selberex.io.yew.common.jdbc.core.JdbcTemplate;
import com.github.selberex.io.yew.common.jdbc.core.QueryTemplate;
import com.mysql.cj.jdbc.MysqlDataSource;

import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Example caller of the library: builds a MySQL Connector/J DataSource from the settings
 * JDBC_URL, JDBC_USER and JDBC_PASSWORD (or -Djdbc.url, -Djdbc.user, -Djdbc.password), writes a
 * few rows and prints what the library reads back.
 */
public class Example {

  public static DataSource dataSource() {
    MysqlDataSource dataSource = new MysqlDataSource();
    dataSource.setURL(setting("JDBC_URL", "jdbc.url", "jdbc:mysql://localhost:3306/yew"));
    dataSource.setUser(setting("JDBC_USER", "jdbc.user", "yew"));
    dataSource.setPassword(setting("JDBC_PASSWORD", "jdbc.password", "yew"));
    return dataSource;
  }

  /**
   * A system property wins over the environment variable, and the environment variable wins over
   * the default; an empty string set in either still counts as set.
   */
  private static String setting(String env, String property, String defaultValue) {
    String value = System.getenv(env);
    return System.getProperty(property, value == null ? defaultValue : value);
  }

  public static void main(String[] args) throws SQLException {
    JdbcOperations jdbc = new JdbcTemplate(new QueryTemplate(), dataSource());
    jdbc.update("drop table if exists example_fruit");
    jdbc.update("create table example_fruit (id int primary key, name varchar(20), price int)");
    jdbc.batchUpdate("insert into example_fruit values (?, ?, ?)",
        new Object[]{1, "apple", 3}, new Object[]{2, "banana", 2}, new Object[]{3, "cherry", 9});
    jdbc.update("update example_fruit set price = ? where name = ?", 4, "apple");

    System.out.println("count: " + jdbc.queryLong("select count(*) from example_fruit"));
    System.out.println("rows: " + jdbc.queryMapList("select * from example_fruit order by id"));
    // Three rows at size 2 make two pages, so page 2 holds only cherry.
    PageModel<Map<String, Object>> page = jdbc.queryPageInfo(
        "select * from example_fruit order by id", "select count(*) from example_fruit", 2, 2);
    System.out.println("page " + page.getPageIndex() + " of " + page.getPageCount() + ": "
        + page.getList());
  }
}
