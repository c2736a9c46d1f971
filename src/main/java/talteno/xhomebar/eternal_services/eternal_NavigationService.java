/*
 * Shows a small bar as an overlay window at the bottom centre of the screen and turns touches on
 * it into gestures that run global actions, lock the device or launch an app. onCreate fetches
 * system services and converts the drag limits to pixels; onServiceConnected registers a receiver
 * that both handles bar commands (show, hide, resize, recolour) and runs the action for each
 * gesture. The touch listener never acts itself: it broadcasts a gesture intent, which the
 * receiver maps to a slot for performAction. The bar must be shown first, since that builds the
 * layout params, view and listener. Gesture flags and limits are static fields.
 */
package talteno.xhomebar.eternal_services;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import app.action.store.ActionDatabase;

import receiver.AdminReceiver;

import app.setup.Prefs;

import app.setup.SetupUtils;

import talteno.xhomebar.R;

public class eternal_NavigationService extends AccessibilityService {

    /**
     * Set on each ACTION_DOWN and compared on ACTION_UP: a release at rest more than 500 ms later
     * counts as a long tap.
     */
    private long touchDownTime;

    private static boolean touching = false;
    private static boolean longTapped = false;
    /**
     * Set once the finger moves beyond touchSlop on either axis; a short release at rest then
     * sends no tap, so dragging out and back to centre does nothing.
     */
    private static boolean singleTapBlocked = false;
    /**
     * Makes the edge vibration and the lastSwipeTime stamp happen once per gesture; cleared on
     * ACTION_UP.
     */
    private static boolean edgeReached = false;

    private ImageView navigationImage;
    private View navigationView;
    private Context appContext;
    private Vibrator vibrator;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    private WindowManager windowManager;
    private BroadcastReceiver actionReceiver;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Time the bar first reached its full offset in this gesture, or 0 if it hasn't. On release,
     * under 500 ms since then gives the plain swipe, otherwise the hold form: edge at 1000 ms and
     * release at 1300 ms sends SWIPE_UP, release at 1700 ms sends SWIPE_UP_HOLD. Releasing before
     * the edge leaves it 0, so that always counts as hold.
     */
    private static long lastSwipeTime = 0;

