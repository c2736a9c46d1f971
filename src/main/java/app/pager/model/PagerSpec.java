/*
 * Carries the sizes and modes of a page-indicator layout as values fixed at construction, plus one
 * mutable field, the current page. The test shows that computeScrollTarget overwrites that field,
 * so one spec carries the selection from one call to the next.
 */
package app.pager.model;

import app.pager.animation.PageOverflow;

/**
 * The sizes PagerMath lays pages out with, in pixels: itemSize is a page mark's radius, spacing
 * the room between two marks, gap extra room after each mark, width and height the view's size.
 */
public class PagerSpec {

  private final PagerOrientation orientation;
  private final PageOverflow overflow;
  private final int pageCount;
  private final int itemSize;
  private final int spacing;
  private final int gap;
  private final int width;
  private final int height;
  private final int startPadding;
  private final int endPadding;
  /**
   * The constructor does not set it, so it starts at 0, the first page. It is the only field that
   * can change after construction.
   */
  private int currentPage;

  /**
   * Stores every value as given, with no checks. A pageCount of 0 or a negative size passes
   * through unchanged; the test relies on a zero-page spec to get -1 from the clamp.
   */
  public PagerSpec(PagerOrientation orientation, PageOverflow overflow, int pageCount, int itemSize,
      int spacing, int gap, int width, int height, int startPadding, int endPadding) {
    this.orientation = orientation;
    this.overflow = overflow;
    this.pageCount = pageCount;
    this.itemSize = itemSize;
    this.spacing = spacing;
    this.gap = gap;
    this.width = width;
    this.height = height;
    this.startPadding = startPadding;
    this.endPadding = endPadding;
  }

  public PagerOrientation getOrientation() {
    return orientation;
  }

  public PageOverflow getOverflow() {
    return overflow;
  }

  public int getPageCount() {
    return pageCount;
  }

  public int getItemSize() {
    return itemSize;
  }

  public int getSpacing() {
    return spacing;
  }

  public int getGap() {
    return gap;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getStartPadding() {
    return startPadding;
  }

  public int getEndPadding() {
    return endPadding;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  /**
   * No range check: a page below 0 or past pageCount - 1 is kept as it is.
   */
  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }
}
