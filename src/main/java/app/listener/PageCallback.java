package app.listener;

import app.model.ActionItem;

/**
 * Receives the action picked for a gesture slot: an ActionItem, or the turn-off or launch-app
 * choice that needs one more step.
 */
public interface PageCallback {
    void onTurnOffPicked(int slot);
    void onActionPicked(int slot, ActionItem item);
	void onLaunchAppPicked(int slot);
}
