/*
 * Callback contract that converts a JDBC result set into one typed value.
 */
package com.github.selberex.io.yew.common.jdbc.resultset;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetHandler<T> {

  T handler(ResultSet rs) throws SQLException;
}
