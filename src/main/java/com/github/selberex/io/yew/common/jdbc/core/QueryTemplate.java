/*
 * Runs SQL on a connection supplied by the caller. Each call prepares a statement, binds params in
 * order with type-specific setters, executes it, and closes the statement and any result set,
 * leaving the connection open. Every query goes through one static helper that hands the result
 * set to a ResultSetHandler, and the fixed-type queries use shared handler instances. Paged
 * queries first run a count, settle page size, page count and page index in a PageModel, then run
 * sql rewritten by a page filter chosen for the connection.
 */
package com.github.selberex.io.yew.common.jdbc.core;

import com.github.selberex.io.yew.common.jdbc.PageModel;
import com.github.selberex.io.yew.common.jdbc.filter.IQueryFilter;
import com.github.selberex.io.yew.common.jdbc.filter.QueryFilterFactory;
import com.github.selberex.io.yew.common.jdbc.resultset.LongResultSetHandler;
import com.github.selberex.io.yew.common.jdbc.resultset.MapListResultSetHandler;
import com.github.selberex.io.yew.common.jdbc.resultset.MapResultSetHandler;
import com.github.selberex.io.yew.common.jdbc.resultset.ResultSetHandler;
import com.github.selberex.io.yew.common.jdbc.resultset.StringListResultSetHandler;
import com.github.selberex.io.yew.common.jdbc.resultset.StringResultSetHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * template for query
 */
@SuppressFBWarnings({"SQL_INJECTION_JDBC"})
public class QueryTemplate implements QueryOpeations {

  // One instance of each default handler is held statically and serves every call on every
  // QueryTemplate.
  private static final ResultSetHandler<Long> LONG_RESULT_SET_HANDLER
      = new LongResultSetHandler();
  private static final ResultSetHandler<String> STRING_RESULT_SET_HANDLER
      = new StringResultSetHandler();
  private static final ResultSetHandler<List<String>> STRINGLIST_RESULT_SET_HANDLER
      = new StringListResultSetHandler();
  private static final ResultSetHandler<Map<String, Object>> MAP_RESULT_SET_HANDLER
      = new MapResultSetHandler();
  private static final ResultSetHandler<List<Map<String, Object>>> MAPLIST_RESULT_SET_HANDLER
      = new MapListResultSetHandler();

