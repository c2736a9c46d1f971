/*
 * Shows a dialog for choosing which action one gesture slot triggers, with ten tappable rows that
 * each carry a tick image. The constructor reads the slot's stored ActionItem from ActionDatabase.
 * onCreate inflates the layout, looks up the views, titles the dialog by slot, ticks the row
 * matching the stored action name, and then wires every row to onClick. A tap moves the tick,
 * closes the dialog and reports the choice to the PageCallback; the dialog itself never writes to
 * the database. Row indexes 0 to 9 are shared by updateRadios, the name switch and onClick, so all
 * three must stay in step.
 */
package app.action.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.action.store.ActionDatabase;
import app.listener.PageCallback;
import app.model.ActionItem;

import talteno.xhomebar.R;

public class ActionPickerDialog extends AlertDialog implements View.OnClickListener {

  private Context context;
  /**
   * Gesture slot index; slots 0 to 8 get a title, and the value is passed back unchanged with
   * every pick.
   */
  private int slot;
  /**
   * Loaded once in the constructor, so a change saved while the dialog exists is not shown. It
   * must be non-null by the time onCreate runs, because its name is switched on.
   */
  private ActionItem action;

  private LinearLayout noActionLayout;
  private LinearLayout homeLayout;
  private LinearLayout backLayout;
  private LinearLayout recentAppLayout;
  private LinearLayout powerMenuLayout;
  private LinearLayout notificationLayout;
  private LinearLayout quickSettingsLayout;
  private LinearLayout splitScreenLayout;
  private LinearLayout turnOffScreenLayout;
  private LinearLayout launchAppLayout;

  private ImageView noActionRadio;
  private ImageView homeRadio;
  private ImageView backRadio;
  private ImageView recentAppRadio;
  private ImageView powerMenuRadio;
  private ImageView notificationRadio;
  private ImageView quickSettingsRadio;
  private ImageView splitScreenRadio;
  private ImageView turnOffScreenRadio;
  private ImageView launchAppRadio;
  /**
   * Rebuilt on every updateRadios call; a radio's position in this array is the row index used
   * throughout the dialog.
   */
  private ImageView[] radios;

  private TextView title;
  private PageCallback listener;


  public ActionPickerDialog(
      Context context,
      int slot,
      PageCallback callback) {
    super(context);
    this.context = context;
    this.slot = slot;
    // getAction returns null when the table has no row for this slot.
    action = ActionDatabase.INSTANCE.getAction(slot);
    this.listener = callback;
  }

  /**
   * Must run after setContentView, because findViewById searches the inflated content; called
   * earlier, every lookup would give null.
   */
  private void bindViews() {
    title = this.findViewById(R.id.tv_title);
    noActionLayout = this.findViewById(R.id.layout_no_action);
    homeLayout = this.findViewById(R.id.layout_home);
    backLayout = this.findViewById(R.id.layout_back);
    recentAppLayout = this.findViewById(R.id.layout_recent_app);
    powerMenuLayout = this.findViewById(R.id.layout_power_menu);
    notificationLayout = this.findViewById(R.id.layout_notification);
    quickSettingsLayout = this.findViewById(R.id.layout_quick_settings);
    // The split-screen row uses the layout_switch_keyboard id, and onClick matches on that same
    // id.
    splitScreenLayout = this.findViewById(R.id.layout_switch_keyboard);
    turnOffScreenLayout = this.findViewById(R.id.layout_turn_off_screen);
    launchAppLayout = this.findViewById(R.id.layout_launch_app);

    noActionRadio = this.findViewById(R.id.rb_no_action);
    homeRadio = this.findViewById(R.id.rb_home);
    backRadio = this.findViewById(R.id.rb_back);
    recentAppRadio = this.findViewById(R.id.rb_recent_app);
    powerMenuRadio = this.findViewById(R.id.rb_power_menu);
    notificationRadio = this.findViewById(R.id.rb_notification);
    quickSettingsRadio = this.findViewById(R.id.rb_quick_settings);
    splitScreenRadio = this.findViewById(R.id.rb_switch_keyboard);
    turnOffScreenRadio = this.findViewById(R.id.rb_turn_off_screen);
    launchAppRadio = this.findViewById(R.id.rb_launch_app);
  }

  /**
   * Sets the tick drawable on the row whose index equals action and the plain drawable on the
   * other nine. An index outside 0 to 9, such as -1, clears every tick; for example, action 2
   * ticks only backRadio.
   */
  private void updateRadios(int action) {
    radios = new ImageView[10];
    radios[0] = noActionRadio;
    radios[1] = homeRadio;
    radios[2] = backRadio;
    radios[3] = recentAppRadio;
    radios[4] = powerMenuRadio;
    radios[5] = notificationRadio;
    radios[6] = quickSettingsRadio;
    radios[7] = splitScreenRadio;
    radios[8] = turnOffScreenRadio;
    radios[9] = launchAppRadio;

    for (int i = 0; i < radios.length; i++) {
      // If setting a radio throws, for instance because a view is missing from the layout, the
      // stack trace is printed and the method returns, so the later radios keep their old images.
      try {
        if (i == action) {
          radios[i].setImageResource(R.drawable.ic_tick);
        } else {
          radios[i].setImageResource(R.drawable.ic_notick);
        }
      } catch (Exception e){
        e.printStackTrace();
        return;
      }
    }
  }

