package app.listener;

/**
 * The confirm button of DisableAdminDialog.
 */
public interface DisableAdminListener {
	void onDisableConfirmed();
}
