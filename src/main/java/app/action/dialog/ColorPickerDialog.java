/*
 * Lets the user pick an opaque RGB colour with three seek bars running from 0 to 255 and a tinted
 * preview image. onCreate inflates the layout, finds the views, attaches the listeners, and then
 * loads the saved bar colour from Prefs into the preview and sliders. Each user drag recomposes
 * selectedColor from all three bars. OK hands the colour to the ColorPickListener and closes the
 * dialog; Cancel only closes it.
 */
package app.action.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.listener.ColorPickListener;
import app.setup.Prefs;

import talteno.xhomebar.R;

public class ColorPickerDialog extends AlertDialog
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  private Context context;
  /**
   * Replaced by splitColor in initColorViews; holds the starting red, green and blue values.
   */
  private int[] channels = new int[3];
  /**
   * Starts as the Prefs colour, alpha included, and keeps that value until the user moves a
   * slider.
   */
  private int selectedColor;
  private SeekBar redSeek;
  private SeekBar greenSeek;
  private SeekBar blueSeek;
  private ImageView colorPreview;
  private TextView cancelButton;
  private TextView okButton;
  private ColorPickListener listener;


  public ColorPickerDialog(
      Context context,  ColorPickListener callback) {
    super(context);
    this.context = context;
    this.listener = callback;
  }

  private void bindViews() {

    this.colorPreview = this.findViewById(R.id.im_color);
    this.redSeek = this.findViewById(R.id.sb_red);
    this.greenSeek = this.findViewById(R.id.sb_green);
    this.blueSeek = this.findViewById(R.id.sb_blue);
    this.cancelButton = this.findViewById(R.id.tv_cancel);
    this.okButton = this.findViewById(R.id.tv_ok);
  }

  private int[] splitColor(int color) {
    int[] channels = new int[3];
    channels[0] = Color.red(color);
    channels[1] = Color.green(color);
    channels[2] = Color.blue(color);
    return channels;
  }

  /**
   * Color.rgb always gives full alpha; for example, bars at 255, 128 and 0 give 0xFFFF8000.
   */
  private int composeColor() {
    return Color.rgb(this.redSeek.getProgress(), this.greenSeek.getProgress(),
        this.blueSeek.getProgress());
  }

  private void bindListeners() {
    this.redSeek.setOnSeekBarChangeListener(this);
    this.greenSeek.setOnSeekBarChangeListener(this);
    this.blueSeek.setOnSeekBarChangeListener(this);
    this.cancelButton.setOnClickListener(this);
    this.okButton.setOnClickListener(this);
  }

  private void initColorViews() {
    selectedColor = Prefs.getBarColor();
    // The MULTIPLY filter tints the preview image by the chosen colour.
    this.colorPreview.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
    this.redSeek.getProgressDrawable().setColorFilter(0xffff0000, PorterDuff.Mode.SRC_IN);
    this.redSeek.getThumb().setColorFilter(0xffff0000, PorterDuff.Mode.SRC_IN);
    this.greenSeek.getProgressDrawable().setColorFilter(0xff00ff00, PorterDuff.Mode.SRC_IN);
    this.greenSeek.getThumb().setColorFilter(0xff00ff00, PorterDuff.Mode.SRC_IN);
    this.blueSeek.getProgressDrawable().setColorFilter(0xff0000ff, PorterDuff.Mode.SRC_IN);
    this.blueSeek.getThumb().setColorFilter(0xff0000ff, PorterDuff.Mode.SRC_IN);
    // The maximum is set before setProgress so that a channel such as 200 is not clamped to the
    // SeekBar default maximum of 100.
    redSeek.setMax(255);
    greenSeek.setMax(255);
    blueSeek.setMax(255);
    channels = splitColor(selectedColor);
    // These programmatic changes reach onProgressChanged with fromUser false, so they leave
    // selectedColor at the Prefs value.
    redSeek.setProgress(channels[0]);
    greenSeek.setProgress(channels[1]);
    blueSeek.setProgress(channels[2]);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.eternal_dialog_color_picker);
    bindViews();
    bindListeners();
    initColorViews();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_ok:
        this.listener.onColorSelected(selectedColor);
        // falls through to dismiss
      case R.id.tv_cancel:
        this.dismiss();
        break;
    }
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags recompose the colour. Moving any one bar reads all three, so the order in
    // which bars change does not matter.
    if (fromUser) {
      switch (seekBar.getId()){
        case R.id.sb_red:
        case R.id.sb_green:
        case R.id.sb_blue:
          selectedColor = composeColor();
          this.colorPreview.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
          break;
      }
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override public void onStopTrackingTouch(SeekBar seekBar) {}
}
