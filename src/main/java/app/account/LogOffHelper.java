package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.b_2;

import c.d.b.c.j.f_2;
import c.d.b.c.j.l_2;

import com.firebase.ui.auth.c_2;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Objects;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.auth.AuthenticationActivity;

public class LogOffHelper {

    private Activity activity;

    private LogOffHelper(Activity activity) {
        this.activity = activity;
        try {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            com.google.firebase.auth.y user = firebaseAuth.g();
            Objects.requireNonNull(user).q();
        } catch (NullPointerException e) {
            Log.e("LogFoffHelper", "users was supposed to have email address.", e);
        }
    }

    public static LogOffHelper create(Activity activity) {
        return new LogOffHelper(activity);
    }

    private void signOut() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.l().g();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        SharedPreferences preferences = activity.getSharedPreferences("pref_file_name_subscribe", Context.MODE_PRIVATE);
        preferences.edit().clear().apply();

        c_2.f().i(activity).d(
                new f_2<Void>() {
                    @Override
                    public void a(l_2<Void> task) {
                        // return to the authentication screen
                        activity.startActivity(new Intent(activity.getApplicationContext(), AuthenticationActivity.class));
                        activity.finish();

                    }
                });
    }

    public void confirmLogOff() {

        b_2.a_2 confirmationDialogBuilder = new b_2.a_2(activity);
        confirmationDialogBuilder.p(R.string.approve_log_off);
        confirmationDialogBuilder.l(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                signOut();
            }
        });
        confirmationDialogBuilder.h(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        confirmationDialogBuilder.s();
    }
}
