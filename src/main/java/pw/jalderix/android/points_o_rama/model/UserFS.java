package pw.jalderix.android.points_o_rama.model;

import androidx.annotation.Keep;

import c.d.e.k_2;

import com.google.firebase.auth.y;
import com.google.firebase.firestore.a0;

import java.util.Objects;

@Keep
public class UserFS {
    private String displayName;
    private String phoneNumber;
    private String email;
    private String photoURL;
    @a0
    private k_2 lastUpdate;

    UserFS() { }

    public UserFS(y user) {
        displayName = Objects.toString(user.p(), "");
        phoneNumber = Objects.toString(user.y(), "");
        email = Objects.toString(user.q(), "");
        photoURL = Objects.toString(user.C(), "");
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public k_2 getLastUpdate() {
        return lastUpdate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoURL() {
        return photoURL;
    }
}
