package pw.jalderix.android.points_o_rama.model;

import android.util.Log;

import c.d.b.c.j.h_2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.x;

import java.io.File;
import java.util.Objects;

import app.pointsorama.client.core.storage.ImageStorage;
import app.pointsorama.client.core.util.UserUtils;

public class PersonHistoryDao {

    public static QueryLiveData queryHistory(String personId) {
        x query = FirebaseFirestore.f()
                .a("persons")
                .v(personId).f("history").k("created", x.b_2.DESCENDING);
        return new QueryLiveData(query);
    }

    public static void addHistory(final PersonHistoryFS history, File imageFile, String[] partialAudit) {
        // update audit
        history.changedByUID = Objects.requireNonNull(FirebaseAuth.getInstance().g()).N();
        history.changedByEmail = UserUtils.getEmail(FirebaseAuth.getInstance().g());

        FirebaseFirestore.f()
                .a("persons")
                .v(history.personID)
                .f("history")
                .t(history)
                .j(new h_2<com.google.firebase.firestore.h_2>() {
                    @Override
                    public void b(com.google.firebase.firestore.h_2 documentReference) {
                        Log.d("PersonHistoryDaoFS", "DocumentSnapshot added with ID: " + documentReference.l());
                        if (history.hasImage) {
                            ImageStorage.uploadImage(history.personID,
                                    documentReference.l(),
                                    imageFile,
                                    partialAudit);
                        }
                    }
                })
                .g(new c.d.b.c.j.g_2() {
                    @Override
                    public void e(Exception e) {
                        Log.w("PersonHistoryDaoFS", "Error adding document", e);
                    }
                });

    }
}
