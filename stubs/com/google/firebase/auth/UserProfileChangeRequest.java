// Stand-in for Firebase Authentication's UserProfileChangeRequest (not served by any registry), see README.
package com.google.firebase.auth;

/** Profile changes to apply with {@link FirebaseUser#updateProfile}. */
public class UserProfileChangeRequest {

    private final String displayName;

    private UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName);
        }
    }
}
