/*
 * Creates a new document in Firestore's persons collection from a PersonFS built with the given
 * name, under an ID that Firestore generates. The outcome is only logged, so the caller never
 * learns whether the write succeeded.
 */
package app.account;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.firestore.FirebaseFirestore;

import pw.jalderix.android.points_o_rama.model.PersonFS;

public class ScoreAdder {

    public static void addScore(String scoreName) {
        // getInstance returns the shared default Firestore instance, so no setup is done here.
        FirebaseFirestore db = FirebaseFirestore.getInstance();

// Create a new person with the given name
        PersonFS person = new PersonFS(scoreName);

// Add a new document with a generated ID
        db.collection("persons").add(person).addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentReference>() {
            @Override
            public void onSuccess(com.google.firebase.firestore.DocumentReference documentReference) {
                // The generated ID is logged but not returned.
                Log.d("AddScore", "DocumentSnapshot added with ID: " + documentReference.getId());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failure is logged and nothing else happens, so callers get no retry and no
                // user-facing message.
                Log.w("AddScore", "Error adding document", e);
            }
        });
    }
}
