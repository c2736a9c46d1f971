/*
 * Shows a two-button dialog from its own layout. A tap on either button dismisses it, then tells
 * the listener given at construction which button it was, so the caller decides what follows.
 */
package app.action.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.listener.AdminListener;

import talteno.xhomebar.R;

/**
 * Asks before the device-admin request that the turn-off action needs.
 */
public class AdminDialog extends AlertDialog implements View.OnClickListener {

  /**
   * Set once in the constructor and called on every tap, so it must not be null.
   */
  private AdminListener listener;

  public AdminDialog(Context context, AdminListener callback) {
    super(context);
    this.listener = callback;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.eternal_dialog_admin);
    this.findViewById(R.id.tv_ok).setOnClickListener(this);
    this.findViewById(R.id.tv_cancel).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // Dismissal comes before the callback, so the dialog closes on either button even if the
    // listener throws.
    this.dismiss();
    switch (v.getId()) {
      case R.id.tv_ok:
        this.listener.onConfirm();
        break;
      case R.id.tv_cancel:
        this.listener.onCancel();
        break;
    }
  }
}
