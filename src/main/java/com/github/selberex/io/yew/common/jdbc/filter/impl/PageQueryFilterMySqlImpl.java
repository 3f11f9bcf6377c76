/*
 * Appends a MySQL limit clause, offset then row count, to the given query.
 */
package com.github.selberex.io.yew.common.jdbc.filter.impl;

import com.github.selberex.io.yew.common.jdbc.filter.IQueryFilter;

public class PageQueryFilterMySqlImpl extends AbstractPageQueryFilter implements IQueryFilter {

  public PageQueryFilterMySqlImpl(long pageIndex, long pageSize) {
    super(pageIndex, pageSize);
  }

  @Override
  public String doPreFilter(String sql) {
    // For pageIndex 2 and pageSize 25 the query ends in " limit 25,25".
    long skipSize = (pageIndex - 1) * pageSize;
    long fetchSize = pageSize;

    return sql + " limit " + skipSize + "," + fetchSize;
  }

}
