package app.listener;

import app.model.ActionItem;

/**
 * Receives page selection by index, page results with an ActionItem, and tag-based skips.
 */
public interface PageCallback {
    void selectPage(int index);
    void handlePageResult(int type, ActionItem item);
	void skipToPage(int tag);
}
