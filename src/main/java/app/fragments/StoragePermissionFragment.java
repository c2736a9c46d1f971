/*
 * Setup page that asks for read and write access to external storage. The accept text stays
 * visible until SetupUtils.checkPermissions reports PERMISSION_GRANTED for both, and tapping it
 * requests them at runtime with code 2. If the user refuses and the system will not prompt again,
 * a non-cancelable PermissionDialog offers two choices: finish the app by broadcast, or open this
 * app's details screen with code 4. On a plain refusal, the request is simply repeated. Returning
 * from the details screen runs the same three-way check, so the page loops until storage access is
 * granted or the user exits.
 */
package app.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import talteno.xhomebar.R;

import app.action.dialog.PermissionDialog;
import app.listener.PermissionListener;
import app.setup.SetupUtils;

public class StoragePermissionFragment extends Fragment {

    private Context context;
    private TextView acceptText;
    /**
     * Both permissions are always checked and requested together as one set.
     */
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eternal_fragment_request_permission, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        acceptText = view.findViewById(R.id.tv_accept_now);
        // Checked once here; afterwards only the result handlers change visibility.
        acceptText.setVisibility(SetupUtils.checkPermissions(storagePermissions, context) == PackageManager.PERMISSION_GRANTED ? View.GONE : View.VISIBLE);
        acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime requests exist only from API 23. Code 2 is handled in onRequestPermissionsResult(int, String[],
                // int[]).
                if (SetupUtils.checkPermissions(storagePermissions, context) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getActivity().requestPermissions(storagePermissions, 2);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Code 4 returns from the app details screen opened by the permission dialog. If
            // granted, the prompt is hidden. If shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE) is false, the dialog is
            // shown again. Otherwise the permissions are requested once more.
            case 4:
                // INVISIBLE here and GONE in onRequestPermissionsResult; both hide the text, but
                // only GONE frees its space.
                if (SetupUtils.checkPermissions(storagePermissions, context) == PackageManager.PERMISSION_GRANTED) {
                    acceptText.setVisibility(View.INVISIBLE);
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionDialog permissionDialog = new PermissionDialog(getActivity(), new PermissionListener() {
                        @Override
                        public void onExit() {
                            // Asks the app to close through a broadcast, handled by any receiver
                            // registered for this action.
                            context.sendBroadcast(new Intent("com.action.ACTION_FINISH_APP"));
                        }

                        @Override
                        public void onOpenSettings() {
                            Intent detailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Builds package:<this package>, so the details screen opens for this
                            // app.
                            detailIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            getActivity().startActivityForResult(detailIntent, 4);
                        }
                    });
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    permissionDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                    permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // With cancel and outside touch both off, a back press or an outside tap does
                    // not dismiss it.
                    permissionDialog.setCancelable(false);
                    permissionDialog.setCanceledOnTouchOutside(false);
                    permissionDialog.show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getActivity().requestPermissions(storagePermissions, 2);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Annotated for API 23 because this path only starts from requestPermissions, which runs on
     * API 23 and later.
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults is not read; the state is checked again through SetupUtils instead.
                if (SetupUtils.checkPermissions(storagePermissions, context) == PackageManager.PERMISSION_GRANTED) {
                    acceptText.setVisibility(View.GONE);
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionDialog permissionDialog = new PermissionDialog(getActivity(), new PermissionListener() {
                        @Override
                        public void onExit() {
                            context.sendBroadcast(new Intent("com.action.ACTION_FINISH_APP"));
                        }

                        @Override
                        public void onOpenSettings() {
                            Intent detailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            detailIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            // Uses the same code 4 as in onActivityResult, so returning from the
                            // details screen lands in that handler's checks.
                            getActivity().startActivityForResult(detailIntent, 4);
                        }
                    });
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    permissionDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                    permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    permissionDialog.setCancelable(false);
                    permissionDialog.setCanceledOnTouchOutside(false);
                    permissionDialog.show();
                } else if (SetupUtils.checkPermissions(storagePermissions, context) != PackageManager.PERMISSION_GRANTED) {
                    getActivity().requestPermissions(storagePermissions, 2);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
