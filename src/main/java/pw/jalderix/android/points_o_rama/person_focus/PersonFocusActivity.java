/*
 * Shows one person's score screen and the actions on it. onCreate reads the person id from the
 * intent and observes that person's document through PersonFocusViewModel. Each snapshot sets the
 * action-bar title to the name and points, and works out whether the signed-in user may write. It
 * then rebuilds the options menu, whose visible items follow that permission. Menu actions remove
 * the user's access, share an invite link backed by a new "sharedLink" document, rename the
 * account, open AccountInfoActivity, or switch the update mode kept in UpdateTypeStore. person
 * stays null until the first snapshot arrives, and the menu code depends on that order.
 */
package pw.jalderix.android.points_o_rama.person_focus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lib.shared.android.app.links.ShareLinkBuilder;
import app.account.AdsHelper;
import app.account.RenameAccountDialog;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.model.PersonDao;
import pw.jalderix.android.points_o_rama.model.PersonFS;
import pw.jalderix.android.points_o_rama.person_focus.account_info.AccountInfoActivity;

public class PersonFocusActivity extends AppCompatActivity {
    /**
     * Keyed by personId and created in onCreate, before any menu preparation reads it.
     */
    private UpdateTypeStore updateTypeStore;
    /**
     * Null until the first snapshot. publishShareLink reads personName, so share stays hidden
     * while this is null.
     */
    private PersonFS person;
    private String personId;
    /**
     * Recomputed on every snapshot. It stays false until the first one, so deletePerson called
     * earlier passes false.
     */
    private boolean canWrite = false;


    /**
     * Undoes this device's link to the person in four steps. It hands the id and write flag to
     * PersonDao, unsubscribes from the messaging topic named by the id, removes the id's entry
     * from the subscription preferences, and shows a notice. finish() runs last, after the toast
     * has used this context.
     */
    private void deletePerson() {
        PersonDao.removePermission(personId, canWrite);
        FirebaseMessaging.getInstance()
                .unsubscribeFromTopic(personId);
        getSharedPreferences("pref_file_name_subscribe", MODE_PRIVATE)
                .edit()
                .remove(personId)
                .apply();
        Toast.makeText(this, R.string.move_to_recyclebin_notice, Toast.LENGTH_LONG)
                .show();
        finish();
    }

    private void openAccountInfo() {
        // AccountInfoActivity reads the id back under this same extra key.
        Intent intent = new Intent(this, AccountInfoActivity.class);
        intent.putExtra("extra_account_id", personId);
        startActivity(intent);
    }

