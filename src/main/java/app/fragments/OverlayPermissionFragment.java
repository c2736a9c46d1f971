/*
 * Setup page for the draw-over-other-apps permission. The prompt shows only on API 23 and later,
 * while Settings.canDrawOverlays is false. Tapping it opens the system overlay settings for this
 * package with request code 1, and a result with that code hides the prompt once the permission is
 * granted.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import talteno.xhomebar.R;

public class OverlayPermissionFragment extends Fragment {
    private Context context;
    private TextView overlayText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eternal_fragment_overlay_permission, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        refreshVisibility();
        bindClickListener();
    }

    void bindViews(View view) {
        overlayText = view.findViewById(R.id.tv_overlay_permission);
    }


    private void refreshVisibility() {
        // Before API 23 there is no runtime overlay permission and canDrawOverlays does not exist,
        // so the version test comes first and the prompt is GONE.
        overlayText.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !android.provider.Settings.canDrawOverlays(context) ? View.VISIBLE : View.GONE);
    }

    private void bindClickListener() {
        overlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package: URI, for example package:com.example.app, opens the settings page
                // for this app only.
                getActivity().startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName())), 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Guards canDrawOverlays, which needs API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(context)) {
                        // INVISIBLE keeps the prompt's space, unlike the GONE used in
                        // refreshVisibility.
                        overlayText.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
