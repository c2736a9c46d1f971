/*
 * Settings screen that binds nine gesture slots, numbered 0 to 8, to actions kept in
 * ActionDatabase, and shows each slot's current action as text. Tapping a row opens
 * ActionPickerDialog for that slot. Its callback saves plain actions directly, opens
 * AppPickerDialog for the launch-app action, and needs device admin before saving the turn-off
 * action. When admin is missing, the system add-admin screen is started with request code 5, and
 * selectedGesture holds the slot waiting for that result. Every save is followed by refreshLabels,
 * which also calls clearTurnOffActions whenever admin is inactive.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import talteno.xhomebar.R;

import app.action.dialog.AdminDialog;
import app.action.dialog.AppPickerDialog;
import app.action.dialog.ActionPickerDialog;
import app.action.store.ActionDatabase;
import receiver.AdminReceiver;
import app.listener.AdminListener;
import app.listener.PageCallback;
import app.listener.TextCallback;
import app.model.ActionItem;
import app.setup.SetupUtils;

public class GestureFragment extends Fragment implements View.OnClickListener {

    /**
     * Tappable rows, one per gesture; onClick maps each row id to its slot.
     */
    private LinearLayout
            singleTapLayout,
            doubleTapLayout,
            swipeUpLayout,
            swipeLeftLayout,
            swipeRightLayout,
            swipeUpHoldLayout,
            swipeLeftHoldLayout,
            swipeRightHoldLayout,
            longPressLayout;
    /**
     * Labels showing each slot's current action, rewritten by refreshLabels.
     */
    private TextView
            singleTapText,
            doubleTapText,
            swipeUpText,
            swipeLeftText,
            swipeRightText,
            swipeUpHoldText,
            swipeLeftHoldText,
            swipeRightHoldText,
            longPressText;

    private Context context;
    /**
     * Slot of the last row tapped, or -1 before any tap. The admin screen's result carries no
     * slot, so onActivityResult reads it from here.
     */
    private int selectedGesture = -1;

    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eternal_fragment_gesture, container, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context, used for string lookups, system services and broadcasts.
        context = getActivity().getApplicationContext();
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Names AdminReceiver as this app's admin component; every isAdminActive check and the
        // add-admin request use it.
        adminComponent = new ComponentName(context, AdminReceiver.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5:
                // Saves turn-off only if the user actually granted admin on the system screen; a
                // refusal leaves the slot unchanged.
                if (devicePolicyManager.isAdminActive(adminComponent)) {
                    ActionDatabase.INSTANCE.saveAction(selectedGesture, new ActionItem("com.action.ACTION_TURN_OFF", ""));
                    refreshLabels();

                    // Broadcasts so that any receiver registered for this action can reload after
                    // the change.
                    context.sendBroadcast(new Intent("com.action.ACTION_UPDATE_MAIN_ACTIVITY"));
                }
                break;
            default: super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because refreshLabels writes to the text views and
        // bindClickListeners attaches to the rows.
        bindViews(view);
        refreshLabels();
        bindClickListeners();
    }


    private void bindViews(View view) {
        singleTapLayout = view.findViewById(R.id.layout_single);
        doubleTapLayout = view.findViewById(R.id.layout_double);
        longPressLayout = view.findViewById(R.id.layout_long_press);
        swipeUpLayout = view.findViewById(R.id.layout_swipe_up);
        swipeUpHoldLayout = view.findViewById(R.id.layout_swipe_up_hold);
        swipeLeftLayout = view.findViewById(R.id.layout_swipe_left);
        swipeLeftHoldLayout = view.findViewById(R.id.layout_swipe_left_hold);
        swipeRightLayout = view.findViewById(R.id.layout_swipe_right);
        swipeRightHoldLayout = view.findViewById(R.id.layout_swipe_right_hold);

        singleTapText = view.findViewById(R.id.tv_action_single);
        doubleTapText = view.findViewById(R.id.tv_action_double);
        longPressText = view.findViewById(R.id.tv_action_long_press);
        swipeUpText = view.findViewById(R.id.tv_action_swipe_up);
        swipeUpHoldText = view.findViewById(R.id.tv_action_swipe_up_hold);
        swipeLeftText = view.findViewById(R.id.tv_action_swipe_left);
        swipeLeftHoldText = view.findViewById(R.id.tv_action_swipe_left_hold);
        swipeRightText = view.findViewById(R.id.tv_action_swipe_right);
        swipeRightHoldText = view.findViewById(R.id.tv_action_swipe_right_hold);
    }


    /**
     * Slot order: 0 single tap, 1 double tap, 2 long press, 3 swipe up, 4 swipe up and hold, 5
     * swipe left, 6 swipe left and hold, 7 swipe right, 8 swipe right and hold. onClick uses the
     * same numbers.
     */
    private void refreshLabels() {
        singleTapText.setText(actionLabel(context, 0));
        doubleTapText.setText(actionLabel(context, 1));
        longPressText.setText(actionLabel(context, 2));
        swipeUpText.setText(actionLabel(context, 3));
        swipeUpHoldText.setText(actionLabel(context, 4));
        swipeLeftText.setText(actionLabel(context, 5));
        swipeLeftHoldText.setText(actionLabel(context, 6));
        swipeRightText.setText(actionLabel(context, 7));
        swipeRightHoldText.setText(actionLabel(context, 8));

        // When admin is inactive, clearTurnOffActions runs and all nine labels are written again,
        // so the rows show what the database holds after the clear.
        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            ActionDatabase.INSTANCE.clearTurnOffActions();
            singleTapText.setText(actionLabel(context, 0));
            doubleTapText.setText(actionLabel(context, 1));
            longPressText.setText(actionLabel(context, 2));
            swipeUpText.setText(actionLabel(context, 3));
            swipeUpHoldText.setText(actionLabel(context, 4));
            swipeLeftText.setText(actionLabel(context, 5));
            swipeLeftHoldText.setText(actionLabel(context, 6));
            swipeRightText.setText(actionLabel(context, 7));
            swipeRightHoldText.setText(actionLabel(context, 8));
        }
    }



    private void bindClickListeners() {
        singleTapLayout.setOnClickListener(this);
        doubleTapLayout.setOnClickListener(this);
        longPressLayout.setOnClickListener(this);
        swipeUpLayout.setOnClickListener(this);
        swipeUpHoldLayout.setOnClickListener(this);
        swipeLeftLayout.setOnClickListener(this);
        swipeLeftHoldLayout.setOnClickListener(this);
        swipeRightLayout.setOnClickListener(this);
        swipeRightHoldLayout.setOnClickListener(this);
    }

    private String actionLabel(Context context, int index) {
        // Looks up the slot in ActionDatabase and turns its action name into a display string;
        // unknown names fall to the default and read as no action. For launch-app, the stored data
        // is a package name. For example, data com.example.notes gives the launch_an_app text, a
        // colon, and the label SetupUtils finds for that package.
        String action = ActionDatabase.INSTANCE.getAction(index).getActionName();
        switch (action) {
            case "com.action.ACTION_NO_ACTION":
                return context.getString(R.string.no_action);
            case "com.action.ACTION_HOME":
                return context.getString(R.string.home);
            case "com.action.ACTION_BACK":
                return context.getString(R.string.back);
            case "com.action.ACTION_RECENT":
                return context.getString(R.string.recent_apps);
            case "com.action.ACTION_POWER":
                return context.getString(R.string.power_menu);
            case "com.action.ACTION_NOTI":
                return context.getString(R.string.notifications);
            case "com.action.ACTION_SETTING":
                return context.getString(R.string.quick_settings);
            case "com.action.ACTION_SPLIT_SCREEN":
                return context.getString(R.string.split_screen);
            case "com.action.ACTION_TURN_OFF":
                return context.getString(R.string.turn_off_screen);
            case "com.action.ACTION_LAUNCH_APP":
                // Uses the field context for the app label, while the parameter supplies the
                // strings; callers pass the same object.
                return context.getString(R.string.launch_an_app) + ": " + SetupUtils.getAppLabel(this.context, ActionDatabase.INSTANCE.getAction(index).getActionData());
            default:
                return context.getString(R.string.no_action);
        }
    }

    private void showActionDialog(final int index) {
        // Remembered for the turn-off path, whose result arrives later in onActivityResult.
        selectedGesture = index;
        // One callback serves all three outcomes of the action picker.
        PageCallback callback = new PageCallback() {
            @Override
            public void onTurnOffPicked(int position) {
                // With admin already active, turn-off is saved at once. Otherwise AdminDialog asks
                // first, and confirming opens the system add-admin screen for adminComponent.
                if (devicePolicyManager.isAdminActive(adminComponent)) {
                    ActionDatabase.INSTANCE.saveAction(position, new ActionItem("com.action.ACTION_TURN_OFF", ""));
                    refreshLabels();
                } else {
                    AdminDialog adminDialog = new AdminDialog(getActivity(), new AdminListener() {
                        @Override
                        public void onConfirm() {
                            // Asks the system to enable AdminReceiver as device admin; the outcome
                            // comes back with code 5.
                            Intent launchAdmin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            launchAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                            // Request code 5 is matched in onActivityResult.
                            getActivity().startActivityForResult(launchAdmin, 5);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    adminDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    adminDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                    // Called before show(), because window features must be requested before
                    // content is set.
                    adminDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    adminDialog.show();
                }
            }

            @Override
            public void onActionPicked(int slot, ActionItem actionItem) {
                // slot is the index the dialog was opened with; saving and then refreshing keeps
                // the label in step with the database.
                ActionDatabase.INSTANCE.saveAction(slot, actionItem);
                refreshLabels();
            }

            @Override
            public void onLaunchAppPicked(int index) {
                // The chosen app is saved in showAppPicker's callback, not here.
                showAppPicker(index);
            }
        };


        // The dialog receives the slot index and reports it back through the callback.
        ActionPickerDialog actionPickerDialog = new ActionPickerDialog(getActivity(), index, callback);
        actionPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionPickerDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        actionPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionPickerDialog.show();
    }

    private void showAppPicker(final int index) {
        TextCallback textCallback = new TextCallback() {
            @Override
            public void deliver(String packageName) {
                // Stores the launch-app action with the picked package as its data, which
                // actionLabel later reads to show the app name.
                ActionDatabase.INSTANCE.saveAction(index, new ActionItem("com.action.ACTION_LAUNCH_APP", packageName));
                refreshLabels();
            }
        };
        AppPickerDialog appPickerDialog = new AppPickerDialog(getActivity(), textCallback);
        appPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        appPickerDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        appPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        appPickerDialog.show();
        // Set after show() so that the dialog spans the full width while its height fits the grid.
        appPickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onClick(View v) {
        // Ids not listed are ignored; each case passes the slot that matches refreshLabels.
        switch (v.getId()) {
            case R.id.layout_single: {
                showActionDialog(0);
                break;
            }
            case R.id.layout_double: {
                showActionDialog(1);
                break;
            }
            case R.id.layout_long_press: {
                showActionDialog(2);
                break;
            }
            case R.id.layout_swipe_up: {
                showActionDialog(3);
                break;
            }
            case R.id.layout_swipe_up_hold: {
                showActionDialog(4);
                break;
            }
            case R.id.layout_swipe_left: {
                showActionDialog(5);
                break;
            }
            case R.id.layout_swipe_left_hold: {
                showActionDialog(6);
                break;
            }
            case R.id.layout_swipe_right: {
                showActionDialog(7);
                break;
            }
            case R.id.layout_swipe_right_hold: {
                showActionDialog(8);
                break;
            }
        }
    }
}
