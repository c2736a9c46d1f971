package app.listener;

/**
 * The two buttons of AdminDialog.
 */
public interface AdminListener {
	void onConfirm();
	void onCancel();
}
