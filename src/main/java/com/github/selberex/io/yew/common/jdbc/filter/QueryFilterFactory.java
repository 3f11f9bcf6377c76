/*
 * Picks a paging filter for a JDBC connection by reading the database product name from its
 * metadata: MySQL and Oracle, matched ignoring case, get their own filters, and any other product
 * falls through to the Informix-style filter. The chosen filter holds the page index and size, and
 * rewrites a query string when doPreFilter is called.
 */
package com.github.selberex.io.yew.common.jdbc.filter;

import com.github.selberex.io.yew.common.jdbc.filter.impl.PageQueryFilterInformixImpl;
import com.github.selberex.io.yew.common.jdbc.filter.impl.PageQueryFilterMySqlImpl;
import com.github.selberex.io.yew.common.jdbc.filter.impl.PageQueryFilterOracleImpl;

import java.sql.Connection;
import java.sql.SQLException;

public class QueryFilterFactory {

  private QueryFilterFactory() {
  }

  public static IQueryFilter getPageQueryFilter(Connection connection, long pageIndex,
      long pageSize) throws SQLException {
    if (isMySql(connection)) {
      return new PageQueryFilterMySqlImpl(pageIndex, pageSize);
    } else if (isOracle(connection)) {
      return new PageQueryFilterOracleImpl(pageIndex, pageSize);
    }
    return new PageQueryFilterInformixImpl(pageIndex, pageSize);
  }

  /**
   * When the name is not MySQL, the metadata is read a second time in isOracle.
   */
  private static boolean isMySql(Connection connection) throws SQLException {
    return "MySQL".equalsIgnoreCase(connection.getMetaData().getDatabaseProductName());
  }

  private static boolean isOracle(Connection connection) throws SQLException {
    return "Oracle".equalsIgnoreCase(connection.getMetaData().getDatabaseProductName());
  }
}
