/*
 * Collects the first column of every row as strings, in row order, and returns an empty list when
 * there are no rows.
 */
package com.github.selberex.io.yew.common.jdbc.resultset;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StringListResultSetHandler implements ResultSetHandler<List<String>>{

  @Override
  public List<String> handler(ResultSet rs) throws SQLException {
    List<String> list = new ArrayList<>();
    while (rs.next()) {
      list.add(rs.getString(1));
    }
    return list;
  }
}
