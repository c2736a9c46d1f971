/*
 * Static geometry for a pager described by a PagerSpec: it maps a touch point to a page index,
 * gives the pixel offsets of a page, and works out the clamped target page and fraction for a
 * scroll. Orientation decides which axis runs along the pages, and vertical specs swap x and y
 * before the shared layout walk. A null spec gives -1 or 0 instead of throwing.
 */
package app.pager.geometry;

import android.util.Pair;

import app.pager.animation.PageOverflow;
import app.pager.model.PagerOrientation;
import app.pager.model.PagerSpec;

public class PagerMath {

  private static int getPageSpan(PagerSpec spec) {
    int itemSize = spec.getItemSize();
    // DROP overflow makes the cross-axis span three items wide; for example, an item size of 40
    // gives 120.
    return spec.getOverflow() == PageOverflow.DROP ? itemSize * 3 : itemSize;
  }

  public static int findPageAt(PagerSpec spec, float x, float y) {
    if (spec == null) return -1;
    float relativeX, relativeY = y;
    if (spec.getOrientation() != PagerOrientation.HORIZONTAL) {
      relativeX = y;
      relativeY = x;
    } else {
      relativeX = x;
    }

    return findPageIndex(spec, relativeX, relativeY);
  }

  public static int getPageOffset(PagerSpec spec, int page) {
    if (spec == null) return 0;
    if (spec.getOrientation() == PagerOrientation.HORIZONTAL) {
      return getPageX(spec, page);
    }
    return getPageY(spec, page);
  }

  /**
   * Example with 5 pages, current page 1, page 3, offset 0.25 and no reverse: 3 > 1, so the
   * current page becomes 3; the page then matches with a non-zero offset, so the target steps to 4
   * and the result is (4, 0.25). The same call with offset 0 returns (3, 1), because the offset is
   * flipped to 1 - offset. Reverse mirrors the page first, so page 3 of 5 becomes 1.
   */
  public static Pair<Integer, Float> computeScrollTarget(PagerSpec spec, int page, float offset, boolean reverse) {
    int pageCount = spec.getPageCount();
    int currentPage = spec.getCurrentPage();
    int newPage = page;
    if (reverse) {
      newPage = pageCount - 1 - newPage;
    }
    if (newPage >=0) {
      if (newPage > pageCount - 1) {
        newPage = pageCount - 1;
      }
    } else {
      newPage = 0;
    }

    boolean differentNew = newPage > currentPage;
    if (!differentNew) {
      if (reverse) {
        differentNew = newPage - 1 < currentPage;
      } else {
        differentNew = newPage + 1 < currentPage;
      }
    }
    if (differentNew) {
      spec.setCurrentPage(newPage);
      currentPage = newPage;
    }

    boolean sameNew = currentPage == newPage && offset != 0;
    if (sameNew) {
      if (reverse) {
        newPage -= 1;
      } else {
        newPage += 1;
      }
    } else {
      offset = 1 - offset;
    }

    // Keeps the returned fraction between 0 and 1.
    if (offset > 1) {
      offset = 1;
    } else if (offset < 0) {
      offset = 0;
    }

    return new Pair<>(newPage, offset);
  }

  /**
   * Each page claims size*2 + spacing/2 plus the gap, with only gap/2 for the first page. With
   * size 40, spacing 10 and gap 8, page 0 covers 0 to 89 and page 1 covers 89 to 182. The bounds
   * are inclusive, so a shared edge goes to the earlier page, and a point past every page or
   * outside 0 to breadth gives -1.
   */
  private static int findPageIndex(PagerSpec spec, float x, float y) {
    int pages = spec.getPageCount();
    int size = spec.getItemSize();
    int spacing = spec.getSpacing();
    int gap = spec.getGap();
    int breadth = spec.getOrientation() == PagerOrientation.HORIZONTAL
        ? spec.getHeight() : spec.getWidth();

    int offset = 0;
    for (int index = 0; index < pages; index++) {
      int extra = index > 0 ? gap : gap / 2;
      int end = offset + size * 2
          + spacing / 2
          + extra;
      boolean inWidth = x >= offset && x <= end;
      boolean inHeight = y >= 0 && y <= breadth;

      if (inWidth && inHeight) {
        return index;
      }
      offset = end;
    }

    return -1;
  }

  public static int getPageX(PagerSpec spec, int page) {
    if (spec == null) return 0;
    int offset;
    if (spec.getOrientation() == PagerOrientation.HORIZONTAL) {
      offset = getPageStart(spec, page);
    } else {
      // In a vertical layout the x offset is the fixed cross-axis span, the same for every page.
      offset = getPageSpan(spec);
    }
    return offset + spec.getStartPadding();
  }

  public static int getPageY(PagerSpec spec, int page) {
    if (spec == null) return 0;
    int offset;
    if (spec.getOrientation() == PagerOrientation.HORIZONTAL) {
      offset = getPageSpan(spec);
    } else {
      offset = getPageStart(spec, page);
    }
    return  offset + spec.getEndPadding();
  }

  /**
   * Adds size + spacing/2 to reach a page's start, then size + gap + spacing/2 to pass it. With
   * size 40, spacing 10 and gap 8, page 0 starts at 45 and page 1 at 143. A page outside the range
   * returns the total length, plus two items for DROP.
   */
  private static int getPageStart(PagerSpec spec, int page) {
    int pages = spec.getPageCount();
    int size = spec.getItemSize();
    int spacing = spec.getSpacing();
    int gap = spec.getGap();
    int offset = 0;


    for (int index = 0; index < pages; index++) {
      int sizeStart = size + spacing / 2;

      offset += sizeStart;
      if (page == index) {
        return offset;
      }

      int sizeEnd = size + gap + spacing / 2;
      offset += sizeEnd;

    }

    if (spec.getOverflow() == PageOverflow.DROP) {
      offset += size * 2;
    }

    return offset;
  }
}