  /**
   * Reads slot, action and the bound views, so the constructor and bindViews must both have run
   * first.
   */
  private void updateTitleAndSelection() {
    // A slot outside 0 to 8 matches no case and leaves the title from the layout untouched.
    switch (slot) {
      case 0:
        this.title.setText(context.getString(R.string.single_tap));
        break;
      case 1:
        this.title.setText(context.getString(R.string.double_tap));
        break;
      case 2:
        this.title.setText(context.getString(R.string.long_press));
        break;
      case 3:
        this.title.setText(context.getString(R.string.swipe_up));
        break;
      case 4:
        this.title.setText(context.getString(R.string.swipe_up_and_hold));
        break;
      case 5:
        this.title.setText(context.getString(R.string.swipe_left));
        break;
      case 6:
        this.title.setText(context.getString(R.string.swipe_left_and_hold));
        break;
      case 7:
        this.title.setText(context.getString(R.string.swipe_right));
        break;
      case 8:
        this.title.setText(context.getString(R.string.swipe_right_and_hold));
        break;
    }
    // Maps the stored name to a row index; for example, "com.action.ACTION_BACK" gives 2 and ticks
    // the back row.
    switch (action.getActionName()) {
      case "com.action.ACTION_HOME":
        updateRadios(1);
        break;
      case "com.action.ACTION_BACK":
        updateRadios(2);
        break;
      case "com.action.ACTION_RECENT":
        updateRadios(3);
        break;
      case "com.action.ACTION_POWER":
        updateRadios(4);
        break;
      case "com.action.ACTION_NOTI":
        updateRadios(5);
        break;
      case "com.action.ACTION_SETTING":
        updateRadios(6);
        break;
      // The split-screen action shows on index 7, the layout_switch_keyboard row.
      case "com.action.ACTION_SPLIT_SCREEN":
        updateRadios(7);
        break;
      case "com.action.ACTION_TURN_OFF":
        updateRadios(8);
        break;
      case "com.action.ACTION_LAUNCH_APP":
        updateRadios(9);
        break;
      // Any unlisted name ticks the no-action row, including ACTION_NO_ACTION and the empty name
      // that ActionDatabase.resetAction writes.
      default:
        updateRadios(0);
        break;
    }
  }

  /**
   * Every row shares this dialog as its listener, and onClick tells the rows apart by view id.
   */
  private void bindClicks() {
    noActionLayout.setOnClickListener(this);
    homeLayout.setOnClickListener(this);
    backLayout.setOnClickListener(this);
    recentAppLayout.setOnClickListener(this);
    powerMenuLayout.setOnClickListener(this);
    notificationLayout.setOnClickListener(this);
    quickSettingsLayout.setOnClickListener(this);
    splitScreenLayout.setOnClickListener(this);
    turnOffScreenLayout.setOnClickListener(this);
    launchAppLayout.setOnClickListener(this);
  }

  /**
   * The order matters: views must exist before they are looked up, and the lookup must finish
   * before the selection and click wiring touch the fields.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.eternal_dialog_pick_action);
    bindViews();
    updateTitleAndSelection();
    bindClicks();
  }

  /**
   * Each branch ticks its row, dismisses, and then notifies the listener with the slot. The first
   * eight branches build an ActionItem with an empty data string; ids not listed are ignored.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_no_action:
        updateRadios(0);
        dismiss();
        this.listener
            .onActionPicked(slot, new ActionItem("com.action.ACTION_NO_ACTION", ""));
        break;
      case R.id.layout_home:
        updateRadios(1);
        dismiss();
        this.listener.onActionPicked(slot, new ActionItem("com.action.ACTION_HOME", ""));
        break;
      case R.id.layout_back:
        updateRadios(2);
        dismiss();
        this.listener.onActionPicked(slot, new ActionItem("com.action.ACTION_BACK", ""));
        break;
      case R.id.layout_recent_app:
        updateRadios(3);
        dismiss();
        this.listener.onActionPicked(slot, new ActionItem("com.action.ACTION_RECENT", ""));
        break;
      case R.id.layout_power_menu:
        updateRadios(4);
        dismiss();
        this.listener
            .onActionPicked(slot, new ActionItem("com.action.ACTION_POWER", ""));
        break;
      case R.id.layout_notification:
        updateRadios(5);
        dismiss();
        this.listener.onActionPicked(slot, new ActionItem("com.action.ACTION_NOTI", ""));
        break;
      case R.id.layout_quick_settings:
        updateRadios(6);
        dismiss();
        this.listener.onActionPicked(slot, new ActionItem("com.action.ACTION_SETTING", ""));
        break;
      case R.id.layout_switch_keyboard:
        updateRadios(7);
        dismiss();
        this.listener
            .onActionPicked(slot, new ActionItem("com.action.ACTION_SPLIT_SCREEN", ""));
        break;
      case R.id.layout_turn_off_screen:
        updateRadios(8);
        dismiss();
        // Turn-off builds no ActionItem here; it passes only the slot to onTurnOffPicked.
        this.listener.onTurnOffPicked(slot);
        break;
      case R.id.layout_launch_app:
        updateRadios(9);
        dismiss();
        // Launch-app also builds no ActionItem; it passes only the slot to onLaunchAppPicked.
        this.listener.onLaunchAppPicked(slot);
        break;
    }
  }
}
