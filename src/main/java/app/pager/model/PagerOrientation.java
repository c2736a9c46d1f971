package app.pager.model;

/**
 * The axis along which the pages are laid out.
 */
public enum PagerOrientation {
  HORIZONTAL,
  VERTICAL
}
