// Stand-in for FirebaseUI Auth's ErrorCodes (not served by any registry), see README.
package com.firebase.ui.auth;

/** Codes carried by {@link FirebaseUiException}. */
public final class ErrorCodes {
    public static final int UNKNOWN_ERROR = 0;
    public static final int NO_NETWORK = 1;
    public static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 2;

    private ErrorCodes() {
    }
}
