/*
 * Exercises the person screen end to end under Robolectric with native graphics. It covers adding
 * and setting points, requests from read-only members, deleting the last entry, and a camera photo
 * that is turned, scaled, uploaded and shown again. Helpers create a person through ScoreAdder,
 * open the screen by id, and fill and submit the form row at the top of the history list. They
 * then read back the person document, the history records and the update count kept in
 * PREF_ADS_FILE.
 */
package pw.jalderix.android.points_o_rama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.account.ScoreAdder;
import pw.jalderix.android.points_o_rama.image_utils.ShowImageActivity;
import pw.jalderix.android.points_o_rama.model.*;
import pw.jalderix.android.points_o_rama.person_focus.PersonFocusActivity;
import pw.jalderix.android.points_o_rama.person_focus.UpdateTypeStore;

/** A person's screen, its history and photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonFocusTest {

    @Test
    public void openAddAndSetPoints() {
        String uid = Flows.newUser();
        String id = newPerson("Ann");
        // The open request is set first, so the test can see an owner's update clear it.
        FirebaseFirestore.getInstance().collection("persons").document(id)
                .update("hasOpenRequest", true);
        PersonFocusActivity a = open(id);
        assertEquals("Ann: 0", a.getSupportActionBar().getTitle().toString());
        // An owner's add writes a non-request entry recording points before and added, raises the
        // total and counts one update.
        submit(a, "5", "five");
        PersonHistoryFS h = history(id).get(0);
        assertEquals(5, h.pointsAdd);
        assertEquals(0, h.pointsBefore);
        assertEquals("five", h.note);
        assertEquals(uid, h.changedByUID);
        assertFalse(h.isRequest);
        assertEquals(5, person(id).points);
        assertFalse(person(id).hasOpenRequest);
        assertEquals(1, updateCount());

        // Set mode from the menu: 12 is the new total, stored as +7.
        a = open(id);
        a.onOptionsItemSelected(StartApp.optionsMenu(a).findItem(R.id.absolute_option));
        submit(a, "12", "twelve");
        h = history(id).get(0);
        assertEquals(7, h.pointsAdd);
        assertEquals(5, h.pointsBefore);
        assertEquals(12, person(id).points);

        // Reopened: new title, set mode kept for this person only, form row then newest first.
        a = open(id);
        assertEquals("Ann: 12", a.getSupportActionBar().getTitle().toString());
        assertTrue(StartApp.optionsMenu(a).findItem(R.id.absolute_option).isChecked());
        assertTrue(new UpdateTypeStore(a, "other").isIncremental());
        RecyclerView list = list(a);
        // There are three rows: the form row, then the two entries. In set mode the empty form
        // field shows the set_points hint, which text falls back to.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(a.getString(R.string.set_points), text(list.getChildAt(0), R.id.points_to_add));
        assertEquals("7", text(list.getChildAt(1), R.id.history_point_add));
        assertEquals("twelve", text(list.getChildAt(1), R.id.history_note));
        assertEquals("5", text(list.getChildAt(2), R.id.history_point_add));
    }

    @Test
    public void readOnlyMemberRequests() {
        Flows.newUser();
        String id = newPerson("Ben");
        // A second anonymous user is granted only permissionRead on the first user's person.
        String reader = Flows.newUser();
        FirebaseFirestore.getInstance().collection("persons").document(id)
                .update("permissionRead." + reader, true);
        PersonFocusActivity a = open(id);
        // For that reader, the form button reads as a request.
        assertEquals(a.getString(R.string.request_button),
                text(list(a).getChildAt(0), R.id.button_add_points));
        // The request is stored with isRequest and its 3 points, but the total stays 0. The person
        // is marked as having an open request, and no update is counted.
        submit(a, "3", "please");
        PersonHistoryFS h = history(id).get(0);
        assertTrue(h.isRequest);
        assertEquals(3, h.pointsAdd);
        assertEquals(0, person(id).points);
        assertTrue(person(id).hasOpenRequest);
        assertEquals(0, updateCount());
    }

    @Test
    public void deleteLastEntryRestoresPoints() {
        Flows.newUser();
        String id = newPerson("Cy");
        // Adding 4 then 6 brings the total to 10; deleting the last entry removes the 6 and its
        // record, leaving 4.
        submit(open(id), "4", "");
        submit(open(id), "6", "");
        // The delete control sits in the form row.
        View delete = list(open(id)).getChildAt(0).findViewById(R.id.del_last_entry);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Flows.idle();
        assertEquals(4, person(id).points);
        assertEquals(1, history(id).size());
        assertEquals(4, history(id).get(0).pointsAdd);
    }

    @Test
    public void photoIsUprightUploadedAndShown() throws Exception {
        Flows.newUser();
        String id = newPerson("Dee");
        PersonFocusActivity a = open(id);
        // Robolectric has no camera: register one for the capture intent.
        ComponentName camera = new ComponentName("test.camera", "test.camera.Camera");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
        list(a).getChildAt(0).findViewById(R.id.camera_button).performClick();
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI uses the app's FileProvider authority, and its last segment names the
        // file in the pictures directory.
        assertEquals("pw.jalderix.android.points_o_rama.fileprovider", out.getAuthority());

        // The camera's part: a landscape photo whose EXIF says "turn by 90".
        File pictures = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File photo = new File(pictures, out.getLastPathSegment());
        try (FileOutputStream o = new FileOutputStream(photo)) {
            // Writes a 2000x1400 JPEG, then sets its EXIF orientation to rotate 90, so the app has
            // to turn it.
            Bitmap.createBitmap(2000, 1400, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        // The result is RESULT_OK with null data, so the app must read the photo from the output
        // file it chose.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        Flows.idle();
        assertEquals(View.VISIBLE,
                list(a).getChildAt(0).findViewById(R.id.image_to_add).getVisibility());
        // The preview is visible and the camera file is gone, so the app has consumed and removed
        // it.
        assertFalse(photo.exists());

        // Uploaded upright (portrait) and sampled down by 2.
        submit(a, "", "pic");
        PersonHistoryFS h = history(id).get(0);
        assertTrue(h.hasImage);
        File stored = new File(a.getCacheDir(), "stored.jpg");
        FirebaseStorage.getInstance().getReference()
                .child("accountImages/" + id + "/" + h.id + ".jpg").getFile(stored);
        // 2000x1400 turned upright is 1400x2000, and sampling by 2 gives 700x1000.
        assertEquals("700x1000", size(stored));

        // The row downloads and shows it (storage mounted, as on a phone); a tap opens it large.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a = open(id);
        list(a);
        Flows.idle();
        // Row 1 is the picture entry just below the form row.
        ImageView image = list(a).getChildAt(1).findViewById(R.id.history_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent show = Flows.nextStarted();
        File local = new File(show.getStringExtra("extra_image_path"));
        // The download lands at accountImages/<person id>/<history id>.jpg under the pictures
        // directory, the same path as in storage.
        assertEquals(new File(pictures, "accountImages/" + id + "/" + h.id + ".jpg"), local);
        assertEquals("700x1000", size(local));
        ShowImageActivity s = Flows.launch(show);
        assertNotNull(((ImageView) s.findViewById(R.id.history_image_large)).getDrawable());
    }

    public static String newPerson(String name) {
        // Takes the first readable document as the new person, so it suits a user who has no other
        // persons.
        ScoreAdder.addScore(name);
        Flows.idle();
        String[] id = new String[1];
        PersonDao.queryReadable().observeForever(s -> id[0] = s.getDocuments().get(0).getId());
        Flows.idle();
        return id[0];
    }

    public static PersonFocusActivity open(String id) {
        Flows.idle();
        // Idles first, so writes from earlier steps are in place when the screen loads.
        return Flows.launch(new Intent(RuntimeEnvironment.getApplication(),
                PersonFocusActivity.class).putExtra("extra_id_6aa07", id));
    }

    /** The history list, laid out. */
    public static RecyclerView list(Activity a) {
        return Flows.layOut(StartApp.findList(a.findViewById(R.id.history_list_fragment)));
    }

    /** Fills the form and submits it; the screen goes back. */
    public static void submit(Activity a, String points, String note) {
        // The form is row 0 of the history list.
        View form = list(a).getChildAt(0);
        ((TextView) form.findViewById(R.id.points_to_add)).setText(points);
        ((TextView) form.findViewById(R.id.note_to_add)).setText(note);
        form.findViewById(R.id.button_add_points).performClick();
        Flows.idle();
        // A successful submit finishes the screen, so each further step reopens it.
        assertTrue(a.isFinishing());
    }

    public static PersonFS person(String id) {
        return Flows.get(FirebaseFirestore.getInstance().collection("persons").document(id))
                .toObject(PersonFS.class);
    }

    /** The person's history records, newest first. */
    public static List<PersonHistoryFS> history(String id) {
        List<PersonHistoryFS> out = new ArrayList<>();
        QueryLiveData live = PersonHistoryDao.queryHistory(id);
        // The observer is removed right after one idle, so the list holds only what was delivered
        // in that window.
        Observer<QuerySnapshot> o = q -> {
            for (DocumentSnapshot s : q.getDocuments()) {
                out.add(s.toObject(PersonHistoryFS.class).withId(s.getId()));
            }
        };
        live.observeForever(o);
        Flows.idle();
        live.removeObserver(o);
        return out;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // An empty field falls back to its hint, so form rows can be checked by the placeholder
        // they show.
        return String.valueOf(view.getText().length() > 0 ? view.getText() : view.getHint());
    }

    private static long updateCount() {
        // Reads the counter from PREF_ADS_FILE, or 0 when nothing is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREF_ADS_FILE", 0)
                .getLong("update_count_in_sharedpref", 0);
    }

    private static String size(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        return o.outWidth + "x" + o.outHeight;
    }
}
