/*
 * Stores each person's update mode in a private preferences file, with the person id as key and
 * true for incremental. A missing key reads as incremental. Each setter writes asynchronously
 * through apply() and also sets the incremental field.
 */
package pw.jalderix.android.points_o_rama.person_focus;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateTypeStore {
    private Context context;
    public SharedPreferences prefs;
    private boolean incremental;
    private String personId;


    public UpdateTypeStore(Context context, String personId) {
        this.context = context.getApplicationContext();
        this.personId = personId;
        prefs = this.context.getSharedPreferences(
                "pref_file_update_type",
                Context.MODE_PRIVATE
        );
    }

    public boolean isIncremental() {
        // Re-reads preferences on every call, so the cached field never overrides the stored
        // value.
        incremental = prefs.getBoolean(personId, true);
        return incremental;
    }

    public void setAbsolute() {
        incremental = false;
        prefs.edit().putBoolean(personId, incremental).apply();
    }

    public void setIncremental() {
        incremental = true;
        prefs.edit().putBoolean(personId, incremental).apply();
    }


}
