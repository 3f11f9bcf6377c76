package com.github.selberex.io.yew.common.jdbc.core;

import com.github.selberex.io.yew.common.jdbc.PageModel;
import com.github.selberex.io.yew.common.jdbc.resultset.ResultSetHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Implements JdbcOperations by getting a connection from the DataSource on every call and passing
 * it, together with the SQL and parameters, to QueryOpeations. No connection is kept between
 * calls.
 */
public class JdbcTemplate implements JdbcOperations {

  /**
   * Does the statement work on a given connection; this class adds only connection lookup.
   */
  private final QueryOpeations queryOpeations;
  /**
   * Supplies the connection for each operation; set once in the constructor and never changed.
   */
  private final DataSource dataSource;

  /**
   * 带有参数的构造函数
   *
   * @param queryOpeations QueryOpeations
   * @param dataSource DataSource
   */
  public JdbcTemplate(QueryOpeations queryOpeations, DataSource dataSource) {
    // Neither argument is checked here, so a null only shows up on the first call as a
    // NullPointerException.
    this.queryOpeations = queryOpeations;
    this.dataSource = dataSource;
  }

  /**
   * return the connection instance.
   */
  private Connection getConnection() throws SQLException {
    // Each call asks the DataSource again, so two operations on this template are not guaranteed
    // the same connection.
    return this.dataSource.getConnection();
  }

  @Override
  public int update(String sql, Object... params) throws SQLException {
    // A connection is obtained per call before delegating and closed when the call ends; this
    // pattern is the same in every method below.
    try (Connection connection = getConnection()) {
      return queryOpeations.update(connection, sql, params);
    }
  }

  @Override
  public int[] batchUpdate(String sql, Object[]... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.batchUpdate(connection, sql, params);
    }
  }

  /**
   * query for single long value.
   *
   * @param sql before sql in
   * @param params params for sql in
   * @return value
   */
  @Override
  public long queryLong(String sql, Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryLong(connection, sql, params);
    }
  }

  /**
   * query for single String value.
   *
   * @param sql before sql in
   * @param params params for sql in
   * @return value
   */
  @Override
  public String queryString(String sql, Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryString(connection, sql, params);
    }
  }

  @Override
  public List<String> queryStringList(String sql, Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryStringList(connection, sql, params);
    }
  }

  /**
   * query for single map value.
   *
   * @param sql before sql in
   * @param params params for sql in
   * @return resultset
   */
  @Override
  public Map<String, Object> queryMap(String sql, Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryMap(connection, sql, params);
    }
  }

  @Override
  public Map<String, Object> queryMap(ResultSetHandler<Map<String, Object>> handler, String sql,
      Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryMap(connection, handler, sql, params);
    }
  }

  @Override
  public <T> T queryObject(ResultSetHandler<T> handler, String sql, Object... params)
      throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryObject(connection, handler, sql, params);
    }
  }

  /**
   * query for list map value.
   *
   * @param sql before sql in
   * @param params params for sql in
   * @return resultset
   */
  @Override
  public List<Map<String, Object>> queryMapList(String sql, Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryMapList(connection, sql, params);
    }
  }

  @Override
  public List<Map<String, Object>> queryMapList(
      ResultSetHandler<List<Map<String, Object>>> handler, String sql, Object... params)
      throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryMapList(connection, handler, sql, params);
    }
  }

  @Override
  public <T> List<T> queryObjectList(ResultSetHandler<List<T>> handler, String sql,
      Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryObjectList(connection, handler, sql, params);
    }
  }

  @Override
  public PageModel<Map<String, Object>> queryPageInfo(String sql, long pageIndex,
      long pageSize, Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryPageInfo(connection, sql, pageIndex, pageSize, params);
    }
  }

  @Override
  public PageModel<Map<String, Object>> queryPageInfo(String sql, String countSql, long pageIndex,
      long pageSize, Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryPageInfo(connection, sql, countSql, pageIndex, pageSize, params);
    }
  }

  @Override
  public <T> PageModel<T> queryPageInfo(ResultSetHandler<List<T>> handler, String sql,
      long pageIndex, long pageSize, Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      return queryOpeations.queryPageInfo(connection, handler, sql, pageIndex, pageSize, params);
    }
  }

  @Override
  public <T> PageModel<T> queryPageInfo(ResultSetHandler<List<T>> handler, String sql,
      String countSql, long pageIndex, long pageSize, Object... params) throws SQLException {
    try (Connection connection = getConnection()) {
      // Both queries of the paged call, count and page, run on this single connection.
      return queryOpeations
          .queryPageInfo(connection, handler, sql, countSql, pageIndex, pageSize, params);
    }
  }

}
