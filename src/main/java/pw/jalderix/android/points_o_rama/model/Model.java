/*
 * Base for Firestore-mapped types that carries the document id outside the stored fields.
 */
package pw.jalderix.android.points_o_rama.model;

import androidx.annotation.Keep;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;

@IgnoreExtraProperties
@Keep
public class Model {
    /**
     * Excluded from mapping, so id is set only through withId or by direct assignment.
     */
    @Exclude
    public String id;

    public <T extends Model> T withId(String id) {
        this.id = id;
        return (T) this;
    }
}
