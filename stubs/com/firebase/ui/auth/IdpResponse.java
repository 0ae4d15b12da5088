// Stand-in for FirebaseUI Auth's IdpResponse (not served by any registry), see README.
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.AuthCredential;

/** The answer of the sign-in activity; travels as a Bundle in the result Intent. */
public class IdpResponse {

    private static final String EXTRA_RESPONSE = "com.firebase.ui.auth.IdpResponse";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_LINK_UID = "linkUid";
    private static final String KEY_ERROR = "error";

    private final String email;
    private final String linkUid;
    private final FirebaseUiException error;

    /** linkUid: the account a merge conflict names, else null; error: null on success. */
    IdpResponse(String email, String linkUid, FirebaseUiException error) {
        this.email = email;
        this.linkUid = linkUid;
        this.error = error;
    }

    /** The response in data, or null when data is null or carries none. */
    public static IdpResponse fromResultIntent(Intent data) {
        Bundle b = data == null ? null : data.getBundleExtra(EXTRA_RESPONSE);
        if (b == null) {
            return null;
        }
        FirebaseUiException error = b.containsKey(KEY_ERROR) ? new FirebaseUiException(b.getInt(KEY_ERROR)) : null;
        return new IdpResponse(b.getString(KEY_EMAIL), b.getString(KEY_LINK_UID), error);
    }

    public FirebaseUiException getError() {
        return error;
    }

    /** On ANONYMOUS_UPGRADE_MERGE_CONFLICT: the credential of the existing account; else null. */
    public AuthCredential getCredentialForLinking() {
        return linkUid == null ? null : new AuthCredential(linkUid, email);
    }

    Intent toIntent() {
        Bundle b = new Bundle();
        b.putString(KEY_EMAIL, email);
        b.putString(KEY_LINK_UID, linkUid);
        if (error != null) {
            b.putInt(KEY_ERROR, error.getErrorCode());
        }
        return new Intent().putExtra(EXTRA_RESPONSE, b);
    }
}
