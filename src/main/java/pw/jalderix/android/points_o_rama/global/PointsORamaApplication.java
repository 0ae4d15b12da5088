package pw.jalderix.android.points_o_rama.global;

import android.app.Application;

import com.google.android.gms.ads.n;
import com.vanniktech.emoji.c_2;

import app.account.b0;

public class PointsORamaApplication extends Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c_2.e(new com.vanniktech.emoji.z.a_2());
        n.a(this, "ca-app-pub-0000000000000000~0000000000");
        b0.b();

        instance = this;
    }
}
