package pw.jalderix.android.points_o_rama.model;

import androidx.annotation.Keep;

import com.google.firebase.firestore.k_2;
import com.google.firebase.firestore.s;

@s
@Keep
public class Model {
    @k_2
    public String id;

    public <T extends Model> T withId(String id) {
        this.id = id;
        return (T) this;
    }
}
