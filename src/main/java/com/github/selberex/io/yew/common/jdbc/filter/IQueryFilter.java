package com.github.selberex.io.yew.common.jdbc.filter;

/**
 * Rewrites a SQL string before execution; implementations return the rewritten query.
 */
public interface IQueryFilter {

  /**
   * 前置处理
   *
   * @param sql SQL
   * @return String
   */
  String doPreFilter(String sql);
}
