/*
 * An activity that edits an on-screen bar's color, alpha, width and height, keeps each value in
 * Prefs, mirrors it on a preview image and announces every change by broadcast. It also switches a
 * service on and off with a toggle. onCreate runs the steps in order: it gets system handles, may
 * open the setup guide, sets the layout, seeds the action database, binds views, fills them from
 * Prefs and attaches listeners, then registers a receiver that refreshes or finishes the screen.
 * Turning the toggle on walks a chain of overlay permission, then accessibility, then a show
 * broadcast. Each settings screen reports back through onActivityResult, which either re-enters
 * onCheckedChanged or broadcasts directly.
 */
package talteno.xhomebar.eternal_activities;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.action.dialog.ColorPickerDialog;
import app.action.dialog.DisableAdminDialog;
import app.action.dialog.PermissionDialog;
import app.action.store.ActionDatabase;
import app.fragments.GestureFragment;
import app.listener.ColorPickListener;
import app.listener.DisableAdminListener;
import app.listener.PermissionListener;
import app.setup.Prefs;
import app.setup.SetupUtils;
import receiver.AdminReceiver;
import talteno.xhomebar.AdManager;

import talteno.xhomebar.R;

/**
 * The activity is its own click, toggle and seek-bar listener, so bindListeners registers this one
 * object on every control and each callback branches on the view id.
 */
