package com.github.selberex.io.yew.common.jdbc.filter.impl;

/**
 * Holds the page that a dialect's filter rewrites the SQL for; pageIndex counts from 1.
 */
public abstract class AbstractPageQueryFilter {

  protected final long pageIndex;
  protected final long pageSize;

  protected AbstractPageQueryFilter(long pageIndex, long pageSize) {
    this.pageIndex = pageIndex;
    this.pageSize = pageSize;
  }
}
