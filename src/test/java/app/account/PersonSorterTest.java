/*
 * Checks that PersonSorter orders one fixed query snapshot by whichever sort value is stored in
 * the default shared preferences. Three persons are written, their points are set afterwards, and
 * the observed query is re-read. Each case then writes the preference, sorts the same snapshot and
 * compares the names. The unsorted case expects the query's own order, as recorded while the
 * points were assigned.
 */
package app.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pw.jalderix.android.points_o_rama.Flows;
import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.PersonDao;
import pw.jalderix.android.points_o_rama.model.PersonFS;
import pw.jalderix.android.points_o_rama.model.QueryLiveData;

@RunWith(RobolectricTestRunner.class)
public class PersonSorterTest {

    @Test
    public void eachSortOrder() {
        Context ctx = RuntimeEnvironment.getApplication();
        Flows.newUser();
        // Written oldest first: Bob, Cid, Ann.
        for (String name : new String[]{"Bob", "Cid", "Ann"}) ScoreAdder.addScore(name);
        Flows.idle();
        QueryLiveData data = Flows.observed(PersonDao.queryReadable());
        // Points are picked by the index of the name's first letter in "BCA": B gives 5, C gives 9
        // and A gives 1, whatever order the query returns.
        long[] points = {5, 9, 1};
        List<String> queryOrder = new ArrayList<>();
        for (DocumentSnapshot d : data.getValue().getDocuments()) {
            String name = (String) d.getData().get("personName");
            queryOrder.add(name);
            FirebaseFirestore.getInstance().collection("persons").document(d.getId())
                    .update("points", points["BCA".indexOf(name.charAt(0))]);
        }
        // Lets the point updates land, so the observed live data holds a snapshot with the new
        // values.
        Flows.idle();
        QuerySnapshot snapshot = data.getValue();

        // The first entry of each row is the preference value and the rest is the expected order.
        // The time case (Ann, Cid, Bob) is the reverse of the write order, and the size case (Cid
        // 9, Bob 5, Ann 1) is points descending.
        String[][] cases = {
                {ctx.getString(R.string.pref_sort_unsort_value)},
                {ctx.getString(R.string.pref_sort_name_value), "Ann", "Bob", "Cid"},
                {ctx.getString(R.string.pref_sort_time_value), "Ann", "Cid", "Bob"},
                {ctx.getString(R.string.pref_sort_size_value), "Cid", "Bob", "Ann"}};
        for (String[] c : cases) {
            // commit writes synchronously, so the value is stored before the sorter reads it.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putString(ctx.getString(R.string.pref_sort_key), c[0]).commit();
            List<String> names = new ArrayList<>();
            for (PersonFS p : new PersonSorter(ctx).queryPersons(snapshot)) names.add(p.personName);
            // A row holding only the key falls back to the order the query delivered.
            List<String> expected = c.length == 1 ? queryOrder
                    : Arrays.asList(c).subList(1, c.length);
            assertEquals(c[0], expected, names);
        }
    }
}
