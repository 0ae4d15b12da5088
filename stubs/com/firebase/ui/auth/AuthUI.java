// Stand-in for FirebaseUI Auth's AuthUI (not served by any registry): opens SignInStandInActivity, see README.
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

/** Entry point of the sign-in UI stand-in. */
public final class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Clears the current user. */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** A sign-in provider. The stand-in activity offers e-mail sign-in whatever the list holds. */
    public static final class IdpConfig {
        private IdpConfig() {
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static final class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    /** Builds the Intent for SignInStandInActivity. Providers, policy links and Smart Lock play no part there. */
    public final class SignInIntentBuilder {
        private boolean autoUpgrade;
        private int theme;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder enableAnonymousUsersAutoUpgrade() {
            autoUpgrade = true;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean credentials, boolean hints) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Intent build() {
            // No Context here: the application's package comes from the running process.
            String packageName = ActivityThread.currentApplication().getPackageName();
            return new Intent()
                    .setClassName(packageName, SignInStandInActivity.class.getName())
                    .putExtra(SignInStandInActivity.EXTRA_AUTO_UPGRADE, autoUpgrade)
                    .putExtra(SignInStandInActivity.EXTRA_THEME, theme);
        }
    }
}
