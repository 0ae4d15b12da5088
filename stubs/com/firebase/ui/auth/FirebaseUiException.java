// Stand-in for FirebaseUI Auth's FirebaseUiException (not served by any registry), see README.
package com.firebase.ui.auth;

/** A sign-in failure with one of the {@link ErrorCodes}. */
public class FirebaseUiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    FirebaseUiException(int errorCode) {
        super("Sign-in failed, error code " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
