package pw.jalderix.android.points_o_rama.model;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.j_2;
import com.google.firebase.firestore.n;
import com.google.firebase.firestore.t;
import com.google.firebase.firestore.x;
import com.google.firebase.firestore.z;

public class QueryLiveData extends LiveData<z> {

    private final QueryListener listener = new QueryListener();
    private x query;
    private t listenerRegistration;

    QueryLiveData(x query) {
        this.query = query;
    }

    @Override
    protected void h() {
        super.h();
        Log.d("FirestoreQueryLiveData", "onActive");
        listenerRegistration = query.a(listener);
    }

    @Override
    protected void i() {
        super.i();
        Log.d("FirestoreQueryLiveData", "onInactive: ");
        if (listenerRegistration != null) {
            listenerRegistration.remove();
        }
    }


    private class QueryListener implements j_2<z> {
        @Override
        public void a(z snapshots, n e) {
            if (e != null) {
                Log.e("FirestoreQueryLiveData", "Can't listen to doc snapshots: " + snapshots + ":::" + e.getMessage());
                return;
            }

            m(snapshots);
        }
    }
}
