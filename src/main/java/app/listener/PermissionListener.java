package app.listener;

/**
 * The two buttons of PermissionDialog.
 */
public interface PermissionListener {
	void onOpenSettings();
	void onExit();
}
