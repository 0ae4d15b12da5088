// Stand-in for Cloud Firestore's CollectionReference (not served by any registry): in-memory, see README.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Random;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new SecureRandom();

    CollectionReference(String path) {
        super(path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(path + "/" + id);
    }

    /** A reference with a new random id; nothing is written. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public Task<DocumentReference> add(Object data) {
        final DocumentReference doc = document();
        // The in-memory store writes at once, so this task is already complete when checked,
        // unlike Firestore, where add finishes later.
        Task<Void> written = doc.set(data);
        return written.isSuccessful() ? Tasks.forResult(doc) : Tasks.<DocumentReference>forException(written.getException());
    }
}
