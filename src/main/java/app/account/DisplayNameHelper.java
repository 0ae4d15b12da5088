/*
 * Chooses a label for a Firebase user, trying the display name, then the email, then the phone
 * number, and finally the UID, and skipping any value that is null or empty. A null user yields
 * "". For example, a user with no display name and no email but a phone number is labelled by that
 * number.
 */
package app.account;

public class DisplayNameHelper {

    public static String getDisplayName(com.google.firebase.auth.FirebaseUser user) {
        if (user == null)
            return "";
        String displayName = user.getDisplayName();
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        }
        String email = user.getEmail();
        if (email != null && !email.isEmpty()) {
            return email;
        }
        String otherName = user.getPhoneNumber();
        if (otherName != null && !otherName.isEmpty()) {
            return otherName;
        } else {
            return user.getUid();
        }
    }

}
