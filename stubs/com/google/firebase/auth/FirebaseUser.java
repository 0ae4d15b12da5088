// Stand-in for Firebase Authentication's FirebaseUser (not served by any registry): in-memory, see README.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** One account of the in-memory sign-in service (concrete here; the real class is abstract). */
public class FirebaseUser {

    private final String uid;
    private boolean anonymous;
    private String email;
    private String displayName;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    public synchronized String getEmail() {
        return email;
    }

    /** No phone sign-in in the stand-in. */
    public String getPhoneNumber() {
        return null;
    }

    /** No profile photos in the stand-in. */
    public Uri getPhotoUrl() {
        return null;
    }

    public synchronized boolean isAnonymous() {
        return anonymous;
    }

    /** Sets the display name when the request has one. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (this) {
            if (request.getDisplayName() != null) {
                displayName = request.getDisplayName();
            }
        }
        return Tasks.forResult(null);
    }

    /** Attaches an e-mail identity (if none yet): the account keeps its uid and is no longer anonymous. */
    synchronized void link(String address) {
        if (address != null && email == null) {
            email = address;
            anonymous = false;
        }
    }
}
