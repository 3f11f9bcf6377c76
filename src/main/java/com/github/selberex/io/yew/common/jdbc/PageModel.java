/*
 * Holds one page of query results with its paging numbers, and derives the zero-based row range of
 * that page, clamped at zero.
 */
package com.github.selberex.io.yew.common.jdbc;

import java.util.List;
import lombok.Data;

@Data
public class PageModel<T> {

  private List<T> list = null;
  private long pageIndex = 1;
  private long pageSize = 10;
  private long pageCount = 0;
  private long totalCount = 0;

  public long countStartIndex() {
    long startIndex = (this.pageIndex - 1) * this.pageSize;

    if (startIndex < 0) {
      startIndex = 0;
    }

    return startIndex;
  }

  /**
   * With pageIndex 3 and pageSize 10, start is 20 and end is 30, so the page covers rows 20 to 29
   * counting from zero.
   */
  public long countEndIndex() {
    long endIndex = this.pageIndex * this.pageSize;

    if (endIndex < 0) {
      endIndex = 0;
    }
    return endIndex;
  }

}
