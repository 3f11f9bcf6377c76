/*
 * Checks the page SQL that QueryFilterFactory builds for several product names, using proxy stubs
 * in place of a live connection, and checks the start and end row indexes that PageModel derives
 * from a page index. The helper builds a connection whose metadata reports the given product name,
 * asks the factory for a filter for that page, and returns the rewritten SQL.
 */
package com.github.selberex.io.yew.common.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.selberex.io.yew.common.jdbc.filter.QueryFilterFactory;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * Paging without a database: no Oracle or Informix server is here, so their page SQL is checked
 * as text.
 */
class PagingTest {

  private static final String SQL = "select * from t";

  @Test
  void factoryPicksDialectByProductName() throws SQLException {
    // Page 2 of size 10 starts after (2 - 1) * 10 = 10 rows; Oracle bounds rownum by 20 and 10,
    // Informix page 3 skips 20, and the PostgreSQL name gets the same skip/first form as Informix.
    assertEquals(SQL + " limit 10,10", filter("MySQL", 2, 10));
    assertEquals("select * from (select my_table.*,rownum as my_rownum from( " + SQL
        + "  ) my_table where rownum <= 20) where my_rownum > 10", filter("ORACLE", 2, 10));
    assertEquals("select skip 20 first 10 * from (" + SQL + ")", filter("Informix", 3, 10));
    assertEquals("select skip 0 first 5 * from (" + SQL + ")", filter("PostgreSQL", 1, 5));
  }

  @Test
  void pageModelIndexesClampAtZero() {
    PageModel<Object> page = new PageModel<>();
    page.setPageIndex(3);
    // These assertions imply a default page size of 10: start (3 - 1) * 10 = 20, end 3 * 10 = 30.
    assertEquals(20, page.countStartIndex());
    assertEquals(30, page.countEndIndex());
    page.setPageIndex(-1);
    assertEquals(0, page.countStartIndex());
    assertEquals(0, page.countEndIndex());
  }

  private static String filter(String productName, long pageIndex, long pageSize)
      throws SQLException {
    // Every call on the stub metadata answers productName, and every call on the stub connection
    // answers the stub metadata, so whichever method the factory uses to read the product name
    // sees the given one.
    DatabaseMetaData metaData = (DatabaseMetaData) Proxy.newProxyInstance(
        PagingTest.class.getClassLoader(), new Class<?>[]{DatabaseMetaData.class},
        (proxy, method, args) -> productName);
    Connection connection = (Connection) Proxy.newProxyInstance(
        PagingTest.class.getClassLoader(), new Class<?>[]{Connection.class},
        (proxy, method, args) -> metaData);
    return QueryFilterFactory.getPageQueryFilter(connection, pageIndex, pageSize)
        .doPreFilter(SQL);
  }
}
