/*
 * Firestore-mapped history entry recording one points change for a person: the amount added, the
 * total before it, a note, who made it, and whether it is a request, whether that request was
 * handled and whether an image is attached.
 */
package pw.jalderix.android.points_o_rama.model;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;

import com.google.firebase.firestore.ServerTimestamp;

@Keep
public class PersonHistoryFS extends Model {
    /**
     * Null until written, then set by the server.
     */
    @ServerTimestamp
    public Timestamp created;
    public String personID;
    public long pointsAdd;
    public long pointsBefore;
    public String changedByUID;
    public String changedByEmail;
    public String note;
    public boolean isRequest;
    public boolean requestHandled;
    public boolean hasImage;

    /**
     * No-argument constructor for Firestore's object mapping.
     */
    PersonHistoryFS() { }

    /**
     * changedByUID, changedByEmail and created are not set here; addHistory fills the first two.
     */
    public PersonHistoryFS(String personID, long pointsAdd, long pointsBefore, String note, boolean hasImage, boolean isRequest, boolean requestHandled) {
        this.personID = personID;
        this.pointsAdd = pointsAdd;
        this.pointsBefore = pointsBefore;
        this.note = note;
        this.hasImage = hasImage;
        this.isRequest = isRequest;
        this.requestHandled = requestHandled;
    }

    public String getChangedByEmail() { return changedByEmail; }

    public String getChangedByUID() { return changedByUID; }

    public Timestamp getCreated() {
        return created;
    }

    public boolean getHasImage() { return hasImage; }

    public boolean getIsRequest() { return isRequest; }

    public String getNote() {
        return note;
    }

    public String getPersonID() { return personID; }

    public long getPointsAdd() { return pointsAdd; }

    public long getPointsBefore() { return pointsBefore; }

    public boolean getRequestHandled() { return requestHandled; }
}
