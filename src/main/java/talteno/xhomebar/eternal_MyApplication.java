/*
 * Installs MultiDex in attachBaseContext, which runs before onCreate, then initializes
 * ActionDatabase and Prefs with the application context so later static calls on them find their
 * stores set.
 */
package talteno.xhomebar;

import android.app.Application;
import android.content.Context;

import app.action.store.ActionDatabase;
import app.setup.Prefs;
import android.support.multidex.MultiDex;

public class eternal_MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ActionDatabase.initialize(getApplicationContext());
        Prefs.initialize(getApplicationContext());
    }
}
