/*
 * Decides on launch whether the app can go straight to MainActivity. Any signed-in user, anonymous
 * included, is sent on at once; otherwise an anonymous sign-in is tried. Success leads to
 * MainActivity with the user record created if needed, while failure shows a toast and falls back
 * to AuthenticationActivity. Both exits finish this activity, so it does not stay in the back
 * stack.
 */
package pw.jalderix.android.points_o_rama.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import pw.jalderix.android.points_o_rama.model.UserDao;
import pw.jalderix.android.points_o_rama.person_list.MainActivity;

public class SilentLoginActivity extends AppCompatActivity {

    private static String TAG = "SilentLoginActivity";

    private void goToAuthentication() {
        startActivity(new Intent(this, AuthenticationActivity.class));
        finish();
    }

    /**
     * Uses the if-needed variant of record creation, since this path is also taken by users who
     * signed in on an earlier launch.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        UserDao.createUserRecordIfNeeded();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FirebaseAuth mAuth = FirebaseAuth.getInstance();

        if (mAuth.getCurrentUser() != null) {
            goToMain();
            return;
        }

        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, go to the main screen

                            Log.d(TAG, "signInAnonymously:success");
                            goToMain();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInAnonymously:failure", task.getException());
                            Toast.makeText(SilentLoginActivity.this, "Anonymous Authentication failed.",
                                    Toast.LENGTH_LONG).show();

                            goToAuthentication();
                        }
                    }
                });
    }
}
