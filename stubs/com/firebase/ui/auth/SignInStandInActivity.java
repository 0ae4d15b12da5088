// Stand-in for FirebaseUI Auth's sign-in screens (not served by any registry): e-mail only, see README.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** An e-mail field and a sign-in button; answers with an IdpResponse. Back answers RESULT_CANCELED, no data. */
public class SignInStandInActivity extends Activity {

    static final String EXTRA_AUTO_UPGRADE = "com.firebase.ui.auth.AUTO_UPGRADE";
    static final String EXTRA_THEME = "com.firebase.ui.auth.THEME";

    /** E-mail accounts known in this process: lower-cased e-mail to uid. */
    private static final Map<String, String> ACCOUNTS = new HashMap<>();

    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setContentDescription("email");
        Button button = new Button(this);
        button.setText("Sign in");
        button.setContentDescription("sign in");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        layout.addView(emailField);
        layout.addView(button);
        setContentView(layout);
    }

    private void signIn() {
        String email = emailField.getText().toString().trim();
        if (email.isEmpty()) {
            return;
        }
        String key = email.toLowerCase(Locale.ROOT);
        String knownUid;
        synchronized (ACCOUNTS) {
            knownUid = ACCOUNTS.get(key);
        }
        FirebaseUser current = FirebaseAuth.getInstance().getCurrentUser();
        boolean upgrade = getIntent().getBooleanExtra(EXTRA_AUTO_UPGRADE, false)
                && current != null && current.isAnonymous();

        if (upgrade && knownUid != null) {
            // The anonymous user stays current; the app decides with the credential.
            finishWith(RESULT_CANCELED, new IdpResponse(email, knownUid,
                    new FirebaseUiException(ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT)));
            return;
        }
        // Upgrade in place (same uid), the known account, or (null uid) a new account.
        String uid = upgrade ? current.getUid() : knownUid;
        // The in-memory service answers at once, so the task is already complete.
        Task<AuthResult> task = FirebaseAuth.getInstance().signInWithCredential(new AuthCredential(uid, email));
        if (!task.isSuccessful()) {
            finishWith(RESULT_CANCELED, new IdpResponse(email, null, new FirebaseUiException(ErrorCodes.UNKNOWN_ERROR)));
            return;
        }
        synchronized (ACCOUNTS) {
            ACCOUNTS.put(key, task.getResult().getUser().getUid());
        }
        finishWith(RESULT_OK, new IdpResponse(email, null, null));
    }

    private void finishWith(int resultCode, IdpResponse response) {
        setResult(resultCode, response.toIntent());
        finish();
    }
}
