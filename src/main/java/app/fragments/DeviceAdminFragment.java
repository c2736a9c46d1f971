package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.f_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import talteno.xhomebar.R;

/**
 * Setup page that only inflates the device-admin layout. It keeps no state beyond the application
 * context.
 */
public class DeviceAdminFragment extends f_2 {
    private Context context;

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        context = g().getApplicationContext();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eternal_fragment_device_admin, container, false);
    }
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

    }
}
