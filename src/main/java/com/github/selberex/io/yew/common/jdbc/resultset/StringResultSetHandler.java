/*
 * Returns the first column of the first row as a string, or null when there are no rows; any
 * remaining rows are ignored.
 */
package com.github.selberex.io.yew.common.jdbc.resultset;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StringResultSetHandler implements ResultSetHandler<String> {

  @Override
  public String handler(ResultSet rs) throws SQLException {
    String r = null;
    if (rs.next()) {
      r = rs.getString(1);
    }
    return r;
  }
}
