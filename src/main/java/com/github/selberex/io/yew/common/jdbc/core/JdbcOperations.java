/*
 * Declares database calls that take only SQL and positional parameters: writes, batch writes,
 * single-value, single-row and list queries, and paged queries. Callers never handle a connection.
 * JdbcTemplate implements every method by opening a connection for the call and passing it, with
 * the same arguments, to the matching QueryOpeations method. So each method here mirrors one there
 * with the connection removed.
 */
package com.github.selberex.io.yew.common.jdbc.core;

import com.github.selberex.io.yew.common.jdbc.PageModel;
import com.github.selberex.io.yew.common.jdbc.resultset.ResultSetHandler;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface JdbcOperations {

  int update(String sql, Object... params) throws SQLException;

  /**
   * Each params element is the full parameter set for one execution of sql, and the result holds
   * one count per batch entry.
   */
  int[] batchUpdate(String sql, Object[]... params) throws SQLException;

  long queryLong(String sql, Object... params) throws SQLException;

  String queryString(String sql, Object... params) throws SQLException;

  List<String> queryStringList(String sql, Object... params) throws SQLException;

  Map<String, Object> queryMap(String sql, Object... params) throws SQLException;

  Map<String, Object> queryMap(ResultSetHandler<Map<String, Object>> handler, String sql,
      Object... params) throws SQLException;

  <T> T queryObject(ResultSetHandler<T> handler, String sql, Object... params) throws SQLException;

  List<Map<String, Object>> queryMapList(String sql, Object... params) throws SQLException;

  List<Map<String, Object>> queryMapList(ResultSetHandler<List<Map<String, Object>>> handler,
      String sql, Object... params) throws SQLException;

  <T> List<T> queryObjectList(ResultSetHandler<List<T>> handler, String sql, Object... params)
      throws SQLException;

  /**
   * Paged query without a separate count statement; in QueryTemplate the rows of sql are then
   * counted.
   */
  PageModel<Map<String, Object>> queryPageInfo(String sql, long pageIndex, long pageSize,
      Object... params) throws SQLException;

  /**
   * countSql receives the same params as sql, so both must use the same placeholders in the same
   * order.
   */
  PageModel<Map<String, Object>> queryPageInfo(String sql, String countSql, long pageIndex,
      long pageSize, Object... params) throws SQLException;

  <T> PageModel<T> queryPageInfo(ResultSetHandler<List<T>> handler, String sql,
      long pageIndex, long pageSize, Object... params) throws SQLException;

  <T> PageModel<T> queryPageInfo(ResultSetHandler<List<T>> handler, String sql, String countSql,
      long pageIndex, long pageSize, Object... params) throws SQLException;

}
