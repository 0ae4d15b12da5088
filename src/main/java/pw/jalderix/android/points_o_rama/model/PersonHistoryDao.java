/*
 * Reads and appends a person's point history, kept in a history subcollection under each person
 * document. Appending stamps the current user on the entry, writes it with a generated id, and
 * only after that write succeeds hands an attached image to AccountImageUploader under the person
 * id and the new entry id.
 */
package pw.jalderix.android.points_o_rama.model;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.io.File;
import java.util.Objects;

import app.images.AccountImageUploader;
import app.pointsorama.client.core.util.UserUtils;

public class PersonHistoryDao {

    /**
     * Newest entries first by the created server timestamp.
     */
    public static QueryLiveData queryHistory(String personId) {
        Query query = FirebaseFirestore.getInstance()
                .collection("persons")
                .document(personId).collection("history").orderBy("created", Query.Direction.DESCENDING);
        return new QueryLiveData(query);
    }

    /**
     * Modifies the passed history object before writing it; requires a signed-in user, else
     * NullPointerException.
     */
    public static void addHistory(final PersonHistoryFS history, File imageFile, String[] readerUids) {
        // update audit
        history.changedByUID = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        history.changedByEmail = UserUtils.getEmail(FirebaseAuth.getInstance().getCurrentUser());

        FirebaseFirestore.getInstance()
                .collection("persons")
                .document(history.personID)
                .collection("history")
                .add(history)
                .addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentReference>() {
                    @Override
                    public void onSuccess(com.google.firebase.firestore.DocumentReference documentReference) {
                        Log.d("PersonHistoryDaoFS", "DocumentSnapshot added with ID: " + documentReference.getId());
                        // The upload waits for this callback because it needs the generated
                        // document id; when the add fails no upload is made.
                        if (history.hasImage) {
                            AccountImageUploader.upload(history.personID,
                                    documentReference.getId(),
                                    imageFile,
                                    readerUids);
                        }
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("PersonHistoryDaoFS", "Error adding document", e);
                    }
                });

    }
}
