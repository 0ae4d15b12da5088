// Stand-in for Firebase Authentication's FirebaseAuth (not served by any registry): in-memory, see README.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** A plain sign-in service: the users of this process, keyed by uid, and the current one. */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** A new anonymous user with a random uid becomes current. */
    public Task<AuthResult> signInAnonymously() {
        synchronized (this) {
            return signedIn(newUser(true));
        }
    }

    /** The account the credential names becomes current (created when the credential names none yet). */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        synchronized (this) {
            FirebaseUser user;
            if (credential.uid == null) {
                user = newUser(false);
            } else {
                user = users.get(credential.uid);
                if (user == null) {
                    return Tasks.forException(new IllegalArgumentException("No such account: " + credential.uid));
                }
            }
            user.link(credential.email);
            return signedIn(user);
        }
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private FirebaseUser newUser(boolean anonymous) {
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        FirebaseUser user = new FirebaseUser(uid, anonymous);
        users.put(uid, user);
        return user;
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
