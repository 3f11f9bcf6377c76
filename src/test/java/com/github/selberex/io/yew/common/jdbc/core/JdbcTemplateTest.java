/*
 * Exercises JdbcTemplate, which draws its connections from a DataSource, and QueryTemplate, which
 * runs on a connection it is given, against a live database. One connection, held for the whole
 * class, creates the item table once and refills it before each test with five rows priced 3, 2,
 * 9, 5 and 7. Every test therefore starts from the same data, and the expected counts, sums and
 * pages below are worked out from those rows.
 */
package com.github.selberex.io.yew.common.jdbc.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.selberex.io.yew.common.jdbc.PageModel;
import com.github.selberex.io.yew.common.jdbc.example.Example;
import com.github.selberex.io.yew.common.jdbc.resultset.MapListResultSetHandler;
import com.github.selberex.io.yew.common.jdbc.resultset.MapResultSetHandler;
import com.github.selberex.io.yew.common.jdbc.resultset.ResultSetHandler;
import com.github.selberex.io.yew.common.jdbc.resultset.StringListResultSetHandler;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs every job through JdbcTemplate over QueryTemplate on the MariaDB of scripts/db.sh.
 */
class JdbcTemplateTest {

  private static final String ITEMS = "select id, name from item order by id";
  private static final String COUNT = "select count(*) from item";

  /**
   * Shared by the setup on the held connection and by the JdbcTemplate under test.
   */
  private static final QueryTemplate QUERY_TEMPLATE = new QueryTemplate();
  private static DataSource dataSource;
  /**
   * Kept open across tests for the setup and for the test that needs one connection across calls;
   * closed in close().
   */
  private static Connection held;
  private static JdbcTemplate jdbc;

  @BeforeAll
  static void connect() throws SQLException {
    dataSource = Example.dataSource();
    held = dataSource.getConnection();
    jdbc = new JdbcTemplate(QUERY_TEMPLATE, dataSource);
    QUERY_TEMPLATE.update(held, "drop table if exists item");
    QUERY_TEMPLATE.update(held,
        "create table item (id int primary key, name varchar(20), price int)");
  }

  @AfterAll
  static void close() throws SQLException {
    held.close();
  }

  @BeforeEach
  void fiveItems() throws SQLException {
    // Clearing first keeps ids 1 to 5 free, so the batch insert cannot hit the primary key.
    QUERY_TEMPLATE.update(held, "delete from item");
    QUERY_TEMPLATE.batchUpdate(held, "insert into item values (?, ?, ?)",
        new Object[]{1, "apple", 3}, new Object[]{2, "banana", 2}, new Object[]{3, "cherry", 9},
        new Object[]{4, "date", 5}, new Object[]{5, "elder", 7});
  }

  @Test
  void updateReturnsAffectedRows() throws SQLException {
    // A null price binds as SQL null.
    assertEquals(1, jdbc.update("insert into item values (?, ?, ?)", 6, "fig", null));
    // Prices over 3 are 9, 5 and 7, so three rows change; fig's null price does not compare as
    // greater.
    assertEquals(3, jdbc.update("update item set price = price + 1 where price > ?", 3));
    assertEquals(2, jdbc.update("delete from item where id in (?, ?)", 1, 6));
    // After the update the prices are 2, 10, 6 and 8 for ids 2 to 5, and each matches price 2 or
    // above 5; concat turns the id into a string for queryStringList.
    assertEquals(Arrays.asList("2", "3", "4", "5"), jdbc.queryStringList(
        "select concat(id, '') from item where price = ? or price > ? order by id", 2, 5));

    List<Connection> taken = new ArrayList<>();
    // The proxy forwards each DataSource call to the real one and records every Connection it
    // returns, so the test can see whether JdbcTemplate closed the connection it took.
    DataSource recording = (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[]{DataSource.class}, (proxy, method, args) -> {
          Object result = method.invoke(dataSource, args);
          if (result instanceof Connection) {
            taken.add((Connection) result);
          }
          return result;
        });
    new JdbcTemplate(QUERY_TEMPLATE, recording).update("delete from item where id = ?", 2);
    // Closed once update has returned, so the connection JdbcTemplate took is not left open.
    assertTrue(taken.get(0).isClosed());
  }

