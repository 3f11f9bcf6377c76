/*
 * Declares the same operations as JdbcOperations, but on a connection the caller supplies, which
 * lets several calls run on one connection. QueryTemplate implements every method by binding
 * params to a prepared statement on that connection. It then turns the result set into the return
 * value with a ResultSetHandler, closing statements and result sets but never the connection.
 */
package com.github.selberex.io.yew.common.jdbc.core;

import com.github.selberex.io.yew.common.jdbc.PageModel;
import com.github.selberex.io.yew.common.jdbc.resultset.ResultSetHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface QueryOpeations {


  /**
   * In QueryTemplate, params bind in order to placeholders 1, 2, and so on, and a null params
   * array binds nothing.
   */
  int update(Connection connection, String sql, Object... params) throws SQLException;

  int[] batchUpdate(Connection connection, String sql, Object[]... params) throws SQLException;

  long queryLong(Connection connection, String sql, Object... params) throws SQLException;

  String queryString(Connection connection, String sql, Object... params) throws SQLException;

  List<String> queryStringList(Connection connection, String sql, Object... params)
      throws SQLException;

  Map<String, Object> queryMap(Connection connection, String sql, Object... params)
      throws SQLException;

  /**
   * The handler decides how the result set becomes the map, in place of the default row mapping
   * used by the overload above.
   */
  Map<String, Object> queryMap(Connection connection, ResultSetHandler<Map<String, Object>> handler,
      String sql, Object... params) throws SQLException;

  <T> T queryObject(Connection connection, ResultSetHandler<T> handler, String sql,
      Object... params) throws SQLException;

  List<Map<String, Object>> queryMapList(Connection connection, String sql, Object... params)
      throws SQLException;

  List<Map<String, Object>> queryMapList(
      Connection connection, ResultSetHandler<List<Map<String, Object>>> handler, String sql,
      Object... params) throws SQLException;

  <T> List<T> queryObjectList(Connection connection, ResultSetHandler<List<T>> handler,
      String sql, Object... params) throws SQLException;

  /**
   * Without countSql the implementation must find the total count on its own; QueryTemplate counts
   * the rows of sql.
   */
  PageModel<Map<String, Object>> queryPageInfo(Connection connection, String sql, long pageIndex,
      long pageSize, Object... params) throws SQLException;

  /**
   * In QueryTemplate, countSql runs first with the same params. When it reports zero rows, no page
   * query runs and the returned list stays null.
   */
  PageModel<Map<String, Object>> queryPageInfo(Connection connection, String sql, String countSql,
      long pageIndex, long pageSize, Object... params) throws SQLException;

  <T> PageModel<T> queryPageInfo(Connection connection, ResultSetHandler<List<T>> handler,
      String sql, long pageIndex, long pageSize, Object... params) throws SQLException;

  <T> PageModel<T> queryPageInfo(Connection connection, ResultSetHandler<List<T>> handler,
      String sql, String countSql, long pageIndex, long pageSize, Object... params)
      throws SQLException;

}
