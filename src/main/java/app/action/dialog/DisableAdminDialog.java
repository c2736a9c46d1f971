/*
 * Shows a two-button confirmation from its own layout. Either tap dismisses it, but only the ok
 * button reaches the listener, through its single callback.
 */
package app.action.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.listener.DisableAdminListener;

import talteno.xhomebar.R;

/**
 * Confirms removing the device admin; cancel only dismisses.
 */
public class DisableAdminDialog extends AlertDialog implements View.OnClickListener {

  private DisableAdminListener listener;

  public DisableAdminDialog(Context context, DisableAdminListener callback) {
    super(context);
    this.listener = callback;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.eternal_dialog_disable_admin);
    this.findViewById(R.id.tv_ok).setOnClickListener(this);
    this.findViewById(R.id.tv_cancel).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // Dismissal runs for every click, so cancel needs no branch of its own: closing the dialog is
    // all it does.
    this.dismiss();
    if (v.getId() == R.id.tv_ok) {
      this.listener.onDisableConfirmed();
    }
  }
}