    /**
     * Pixel limits for dragging the bar and for the movement that stops a touch counting as a tap;
     * set from dp in onCreate, which must run before any touch is handled.
     */
    private static int maxSwipeY;
    private static int maxSwipeX;
    private static int touchSlop;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MyService", "Service destroyed");
        // The null check stops onInterrupt and onDestroy from both unregistering the same
        // receiver, which would throw.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        // Removal happens only while attached, since a HIDE command may already have taken the
        // view off the window manager.
        if (navigationView != null && navigationView.getParent() != null)
            windowManager.removeViewImmediate(navigationView);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getBaseContext();

        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, AdminReceiver.class);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        maxSwipeY = SetupUtils.dpToPx(25, appContext);
        maxSwipeX = SetupUtils.dpToPx(25, appContext);
        touchSlop = SetupUtils.dpToPx(5, appContext);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.e("MyService", "Service connected");

        // The filter covers two kinds of action: commands for the bar itself, and the gesture
        // intents this service's own touch listener broadcasts.
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.action.ACTION_UPDATE_NAVIGATION_SIZE");
        actionFilter.addAction("com.action.ACTION_UPDATE_NAVIGATION_COLOR");
        actionFilter.addAction("com.action.ACTION_SHOW_NAVIGATION_BAR");
        actionFilter.addAction("com.action.ACTION_HIDE_NAVIGATION_BAR");
        actionFilter.addAction("com.action.ACTION_SINGLE_TAP");
        actionFilter.addAction("com.action.ACTION_DOUBLE_TAP");
        actionFilter.addAction("com.action.ACTION_LONG_TAP");
        actionFilter.addAction("com.action.ACTION_SWIPE_UP");
        actionFilter.addAction("com.action.ACTION_SWIPE_UP_HOLD");
        actionFilter.addAction("com.action.ACTION_SWIPE_LEFT");
        actionFilter.addAction("com.action.ACTION_SWIPE_LEFT_HOLD");
        actionFilter.addAction("com.action.ACTION_SWIPE_RIGHT");
        actionFilter.addAction("com.action.ACTION_SWIPE_RIGHT_HOLD");

        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Gestures map to fixed slots 0 to 8 for performAction: single, double and long
                // tap, then swipe up, left and right, each followed by its hold form.
                switch (intent.getAction()) {
                    case "com.action.ACTION_UPDATE_NAVIGATION_SIZE":
                        // navigationImage is only set once the bar has been shown, so a size
                        // update before that fails inside the try and is just logged.
                        try {
                            navigationImage.getLayoutParams().width = SetupUtils.dpToPx(Prefs.getBarWidthDp(), appContext);
                            navigationImage.getLayoutParams().height = SetupUtils.dpToPx(Prefs.getBarHeightDp(), appContext);
                            navigationImage.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "com.action.ACTION_UPDATE_NAVIGATION_COLOR":
                        try {
                            // Rebinding re-reads colour and size from Prefs and installs a fresh
                            // touch listener, which also resets the listener's tap timing.
                            bindTouchListener(navigationView, appContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "com.action.ACTION_SHOW_NAVIGATION_BAR":
                        // Order matters: the params must exist before the view is added, and the
                        // view must be inflated before the listener can look up its image. New
                        // params also put the bar back at offset zero.
                        createLayoutParams();
                        addNavigationView();
                        bindTouchListener(navigationView, appContext);
                        Prefs.setServiceEnabled(true);
                        break;

                    case "com.action.ACTION_HIDE_NAVIGATION_BAR":
                        try {
                            // removeViewImmediate throws if the bar isn't attached, so hiding
                            // twice only logs; the inflated view is kept for a later SHOW.
                            windowManager.removeViewImmediate(navigationView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "com.action.ACTION_SINGLE_TAP":
                        performAction(0);
                        break;

                    case "com.action.ACTION_DOUBLE_TAP":
                        performAction(1);
                        break;

                    case "com.action.ACTION_LONG_TAP":
                        performAction(2);
                        break;

                    case "com.action.ACTION_SWIPE_UP":
                        performAction(3);
                        break;

                    case "com.action.ACTION_SWIPE_UP_HOLD":
                        performAction(4);
                        break;

                    case "com.action.ACTION_SWIPE_LEFT":
                        performAction(5);
                        break;

                    case "com.action.ACTION_SWIPE_LEFT_HOLD":
                        performAction(6);
                        break;

                    case "com.action.ACTION_SWIPE_RIGHT":
                        performAction(7);
                        break;

                    case "com.action.ACTION_SWIPE_RIGHT_HOLD":
                        performAction(8);
                        break;

                }
            }
        };
        SetupUtils.registerAppReceiver(this, actionReceiver, actionFilter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListener(View selView, final Context appContext) {

        navigationImage = selView.findViewById(R.id.im_navigation_bar);
        // SRC_IN paints the colour over the image's opaque pixels only, so the bar keeps its shape
        // and takes on the colour's alpha.
        navigationImage.setColorFilter(Prefs.getBarColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        navigationImage.getLayoutParams().width = SetupUtils.dpToPx(Prefs.getBarWidthDp(), appContext);
        navigationImage.getLayoutParams().height = SetupUtils.dpToPx(Prefs.getBarHeightDp(), appContext);
        navigationImage.requestLayout();

        // The bar follows the finger a short way; the released offset decides the gesture
        selView.setOnTouchListener(new View.OnTouchListener() {
            // Window offset at touch-down and the latest computed offset; the touch-down offset is
            // normally 0 because every release resets it.
            private int downX, downY, moveX = 0, moveY = 0;
            private float downRawX, downRawY;
            // Event time of a tap still waiting for a possible second tap, or 0 after a double tap
            // so a third quick tap starts a new pair.
            private long lastTapTime;
            // Runs from the view's message queue, so a single tap is only reported once the
            // double-tap window has passed.
            private final Runnable singleTap = new Runnable() {
                @Override
                public void run() {
                    appContext.sendBroadcast(new Intent("com.action.ACTION_SINGLE_TAP"));
                    Log.e("abcde", " single tap");
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        touching = true;
                        longTapped = false;
                        singleTapBlocked = false;
                        vibrator.vibrate(30);
                        touchDownTime = System.currentTimeMillis();

                        downX = layoutParams.x;
                        downY = layoutParams.y;
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();

                        return true;

                    case MotionEvent.ACTION_UP:

                        touching = false;

                        // Each move forces one axis to 0, so at release the offset alone tells a
                        // tap from a swipe and gives the direction.
                        int cx = layoutParams.x;
                        int cy = layoutParams.y;

                        if (!longTapped) {
                            if (cx == 0 && cy == 0) {
                                // Timed from touch-down to release, so holding 600 ms with the bar
                                // back at rest gives LONG_TAP instead of any tap.
                                if (System.currentTimeMillis() - touchDownTime > 500) {
                                    Log.e("abcde", " long tap");
                                    vibrator.vibrate(20);
                                    appContext.sendBroadcast(new Intent("com.action.ACTION_LONG_TAP"));
                                    longTapped = true;
                                } else {
                                    if (!singleTapBlocked) {
                                        // A second tap within the double-tap timeout cancels the first one's single tap
                                        if (event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                                            v.removeCallbacks(singleTap);
                                            lastTapTime = 0;
                                            appContext.sendBroadcast(new Intent("com.action.ACTION_DOUBLE_TAP"));
                                            Log.e("abcde", " double tap");
                                        } else {
                                            lastTapTime = event.getEventTime();
                                            // With a 300 ms timeout, taps released at 1000 and
                                            // 1200 ms give one DOUBLE_TAP and no single tap; a
                                            // lone tap at 1000 ms sends SINGLE_TAP at about 1300
                                            // ms.
                                            v.postDelayed(singleTap, ViewConfiguration.getDoubleTapTimeout());
                                        }
                                    }
                                }
                            } else {
                                // Vertical drag is clamped to 0 or above, so any non-zero y is an
                                // upward swipe; negative x is left, positive x right.
                                if (cy != 0) {
                                    if (System.currentTimeMillis() - lastSwipeTime < 500) {
                                        appContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP"));
                                        Log.e("abcde", " up");
                                    } else {
                                        appContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP_HOLD"));
                                        Log.e("abcde", " up hold");
                                    }
                                } else if (cx < 0) {
                                    if (System.currentTimeMillis() - lastSwipeTime < 500) {
                                        appContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_LEFT"));
                                        Log.e("abcde", " left");
                                    } else {
                                        appContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_LEFT_HOLD"));
                                        Log.e("abcde", " left hold");
                                    }
                                } else {
                                    if (System.currentTimeMillis() - lastSwipeTime < 500) {
                                        appContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_RIGHT"));
                                        Log.e("abcde", " right");
                                    } else {
                                        appContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_RIGHT_HOLD"));
                                        Log.e("abcde", " right hold");
                                    }
                                }
                            }
                        }

                        // The bar springs back to rest on every release, and the per-gesture edge
                        // state is cleared for the next touch.
                        lastSwipeTime = 0;
                        layoutParams.x = 0;
                        layoutParams.y = 0;
                        windowManager.updateViewLayout(v, layoutParams);
                        edgeReached = false;

                        return true;

                    case MotionEvent.ACTION_MOVE:

                        // Offset is the touch-down offset plus the finger's screen movement: down
                        // at raw y 2000 and now at 1970 gives moveY 30 after the sign flip below.
                        moveX = downX;
                        moveX += (int) (event.getRawX() - downRawX);

                        moveY = downY;
                        moveY += (int) (event.getRawY() - downRawY);
                        // Raw y grows downwards while a bottom-gravity window's y grows upwards,
                        // hence the flip.
                        moveY = -moveY;

                        if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                            if (!singleTapBlocked)
                                singleTapBlocked = true;
                        }

                        // The larger axis wins; a tie, including no movement at all, is treated as
                        // horizontal.
                        if (Math.abs(moveX) < Math.abs(moveY)) {
                            // The bar sits on the bottom edge, so it follows the finger up only
                            if (moveY <= maxSwipeY)
                                layoutParams.y = Math.max(moveY, 0);
                            else
                                layoutParams.y = maxSwipeY;

                            layoutParams.x = 0;
                            windowManager.updateViewLayout(v, layoutParams);

                            if (layoutParams.y == maxSwipeY && !edgeReached) {
                                edgeReached = true;
                                vibrator.vibrate(20);
                                lastSwipeTime = System.currentTimeMillis();
                            }

                            return true;
                        } else {
                            // Clamped to plus or minus maxSwipeX: with a 75 px limit, a 120 px
                            // drag left stops the bar at -75.
                            if (Math.abs(moveX) <= maxSwipeX)
                                layoutParams.x = moveX;
                            else {
                                if (moveX < 0)
                                    layoutParams.x = -maxSwipeX;
                                else
                                    layoutParams.x = maxSwipeX;
                            }

                            layoutParams.y = 0;
                            windowManager.updateViewLayout(v, layoutParams);

                            if (Math.abs(layoutParams.x) == maxSwipeX && !edgeReached) {
                                edgeReached = true;
                                vibrator.vibrate(20);
                                lastSwipeTime = System.currentTimeMillis();
                            }

                            return true;
                        }
                }
                // Other actions, such as the outside touches FLAG_WATCH_OUTSIDE_TOUCH delivers,
                // are not consumed.
                return false;
            }
        });
    }

    private void createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later need TYPE_APPLICATION_OVERLAY for overlay windows; older versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The bar never takes focus or key input, and touches outside it go to the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // With this gravity, x and y are offsets from the bottom centre, which the drag logic
        // moves and resets to 0.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    private void addNavigationView() {
        // Inflated once and reused across hide and show; added only if not attached, so repeated
        // SHOW commands don't add it twice.
        if (navigationView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
            navigationView = layoutInflater.inflate(R.layout.eternal_navigation_view, null);
        }

        if (navigationView.getParent() == null)
            windowManager.addView(navigationView, layoutParams);
    }

    // Runs the action the user assigned to the given gesture slot
    private void performAction(int action) {
        // The slot indexes the user's saved choice in ActionDatabase; an action name not listed
        // here does nothing.
        switch (ActionDatabase.INSTANCE.getAction(action).getActionName()) {
            case "com.action.ACTION_NO_ACTION":

                break;

            case "com.action.ACTION_HOME":

                performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);

                break;

            case "com.action.ACTION_BACK":

                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

                break;

            case "com.action.ACTION_RECENT":

                performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);

                break;

            case "com.action.ACTION_POWER":

                // The power dialog needs Lollipop and split screen needs Nougat; on older versions
                // these actions do nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                }

                break;

            case "com.action.ACTION_NOTI":

                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);

                break;

            case "com.action.ACTION_SETTING":

                performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);

                break;

            case "com.action.ACTION_SPLIT_SCREEN":

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                }

                break;

            case "com.action.ACTION_TURN_OFF":

                // Locking only works while this app is an active device admin; otherwise the
                // action is skipped without notice.
                if (devicePolicyManager.isAdminActive(adminComponent))
                    devicePolicyManager.lockNow();

                break;

            case "com.action.ACTION_LAUNCH_APP":

                String packageName = ActionDatabase.INSTANCE.getAction(action).getActionData();

                if (!packageName.equals("")) {
                    try {
                        // getLaunchIntentForPackage returns null for a package with no launch
                        // activity, and the resulting exception is caught and logged. NEW_TASK is
                        // needed to start an activity from a service.
                        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }


    @Override
    public void onInterrupt() {
        // With the receiver gone, the bar may stay on screen but its gesture broadcasts no longer
        // run any action.
        Log.e("MyService", "Service Interrupt");
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }
}
