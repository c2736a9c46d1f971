/*
 * Shows a two-button dialog from its own layout. Either tap dismisses it, then ok maps to the
 * listener's open-settings callback and cancel to its exit callback, leaving both outcomes to the
 * caller.
 */
package app.action.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.listener.PermissionListener;

import talteno.xhomebar.R;

/**
 * Tells that the storage permissions were refused: open settings, or exit.
 */
public class PermissionDialog extends AlertDialog implements View.OnClickListener {

  /**
   * Set once in the constructor and called on every tap, so it must not be null.
   */
  private PermissionListener listener;

  public PermissionDialog(Context context, PermissionListener callback) {
    super(context);
    this.listener = callback;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.eternal_dialog_permission);
    this.findViewById(R.id.tv_ok).setOnClickListener(this);
    this.findViewById(R.id.tv_cancel).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // Dismissal comes first, so the dialog is closed before the listener opens settings or exits.
    this.dismiss();
    switch (v.getId()) {
      case R.id.tv_ok:
        this.listener.onOpenSettings();
        break;
      case R.id.tv_cancel:
        this.listener.onExit();
        break;
    }
  }
}
