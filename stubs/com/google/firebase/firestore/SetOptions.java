// Stand-in for Cloud Firestore's SetOptions (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

/** Only merge() is offered: a set with options merges into the stored document. */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
