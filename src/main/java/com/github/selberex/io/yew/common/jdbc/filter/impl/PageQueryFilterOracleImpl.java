/*
 * Pages an Oracle query by numbering its rows with rownum in nested selects and keeping one page
 * window.
 */
package com.github.selberex.io.yew.common.jdbc.filter.impl;

import com.github.selberex.io.yew.common.jdbc.filter.IQueryFilter;

public class PageQueryFilterOracleImpl extends AbstractPageQueryFilter implements IQueryFilter {

  public PageQueryFilterOracleImpl(long pageIndex, long pageSize) {
    super(pageIndex, pageSize);
  }

  @Override
  public String doPreFilter(String sql) {
    long startIndex = (pageIndex - 1) * pageSize;
    // For pageIndex 2 and pageSize 10, startIndex is 10 and endIndex is 20, so rows numbered 11
    // through 20 are kept.
    long endIndex = startIndex + pageSize;

    return "select * from (select my_table.*,rownum as my_rownum from( " + sql + "  ) my_table where rownum <= "
        + endIndex + ") where my_rownum > " + startIndex;
  }

}