  /**
   * update for sql in.
   *
   * @param sql before sql in
   * @param params params for sql in
   * @return affected rows
   */
  @Override
  public int update(Connection connection, String sql, Object... params) throws SQLException {
    // try-with-resources closes the statement even if binding or execution throws, while the
    // connection stays open for the caller.
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      if (params != null) {
        for (int i = 0; i < params.length; i++) {
          // Placeholders are numbered from 1, so params[0] binds to index 1.
          setObject2Statement(params[i], ps, i + 1);
        }
      }
      return ps.executeUpdate();
    }
  }

  @Override
  public int[] batchUpdate(Connection connection, String sql, Object[]... params)
      throws SQLException {
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      if (params != null) {
        // Each inner array is one row: its values bind to placeholders 1 to n, then addBatch
        // records them, and the next row rebinds the same indexes. With {{1, "a"}, {2, "b"}}, two
        // entries are queued and executeBatch returns two counts.
        for (Object[] param : params) {
          for (int p = 0; p < param.length; p++) {
            setObject2Statement(param[p], ps, p + 1);
          }
          ps.addBatch();
        }
      }
      return ps.executeBatch();
    }
  }

  @Override
  public long queryLong(Connection connection, String sql, Object... params) throws SQLException {
    return query(connection, LONG_RESULT_SET_HANDLER, sql, params);
  }

  @Override
  public String queryString(Connection connection, String sql, Object... params)
      throws SQLException {
    return query(connection, STRING_RESULT_SET_HANDLER, sql, params);
  }

  @Override
  public List<String> queryStringList(Connection connection, String sql, Object... params)
      throws SQLException {
    return query(connection, STRINGLIST_RESULT_SET_HANDLER, sql, params);
  }

  @Override
  public Map<String, Object> queryMap(Connection connection, String sql, Object... params)
      throws SQLException {
    return query(connection, MAP_RESULT_SET_HANDLER, sql, params);
  }

  @Override
  public Map<String, Object> queryMap(Connection connection,
      ResultSetHandler<Map<String, Object>> handler,
      String sql, Object... params) throws SQLException {
    return query(connection, handler, sql, params);
  }

  @Override
  public <T> T queryObject(Connection connection, ResultSetHandler<T> handler, String sql,
      Object... params) throws SQLException {
    return query(connection, handler, sql, params);
  }

  @Override
  public List<Map<String, Object>> queryMapList(Connection connection, String sql,
      Object... params)
      throws SQLException {
    return query(connection, MAPLIST_RESULT_SET_HANDLER, sql, params);
  }

  @Override
  public List<Map<String, Object>> queryMapList(Connection connection,
      ResultSetHandler<List<Map<String, Object>>> handler, String sql, Object... params)
      throws SQLException {
    return query(connection, handler, sql, params);
  }

  @Override
  public <T> List<T> queryObjectList(Connection connection, ResultSetHandler<List<T>> handler,
      String sql, Object... params) throws SQLException {
    return query(connection, handler, sql, params);
  }

  @Override
  public PageModel<Map<String, Object>> queryPageInfo(Connection connection,
      String sql, long pageIndex,
      long pageSize, Object... params) throws SQLException {
    // Passes the default handler that turns rows into maps, so each list element is one row;
    // counting is done by the handler overload below.
    return queryPageInfo(connection, MAPLIST_RESULT_SET_HANDLER, sql, pageIndex, pageSize, params);
  }

  @Override
  public PageModel<Map<String, Object>> queryPageInfo(Connection connection,
      String sql, String countSql,
      long pageIndex, long pageSize, Object... params) throws SQLException {
    return queryPageInfo(connection, MAPLIST_RESULT_SET_HANDLER, sql, countSql, pageIndex, pageSize,
        params);
  }

  // Wrapping sql as a derived table named t lets any select be counted, and the same params bind
  // to the placeholders inside it.
  @Override
  public <T> PageModel<T> queryPageInfo(Connection connection,
      ResultSetHandler<List<T>> handler, String sql,
      long pageIndex, long pageSize, Object... params) throws SQLException {
    // The count query counts the rows of the page query.
    return queryPageInfo(connection, handler, sql, "select count(*) from (" + sql + ") t",
        pageIndex, pageSize, params);
  }

  @Override
  public <T> PageModel<T> queryPageInfo(Connection connection,
      ResultSetHandler<List<T>> handler, String sql, String countSql,
      long pageIndex,
      long pageSize, Object... params) throws SQLException {
    // A fresh model starts at pageIndex 1, pageSize 10, pageCount 0 and a null list. When the
    // count is zero, only totalCount is set and these defaults are returned.
    PageModel<T> pageModel = new PageModel<>();

    long totalCount = this.queryLong(connection, countSql, params);
    pageModel.setTotalCount(totalCount);
    if (totalCount > 0) {
      // A zero or negative pageSize means one page holding every row, so pageSize becomes
      // totalCount.
      if (pageSize <= 0) {
        pageModel.setPageSize(totalCount);
      } else {
        pageModel.setPageSize(pageSize);
      }

      // Ceiling division: 25 rows at size 10 leave a remainder of 5, giving 2 + 1 = 3 pages, while
      // 30 rows give exactly 3.
      if ((totalCount % pageModel.getPageSize()) > 0) {
        pageModel.setPageCount((totalCount / pageModel.getPageSize()) + 1);
      } else {
        pageModel.setPageCount(totalCount / pageModel.getPageSize());
      }

      // The index is clamped to 1 through pageCount: 0 becomes 1, and 7 with 3 pages becomes 3, so
      // the last page is returned instead of an empty one.
      if (pageIndex <= 0) {
        pageModel.setPageIndex(1);
      } else if (pageIndex > pageModel.getPageCount()) {
        pageModel.setPageIndex(pageModel.getPageCount());
      } else {
        pageModel.setPageIndex(pageIndex);
      }

      // The filter is chosen for this connection and rewrites sql into a page query for the page
      // stored in the model.
      IQueryFilter queryFilter = QueryFilterFactory.getPageQueryFilter(connection,
          pageModel.getPageIndex(), pageModel.getPageSize());
      String filterSql = queryFilter.doPreFilter(sql);
      // The rewritten sql receives the original params unchanged, so the filter must not add
      // placeholders before them.
      List<T> list = query(connection, handler, filterSql, params);
      pageModel.setList(list);
    }

    return pageModel;
  }


  /**
   * query for sql in.
   *
   * @param handler ResultSetHandler
   * @param sql before sql in
   * @param params params for sql in
   */
  private static <T> T query(Connection connection,
      ResultSetHandler<T> handler, String sql,
      Object... params) throws SQLException {
    T t;
    // rs is declared outside the try so the finally block can close it.
    ResultSet rs = null;
    try (PreparedStatement ps = connection.prepareStatement(sql)) {
      if (params != null) {
        for (int i = 0; i < params.length; i++) {
          setObject2Statement(params[i], ps, i + 1);
        }
      }
      rs = ps.executeQuery();
      // The handler reads the result set while it is still open, so its return value must not
      // depend on rs after this method returns.
      t = handler.handler(rs);
    } finally {
      // The statement is closed before this finally block runs. Per JDBC that also closes its
      // result set, and closing an already closed ResultSet has no effect.
      if (rs != null) {
        rs.close();
      }
    }
    return t;
  }

  /**
   * set object into statement.
   */
  private static void setObject2Statement(Object o, PreparedStatement s, int i) throws SQLException {
    // Timestamp is also a java.util.Date, so it is checked first
    if (isTimestampType(o)) {
      s.setTimestamp(i, (java.sql.Timestamp) o);
    } else if (isDateType(o)) {
      // Any other java.util.Date is converted through its millisecond value and bound as a SQL
      // DATE.
      s.setDate(i, o instanceof java.sql.Date ? (java.sql.Date) o
          : new java.sql.Date(((java.util.Date) o).getTime()));
    } else if (isString(o)) {
      s.setString(i, (String) o);
    } else if (o == null) {
      // null is bound with Types.NULL rather than a column-specific type.
      s.setNull(i, java.sql.Types.NULL);
    } else {
      // Everything else, such as numbers and booleans, goes to setObject, leaving type mapping to
      // the driver.
      s.setObject(i, o);
    }
  }

  private static boolean isDateType(Object o) {
    return o instanceof java.util.Date || o instanceof java.sql.Date;
  }

  private static boolean isTimestampType(Object o) {
    return o instanceof java.sql.Timestamp;
  }

  private static boolean isString(Object o) {
    return o instanceof String;
  }

}
