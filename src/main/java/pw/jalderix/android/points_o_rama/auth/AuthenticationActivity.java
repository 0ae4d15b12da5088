/*
 * Signs the user in through the FirebaseUI sign-in screen and then hands off to MainActivity.
 * onCreate skips the screen for a user who is already signed in with a non-anonymous account.
 * Otherwise it builds the sign-in intent and launches it, and onActivityResult sorts the outcome
 * into success, back press, merge conflict, no network or another error. Every path that ends
 * signed in goes through openMainActivity, which also creates the user's record.
 */
package pw.jalderix.android.points_o_rama.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.List;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.UserDao;
import pw.jalderix.android.points_o_rama.person_list.MainActivity;

public class AuthenticationActivity extends AppCompatActivity {

    /**
     * Shows a long snackbar on the activity's root content view; id is a string resource.
     */
    private void showSnackbar(int id) {
        Snackbar.make(findViewById(android.R.id.content), id, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Starts MainActivity, creates the user record, then finishes, so Back from the main screen
     * cannot return to sign-in.
     */
    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        UserDao.createUserRecord();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code must equal the one passed to startActivityForResult in onCreate; results for
        // any other code are ignored.
        if (requestCode == 12341) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            // On RESULT_OK the current user is read without a null check, and the device
            // subscribes to a messaging topic named by that user's uid, so messages sent to that
            // topic reach MyFirebaseMessagingService.
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                FirebaseMessaging.getInstance().subscribeToTopic(FirebaseAuth.getInstance().getCurrentUser().getUid());

                openMainActivity();
                return;
            } else {
                if (response == null) {
                    // User pressed the back button.
                    onBackPressed();
                    return;
                }
                // Auto-upgrade of an anonymous user failed because the chosen credential already
                // belongs to another account. Signing in with that credential switches to that
                // account, and openMainActivity runs only once that sign-in succeeds.
                if (response.getError().getErrorCode() == ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT) {
                    AuthCredential credential = response.getCredentialForLinking();
                    // Sign in with credential, where the anonymous account has already
                    // been linked to the credential.

                    FirebaseAuth.getInstance().signInWithCredential(credential)
                            .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    openMainActivity();
                                }
                            });

                    return;
                }
                if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
                    showSnackbar(R.string.no_internet_connection);
                    return;
                }

                // Any other error code ends here, and the activity stays open.
                showSnackbar(R.string.unknown_error);
                Log.e("AuthenticationActivity", "Sign-in error: ", response.getError());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        // If user is already logged in, redirect to main
        // exception: user is anonymous.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && !user.isAnonymous()) {
            openMainActivity();
            return;
        }

        AuthUI.SignInIntentBuilder signInIntentBuilder =
                // authUI  instance.create  sign in  intent
                AuthUI.getInstance().createSignInIntentBuilder();
        // With auto-upgrade on, a current anonymous user is linked to the account chosen on the
        // sign-in screen rather than replaced, which is why anonymous users are let through the
        // check above.
        signInIntentBuilder.enableAnonymousUsersAutoUpgrade();

        // list containing authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build()
        );

        signInIntentBuilder.setAvailableProviders(providers);

        signInIntentBuilder.setTosAndPrivacyPolicyUrls("https://docs.appmaker.example/tos/",
                "https://docs.appmaker.example/privacy-policy/");
        // Disables Smart Lock credential saving and retrieval while leaving hints enabled.
        signInIntentBuilder.setIsSmartLockEnabled(false, true);
        signInIntentBuilder.setTheme(R.style.AppTheme);
        Intent signInIntent = signInIntentBuilder.build();

        startActivityForResult(signInIntent, 12341);

    }
}
