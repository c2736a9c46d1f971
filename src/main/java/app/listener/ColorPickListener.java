package app.listener;

/**
 * Receives the colour chosen in ColorPickerDialog.
 */
public interface ColorPickListener {
	void onColorSelected(int color);
}
