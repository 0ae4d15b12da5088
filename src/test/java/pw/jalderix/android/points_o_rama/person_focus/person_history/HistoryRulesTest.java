/*
 * Tests when the history form offers deleting the last entry, and that an entry with only a note
 * leaves a person's points as they were. Entries for the visibility check are written to a fresh
 * history document and read back as snapshots for DeleteLastHistoryHelper, while the note test
 * works through the focus screen with helpers imported from PersonFocusTest.
 */
package pw.jalderix.android.points_o_rama.person_focus.person_history;

import static org.junit.Assert.*;
import static pw.jalderix.android.points_o_rama.PersonFocusTest.*;

import android.view.View;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import pw.jalderix.android.points_o_rama.Flows;
import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.PersonHistoryFS;
import pw.jalderix.android.points_o_rama.person_focus.PersonFocusActivity;
import pw.jalderix.android.points_o_rama.person_focus.UpdateTypeStore;

/** Rules of the history form: when "delete last entry" shows, and note-only entries. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {

    @Test
    public void deleteShownOnlyForOwnRecentEntry() {
        String uid = Flows.newUser();
        // A null list and an empty list both hide the button.
        assertEquals(View.GONE, new DeleteLastHistoryHelper(null).getDeleteVisibility());
        assertEquals(View.GONE, new DeleteLastHistoryHelper(new ArrayList<>()).getDeleteVisibility());
        // An entry by another uid hides it even at age zero.
        assertEquals(View.GONE, visibility("someone-else", 0));
        // Window: ALLOW_DELETE_UPTO_SECONDS, 3600 by default.
        assertEquals(View.GONE, visibility(uid, 3700));
        assertEquals(View.VISIBLE, visibility(uid, 3500));
    }

    @Test
    public void noteAloneKeepsThePoints() {
        Flows.newUser();
        String id = newPerson("Eve");
        // Points are set to 9 directly so both entries have a nonzero before value.
        FirebaseFirestore.getInstance().collection("persons").document(id).update("points", 9);
        PersonFocusActivity a = open(id);
        // With nothing typed, the add button is off.
        assertFalse(list(a).getChildAt(0).findViewById(R.id.button_add_points).isEnabled());
        submit(a, "", "in add mode");
        // Stores absolute as the update type, so the next screen opens in set mode.
        new UpdateTypeStore(a, id).setAbsolute();
        // A new screen is opened so it reads the stored mode.
        submit(open(id), "", "in set mode");
        List<PersonHistoryFS> history = history(id);
        assertEquals(2, history.size());
        for (PersonHistoryFS h : history) {
            // Neither mode adds points: pointsAdd stays 0 and pointsBefore is 9 for both.
            assertEquals(0, h.pointsAdd);
            assertEquals(9, h.pointsBefore);
        }
        assertEquals(9, person(id).points);
    }

    /** The delete button's visibility for a last entry by the author, made seconds ago. */
    private static int visibility(String author, int ageSeconds) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("changedByUID", author);
        // ageSeconds times 1000 as a long: 3700 gives 3,700,000 ms before now.
        entry.put("created", new Timestamp(new Date(System.currentTimeMillis() - ageSeconds * 1000L)));
        // A new person id and history id on each call, so entries from different calls never mix.
        DocumentReference ref = FirebaseFirestore.getInstance().collection("persons").document()
                .collection("history").document();
        ref.set(entry);
        // The written entry is read back through Flows.get so the helper gets a real snapshot.
        return new DeleteLastHistoryHelper(Collections.singletonList(Flows.get(ref)))
                .getDeleteVisibility();
    }
}
