package receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The device admin that lets the turn-off gesture lock the screen. When the user disables it, the
 * main screen is told so that it can hide its disable row.
 */
public class AdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        context.sendBroadcast(new Intent("com.action.ACTION_ADMIN_DISABLED"));
    }
}
