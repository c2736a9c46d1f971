/*
 * Walks a new user through granting storage access, overlay drawing and the accessibility service,
 * using four fragments held in a pager that can't be swiped. The Next button checks the current
 * page's requirement through SetupUtils or Settings before moving the pager and the page indicator
 * together, and the last page records that the first launch is done. Results of permission and
 * settings requests arrive at the activity and are handed to the matching fragment fields. A
 * broadcast receiver registered in onCreate and removed in onDestroy lets another component close
 * the guide.
 */
package talteno.xhomebar.eternal_activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.PageIndicatorView;

import app.apps.ui.PagesAdapter;
import app.fragments.AccessibilityFragment;
import app.fragments.DeviceAdminFragment;
import app.fragments.OverlayPermissionFragment;
import app.fragments.StoragePermissionFragment;
import app.setup.Prefs;
import app.setup.SetupUtils;

import talteno.xhomebar.R;
import talteno.xhomebar.eternal_models.eternal_NonSwipeableViewPager;

import java.util.ArrayList;

/**
 * Setup guide over four pages: 0 storagePage, 1 overlayPage, 2 accessibilityPage, 3 welcomePage.
 * Back is ignored, so only Next and Skip move through or leave it.
 */
public class eternal_GuidActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onClick reads the indicator's selection back to compute the next page, so the indicator must
     * always move together with the pager.
     */
    private PageIndicatorView pageIndicator;
    private eternal_NonSwipeableViewPager viewPager;
    private TextView skipButton;
    private TextView nextButton;
    private Context context;
    private PagesAdapter pagerAdapter;
    private BroadcastReceiver finishReceiver;
    /**
     * Created when the activity object is constructed, before onCreate, so setupPager and the
     * result routing both see the same objects.
     */
    private AccessibilityFragment accessibilityPage = new AccessibilityFragment();
    private DeviceAdminFragment welcomePage = new DeviceAdminFragment();
    private OverlayPermissionFragment overlayPage = new OverlayPermissionFragment();
    private StoragePermissionFragment storagePage = new StoragePermissionFragment();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code: 3 to accessibilityPage, 1 to overlayPage, 4 to
        // storagePage. Any other code goes to the superclass.
        switch (requestCode) {
            case 3:
                accessibilityPage.onActivityResult(requestCode, resultCode, data);
                break;
            case 1:
                overlayPage.onActivityResult(requestCode, resultCode, data);
                break;
            case 4:
                storagePage.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is routed, to storagePage. The fragment fields are the same
        // instances placed in the pager.
        switch (requestCode) {
            case 2:
                storagePage.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the activity itself; used for permission checks, Settings queries and toasts.
        this.context = this;
        setContentView(R.layout.eternal_activity_guid);
        bindViews();
        setupPager();
        setupListeners();
        IntentFilter filter = new IntentFilter("com.action.ACTION_FINISH_APP");
        // Finishes the guide when the app broadcasts "com.action.ACTION_FINISH_APP"; the filter
        // admits only that action, so the switch has a single case.
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                 switch (intent.getAction()) {
                     case "com.action.ACTION_FINISH_APP":
                         eternal_GuidActivity.this.finish();
                         break;
                 }
            }
        };
        SetupUtils.registerAppReceiver(this, finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate so it stops delivering to a destroyed activity;
        // the null check covers the case where onCreate never assigned it.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    private void bindViews() {
        pageIndicator = findViewById(R.id.page_indicator_view);
        viewPager = findViewById(R.id.splash_view_pager);
        skipButton = findViewById(R.id.tv_skip);
        nextButton = findViewById(R.id.tv_next);
    }

    private void setupPager() {
        ArrayList<Fragment> pages = new ArrayList<>();

        pages.add(storagePage);
        pages.add(overlayPage);
        pages.add(accessibilityPage);
        pages.add(welcomePage);

        pagerAdapter = new PagesAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // Setting the offscreen limit to the page count keeps all four fragments alive while off
        // screen, instead of having their views torn down as the user moves on.
        viewPager.setOffscreenPageLimit(pages.size());
        pageIndicator.setCount(pages.size());
        pageIndicator.setSelected(0);
        // Returning users with storage access resume at the first step still to be done.
        if (!Prefs.isFirstLaunch() && SetupUtils.checkPermissions(SetupUtils.PERMISSIONS, context) == 0) {
            // Settings.canDrawOverlays exists only from API 23; below that the overlay permission
            // comes with the install, so the guide resumes at the accessibility page, index 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // For example, a returning user who granted storage but not overlay drawing lands
                // on page 1, and one who granted both lands on page 2.
                if (!Settings.canDrawOverlays(context)) {
                    viewPager.setCurrentItem(1);
                    pageIndicator.setSelected(1);
                } else {
                    viewPager.setCurrentItem(2);
                    pageIndicator.setSelected(2);
                }
            } else {
                viewPager.setCurrentItem(2);
                pageIndicator.setSelected(2);
            }
        }
    }


    private void setupListeners() {
        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Skip closes the guide without clearing the first-launch flag, unlike finishing from page
        // 3.
        switch (v.getId()) {
            case R.id.tv_skip:
                finish();
                overridePendingTransition(R.anim.anim_enter_rtl, R.anim.anim_exit_rtl);
                break;
            case R.id.tv_next:
                // Each case advances only when its page's requirement holds, and otherwise shows a
                // toast and stays put; page 3 has no check.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        // A result of 0 from checkPermissions means both storage permissions are
                        // granted.
                        if (SetupUtils.checkPermissions(SetupUtils.PERMISSIONS, context) == 0) {
                            try {
                                // The next index comes from the indicator rather than the pager;
                                // on page 0 the selection is 0, so the pager and indicator both
                                // move to 1.
                                int next = pageIndicator.getSelection() + 1;
                                viewPager.setCurrentItem(next);
                                pageIndicator.setSelected(next);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.you_need), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        // Below API 23 there is nothing to check, so Next always advances from the
                        // overlay page.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.canDrawOverlays(context)) {
                                try {
                                    int next = pageIndicator.getSelection() + 1;
                                    viewPager.setCurrentItem(next);
                                    pageIndicator.setSelected(next);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.you_need_overlay), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            try {
                                int next = pageIndicator.getSelection() + 1;
                                viewPager.setCurrentItem(next);
                                pageIndicator.setSelected(next);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 2:
                        // Reads the secure settings on each press, so the service must be switched
                        // on in system settings before this page lets the user continue.
                        if (SetupUtils.isAccessibilityServiceEnabled(context)) {
                            try {
                                int next = pageIndicator.getSelection() + 1;
                                viewPager.setCurrentItem(next);
                                pageIndicator.setSelected(next);
                                // Renamed on reaching page 3, where the next press completes the
                                // guide.
                                nextButton.setText(context.getString(R.string.complete));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.please_enable_access_service), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        // Cleared before finishing so that a later open of the guide takes
                        // setupPager's resume path, provided storage is still granted.
                        Prefs.setFirstLaunch(false);
                        finish();
                        // Applied right after finish so that the closing uses the given enter and
                        // exit animations instead of the default transition.
                        overridePendingTransition(R.anim.anim_enter_rtl, R.anim.anim_exit_rtl);
                        break;
                }
                break;
        }
    }

    // Back navigation is disabled during setup.
    @Override
    public void onBackPressed() {
        return;
    }
}
