/*
 * Turns one Firestore document into lifecycle-aware LiveData: a snapshot listener is attached when
 * an observer becomes active and removed when none remain, and each successful snapshot becomes
 * the current value. Instances are built inside the package, as PersonDao.person does.
 */
package pw.jalderix.android.points_o_rama.model;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

public class DocumentLiveData extends LiveData<DocumentSnapshot> {

    private final DocumentListener listener = new DocumentListener();
    private DocumentReference documentRef;
    private ListenerRegistration listenerRegistration;

    DocumentLiveData(DocumentReference documentRef) {
        this.documentRef = documentRef;
    }

    @Override
    protected void onActive() {
        super.onActive();
        Log.d("FirestoreDocumentLiveD", "onActive");
        // Firestore first delivers the current document, then one snapshot per change; the
        // registration is kept so onInactive can detach it.
        listenerRegistration = documentRef.addSnapshotListener(listener);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        Log.d("FirestoreDocumentLiveD", "onInactive: ");
        if (listenerRegistration != null) {
            listenerRegistration.remove();
        }
    }

    private class DocumentListener implements EventListener<DocumentSnapshot> {
        @Override
        public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
            // On error the value is left unchanged, so observers keep the last good snapshot.
            if (e != null) {
                Log.e("FirestoreDocumentLiveD", "Can't listen to doc snapshots: " + snapshot + ":::" + e.getMessage());
                return;
            }

            setValue(snapshot);
        }
    }
}
