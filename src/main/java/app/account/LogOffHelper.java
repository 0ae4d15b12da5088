/*
 * Asks the user to confirm and then signs them out. Signing out deletes the Firebase instance ID
 * on a background thread and clears a subscription preferences file. It then signs out through
 * AuthUI, and when that completes it opens AuthenticationActivity and finishes the calling
 * activity. Instances come from create() and keep the activity used for the dialog, the
 * preferences and the navigation.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Objects;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.auth.AuthenticationActivity;

public class LogOffHelper {

    /**
     * Serves as the dialog context, the preferences source and the starting point for navigation,
     * so it has to stay usable until sign-out completes.
     */
    private Activity activity;

    private LogOffHelper(Activity activity) {
        this.activity = activity;
        // Only logs when there is no current user: the email is read and thrown away, and the
        // constructor never fails.
        try {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            com.google.firebase.auth.FirebaseUser user = firebaseAuth.getCurrentUser();
            Objects.requireNonNull(user).getEmail();
        } catch (NullPointerException e) {
            Log.e("LogFoffHelper", "users was supposed to have email address.", e);
        }
    }

    public static LogOffHelper create(Activity activity) {
        return new LogOffHelper(activity);
    }

    private void signOut() {
        // deleteInstanceId blocks on network work, so it runs on its own thread, and sign-out
        // continues without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        SharedPreferences preferences = activity.getSharedPreferences("pref_file_name_subscribe", Context.MODE_PRIVATE);
        // clear removes every key in that file, and apply saves the change in the background.
        preferences.edit().clear().apply();

        AuthUI.getInstance().signOut(activity).addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    // This runs whether sign-out succeeded or failed, because it checks nothing on
                    // the task.
                    @Override
                    public void onComplete(Task<Void> task) {
                        // return to the authentication screen
                        activity.startActivity(new Intent(activity.getApplicationContext(), AuthenticationActivity.class));
                        // Finishing the activity takes it off the back stack, so Back from the
                        // authentication screen does not return to it.
                        activity.finish();

                    }
                });
    }

    public void confirmLogOff() {

        AlertDialog.Builder confirmationDialogBuilder = new AlertDialog.Builder(activity);
        confirmationDialogBuilder.setMessage(R.string.approve_log_off);
        confirmationDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Sign-out starts only from the positive button, so cancelling leaves the session
                // untouched.
                signOut();
            }
        });
        confirmationDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        confirmationDialogBuilder.show();
    }
}
