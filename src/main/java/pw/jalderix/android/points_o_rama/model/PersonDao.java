package pw.jalderix.android.points_o_rama.model;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.h_2;
import com.google.firebase.firestore.i_2;
import com.google.firebase.firestore.m;
import com.google.firebase.firestore.x;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PersonDao {

    public static QueryLiveData queryReadable() {
        x query = FirebaseFirestore.f()
                .a("persons")
                .r("permissionRead." + Objects.requireNonNull(FirebaseAuth.getInstance().g()).N(), true);
        return new QueryLiveData(query);
    }

    public static QueryLiveData queryDeleteReadable() {
        x query = FirebaseFirestore.f()
                .a("persons")
                .r("deleteRead." + Objects.requireNonNull(FirebaseAuth.getInstance().g()).N(), true);
        return new QueryLiveData(query);
    }

    public static DocumentLiveData person(String id) {
        h_2 docRef = FirebaseFirestore.f()
                .a("persons")
                .v(id);
        return new DocumentLiveData(docRef);
    }

    public static void markOpenRequest(String personId) {
        com.google.firebase.firestore.c_2 personsRef = FirebaseFirestore.f().a("persons");

        Map<String, Object> updates = new HashMap<>();
        updates.put("hasOpenRequest", true);

        personsRef
                .v(personId)
                .x(updates)
                .g(new c.d.b.c.j.g_2() {
                    @Override
                    public void e(Exception e) {
                        Log.w("PersonDaoFS", "Error updating person", e);
                    }
                });
    }

    public static void clearOpenRequest(String personId) {
        com.google.firebase.firestore.c_2 personsRef = FirebaseFirestore.f().a("persons");

        Map<String, Object> updates = new HashMap<>();
        updates.put("hasOpenRequest", false);

        personsRef
                .v(personId)
                .x(updates)
                .g(new c.d.b.c.j.g_2() {
                    @Override
                    public void e(Exception e) {
                        Log.w("PersonDaoFS", "Error updating person", e);
                    }
                });
    }

    public static void updatePoints(String personId, long points, long lastPointsAdd, String note) {
        com.google.firebase.firestore.c_2 personsRef = FirebaseFirestore.f().a("persons");

        Map<String,Object> updates = new HashMap<>();
        updates.put("points", points);
        updates.put("lastPointsAdd", lastPointsAdd);
        updates.put("note", note);
        updates.put("lastUpdate", m.c());

        personsRef
                .v(personId)
                .x(updates)
                .g(new c.d.b.c.j.g_2() {
                    @Override
                    public void e(Exception e) {
                        Log.w("PersonDaoFS", "Error updating person", e);
                    }
                });
    }

    public static void removePermission(String personId, boolean restorable) {
        com.google.firebase.firestore.c_2 personsRef = FirebaseFirestore.f().a("persons");

        String uid = Objects.requireNonNull(FirebaseAuth.getInstance().g()).N();

        Map<String,Object> updates = new HashMap<>();
        updates.put("permissionRead." + uid, m.a());
        updates.put("permissionWrite." + uid, m.a());
        updates.put("deleteRead." + uid, true);
        if (restorable) {
            updates.put("deleteWrite." + uid, true);
        }

        personsRef.v(personId).x(updates).g(new c.d.b.c.j.g_2() {
            @Override
            public void e(Exception e) {
                Log.w("PersonDaoFS", "Error removing permission", e);
            }
        });
    }

    public static void clearDeletePermissions(List<i_2> persons) {
        com.google.firebase.firestore.c_2 personsRef = FirebaseFirestore.f().a("persons");

        String uid = Objects.requireNonNull(FirebaseAuth.getInstance().g()).N();

        for (i_2 singlePerson: persons) {
            String personId = singlePerson.f();
            Map<String,Object> updates = new HashMap<>();
            updates.put("deleteRead." + uid, m.a());
            updates.put("deleteWrite." + uid, m.a());
            personsRef.v(personId).x(updates).g(new c.d.b.c.j.g_2() {
                @Override
                public void e(Exception e) {
                    Log.w("PersonDaoFS", "Error deleting restore permission", e);
                }
            });
        }

    }

    public static void restorePermission(String personId, boolean writable) {
        com.google.firebase.firestore.c_2 personsRef = FirebaseFirestore.f().a("persons");

        String uid = Objects.requireNonNull(FirebaseAuth.getInstance().g()).N();

        Map<String,Object> updates = new HashMap<>();
        updates.put("deleteRead." + uid, m.a());
        updates.put("deleteWrite." + uid, m.a());
        updates.put("permissionRead." + uid, true);
        if (writable) {
            updates.put("permissionWrite." + uid, true);
        }

        personsRef.v(personId).x(updates).g(new c.d.b.c.j.g_2() {
            @Override
            public void e(Exception e) {
                Log.w("PersonDaoFS", "Error restoring permission", e);
            }
        });
    }
}
