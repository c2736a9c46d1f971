package app.pager.animation;

/**
 * How the selected page's mark may reach past its own place: DROP gives it room on the cross axis
 * and after the last page.
 */
public enum PageOverflow {
  NONE,
  DROP
}
