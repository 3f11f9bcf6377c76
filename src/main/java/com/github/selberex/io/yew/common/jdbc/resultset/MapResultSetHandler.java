/*
 * Turns only the first row of a result set into a column-label map through ResultSetUtils.asMap,
 * and returns null when the set is empty.
 */
package com.github.selberex.io.yew.common.jdbc.resultset;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class MapResultSetHandler implements ResultSetHandler<Map<String, Object>> {

  /**
   * When true, keys are upper-cased; otherwise they are lower-cased.
   */
  private final boolean upper;

  public MapResultSetHandler() {
    this(false);
  }

  public MapResultSetHandler(boolean upper) {
    this.upper = upper;
  }

  @Override
  public Map<String, Object> handler(ResultSet rs) throws SQLException {
    Map<String, Object> r = null;
    if (rs.next()) {
      r = ResultSetUtils.asMap(rs, upper);
    }
    return r;
  }
}