  @Test
  void batchUpdateCountsEachRow() throws SQLException {
    // No row has id 99, so its count is 0; the sum then covers the new prices 10 and 30.
    int[] counts = jdbc.batchUpdate("update item set price = ? where id = ?",
        new Object[]{10, 1}, new Object[]{20, 99}, new Object[]{30, 3});
    assertArrayEquals(new int[]{1, 0, 1}, counts);
    assertEquals(40, jdbc.queryLong("select sum(price) from item where price >= ?", 10));
  }

  @Test
  void queriesScalarsAndColumnOne() throws SQLException {
    assertEquals(5, jdbc.queryLong(COUNT));
    assertEquals("banana", jdbc.queryString("select name from item where id = ?", 2));
    // Only the first selected column, here name, is read, in the query's order of prices 9, 7 and
    // 5.
    assertEquals(Arrays.asList("cherry", "elder", "date"),
        jdbc.queryStringList("select name, id from item where price > ? order by price desc", 3));
  }

  @Test
  void queryMapReadsFirstRowWithFoldedKeys() throws SQLException {
    // The column labels ID and Name come back as lower-case keys by default, and only the first
    // row is returned, which is id 5 under descending order.
    Map<String, Object> first = jdbc.queryMap("select ID, Name from item order by id desc");
    assertEquals(5, first.get("id"));
    assertEquals("elder", first.get("name"));
    // With the flag set, the keys are upper-cased.
    Map<String, Object> upper = jdbc.queryMap(new MapResultSetHandler(true), ITEMS);
    assertEquals("apple", upper.get("NAME"));
  }

  @Test
  void queryMapListReadsEveryRow() throws SQLException {
    // Appending desc turns the order into order by id desc.
    List<Map<String, Object>> rows = jdbc.queryMapList(ITEMS + " desc");
    assertEquals(5, rows.size());
    assertEquals("elder", rows.get(0).get("name"));
    assertEquals("apple", rows.get(4).get("name"));
    List<Map<String, Object>> upper = jdbc.queryMapList(new MapListResultSetHandler(true),
        "select name from item where price < ? order by id", 4);
    assertEquals(2, upper.size());
    assertEquals("banana", upper.get(1).get("NAME"));
  }

  @Test
  void queryObjectsWithCallersHandler() throws SQLException {
    // The handler owns the cursor and must advance it itself; 3 + 2 + 9 + 5 + 7 = 26.
    ResultSetHandler<Integer> sum = rs -> {
      int total = 0;
      while (rs.next()) {
        total += rs.getInt("price");
      }
      return total;
    };
    assertEquals(26, jdbc.queryObject(sum, "select price from item"));
    ResultSetHandler<List<String>> labels = rs -> {
      List<String> list = new ArrayList<>();
      while (rs.next()) {
        list.add(rs.getString("name") + ":" + rs.getInt("price"));
      }
      return list;
    };
    assertEquals(Arrays.asList("apple:3", "banana:2"),
        jdbc.queryObjectList(labels, "select * from item where id <= ? order by id", 2));
  }

  @Test
  void queryPageInfoWithCountQuery() throws SQLException {
    // Five rows at size 2 give ceil(5 / 2) = 3 pages, and page 2 holds the third and fourth rows.
    PageModel<Map<String, Object>> page = jdbc.queryPageInfo(ITEMS, COUNT, 2, 2);
    assertEquals(5, page.getTotalCount());
    assertEquals(3, page.getPageCount());
    assertEquals(2, page.getPageIndex());
    assertEquals(2, page.getPageSize());
    assertEquals(Arrays.asList(3, 4), ids(page.getList()));

    // The trailing 1 binds to both the page query and the count query: id > 1 leaves four rows,
    // which make two pages, and page 2 holds date and elder.
    PageModel<String> last = jdbc.queryPageInfo(new StringListResultSetHandler(),
        "select name from item where id > ? order by id", "select count(*) from item where id > ?",
        2, 2, 1);
    assertEquals(2, last.getPageCount());
    assertEquals(Arrays.asList("date", "elder"), last.getList());

    // With no rows the page query, here one that would fail, is not run.
    PageModel<Map<String, Object>> none = jdbc.queryPageInfo("select * from no_such_table",
        "select count(*) from item where id > ?", 1, 2, 9);
    assertEquals(0, none.getTotalCount());
    assertEquals(0, none.getPageCount());
    assertNull(none.getList());
  }

