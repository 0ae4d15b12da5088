/*
 * Reads and writes the persons collection. Queries and single documents come back as live data
 * that follow Firestore changes, while each write is a fire-and-forget update whose failure is
 * only logged. Access is kept per user in maps keyed by the signed-in user's uid: permissionRead
 * and permissionWrite grant access, and deleteRead and deleteWrite mark a person the user removed.
 * removePermission moves a user's entries from the first pair to the second, restorePermission
 * moves them back, and clearDeletePermissions drops the second pair.
 */
package pw.jalderix.android.points_o_rama.model;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PersonDao {

    /**
     * Matches persons whose permissionRead map has the current uid set to true; the dotted path
     * reaches one key inside the map. Throws NullPointerException when no user is signed in.
     */
    public static QueryLiveData queryReadable() {
        Query query = FirebaseFirestore.getInstance()
                .collection("persons")
                .whereEqualTo("permissionRead." + Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid(), true);
        return new QueryLiveData(query);
    }

    /**
     * Lists persons the current user removed, found through the deleteRead entry that
     * removePermission writes.
     */
    public static QueryLiveData queryDeleteReadable() {
        Query query = FirebaseFirestore.getInstance()
                .collection("persons")
                .whereEqualTo("deleteRead." + Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid(), true);
        return new QueryLiveData(query);
    }

    /**
     * No read happens until the returned live data gets an active observer.
     */
    public static DocumentLiveData person(String id) {
        DocumentReference docRef = FirebaseFirestore.getInstance()
                .collection("persons")
                .document(id);
        return new DocumentLiveData(docRef);
    }

    /**
     * Sets hasOpenRequest without touching other fields; update fails, and only logs, if the
     * document does not exist.
     */
    public static void markOpenRequest(String personId) {
        com.google.firebase.firestore.CollectionReference personsRef = FirebaseFirestore.getInstance().collection("persons");

        Map<String, Object> updates = new HashMap<>();
        updates.put("hasOpenRequest", true);

        personsRef
                .document(personId)
                .update(updates)
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("PersonDaoFS", "Error updating person", e);
                    }
                });
    }

    /**
     * Counterpart of markOpenRequest; like it, needs no signed-in user.
     */
    public static void clearOpenRequest(String personId) {
        com.google.firebase.firestore.CollectionReference personsRef = FirebaseFirestore.getInstance().collection("persons");

        Map<String, Object> updates = new HashMap<>();
        updates.put("hasOpenRequest", false);

        personsRef
                .document(personId)
                .update(updates)
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("PersonDaoFS", "Error updating person", e);
                    }
                });
    }

    /**
     * points is stored as passed, so the caller supplies the new total, not the change; lastUpdate
     * is set from the server clock at write time.
     */
    public static void updatePoints(String personId, long points, long lastPointsAdd, String note) {
        com.google.firebase.firestore.CollectionReference personsRef = FirebaseFirestore.getInstance().collection("persons");

        Map<String,Object> updates = new HashMap<>();
        updates.put("points", points);
        updates.put("lastPointsAdd", lastPointsAdd);
        updates.put("note", note);
        updates.put("lastUpdate", FieldValue.serverTimestamp());

        personsRef
                .document(personId)
                .update(updates)
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("PersonDaoFS", "Error updating person", e);
                    }
                });
    }

    /**
     * All changes go in one update, so they apply together or not at all; deleteWrite is added
     * only when restorable is true.
     */
    public static void removePermission(String personId, boolean restorable) {
        com.google.firebase.firestore.CollectionReference personsRef = FirebaseFirestore.getInstance().collection("persons");

        String uid = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();

        Map<String,Object> updates = new HashMap<>();
        // FieldValue.delete removes just this user's key, leaving other users' entries in the map.
        updates.put("permissionRead." + uid, FieldValue.delete());
        updates.put("permissionWrite." + uid, FieldValue.delete());
        updates.put("deleteRead." + uid, true);
        if (restorable) {
            updates.put("deleteWrite." + uid, true);
        }

        personsRef.document(personId).update(updates).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w("PersonDaoFS", "Error removing permission", e);
            }
        });
    }

    /**
     * Each person gets its own update, so one failure leaves the others applied; an empty list
     * writes nothing.
     */
    public static void clearDeletePermissions(List<DocumentSnapshot> persons) {
        com.google.firebase.firestore.CollectionReference personsRef = FirebaseFirestore.getInstance().collection("persons");

        // Read once before the loop, so every update uses the same uid.
        String uid = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();

        for (DocumentSnapshot singlePerson: persons) {
            String personId = singlePerson.getId();
            Map<String,Object> updates = new HashMap<>();
            updates.put("deleteRead." + uid, FieldValue.delete());
            updates.put("deleteWrite." + uid, FieldValue.delete());
            personsRef.document(personId).update(updates).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w("PersonDaoFS", "Error deleting restore permission", e);
                }
            });
        }

    }

    /**
     * Reverses removePermission in one update: the delete marks go and read access returns, with
     * write access only when writable is true.
     */
    public static void restorePermission(String personId, boolean writable) {
        com.google.firebase.firestore.CollectionReference personsRef = FirebaseFirestore.getInstance().collection("persons");

        String uid = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();

        Map<String,Object> updates = new HashMap<>();
        updates.put("deleteRead." + uid, FieldValue.delete());
        updates.put("deleteWrite." + uid, FieldValue.delete());
        updates.put("permissionRead." + uid, true);
        if (writable) {
            updates.put("permissionWrite." + uid, true);
        }

        personsRef.document(personId).update(updates).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w("PersonDaoFS", "Error restoring permission", e);
            }
        });
    }
}
