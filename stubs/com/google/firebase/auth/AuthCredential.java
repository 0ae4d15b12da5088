// Stand-in for Firebase Authentication's AuthCredential (not served by any registry), see README.
package com.google.firebase.auth;

/** A credential naming one account of the in-memory sign-in service, by uid and e-mail. */
public class AuthCredential {

    final String uid;
    final String email;

    /**
     * Made by the sign-in stand-in (com.firebase.ui.auth). A null uid names a new account with
     * that e-mail; a uid names an existing account, which gets the e-mail if it has none.
     */
    public AuthCredential(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }
}
