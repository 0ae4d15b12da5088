/*
 * Sets Firebase Remote Config to a one-hour minimum fetch interval with in-app defaults, then
 * fetches and activates the remote values. Readers such as AdsHelper get the defaults, or values
 * activated earlier, until a fetch succeeds and is activated.
 */
package app.account;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import pw.jalderix.android.points_o_rama.global.RemoteConfigDefaults;

public class RemoteConfigHelper {

    private static String TAG = "RemoteConfigHelper";

    public static void fetchRemoteConfig() {
        final FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
        // 3600 seconds: a fetch within an hour of the last successful one is answered from the
        // cache instead of the server.
        configBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings config = configBuilder.build();
        // Both this call and setDefaultsAsync run asynchronously and are not awaited before fetch
        // starts.
        instance.setConfigSettingsAsync(config);

        instance.setDefaultsAsync(RemoteConfigDefaults.DEFAULTS);

        // This is logged before anything is fetched, so activation has not happened yet at this
        // point.
        Log.i(TAG, "remote config activated.");

        instance.fetch()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.i(TAG, "in complete listener");
                        if (task.isSuccessful()) {
                            // Fetched values take effect only after activate, and a failed fetch
                            // leaves the current values in place.
                            instance.activate();
                            Log.i(TAG, "activated");
                        }
                    }
                });
    }

}
