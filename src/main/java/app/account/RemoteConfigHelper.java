package app.account;

import android.util.Log;

import c.d.b.c.j.f_2;
import c.d.b.c.j.l_2;

import com.google.firebase.remoteconfig.e_2;
import com.google.firebase.remoteconfig.k_2;

import pw.jalderix.android.points_o_rama.global.RemoteConfigDefaults;

public class RemoteConfigHelper {

    private static String TAG = "RemoteConfigHelper";

    public static void fetchRemoteConfig() {
        final e_2 instance = e_2.c();

        k_2.b_2 configBuilder = new k_2.b_2();
        configBuilder.e(3600L);
        k_2 config = configBuilder.d();
        instance.k(config);

        instance.l(RemoteConfigDefaults.DEFAULTS);

        Log.i(TAG, "remote config activated.");

        instance.b()
                .d(new f_2<Void>() {
                    @Override
                    public void a(l_2<Void> task) {
                        Log.i(TAG, "in complete listener");
                        if (task.u()) {
                            instance.a();
                            Log.i(TAG, "activated");
                        }
                    }
                });
    }

}