public class eternal_MainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar
        .OnSeekBarChangeListener {

    /**
     * The codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_ACCESSIBILITY = 3;
    private static final int REQUEST_APP_PERMISSIONS_SETTING = 4;
    private static final int REQUEST_DRAW_OVERLAY = 1;
    private static final int REQUEST_DEVICE_ADMIN = 5;
    /**
     * Passed to SetupUtils.checkPermissions; the code treats a result of 0 as granted and any
     * other value as missing.
     */
    private static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private SeekBar alphaSeekBar;
    private SeekBar heightSeekBar;
    private SeekBar widthSeekBar;
    private ToggleButton serviceToggle;
    private TextView titleView;
    private ComponentName adminComponent;
    /**
     * Set to this in onCreate and used by the anonymous listeners, dialogs and animations below.
     */
    private Context context;
    private DevicePolicyManager devicePolicyManager;
    
    private FragmentManager fragmentManager;
    /**
     * The single GestureFragment created in onCreate. It is added to the back stack from the
     * assign row and also receives device-admin results.
     */
    private GestureFragment resultHandler;
    private ImageView backButton;
    private ImageView backgroundImage;
    private ImageView colorImage;
    private ImageView navigationImage;
    private RelativeLayout assignLayout;
    private LinearLayout colorLayout;
    private RelativeLayout disableAdminLayout;
    private RelativeLayout serviceActivateLayout;
    private LinearLayout titleGestureLayout;
    private FrameLayout toolbarLayout;
    private BroadcastReceiver receiver;

    /**
     * Converts the stored dp sizes to pixels and writes them into the preview's existing layout
     * params. Changing those fields in place does not relayout by itself, hence the requestLayout
     * call.
     */
    private void updateNavigationSize(Context context) {
        int width = SetupUtils.dpToPx(Prefs.getBarWidthDp(), context);
        int height = SetupUtils.dpToPx(Prefs.getBarHeightDp(), context);
        navigationImage.getLayoutParams().width = width;
        navigationImage.getLayoutParams().height = height;
        navigationImage.requestLayout();
        // The intent carries only its action and no extras.
        sendBroadcast(new Intent("com.action.ACTION_UPDATE_NAVIGATION_SIZE"));
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated.
     */
    private void bindViews() {
        titleGestureLayout = findViewById(R.id.layout_title_gesture);
        toolbarLayout = findViewById(R.id.layout_toolbar);
        colorLayout = findViewById(R.id.layout_color);
        serviceActivateLayout = findViewById(R.id.layout_service_activate);
        assignLayout = findViewById(R.id.layout_assign);
        disableAdminLayout = findViewById(R.id.layout_disable_device_admin);
        backButton = findViewById(R.id.im_back);
        backgroundImage = findViewById(R.id.im_background);
        titleView = findViewById(R.id.tv_title);
        serviceToggle = findViewById(R.id.sw_service);
        navigationImage = findViewById(R.id.im_navigation);
        colorImage = findViewById(R.id.im_color);
        alphaSeekBar = findViewById(R.id.sb_alpha);
        widthSeekBar = findViewById(R.id.sb_width);
        heightSeekBar = findViewById(R.id.sb_height);
        // The wallpaper is shown upside down as the screen background. Reading it needs the storage
        // permission, which a first launch lacks, so the background then stays empty.
        try {
            backgroundImage.setImageBitmap(rotateBitmap(drawableToBitmap(WallpaperManager.getInstance(this).getDrawable()), 180.0f));
        } catch (Exception e) {
            // On failure the stack trace is printed and the background keeps whatever the layout
            // gives it.
            e.printStackTrace();
        }
    }

    /**
     * The seek bars hold offsets rather than raw sizes: width progress 0..150 stands for 50..200
     * dp, height 0..20 for 5..25 dp, and alpha 0..255 is stored as is. For example, a stored width
     * of 120 dp becomes progress 70. When the receiver reruns this method, the setProgress calls
     * are not user-driven, so onProgressChanged ignores them and writes nothing back.
     */
    private void initSettingsViews() {
        colorImage.setImageDrawable(new ColorDrawable(Prefs.getBarColorWithAlpha()));
        // Each max is set before its progress because SeekBar clamps progress to the current max,
        // which defaults to 100. Done the other way round, an alpha of 200 would be cut to 100.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(Prefs.getBarAlpha());
        widthSeekBar.setMax(150);
        widthSeekBar.setProgress(Prefs.getBarWidthDp() - 50);
        heightSeekBar.setMax(20);
        heightSeekBar.setProgress(Prefs.getBarHeightDp() - 5);
        updateNavigationSize(context);
        applyNavigationColor();
        titleView.setText(getString(R.string.app_name));
        // The stored flag is trusted only while the accessibility service is on; otherwise Prefs
        // and the toggle are both reset to off. On reruns the listener is already attached, so
        // unchecking a checked toggle also fires onCheckedChanged and sends the hide broadcast.
        if (SetupUtils.isAccessibilityServiceEnabled(context)) {
            serviceToggle.setChecked(Prefs.isServiceEnabled());
        } else {
            Prefs.setServiceEnabled(false);
            serviceToggle.setChecked(false);
        }
        // On reruns this hides the disable-admin row once the admin component is no longer active.
        disableAdminLayout.setVisibility(devicePolicyManager.isAdminActive(adminComponent) ? View.VISIBLE : View.GONE);
    }

    private void bindListeners() {
        serviceToggle.setOnCheckedChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        widthSeekBar.setOnSeekBarChangeListener(this);
        heightSeekBar.setOnSeekBarChangeListener(this);
        colorLayout.setOnClickListener(this);
        serviceActivateLayout.setOnClickListener(this);
        assignLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        disableAdminLayout.setOnClickListener(this);
    }

    private void applyNavigationColor() {
        // SRC_IN paints the color, including its alpha, over only the preview's non-transparent
        // pixels, so the image keeps its shape.
        navigationImage.setColorFilter(Prefs.getBarColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        sendBroadcast(new Intent("com.action.ACTION_UPDATE_NAVIGATION_COLOR"));
    }

    /**
     * Posted through runOnUiThread, so callers need not be on the UI thread. The header is made
     * visible as the slide-in starts, and the 300 ms set here overrides the animation file's
     * duration.
     */
    private void showGestureLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Animation enterRtl = AnimationUtils.loadAnimation(context, R.anim.anim_enter_rtl);
                enterRtl.setDuration(300);
                enterRtl.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        titleGestureLayout.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                titleGestureLayout.startAnimation(enterRtl);
            }
        });
    }

    /**
     * Reverses showGestureLayout. The title returns at the start, but the header is hidden only at
     * the end, so it stays visible while it slides out.
     */
    private void hideGestureLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Animation exitLtr = AnimationUtils.loadAnimation(context, R.anim.anim_exit_ltr);
                exitLtr.setDuration(300);
                exitLtr.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        titleView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleGestureLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                titleGestureLayout.startAnimation(exitLtr);
            }
        });
    }

    /**
     * Returns a BitmapDrawable's own bitmap when it has one, without copying it. Any other
     * drawable is drawn into a new ARGB_8888 bitmap of its intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Drawables with no intrinsic size get a 1x1 bitmap. A ColorDrawable, for instance,
        // reports -1 for both sides, so it ends up as a single pixel of its color.
        Bitmap bitmap = drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filter set to true the rotation is smoothed. A 180-degree turn keeps the size, so a
        // 1080x1920 wallpaper stays 1080x1920, whereas 90 degrees would swap the sides.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DRAW_OVERLAY:
                // Below Android M the overlay check is skipped and the permission counts as
                // granted. If it is still denied, the toggle is unchecked, which fires
                // onCheckedChanged(false) and sends the hide broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    serviceToggle.setChecked(false);
                    return;
                }
                // Granted: the toggle goes on to its next step, accessibility or showing the bar.
                onCheckedChanged(serviceToggle, true);
                return;
            case REQUEST_ACCESSIBILITY:
                if (SetupUtils.isAccessibilityServiceEnabled(context)) {
                    sendBroadcast(new Intent("com.action.ACTION_SHOW_NAVIGATION_BAR"));
                    return;
                }
                // The accessibility service is still off, so both Prefs and the toggle fall back
                // to off.
                Prefs.setServiceEnabled(false);
                serviceToggle.setChecked(false);
                return;
            case REQUEST_APP_PERMISSIONS_SETTING:
                // The user is returning from the app-details screen. If storage is still denied,
                // the same dialog reopens that screen with the same code, so the loop ends only
                // when the permission is granted or the user exits.
                if (SetupUtils.checkPermissions(storagePermissions, context) == 0) {
                    initSettingsViews();
                    return;
                }
                PermissionDialog permissionDialog = new PermissionDialog(context, new PermissionListener() {
                    @Override
                    public void onOpenSettings() {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_APP_PERMISSIONS_SETTING);
                    }

                    @Override
                    public void onExit() {
                        finish();
                    }
                });
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                permissionDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                // The feature must be requested before show().
                permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Because it cannot be cancelled, the dialog closes only through its two listener
                // callbacks: open settings or finish.
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.show();
                return;
            case REQUEST_DEVICE_ADMIN:
                // Device-admin results are handed to the gesture fragment, and any exception it throws
                // is printed and swallowed.
                try {
                    resultHandler.onActivityResult(requestCode, resultCode, data);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // With exactly one back stack entry, the gesture header slides out and the default
        // handling pops it; otherwise the activity finishes with RESULT_OK.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            hideGestureLayout();
            super.onBackPressed();
            return;
        }
        // Reached with no back-stack entry, for example on the main settings screen, so the
        // activity itself closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.sw_service) {
            Intent intent;
            if (isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After the overlay screen returns, onActivityResult calls back here with true
                    // when the permission is granted, so the chain resumes at the accessibility
                    // check.
                    if (!Settings.canDrawOverlays(context)) {
                        startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), REQUEST_DRAW_OVERLAY);
                        return;
                    } else if (!SetupUtils.isAccessibilityServiceEnabled(context)) {
                        intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        // The result comes back as REQUEST_ACCESSIBILITY, where the show broadcast
                        // is sent only if the service was enabled.
                        startActivityForResult(intent, REQUEST_ACCESSIBILITY);
                        return;
                    } else {
                        intent = new Intent("com.action.ACTION_SHOW_NAVIGATION_BAR");
                    }
                } else if (!SetupUtils.isAccessibilityServiceEnabled(context)) {
                    intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    startActivityForResult(intent, REQUEST_ACCESSIBILITY);
                    return;
                } else {
                    intent = new Intent("com.action.ACTION_SHOW_NAVIGATION_BAR");
                }
            } else {
                Prefs.setServiceEnabled(false);
                intent = new Intent("com.action.ACTION_HIDE_NAVIGATION_BAR");
            }
            sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                return;
            case R.id.layout_assign:
                // The header slides in while the fragment transaction below runs.
                showGestureLayout();
                AdManager.showInterstitial(this);
                // The fragment is added, not replaced, into layout_content and pushed as a single
                // back-stack entry. That makes onBackPressed see a count of 1, slide the header
                // out and pop it. The four animations are enter, exit, pop-enter and pop-exit, in
                // that order.
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.anim_enter_ltr, R.anim.anim_exit_ltr, R.anim.anim_enter_rtl, R.anim.anim_exit_rtl).add(R.id.layout_content, resultHandler, "Gesture").addToBackStack("Gesture").commit();
                return;
            case R.id.layout_color:
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, new ColorPickListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // Only the base color is saved. The swatch and the preview both read it
                        // back combined with the stored alpha.
                        Prefs.setBarColor(color);
                        colorImage.setImageDrawable(new ColorDrawable(Prefs.getBarColorWithAlpha()));
                        applyNavigationColor();
                    }
                });
                colorPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                colorPickerDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                colorPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                colorPickerDialog.show();
                return;
            case R.id.layout_disable_device_admin:
                AdManager.showInterstitial(this);
                DisableAdminDialog disableAdminDialog = new DisableAdminDialog(context, new DisableAdminListener() {
                    @Override
                    public void onDisableConfirmed() {
                        // Removal is attempted only while the admin component is active.
                        if (devicePolicyManager.isAdminActive(adminComponent)) {
                            devicePolicyManager.removeActiveAdmin(adminComponent);
                        }
                    }
                });
                disableAdminDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                disableAdminDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                disableAdminDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                disableAdminDialog.show();
                return;
            case R.id.layout_service_activate:
                // Flipping the toggle fires onCheckedChanged, so tapping the row behaves exactly
                // like tapping the switch.
                if (serviceToggle.isChecked()) {
                    serviceToggle.setChecked(false);
                    return;
                } else {
                    serviceToggle.setChecked(true);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        // This string is the value of Context.DEVICE_POLICY_SERVICE.
        devicePolicyManager = (DevicePolicyManager) getSystemService("device_policy");
        // Identifies this app's admin receiver for the isAdminActive and removeActiveAdmin calls.
        adminComponent = new ComponentName(this, AdminReceiver.class);
        fragmentManager = getSupportFragmentManager();
        resultHandler = new GestureFragment();
        AdManager.loadInterstitial(this);
        // Open the setup guide while a required permission or the accessibility service is missing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later, the overlay and storage permissions are required as well as
            // accessibility. The guide opens on top, but this activity still goes on to build its
            // own screen below.
            if (!Settings.canDrawOverlays(context) || SetupUtils.checkPermissions(storagePermissions, context) != 0 || !SetupUtils.isAccessibilityServiceEnabled(context)) {
                startActivity(new Intent(context, eternal_GuidActivity.class));
                AdManager.showInterstitial(this);
            }
        } else if (!SetupUtils.isAccessibilityServiceEnabled(context)) {
            startActivity(new Intent(context, eternal_GuidActivity.class));
            AdManager.showInterstitial(this);
        }
        // The layout must be set before bindViews looks up any views.
        setContentView(R.layout.eternal_activity_main);
        ActionDatabase.INSTANCE.seedDefaults();
        bindViews();
        initSettingsViews();
        // Listeners are attached last, so the initial setChecked and setProgress calls in
        // initSettingsViews do not trigger their callbacks on first launch.
        bindListeners();
        IntentFilter intentFilter = new IntentFilter("com.action.ACTION_ADMIN_DISABLED");
        intentFilter.addAction("com.action.ACTION_UPDATE_MAIN_ACTIVITY");
        intentFilter.addAction("com.action.ACTION_FINISH_APP");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_FINISH_APP closes the activity. The other two registered actions rebuild
                // the settings views from Prefs; an admin-disabled broadcast, for example, hides
                // the disable row.
                switch (intent.getAction()) {
                    case "com.action.ACTION_FINISH_APP":
                        finish();
                        break;
                    default:
                        initSettingsViews();
                        break;
                }
            }
        };
        SetupUtils.registerAppReceiver(this, receiver, intentFilter);
        AdManager.loadLargeBanner(this, findViewById(R.id.llAd));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int id = seekBar.getId();
            // Height and width share the resize-and-broadcast step after the switch. The alpha
            // path runs after this block, and any other seek bar returns through the default case.
            if (id != R.id.sb_alpha) {
                switch (id) {
                    case R.id.sb_height:
                        Prefs.setBarHeightDp(heightSeekBar.getProgress() + 5);
                        break;
                    case R.id.sb_width:
                        Prefs.setBarWidthDp(widthSeekBar.getProgress() + 50);
                        break;
                    default:
                        return;
                }
                updateNavigationSize(context);
                return;
            }
            // Alpha progress is stored unchanged, 0..255, then the swatch and the preview are both
            // retinted with the new alpha.
            Prefs.setBarAlpha(alphaSeekBar.getProgress());
            colorImage.setImageDrawable(new ColorDrawable(Prefs.getBarColorWithAlpha()));
            applyNavigationColor();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (SetupUtils.checkPermissions(storagePermissions, context) != 0) {
            if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionDialog permissionDialog = new PermissionDialog(context, new PermissionListener() {
                    @Override
                    public void onOpenSettings() {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_APP_PERMISSIONS_SETTING);
                    }

                    @Override
                    public void onExit() {
                        finish();
                    }
                });
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                permissionDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                permissionDialog.setCancelable(false);
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.show();
            } else if (SetupUtils.checkPermissions(storagePermissions, context) != 0) {
                requestPermissions(storagePermissions, 2);
            }
        }
    }

    /**
     * Required by the listener interface. Values are already saved while the bar is dragged, so
     * neither the start nor the end of a touch needs to act.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
