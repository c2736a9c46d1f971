/*
 * Setup page that asks the user to turn on the app's accessibility service. The prompt text is
 * visible only while SetupUtils reports the service as disabled. Tapping it opens the system
 * accessibility settings with request code 3, and a result with that code hides the prompt once
 * the service is on.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import talteno.xhomebar.R;

import app.setup.SetupUtils;

public class AccessibilityFragment extends Fragment {
    private Context context;
    private TextView enableText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eternal_fragment_accessibility, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableText = view.findViewById(R.id.tv_enable_access);
        // Uses INVISIBLE rather than GONE, so the hidden prompt still takes its place in the
        // layout.
        enableText.setVisibility(SetupUtils.isAccessibilityServiceEnabled(context) ? View.INVISIBLE :View.VISIBLE );
        enableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3 is the one checked in onActivityResult below.
                getActivity().startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 3);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                // Only hides the prompt; if the service is still off, the prompt stays as it was.
                if (SetupUtils.isAccessibilityServiceEnabled(context)) {
                    enableText.setVisibility(View.INVISIBLE);
                }
                break;
            default: super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