    private void showShareDialog() {
        DocumentReference linkDoc = FirebaseFirestore.getInstance().collection("sharedLink").document();


        ShareLinkBuilder linkBuilder = ShareLinkBuilder.create(this, "sharereceive/" + linkDoc.getId());

        // The anonymous listeners need an effectively final variable they can still change, hence
        // the one-element array. It starts true to match checked item 0.
        final boolean[] readOnly = {true};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.share_type);
        builder.setSingleChoiceItems(new CharSequence[]{getString(R.string.read_only),
                getString(R.string.read_and_write)}, 0, new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the items: 0 is read-only, 1 is read-and-write.
                if (which == 1) readOnly[0] = false;
                if (which == 0) readOnly[0] = true;
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The document is written only on OK. Cancel leaves the generated id unused and
                // stores nothing.
                publishShareLink(readOnly[0], linkBuilder, linkDoc);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The document write is asynchronous, and the chooser opens without waiting for it, so its
     * outcome is only logged. requireNonNull throws if no user is signed in.
     */
    private void publishShareLink(Boolean readOnly,
                                  ShareLinkBuilder linkBuilder, DocumentReference linkDoc) {

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        Map<String, Object> map = new HashMap<>();
        map.put("accountID", personId);
        map.put("sharedBy", Objects.requireNonNull(user).getUid());
        map.put("accountName", person.personName);
        // A placeholder that the server replaces with its own time on write.
        map.put("shareTime", FieldValue.serverTimestamp());
        map.put("readOnly", readOnly);

        linkDoc.set(map)
                .addOnSuccessListener(result -> Log.d("PersonFocusActivity", "DocumentSnapshot added"))
                .addOnFailureListener(e -> Log.w("PersonFocusActivity", "Error adding document", e));


        Uri link = linkBuilder.buildUri();

        String[] res = link.toString().split("page\\.link");

        // Make sure a slash follows the "page.link" host in the shown link.
        String link_showable = res[0] + "page.link/" + res[1];

        // If a slash already follows the host, the rebuilt string would hold "//", so the link is
        // used as built.
        if (res[1].startsWith("/")) link_showable = link.toString();

        String text = getString(R.string.invite_text) + " " + link_showable;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_mail_title));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.chooser_title)));
    }

    public String getPersonId() {
        return personId;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_focus);

        Intent intent = getIntent();
        // getStringExtra returns null if the extra is absent, and that id is used unchecked for
        // the store key and the load.
        this.personId = intent.getStringExtra("extra_id_6aa07");

        // Built before the observer and menu need it, because onPrepareOptionsMenu may call
        // isIncremental once person is set.
        updateTypeStore = new UpdateTypeStore(getApplicationContext(), this.personId);

        // The view model outlives configuration changes, so the same document LiveData is reused
        // after rotation.
        final PersonFocusViewModel viewModel = ViewModelProviders.of(this).get(PersonFocusViewModel.class);

        viewModel.loadPerson(this.personId)
                .observe(this, new Observer<DocumentSnapshot>() {
                    @Override
                    public void onChanged(final DocumentSnapshot snapshot) {
                        // requireNonNull throws if the snapshot is null or its object is null, as
                        // Firestore returns for a missing document. withId attaches the document
                        // id to the mapped object.
                        person = Objects.requireNonNull(
                                Objects.requireNonNull(snapshot).toObject(PersonFS.class))
                                .withId(snapshot.getId());

                        Objects.requireNonNull(getSupportActionBar())
                                .setTitle(person.personName + ": " + person.points);
                        // True only when the signed-in uid is a key of permissionWrite, which is
                        // the same test onPrepareOptionsMenu applies.
                        canWrite = person.permissionWrite.containsKey(
                                Objects.requireNonNull(FirebaseAuth.getInstance()
                                        .getCurrentUser()).getUid());

                        // Until the first snapshot the menu hides share, so every user needs it
                        // rebuilt.
                        invalidateOptionsMenu();
                    }
                });

        // When the helper says no, the ad view is left without a request.
        if (AdsHelper.shouldShowAds(getApplicationContext())) {
            AdView mAdView = findViewById(R.id.adView2);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.person_focus_activity_menu, menu);
        return true;
    }

    /**
     * Every id reaching this switch needs a case, because the default throws. update_options does
     * nothing itself. The two mode options only persist the choice, and onPrepareOptionsMenu later
     * reads it back to set the check mark.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delet_score:
                deletePerson();
                break;
            case R.id.share_score:
                showShareDialog();
                break;
            case R.id.rename_account:
                RenameAccountDialog.show(this, personId);
                break;
            case R.id.account_info:
                openAccountInfo();
                break;
            case R.id.update_options:
                break;
            case R.id.incremental_option:
                updateTypeStore.setIncremental();
                break;
            case R.id.absolute_option:
                updateTypeStore.setAbsolute();
                break;
            default:
                throw new RuntimeException("Menu option not knows: " + item.getItemId());
        }
        return true;

    }

    /**
     * Visibility is recomputed from person on each call rather than read from canWrite.
     * Non-writers lose share, rename and update options, and writers get them back when a later
     * snapshot grants permission.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        // Before the first snapshot the menu stays as inflated, less share, which needs the name.
        if (person == null) {
            menu.findItem(R.id.share_score).setVisible(false);
            return true;
        }

        if (!person.permissionWrite
                .containsKey(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid())) {
            menu.findItem(R.id.share_score).setVisible(false);
            menu.findItem(R.id.rename_account).setVisible(false);
            menu.findItem(R.id.update_options).setVisible(false);
        } else {
            menu.findItem(R.id.share_score).setVisible(true);
            menu.findItem(R.id.rename_account).setVisible(true);
            menu.findItem(R.id.update_options).setVisible(true);
            // Checks the option matching the stored mode. A person with no stored choice shows
            // incremental.
            menu.findItem(
                    updateTypeStore.isIncremental() ? R.id.incremental_option : R.id.absolute_option)
                    .setChecked(true);
        }
        return true;
    }
}
