package app.pointsorama.client.core.util;

import com.google.firebase.auth.FirebaseUser;

public class UserUtils {

    /**
     * Returns the e-mail of the user, or null when there is none.
     */
    public static String getEmail(FirebaseUser user) {
        if (user == null) {
            return null;
        }
        return user.getEmail();
    }
}
