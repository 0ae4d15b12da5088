// Stand-in for Remote Config's FirebaseRemoteConfig (not served by any registry): see README.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Config values: active ones, else the defaults. There is no server, so a fetch brings nothing new
 * and there is never anything to activate.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, Object> defaults = new HashMap<String, Object>();
    private Map<String, Object> active = new HashMap<String, Object>();
    /** Values of the last fetch not yet activated (none: no server). */
    private Map<String, Object> fetched;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The active value for the key, else its default, else 0. */
    public synchronized long getLong(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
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

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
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

    /** Makes the fetched values active; true when there were any. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }
}
