// Stand-in for the mobile ads SDK's AdRequest (not served by any registry): see README.
package com.google.android.gms.ads;

/** A request for an ad (no targeting here). */
public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
