/*
 * Runs app-wide setup once per process: it installs the emoji provider, initializes mobile ads and
 * starts a remote config fetch, then keeps itself in a static field.
 */
package pw.jalderix.android.points_o_rama.global;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.vanniktech.emoji.EmojiManager;

import app.account.RemoteConfigHelper;

public class PointsORamaApplication extends Application {

    private static Application instance;

    /**
     * Returns null until onCreate has run.
     */
    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EmojiManager.install(new com.vanniktech.emoji.google.GoogleEmojiProvider());
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        RemoteConfigHelper.fetchRemoteConfig();

        instance = this;
    }
}
