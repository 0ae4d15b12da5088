/*
 * Decides whether the delete button for a person's history is shown, and carries out that delete,
 * always working on the first snapshot of the list it is given. The button is visible only if
 * three checks pass in order: the list is not empty, the signed-in user's UID matches the record's
 * changedByUID, and the record was created within the window read from remote config. The same
 * record supplies the person ID and document ID for the Firestore delete, and the pointsBefore
 * value a caller uses to roll back the total.
 */
package pw.jalderix.android.points_o_rama.person_focus.person_history;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import pw.jalderix.android.points_o_rama.model.PersonHistoryFS;

class DeleteLastHistoryHelper {
    private static final String TAG = "DeleteLastHistoryHelper";
    private List<DocumentSnapshot> snapshots;
    /**
     * Stored negated so it can be added to the current time; a config value of 300 gives -300,
     * which puts the cutoff five minutes in the past.
     */
    private int deleteWindowSeconds;

    DeleteLastHistoryHelper(List<DocumentSnapshot> snapshots) {
        this.snapshots = snapshots;
        deleteWindowSeconds = -(int) FirebaseRemoteConfig.getInstance()
                .getLong("ALLOW_DELETE_UPTO_SECONDS");
    }

    /**
     * Returns true if the latest history record is changed by the current user
     */
    private boolean isChangedByCurrentUser() {
        PersonHistoryFS historyFS = getLatestHistory();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user, no record can be theirs, so delete stays hidden.
        if (currentUser == null)
            return false;
        String uid = currentUser.getUid();

        return uid.equals(historyFS.changedByUID);
    }

    private String getHistoryId() {
        return getLatestHistory().id;
    }

    private PersonHistoryFS getLatestHistory() {
        // Index 0 is taken as the latest record; an empty list throws here, and a document that
        // maps to null fails in requireNonNull.
        DocumentSnapshot doc = snapshots.get(0);
        return Objects.requireNonNull(doc.toObject(PersonHistoryFS.class))
                .withId(doc.getId());
    }

    private String getPersonId() {
        PersonHistoryFS personHistoryFS = getLatestHistory();

        return personHistoryFS.personID;
    }

    /**
     * Returns true if the latest history record is created within
     * ALLOW_DELETE_UPTO_SECONDS seconds
     */
    private boolean isWithinDeleteWindow() {
        if (this.snapshots == null || this.snapshots.size() == 0) {
            return false;
        }

        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, this.deleteWindowSeconds);

        Date lastDeletable = now.getTime();
        PersonHistoryFS historyFS = getLatestHistory();
        Timestamp historyCreated = historyFS.created;
        // A record with no created timestamp counts as inside the window.
        if (historyCreated == null)
            return true;

        Date created = historyCreated.toDate();
        // The record is deletable only if created after the cutoff; with a 300 second window, a
        // record 200 seconds old passes and one 400 seconds old does not.
        return created.after(lastDeletable);
    }

    void deleteLastHistory() {
        // Deletes persons/{personId}/history/{historyId} for the first record; the outcome is only
        // logged, and nothing here adjusts the person's points.
        FirebaseFirestore.getInstance().collection("persons").document(getPersonId())
                .collection("history").document(getHistoryId()) //
                .delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.d(TAG, "DocumentSnapshot successfully deleted!");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Exception e) {
                Log.w(TAG, "Error deleting document", e);
            }
        });
    }

    long getPointsBefore() {
        return getLatestHistory().pointsBefore;
    }

    int getDeleteVisibility() {
        if (this.snapshots == null || this.snapshots.size() == 0) {
            return View.GONE;
        }

        // Ownership is checked only after the empty-list guard, because it reads the first
        // snapshot.
        if (!this.isChangedByCurrentUser()) {
            return View.GONE;
        }

        if (this.isWithinDeleteWindow()) {
            return View.VISIBLE;
        }
        return View.GONE;
    }
}
