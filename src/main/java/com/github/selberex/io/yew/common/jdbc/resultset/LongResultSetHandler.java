/*
 * Reads the first column of the first row as a long, or returns the default when there are no
 * rows.
 */
package com.github.selberex.io.yew.common.jdbc.resultset;

import java.sql.ResultSet;
import java.sql.SQLException;

public class LongResultSetHandler implements ResultSetHandler<Long> {

  private final long defaultValue;

  public LongResultSetHandler() {
    this(-1);
  }

  public LongResultSetHandler(long defaultValue) {
    this.defaultValue = defaultValue;
  }

  @Override
  public Long handler(ResultSet rs) throws SQLException {
    long r = defaultValue;
    if (rs.next()) {
      // A SQL NULL in that column yields 0 from getLong, not the default.
      r = rs.getLong(1);
    }
    return r;
  }
}
