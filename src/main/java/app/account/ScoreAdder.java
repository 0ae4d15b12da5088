package app.account;

import android.util.Log;

import c.d.b.c.j.g_2;
import c.d.b.c.j.h_2;

import com.google.firebase.firestore.FirebaseFirestore;

import pw.jalderix.android.points_o_rama.model.PersonFS;

public class ScoreAdder {

    public static void addScore(String scoreName) {
        FirebaseFirestore db = FirebaseFirestore.f();

// Create a new person with the given name
        PersonFS person = new PersonFS(scoreName);

// Add a new document with a generated ID
        db.a("persons").t(person).j(new h_2<com.google.firebase.firestore.h_2>() {
            @Override
            public void b(com.google.firebase.firestore.h_2 documentReference) {
                Log.d("AddScore", "DocumentSnapshot added with ID: " + documentReference.l());
            }
        }).g(new g_2() {
            @Override
            public void e(Exception e) {
                Log.w("AddScore", "Error adding document", e);
            }
        });
    }
}
