/*
 * Collects a result set into a list of row maps, one per row in cursor order, with the case of the
 * keys chosen by the upper flag.
 */
package com.github.selberex.io.yew.common.jdbc.resultset;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapListResultSetHandler implements ResultSetHandler<List<Map<String, Object>>> {

  /**
   * Passed to ResultSetUtils.asMap for each row; the no-argument constructor sets it to false.
   */
  private final boolean upper;

  public MapListResultSetHandler() {
    this(false);
  }

  public MapListResultSetHandler(boolean upper) {
    this.upper = upper;
  }

  /**
   * Maps every row; no rows gives an empty list.
   */
  @Override
  public List<Map<String, Object>> handler(ResultSet rs) throws SQLException {
    List<Map<String, Object>> list = new ArrayList<>();
    while (rs.next()) {
      list.add(ResultSetUtils.asMap(rs, upper));
    }
    return list;
  }
}
