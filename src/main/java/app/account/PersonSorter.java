/*
 * Turns a Firestore query result into a list of PersonFS objects, each carrying its document ID.
 * The list is ordered by the sort the user chose in the default shared preferences. The
 * constructor maps the stored choice to one of PersonFS's comparators, or to null for unsorted,
 * and queryPersons applies it.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.PersonFS;

public class PersonSorter {

    private Context context;
    /**
     * null means the list keeps the order returned by the query.
     */
    public Comparator<PersonFS> sortComparator = null;

    public PersonSorter(final Context context) {
        this.context = context;

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing has been stored yet, the unsorted value is used.
        final String sortPreference =
                defaultPreferences.getString(getString(R.string.pref_sort_key),
                        getString(R.string.pref_sort_unsort_value));

        // Objects.equals accepts null. A stored value that matches none of the branches leaves the
        // comparator null, which behaves like unsorted.
        if (Objects.equals(sortPreference, getString(R.string.pref_sort_unsort_value))) {
            sortComparator = null;
        } else if (Objects.equals(sortPreference, getString(R.string.pref_sort_name_value))) {
            sortComparator = PersonFS.COMPARE_BY_NAME;
        } else if (Objects.equals(sortPreference, getString(R.string.pref_sort_time_value))) {
            sortComparator = PersonFS.COMPARE_BY_TIME;
        } else if (Objects.equals(sortPreference, getString(R.string.pref_sort_size_value))) {
            sortComparator = PersonFS.COMPARE_BY_SIZE;
        }
    }

    private String getString(int perferenceValueResoureId) {
        return context.getString(perferenceValueResoureId);
    }

    public List<PersonFS> queryPersons(com.google.firebase.firestore.QuerySnapshot querySnapshot) {
        List<PersonFS> people = new ArrayList<>();
        for (com.google.firebase.firestore.QueryDocumentSnapshot document : querySnapshot) {
            // ESTIMATE fills server timestamps that are still pending with a local estimate
            // instead of null, so documents written just now still carry time values.
            PersonFS person = document.toObject(PersonFS.class, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE);

            // The document ID is attached to each person, since it is not part of the mapped
            // fields.
            people.add(person.withId(document.getId()));
        }

        // Collections.sort is stable, so people that compare as equal keep their query order.
        if (sortComparator != null)
            Collections.sort(people, sortComparator);
        return people;
    }
}
