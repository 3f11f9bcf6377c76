/*
 * Wraps the given query in an Informix-style outer select that skips earlier rows and takes one
 * page.
 */
package com.github.selberex.io.yew.common.jdbc.filter.impl;

import com.github.selberex.io.yew.common.jdbc.filter.IQueryFilter;

public class PageQueryFilterInformixImpl extends AbstractPageQueryFilter implements IQueryFilter {

  public PageQueryFilterInformixImpl(long pageIndex, long pageSize) {
    super(pageIndex, pageSize);
  }

  @Override
  public String doPreFilter(String sql) {
    // The page index is 1-based: pageIndex 3 with pageSize 10 gives "select skip 20 first 10 *
    // from (...)".
    long skipsize = (pageIndex - 1) * pageSize;
    long fetchsize = pageSize;

    StringBuilder sqlBuffer = new StringBuilder();
    sqlBuffer.append("select skip ").append(skipsize).append(" first ").append(fetchsize);
    sqlBuffer.append(" * from (").append(sql).append(")");
    return sqlBuffer.toString();
  }

}
