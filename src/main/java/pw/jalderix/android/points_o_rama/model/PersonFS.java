/*
 * Firestore-mapped person record with a point total, last change, note, open-request flag and
 * per-user access maps, plus three orderings for sorting lists of persons.
 */
package pw.jalderix.android.points_o_rama.model;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Keep
public class PersonFS extends Model {
    /**
     * Left null on creation, so the server fills in the write time.
     */
    @ServerTimestamp
    public Timestamp lastUpdate;
    private long lastPointsAdd;
    private String note;
    public long points;
    public String personName;
    public boolean hasOpenRequest;
    public Map<String, Boolean> permissionWrite;
    public Map<String, Boolean> permissionRead;

    /**
     * No-argument constructor for Firestore's object mapping.
     */
    PersonFS() {
    }

    /**
     * Starts at zero points with an empty note and grants the signed-in user both read and write;
     * throws NullPointerException when no user is signed in.
     */
    public PersonFS(String personName) {
        this.personName = personName;
        this.points = 0;
        this.lastPointsAdd = 0;
        this.note = "";

        this.permissionWrite = new HashMap<>();
        String uid = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        this.permissionWrite.put(uid, true);

        this.permissionRead = new HashMap<>();
        this.permissionRead.put(uid, true);
    }

    /**
     * Holds only id, points, lastPointsAdd and note; the name and both access maps stay null.
     */
    public PersonFS(String id, long points, long lastPointsAdd, String note) {
        this.id = id;
        this.points = points;
        this.lastPointsAdd = lastPointsAdd;
        this.note = note;
    }

    public boolean getHasOpenRequest() { return hasOpenRequest; }

    public long getLastPointsAdd() {
        return lastPointsAdd;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public String getNote() {
        return note;
    }

    public Map<String, Boolean> getPermissionRead() { return permissionRead; }

    public Map<String, Boolean> getPermissionWrite() { return permissionWrite; }

    public String getPersonName() {
        return personName;
    }

    public long getPoints() {
        return points;
    }

    /**
     * Newest lastUpdate first, because b is compared with a; both values must be non-null.
     */
    public static Comparator<PersonFS> COMPARE_BY_TIME = new Comparator<PersonFS>() {
        @Override
        public int compare(PersonFS a, PersonFS b) {
            return b.lastUpdate.compareTo(a.lastUpdate);
        }
    };

    /**
     * Highest points first, e.g. 12 sorts before 5; Long.compare avoids the overflow a subtraction
     * could hit.
     */
    public static Comparator<PersonFS> COMPARE_BY_SIZE = new Comparator<PersonFS>() {
        @Override
        public int compare(PersonFS a, PersonFS b) {
            return Long.compare(b.points, a.points);
        }
    };

    /**
     * Ascending by name, case-sensitive as String.compareTo is; names must be non-null.
     */
    public static Comparator<PersonFS> COMPARE_BY_NAME = new Comparator<PersonFS>() {
        @Override
        public int compare(PersonFS a, PersonFS b) {
            return a.personName.compareTo(b.personName);
        }
    };
}
