/*
 * Decides whether to show ads from a purchase flag, a Remote Config chance value and a locally
 * stored update counter. The flag and the counter live in one private preferences file.
 * incrementUpdateCount and setPurchased write the values that shouldShowAds and isPurchased read.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

public class AdsHelper {

    private static long getUpdateCount(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("PREF_ADS_FILE", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("update_count_in_sharedpref", 0);
    }

    public static boolean shouldShowAds(Context context) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote Config supplies this threshold, or its default when no fetched value has been
        // activated.
        final long UPDATES_TO_START_ADS = remoteConfig.getLong("UPDATES_TO_START_ADS");

        if (isPurchased(context)) {
            return false;
        }

        Random random = new Random();
        final int ADS_SHOW_CHANCE = (int) remoteConfig.getLong("ADS_SHOW_CHANCE");
        // Values outside 1..100 turn ads off completely, which also keeps nextInt from receiving 0
        // or a negative bound.
        if (ADS_SHOW_CHANCE < 1 || ADS_SHOW_CHANCE > 100) {
            return false;
        }
        // nextInt(n) returns 0 with probability 1/n, so a larger chance value means fewer ads:
        // with 4, about one call in four passes this check.
        if (random.nextInt(ADS_SHOW_CHANCE) == 0) {
            // The comparison is strict: with a threshold of 10, ads become possible only from the
            // 11th counted update.
            if (AdsHelper.getUpdateCount(context) > UPDATES_TO_START_ADS) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isPurchased(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("PREF_ADS_FILE", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isPurchased", false);
    }

    public static void incrementUpdateCount(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("PREF_ADS_FILE", Context.MODE_PRIVATE);
        long count = sharedPreferences.getLong("update_count_in_sharedpref", 0);
        // apply writes the new count to disk in the background, and the in-memory value is visible
        // to later reads right away.
        sharedPreferences.edit().putLong("update_count_in_sharedpref", count + 1).apply();
    }

    public static boolean setPurchased(Context context, boolean isPurchased) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("PREF_ADS_FILE", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isPurchased", isPurchased).apply();
        // Returns the argument it was given, not a value read back from preferences.
        return isPurchased;
    }

}
