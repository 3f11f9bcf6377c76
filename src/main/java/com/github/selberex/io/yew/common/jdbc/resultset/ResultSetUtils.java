/*
 * Copies the current row of a result set into a HashMap keyed by column label, with the caller
 * choosing upper- or lower-case keys.
 */
package com.github.selberex.io.yew.common.jdbc.resultset;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ResultSetUtils {

  private ResultSetUtils() {
  }

  /**
   * The cursor must already be on a row, because this method does not advance it.
   */
  public static Map<String, Object> asMap(ResultSet rs, boolean upper) throws SQLException {
    Map<String, Object> r = new HashMap<>(9);

    ResultSetMetaData rsmd = rs.getMetaData();
    int count = rsmd.getColumnCount();
    for (int i = 1; i <= count; i++) {
      // Labels that repeat or differ only by case collapse into one key, and the later column's
      // value wins.
      String key = upper ? rsmd.getColumnLabel(i).toUpperCase() : rsmd.getColumnLabel(i).toLowerCase();
      Object value = rs.getObject(i);
      r.put(key, value);
    }
    return r;
  }

}
