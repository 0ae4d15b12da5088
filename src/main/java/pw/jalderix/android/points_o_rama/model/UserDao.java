/*
 * Copies the signed-in user's profile into userInfo/<uid> in Firestore. A local preferences flag
 * records a successful write, so createUserRecordIfNeeded uploads only until one succeeds, while
 * createUserRecord always uploads.
 */
package pw.jalderix.android.points_o_rama.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.Objects;

import pw.jalderix.android.points_o_rama.global.PointsORamaApplication;

public class UserDao {

    private FirebaseUser firebaseUser;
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

    /**
     * Snapshots the profile at construction; throws NullPointerException when no user is signed
     * in.
     */
    private UserDao() {
        this.firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        this.userInfo = new UserFS(Objects.requireNonNull(firebaseUser));
    }

    private boolean isRecordUpdated() {
        Context app = PointsORamaApplication.getInstance();

        SharedPreferences sharedPref = app
                .getSharedPreferences("user_update_monitor",
                        Context.MODE_PRIVATE);

        // Defaults to false, so a fresh install or cleared app data uploads again.
        return sharedPref.getBoolean("user_record_updated", false);
    }

    /**
     * Merge writes only the UserFS fields, keeping any other fields already in the document and
     * creating it if absent.
     */
    private void uploadUserRecord() {
        FirebaseFirestore.getInstance()
                .collection("userInfo")
                .document(firebaseUser.getUid())
                .set(userInfo, SetOptions.merge())
                .addOnSuccessListener(v -> {
                    Log.d("UserDaoFS", "user document added of uid: " + firebaseUser.getUid());
                    // Set only on success, so a failed upload is retried on the next
                    // createUserRecordIfNeeded call.
                    markRecordUpdated();
                })
                .addOnFailureListener(e -> Log.w("UserDaoFS", "Error adding user document", e));
    }

    private void markRecordUpdated() {
        Context app = PointsORamaApplication.getInstance();

        SharedPreferences sharedPref = app
                .getSharedPreferences("user_update_monitor",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putBoolean("user_record_updated", true);
        // apply saves in the background without blocking the callback.
        prefEditor.apply();
    }
}
