package app.account;

public class DisplayNameHelper {

    public static String getDisplayName(com.google.firebase.auth.y user) {
        if (user == null)
            return "";
        String displayName = user.p();
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        }
        String email = user.q();
        if (email != null && !email.isEmpty()) {
            return email;
        }
        String otherName = user.y();
        if (otherName != null && !otherName.isEmpty()) {
            return otherName;
        } else {
            return user.N();
        }
    }

}