  @Test
  void queryPageInfoCountsTheRowsOfItsQuery() throws SQLException {
    // With no count query, the total is the row count of the page query itself: id > 1 gives 4
    // rows, which make 2 pages of 3, and page 2 holds only id 5.
    PageModel<Map<String, Object>> page = jdbc.queryPageInfo(
        "select id from item where id > ? order by id", 2, 3, 1);
    assertEquals(4, page.getTotalCount());
    assertEquals(2, page.getPageCount());
    assertEquals(Arrays.asList(5), ids(page.getList()));
    PageModel<String> names = jdbc.queryPageInfo(new StringListResultSetHandler(),
        "select name from item order by id", 1, 2);
    assertEquals(5, names.getTotalCount());
    assertEquals(Arrays.asList("apple", "banana"), names.getList());
  }

  @Test
  void queryPageInfoFetchesThePageTheModelSettled() throws SQLException {
    // Index 0 is raised to page 1 before the rows are fetched.
    PageModel<Map<String, Object>> first = jdbc.queryPageInfo(ITEMS, COUNT, 0, 2);
    assertEquals(1, first.getPageIndex());
    assertEquals(Arrays.asList(1, 2), ids(first.getList()));

    // Index 7 lies past the three pages, so it is lowered to the last page, which holds only id 5.
    PageModel<Map<String, Object>> last = jdbc.queryPageInfo(ITEMS, COUNT, 7, 2);
    assertEquals(3, last.getPageIndex());
    assertEquals(Arrays.asList(5), ids(last.getList()));

    // Size 0 becomes the total of 5, so one page holds every row.
    PageModel<Map<String, Object>> all = jdbc.queryPageInfo(ITEMS, COUNT, 1, 0);
    assertEquals(5, all.getPageSize());
    assertEquals(1, all.getPageCount());
    assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(all.getList()));
  }

  @Test
  void queryTemplateRunsOnCallersConnection() throws SQLException {
    // With autocommit off, the delete is visible on this connection and can then be undone by
    // rollback.
    held.setAutoCommit(false);
    try {
      assertEquals(1, QUERY_TEMPLATE.update(held, "delete from item where id = ?", 3));
      assertEquals(Arrays.asList(1, 2, 4, 5), ids(QUERY_TEMPLATE.queryMapList(held, ITEMS)));
      held.rollback();
    } finally {
      // Restored in finally because held is shared with later tests and with the setup, whose
      // writes rely on autocommit.
      held.setAutoCommit(true);
    }
    // A count back at 5 shows that rollback undid the delete made through QueryTemplate.
    assertEquals(5, QUERY_TEMPLATE.queryLong(held, COUNT));
  }

  @Test
  void bindsParametersByType() throws SQLException {
    Calendar afternoon = Calendar.getInstance();
    afternoon.clear();
    afternoon.set(2026, Calendar.JANUARY, 2, 15, 30);
    // Each kind of parameter is bound and read straight back as a column.
    Map<String, Object> row = jdbc.queryMap("select ? as ts, ? as d, ? as s, ? as n, ? as b",
        Timestamp.valueOf("2026-01-02 03:04:05"), afternoon.getTime(), null, 42, true);
    assertEquals("2026-01-02 03:04:05", String.valueOf(row.get("ts")));
    // A java.util.Date is read back without its time of day.
    assertEquals("2026-01-02", String.valueOf(row.get("d")));
    assertNull(row.get("s"));
    assertEquals("42", String.valueOf(row.get("n")));
    // The boolean comes back as 1.
    assertEquals("1", String.valueOf(row.get("b")));
  }

  @Test
  void noRowAnswers() throws SQLException {
    String none = "select name from item where id = ?";
    // With no row, queryLong answers -1 rather than 0, the string and map queries answer null, and
    // the list queries answer empty lists.
    assertEquals(-1, jdbc.queryLong(none, 99));
    assertNull(jdbc.queryString(none, 99));
    assertNull(jdbc.queryMap(none, 99));
    assertTrue(jdbc.queryStringList(none, 99).isEmpty());
    assertTrue(jdbc.queryMapList(none, 99).isEmpty());
  }

  /**
   * Collects the lower-case id key of each row in order, so pages can be compared by id.
   */
  private static List<Object> ids(List<Map<String, Object>> rows) {
    List<Object> ids = new ArrayList<>();
    for (Map<String, Object> row : rows) {
      ids.add(row.get("id"));
    }
    return ids;
  }
}
