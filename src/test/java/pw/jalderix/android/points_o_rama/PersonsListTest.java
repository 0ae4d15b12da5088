/*
 * Drives the person list screens under Robolectric for a freshly created user: adding and renaming
 * through the name dialog, list rows and their click, the sort setting, the recycle bin, sharing
 * and the account info screen. Each test seeds data with ScoreAdder or direct Firestore writes,
 * waits with Flows.idle, then launches activities from intents and checks both what the views show
 * and what the store holds. The helpers carry the shared order: add returns ids in the order of
 * PersonDao.queryReadable, laidOut finds and lays out an activity's RecyclerView, and menu and tap
 * act on the UI and then idle, so the assertions after them see settled state.
 */
package pw.jalderix.android.points_o_rama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.account.ScoreAdder;
import pw.jalderix.android.points_o_rama.global.SettingActivity;
import pw.jalderix.android.points_o_rama.model.PersonDao;
import pw.jalderix.android.points_o_rama.model.QueryLiveData;
import pw.jalderix.android.points_o_rama.person_focus.account_info.AccountInfoActivity;
import pw.jalderix.android.points_o_rama.person_focus.PersonFocusActivity;
import pw.jalderix.android.points_o_rama.person_list.MainActivity;
import pw.jalderix.android.points_o_rama.recycle_bin.RecycleBinActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonsListTest {
    /**
     * The Robolectric application, used to build intents and to read resources and preferences.
     */
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default Firestore instance from getInstance; direct writes through it are what the screens
     * read afterwards.
     */
    final FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Returns the documents of the query's current snapshot as seen through Flows.observed;
     * callers idle first so the snapshot already holds their writes.
     */
    static List<DocumentSnapshot> docs(QueryLiveData data) {
        return Flows.observed(data).getValue().getDocuments();
    }

    /** Adds persons; returns the user's person ids in query order. */
    static List<String> add(String... names) {
        // Adds through ScoreAdder, the same call StartApp uses, and idles once for all names
        // before reading the query.
        for (String n : names) ScoreAdder.addScore(n);
        Flows.idle();
        List<String> ids = new ArrayList<>();
        // Ids follow the query's order, not the order of the names, which is why tests index ids
        // and list rows alike by position.
        for (DocumentSnapshot d : docs(PersonDao.queryReadable())) ids.add(d.getId());
        return ids;
    }

    /**
     * Reads one document's field map straight from the store, without the app's queries; used
     * below to check a written share link.
     */
    Map<String, Object> doc(String collection, String id) {
        return Flows.get(db.collection(collection).document(id)).getData();
    }

    /**
     * Builds a map from alternating key, value arguments: map("a", 1, "b", 2) gives {a=1, b=2}. An
     * odd count throws ArrayIndexOutOfBoundsException on the last key, a non-String key throws
     * ClassCastException, and a repeated key keeps the later value.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Searches the whole window from the decor view for the first RecyclerView, depth first, and
     * lays it out so its rows exist for getChildAt.
     */
    static RecyclerView laidOut(Activity a) {
        return Flows.layOut(StartApp.findList(a.getWindow().getDecorView()));
    }

    /**
     * row indexes the laid-out children of the list, not adapter positions.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    static void menu(Activity a, int id) {
        // The item is passed to onOptionsItemSelected directly, so it is selected even if
        // onPrepareOptionsMenu has hidden it.
        a.onOptionsItemSelected(StartApp.optionsMenu(a).findItem(id));
        Flows.idle();
    }

    AppCompatActivity focus(String id) {
        // Opens the focus screen for a person id under the extra key that screen reads.
        return Flows.launch(new Intent(app, PersonFocusActivity.class).putExtra("extra_id_6aa07", id));
    }

    /** A finger's press and release on the view, as the screen delivers them. */
    static void tap(View v) {
        // Both events share one timestamp, and the point (1, 1) lies inside the view, so an
        // enabled view takes down then up as a click.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Flows.idle();
    }

    /** Add/rename dialog: OK is off on open and for a blank name; OK submits the name. */
    static void enterName(AppCompatActivity a, String tag, String name) {
        // The dialog is found through its fragment tag, so this only works after the menu action
        // has shown it.
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        EditText edit = d.findViewById(R.id.new_account_name);
        Button ok = d.findViewById(R.id.button_ok_add_account);
        assertFalse(ok.isEnabled());
        // Tapping the disabled OK must leave the dialog open.
        tap(ok);
        assertTrue(d.isShowing());
        // Typing and then blanking checks that a name of only whitespace turns OK off again, not
        // just an empty field.
        edit.setText("x");
        edit.setText(" ");
        assertFalse(ok.isEnabled());
        edit.setText(name);
        tap(ok);
    }

    @Test
    public void addPerson() {
        String uid = Flows.newUser();
        MainActivity main = Flows.launch(new Intent(app, MainActivity.class));
        // The add menu item opens the dialog tagged dialog_add_account.
        menu(main, R.id.add_person);
        enterName(main, "dialog_add_account", "Dora");
        Map<String, Object> p = docs(PersonDao.queryReadable()).get(0).getData();
        assertEquals("Dora", p.get("personName"));
        // The creator's uid is a key of permissionWrite with the value true.
        assertEquals(true, ((Map<?, ?>) p.get("permissionWrite")).get(uid));
        assertEquals("Dora", text(laidOut(main), 0, R.id.kid_name));
    }

    @Test
    public void listRowsAndClick() {
        String uid = Flows.newUser();
        // Two persons so each row can be compared against an untouched one.
        List<String> ids = add("Eve", "Fay");
        // The first has a second reader and an open request.
        db.collection("persons").document(ids.get(0)).update(
                map("permissionRead.r" + uid, true, "hasOpenRequest", true, "points", 7));
        Flows.idle();
        RecyclerView list = laidOut(Flows.launch(new Intent(app, MainActivity.class)));
        // Opening the list is expected to subscribe to each listed person, stored as a true flag
        // under its id in this preferences file.
        SharedPreferences subscribed = app.getSharedPreferences("pref_file_name_subscribe", 0);
        // Expectations indexed by row: row 0 is the updated person, row 1 the untouched one.
        int[] shared = {View.VISIBLE, View.INVISIBLE};
        int[] color = {app.getColor(R.color.colorPrimaryLighter), app.getColor(R.color.transparent)};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // Points 7 were written to the first person only; the second shows 0.
            assertEquals(i == 0 ? "7" : "0", text(list, i, R.id.kid_points));
            assertFalse(text(list, i, R.id.time_modified).isEmpty());
            assertEquals(shared[i], row.findViewById(R.id.is_shared).getVisibility());
            assertEquals(color[i], ((ColorDrawable) row.getBackground()).getColor());
            assertTrue(subscribed.getBoolean(ids.get(i), false));
        }
        // A row click starts the focus activity with that row's person id.
        list.getChildAt(0).performClick();
        Intent open = Flows.nextStarted();
        assertEquals(PersonFocusActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ids.get(0), open.getStringExtra("extra_id_6aa07"));
    }

    /** Keeps the up intent (Robolectric's Activity does not navigate up). */
    @Implements(Activity.class)
    public static class Up extends ShadowActivity {
        /**
         * Holds the intent of the last navigateUpTo call for the test to read.
         */
        static Intent intent;

        /**
         * Returning true reports the navigation as done without starting anything.
         */
        @Implementation
        protected boolean navigateUpTo(Intent up) {
            intent = up;
            return true;
        }
    }

    @Test
    @Config(shadows = Up.class)
    public void settingsSortReloadsListAndUpReturns() {
        Flows.newUser();
        add("Al", "Bo");
        String key = app.getString(R.string.pref_sort_key);
        // Name order is set before launch, so the list starts as Al, Bo.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(key, app.getString(R.string.pref_sort_name_value)).commit();
        MainActivity main = Flows.launch(new Intent(app, MainActivity.class));
        assertEquals("Al", text(laidOut(main), 0, R.id.kid_name));
        // Settings opens while MainActivity stays alive, so the sort change has to reach the list
        // already shown.
        SettingActivity settings = Flows.launch(new Intent(app, SettingActivity.class));
        ListPreference sort = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment)).findPreference(key);
        // setValue stores the new value in shared preferences; the open main list is expected to
        // reload without a relaunch.
        sort.setValue(app.getString(R.string.pref_sort_time_value));
        Flows.idle();
        // Newest first now.
        assertEquals("Bo", text(laidOut(main), 0, R.id.kid_name));
        // The home item goes through onOptionsItemSelected to navigateUpTo, which the Up shadow
        // records.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), Up.intent.getComponent().getClassName());
    }

    @Test
    public void deleteToBinRestoreAndClear() {
        String uid = Flows.newUser();
        List<String> ids = add("Gus", "Hal");
        SharedPreferences subscribed = app.getSharedPreferences("pref_file_name_subscribe", 0);
        for (String id : ids) {
            // Marked subscribed first so the delete can be seen removing the flag.
            subscribed.edit().putBoolean(id, true).commit();
            Activity f = focus(id);
            menu(f, R.id.delet_score);
            // Deleting closes the focus screen.
            assertTrue(f.isFinishing());
            assertFalse(subscribed.contains(id));
        }
        // With both deleted, no person is left in the readable query.
        assertTrue(docs(PersonDao.queryReadable()).isEmpty());

        Activity bin = Flows.launch(new Intent(app, RecycleBinActivity.class));
        RecyclerView list = laidOut(bin);
        // Both deleted persons are listed in the bin.
        assertEquals(2, list.getChildCount());
        String name = text(list, 0, R.id.recycled_score);
        // Clicking a bin row restores that person and closes the bin.
        list.getChildAt(0).performClick();
        Flows.idle();
        assertTrue(bin.isFinishing());
        List<DocumentSnapshot> back = docs(PersonDao.queryReadable());
        assertEquals(name, back.get(0).getData().get("personName"));
        // The restored person gives write permission back to the user.
        assertTrue(((Map<?, ?>) back.get(0).getData().get("permissionWrite")).containsKey(uid));

        // A new bin activity is launched because the first one has finished; clearing empties the
        // delete-readable query.
        menu(Flows.launch(new Intent(app, RecycleBinActivity.class)), R.id.clear_recycle_bin);
        assertTrue(docs(PersonDao.queryDeleteReadable()).isEmpty());
    }

    @Test
    public void rename() {
        Flows.newUser();
        // With one person added, the first id is that person's.
        AppCompatActivity f = focus(add("Ivy").get(0));
        menu(f, R.id.rename_account);
        enterName(f, "dialog_rename_account", "Ivo");
        assertEquals("Ivo", docs(PersonDao.queryReadable()).get(0).getData().get("personName"));
        // The action bar title joins the new name and the points as name, colon, points.
        assertEquals("Ivo: 0", f.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void shareReadWrite() {
        String uid = Flows.newUser();
        String id = add("Jo").get(0);
        // Share needs the person's name: hidden until the first snapshot has come.
        Intent open = new Intent(app, PersonFocusActivity.class).putExtra("extra_id_6aa07", id);
        // Built with create only, so the share item is checked in this early state.
        Activity early = Robolectric.buildActivity(PersonFocusActivity.class, open).create().get();
        assertFalse(StartApp.optionsMenu(early).findItem(R.id.share_score).isVisible());
        AppCompatActivity f = focus(id);
        assertTrue(StartApp.optionsMenu(f).findItem(R.id.share_score).isVisible());
        menu(f, R.id.share_score);
        // The share action shows an AlertDialog with a list of choices.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is picked; the stored link below has readOnly false, so this choice shares
        // read and write.
        d.getListView().performItemClick(null, 1, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flows.idle();
        Intent chooser = Flows.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is URL decoded, and the link id is the run of word characters after
        // sharereceive/ in a page.link address.
        Matcher m = Pattern.compile("page\\.link.*sharereceive/(\\w+)").matcher(Uri.decode(text));
        assertTrue(text, m.find());
        // Copied into a HashMap so shareTime, which changes per run, can be removed before the
        // rest is compared.
        Map<String, Object> link = new HashMap<>(doc("sharedLink", m.group(1)));
        link.remove("shareTime");
        assertEquals(map("accountID", id, "sharedBy", uid, "accountName", "Jo", "readOnly", false), link);
    }

    @Test
    public void accountInfoSections() {
        String uid = Flows.newUser();
        String id = add("Kim").get(0);
        // The reader uid is the owner's with an r prefix, so it always differs from the owner.
        String reader = "r" + uid;
        db.collection("persons").document(id).update("permissionRead." + reader, true);
        // Profiles for both uids go under userInfo; the info screen shows them grouped by
        // permission.
        db.collection("userInfo").document(uid).set(map("displayName", "Ida", "email", "ida@mail.test"));
        db.collection("userInfo").document(reader).set(map("displayName", "Jon", "phoneNumber", "+100"));
        Flows.idle();
        menu(focus(id), R.id.account_info);
        Intent open = Flows.nextStarted();
        // Account info takes the person id under extra_account_id, not the key the focus screen
        // uses.
        assertEquals(id, open.getStringExtra("extra_account_id"));
        RecyclerView list = laidOut(Flows.launch(open));
        // Expected rows: read-write header, the owner, read-only header, the reader; each person
        // row holds a name and an email or phone.
        assertEquals(Arrays.asList(app.getString(R.string.has_read_write_perm), "Ida", "ida@mail.test",
                app.getString(R.string.has_read_only_perm), "Jon", "+100"), Arrays.asList(
                text(list, 0, R.id.header_text), text(list, 1, R.id.display_name),
                text(list, 1, R.id.email_or_phone), text(list, 2, R.id.header_text),
                text(list, 3, R.id.display_name), text(list, 3, R.id.email_or_phone)));

        // Restored after the process was gone: the fragment is created again before the id is read.
        Bundle saved = new Bundle();
        // A first instance saves its state, which a second instance built from the same intent
        // then receives.
        Robolectric.buildActivity(AccountInfoActivity.class, open).setup().saveInstanceState(saved);
        Activity restored = Robolectric.buildActivity(AccountInfoActivity.class, open).setup(saved).get();
        Flows.idle();
        assertEquals("Ida", text(laidOut(restored), 1, R.id.display_name));
    }
}
