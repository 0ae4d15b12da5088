package pw.jalderix.android.points_o_rama.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.d.b.c.j.f_2;
import c.d.b.c.j.l_2;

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

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        UserDao.createUserRecordIfNeeded();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FirebaseAuth mAuth = FirebaseAuth.getInstance();

        if (mAuth.g() != null) {
            goToMain();
            return;
        }

        mAuth.p()
                .c(this, new f_2<AuthResult>() {
                    @Override
                    public void a(l_2<AuthResult> task) {
                        if (task.u()) {
                            // Sign in success, go to the main screen

                            Log.d(TAG, "signInAnonymously:success");
                            goToMain();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInAnonymously:failure", task.p());
                            Toast.makeText(SilentLoginActivity.this, "Anonymous Authentication failed.",
                                    Toast.LENGTH_LONG).show();

                            goToAuthentication();
                        }
                    }
                });
    }
}
