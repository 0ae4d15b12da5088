/*
 * Tests the person queries and permission maps in Firestore under Robolectric: a person added by
 * one user is readable by that user alone, and removing, restoring and clearing move a person
 * between the readable query and the bin query. The has helper reads a document directly and
 * checks whether a uid is a key of one of its permission maps.
 */
package pw.jalderix.android.points_o_rama.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.account.ScoreAdder;
import pw.jalderix.android.points_o_rama.Flows;

@RunWith(RobolectricTestRunner.class)
public class PersonDaoTest {

    /**
     * The field is cast to a map unchecked; an absent field counts as false, and only the key
     * matters, not its value.
     */
    @SuppressWarnings("unchecked")
    static boolean has(String id, String field, String uid) {
        Object map = Flows.get(FirebaseFirestore.getInstance().collection("persons").document(id))
                .getData().get(field);
        return map != null && ((Map<String, Object>) map).containsKey(uid);
    }

    @Test
    public void readableByOwnerOnly() {
        Flows.newUser();
        ScoreAdder.addScore("Ann");
        Flows.idle();
        QueryLiveData mine = Flows.observed(PersonDao.queryReadable());
        assertEquals(1, mine.getValue().size());
        assertEquals("Ann", mine.getValue().getDocuments().get(0).getData().get("personName"));
        // A second newUser switches the current user, who must see none of the first user's
        // persons.
        Flows.newUser();
        assertTrue(Flows.observed(PersonDao.queryReadable()).getValue().isEmpty());
    }

    @Test
    public void removeRestoreAndClear() {
        String uid = Flows.newUser();
        ScoreAdder.addScore("A");
        ScoreAdder.addScore("B");
        Flows.idle();
        // Both live queries are observed before the changes, so their values below show each later
        // state.
        QueryLiveData readable = Flows.observed(PersonDao.queryReadable());
        QueryLiveData bin = Flows.observed(PersonDao.queryDeleteReadable());
        String a = readable.getValue().getDocuments().get(0).getId();
        String b = readable.getValue().getDocuments().get(1).getId();

        // Removed: only in the bin; deleteWrite only when restorable.
        PersonDao.removePermission(a, true);
        PersonDao.removePermission(b, false);
        Flows.idle();
        assertTrue(readable.getValue().isEmpty());
        assertEquals(2, bin.getValue().size());
        assertTrue(has(a, "deleteWrite", uid));
        assertFalse(has(b, "deleteWrite", uid));
        // Removing also takes the uid out of permissionWrite.
        assertFalse(has(a, "permissionWrite", uid));

        // Restored: readable again, write only when writable, delete maps cleared.
        PersonDao.restorePermission(a, true);
        PersonDao.restorePermission(b, false);
        Flows.idle();
        assertEquals(2, readable.getValue().size());
        assertTrue(bin.getValue().isEmpty());
        assertTrue(has(a, "permissionWrite", uid));
        assertFalse(has(b, "permissionWrite", uid));
        // Restore drops the uid from both delete maps whatever the flag.
        assertFalse(has(a, "deleteRead", uid) || has(a, "deleteWrite", uid));

        // Clear: the bin forgets them all.
        PersonDao.removePermission(a, true);
        PersonDao.removePermission(b, true);
        Flows.idle();
        // Clear gets the bin's current documents, so it acts on what was last observed.
        PersonDao.clearDeletePermissions(bin.getValue().getDocuments());
        Flows.idle();
        assertTrue(bin.getValue().isEmpty());
        // Cleared persons do not come back to the readable list.
        assertTrue(readable.getValue().isEmpty());
        assertFalse(has(b, "deleteWrite", uid));
    }
}
