package pw.jalderix.android.points_o_rama.model;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.h_2;
import com.google.firebase.firestore.i_2;
import com.google.firebase.firestore.j_2;
import com.google.firebase.firestore.n;
import com.google.firebase.firestore.t;

public class DocumentLiveData extends LiveData<i_2> {

    private final DocumentListener listener = new DocumentListener();
    private h_2 documentRef;
    private t listenerRegistration;

    DocumentLiveData(h_2 documentRef) {
        this.documentRef = documentRef;
    }

    @Override
    protected void h() {
        super.h();
        Log.d("FirestoreDocumentLiveD", "onActive");
        listenerRegistration = documentRef.a(listener);
    }

    @Override
    protected void i() {
        super.i();
        Log.d("FirestoreDocumentLiveD", "onInactive: ");
        if (listenerRegistration != null) {
            listenerRegistration.remove();
        }
    }

    private class DocumentListener implements j_2<i_2> {
        @Override
        public void a(i_2 snapshot, n e) {
            if (e != null) {
                Log.e("FirestoreDocumentLiveD", "Can't listen to doc snapshots: " + snapshot + ":::" + e.getMessage());
                return;
            }

            m(snapshot);
        }
    }
}
