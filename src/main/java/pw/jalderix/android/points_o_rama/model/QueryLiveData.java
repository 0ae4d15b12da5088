/*
 * Turns a Firestore query into lifecycle-aware LiveData: the snapshot listener exists only while
 * an observer is active, and each successful result set becomes the value. PersonDao and
 * PersonHistoryDao create these through the package-private constructor.
 */
package pw.jalderix.android.points_o_rama.model;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

public class QueryLiveData extends LiveData<QuerySnapshot> {

    private final QueryListener listener = new QueryListener();
    private Query query;
    private ListenerRegistration listenerRegistration;

    QueryLiveData(Query query) {
        this.query = query;
    }

    @Override
    protected void onActive() {
        super.onActive();
        Log.d("FirestoreQueryLiveData", "onActive");
        // The first callback holds the current results; later ones hold the full set again after
        // each change.
        listenerRegistration = query.addSnapshotListener(listener);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        Log.d("FirestoreQueryLiveData", "onInactive: ");
        if (listenerRegistration != null) {
            listenerRegistration.remove();
        }
    }


    private class QueryListener implements EventListener<QuerySnapshot> {
        @Override
        public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
            // Errors leave the last good results in place.
            if (e != null) {
                Log.e("FirestoreQueryLiveData", "Can't listen to doc snapshots: " + snapshots + ":::" + e.getMessage());
                return;
            }

            setValue(snapshots);
        }
    }
}
