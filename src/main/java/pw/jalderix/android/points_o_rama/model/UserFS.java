/*
 * Firestore-mapped copy of a signed-in user's profile fields, written by UserDao; the private
 * fields reach Firestore through the public getters.
 */
package pw.jalderix.android.points_o_rama.model;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Objects;

@Keep
public class UserFS {
    private String displayName;
    private String phoneNumber;
    private String email;
    private String photoURL;
    /**
     * Never assigned in code, so each write gets the server time.
     */
    @ServerTimestamp
    private Timestamp lastUpdate;

    UserFS() { }

    public UserFS(FirebaseUser user) {
        // Missing profile values become empty strings, and the photo Uri is stored as its text.
        displayName = Objects.toString(user.getDisplayName(), "");
        phoneNumber = Objects.toString(user.getPhoneNumber(), "");
        email = Objects.toString(user.getEmail(), "");
        photoURL = Objects.toString(user.getPhotoUrl(), "");
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoURL() {
        return photoURL;
    }
}
