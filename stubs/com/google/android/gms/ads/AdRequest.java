// Stand-in for the ad SDK's AdRequest: only collects the network extras; nothing is requested.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {

    final Map<Class<?>, Bundle> extras;

    private AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        /** Adds extras for one mediation adapter. */
        public Builder a(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest(new HashMap<>(extras));
        }
    }
}
