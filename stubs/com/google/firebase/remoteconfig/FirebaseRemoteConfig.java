// Stand-in for Remote Config's FirebaseRemoteConfig (not served by any registry): see README.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Config values. There is no server, so a fetch brings nothing new, nothing is ever activated, and
 * every value is its default.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private Map<String, Object> defaults = new HashMap<String, Object>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The key's default (nothing is ever active), else 0. */
    public synchronized long getLong(String key) {
        Object value = defaults.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /** The fetch interval plays no part: there is no server. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Replaces the defaults. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults = defaults != null
                ? new HashMap<String, Object>(defaults) : new HashMap<String, Object>();
        return Tasks.forResult(null);
    }

    /** No server: succeeds with nothing new. */
    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /** Nothing was fetched, so nothing is activated: false. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }
}
