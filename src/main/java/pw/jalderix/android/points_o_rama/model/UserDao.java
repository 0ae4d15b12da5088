package pw.jalderix.android.points_o_rama.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.y;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.b0;

import java.util.Objects;

import pw.jalderix.android.points_o_rama.global.PointsORamaApplication;

public class UserDao {

    private y firebaseUser;
    private UserFS userInfo;

    public static void createUserRecord() {
        UserDao dao = new UserDao();
        dao.uploadUserRecord();
    }

    public static void createUserRecordIfNeeded() {
        UserDao dao = new UserDao();
        if (dao.isRecordUpdated()) {
            return;
        }

        dao.uploadUserRecord();
    }

    private UserDao() {
        this.firebaseUser = FirebaseAuth.getInstance().g();
        this.userInfo = new UserFS(Objects.requireNonNull(firebaseUser));
    }

    private boolean isRecordUpdated() {
        Context app = PointsORamaApplication.getInstance();

        SharedPreferences sharedPref = app
                .getSharedPreferences("user_update_monitor",
                        Context.MODE_PRIVATE);

        return sharedPref.getBoolean("user_record_updated", false);
    }

    private void uploadUserRecord() {
        FirebaseFirestore.f()
                .a("userInfo")
                .v(firebaseUser.N())
                .u(userInfo, b0.c())
                .j(v -> {
                    Log.d("UserDaoFS", "user document added of uid: " + firebaseUser.N());
                    markRecordUpdated();
                })
                .g(e -> Log.w("UserDaoFS", "Error adding user document", e));
    }

    private void markRecordUpdated() {
        Context app = PointsORamaApplication.getInstance();

        SharedPreferences sharedPref = app
                .getSharedPreferences("user_update_monitor",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putBoolean("user_record_updated", true);
        prefEditor.apply();
    }
}
