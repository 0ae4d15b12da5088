// Stand-in for Firebase Authentication's AuthResult (not served by any registry), see README.
package com.google.firebase.auth;

/** The outcome of a sign-in: the user that became current. */
public interface AuthResult {
    FirebaseUser getUser();
}
