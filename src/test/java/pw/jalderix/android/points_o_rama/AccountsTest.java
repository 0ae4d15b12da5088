/*
 * Drives the sign-in, log-off and rename flows of the main screen through Robolectric, starting
 * each from a fresh anonymous user. Helpers open the sign-in screen from the main menu, fill its
 * UI by content description and pass the result back by hand. The tests then check the current
 * FirebaseAuth user, the next started activity, the userInfo document and the messaging topic set,
 * which is read by reflection.
 */
package pw.jalderix.android.points_o_rama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.firebase.ui.auth.ErrorCodes;
import com.google.firebase.auth.*;
import com.google.firebase.firestore.*;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

import pw.jalderix.android.points_o_rama.auth.AuthenticationActivity;
import pw.jalderix.android.points_o_rama.person_list.MainActivity;

/** Named sign-in, log off, change display name. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private static MainActivity main() {
        return Flows.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static FirebaseUser user() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /** The sign-in screen as the main screen's menu opens it. */
    private static AuthenticationActivity openSignIn() {
        MainActivity main = main();
        // Selecting log_in starts the sign-in activity; nextStarted takes its intent so that
        // launch can build the screen.
        main.onOptionsItemSelected(StartApp.optionsMenu(main).findItem(R.id.log_in));
        return Flows.launch(Flows.nextStarted());
    }

    /** Types the e-mail into the sign-in stand-in and hands its answer back. */
    private static void signIn(AuthenticationActivity auth, String email) {
        // The sign-in screen must already have started its UI for a result with request code
        // 12341; otherwise the assertion fails.
        IntentForResult started = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(12341, started.requestCode);
        Activity ui = Flows.launch(started.intent);
        // Views are found by content description, so the sign-in UI must label its field and
        // button "email" and "sign in".
        View root = ui.findViewById(android.R.id.content);
        ((EditText) find(root, "email")).setText(email);
        find(root, "sign in").performClick();
        // Forwards the UI's result code and intent to the sign-in screen, as a real result
        // delivery would; idle then runs whatever it posts.
        shadowOf(auth).receiveResult(started.intent, shadowOf(ui).getResultCode(),
                shadowOf(ui).getResultIntent());
        Flows.idle();
    }

    private static String next() {
        return Flows.nextStarted().getComponent().getClassName();
    }

    private static View find(View root, String description) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Throws IndexOutOfBoundsException when no view carries the description.
        return found.get(0);
    }

    private static java.util.Map<String, Object> userInfo(String uid) {
        return Flows.get(FirebaseFirestore.getInstance().collection("userInfo").document(uid)).getData();
    }

    /** This device's topic subscriptions. */
    private static Collection<?> topics() throws Exception {
        // The subscriptions come from a private "topics" field; if that field is missing,
        // NoSuchFieldException reaches the caller.
        Field f = FirebaseMessaging.class.getDeclaredField("topics");
        f.setAccessible(true);
        return (Collection<?>) f.get(FirebaseMessaging.getInstance());
    }

    @Test
    public void signInUpgradesAnonymousUser() throws Exception {
        String uid = Flows.newUser();
        String email = uid + "@mail.test";
        AuthenticationActivity auth = openSignIn();
        signIn(auth, email);

        // The uid is unchanged, so the anonymous account is upgraded in place rather than
        // replaced.
        assertEquals(uid, user().getUid());
        assertFalse(user().isAnonymous());
        // After sign-in the device is subscribed to a topic named by the uid.
        assertTrue(topics().contains(uid));
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(auth.isFinishing());
        assertEquals(email, userInfo(uid).get("email"));
    }

    @Test
    public void signInMergeConflictBackAndNoNetwork() {
        // The e-mail's account exists; a new anonymous user signing in with it ends as that account.
        String owner = Flows.newUser();
        String email = owner + "@mail.test";
        // The first sign-in binds the e-mail to owner's account, so the next anonymous user meets
        // an existing account.
        signIn(openSignIn(), email);
        Flows.newUser();
        MainActivity main = main();
        // This time sign-in is reached through the start_login view rather than the menu.
        main.findViewById(R.id.start_login).performClick();
        AuthenticationActivity auth = Flows.launch(Flows.nextStarted());
        signIn(auth, email);
        assertEquals(owner, user().getUid());
        assertEquals(MainActivity.class.getName(), next());

        // Back: no data, the screen leaves.
        Flows.newUser();
        auth = openSignIn();
        IntentForResult started = shadowOf(auth).getNextStartedActivityForResult();
        // A cancel with no data intent is the back case, and the sign-in screen finishes.
        shadowOf(auth).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        Flows.idle();
        assertTrue(auth.isFinishing());

        // No network: a Snackbar, the screen stays.
        auth = openSignIn();
        Bundle b = new Bundle();
        // The error code sits in a Bundle under "error" and is carried by the extra key given
        // below. The screen must show exactly one view with the no-connection text and stay open.
        b.putInt("error", ErrorCodes.NO_NETWORK);
        shadowOf(auth).receiveResult(started.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("com.firebase.ui.auth.IdpResponse", b));
        Flows.idle();
        assertFalse(auth.isFinishing());
        ArrayList<View> shown = new ArrayList<>();
        auth.getWindow().getDecorView().findViewsWithText(shown,
                auth.getString(R.string.no_internet_connection), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void logOff() throws Exception {
        Flows.newUser();
        signIn(openSignIn(), user().getUid() + "@mail.test");
        MainActivity main = main();
        // Log off asks for confirmation first; clicking the positive button of the latest dialog
        // confirms it.
        main.onOptionsItemSelected(StartApp.optionsMenu(main).findItem(R.id.log_off));
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flows.idle();

        assertNull(user());
        assertEquals(AuthenticationActivity.class.getName(), next());
        assertTrue(main.isFinishing());
        // The instance id is deleted on its own thread; every topic goes with it.
        for (int i = 0; i < 200 && !topics().isEmpty(); i++) Thread.sleep(10);
        assertTrue(topics().isEmpty());
    }

    @Test
    public void changeDisplayName() {
        String uid = Flows.newUser();
        // A 25-character name; the menu title must show only its first 20 characters.
        user().updateProfile(new UserProfileChangeRequest.Builder()
                .setDisplayName("abcdefghijklmnopqrstuvwxy").build());
        MainActivity main = main();
        Menu menu = StartApp.optionsMenu(main);
        assertEquals("abcdefghijklmnopqrst", menu.findItem(R.id.user_display_string).getTitle().toString());
        main.onOptionsItemSelected(menu.findItem(R.id.user_display_string));
        Flows.idle();

        // The rename dialog is reached through its fragment tag "dia_chg_disname".
        Dialog d = ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("dia_chg_disname")).getDialog();
        EditText name = d.findViewById(R.id.new_display_name);
        View ok = d.findViewById(R.id.button_ok_rename);
        // A single space counts as empty and keeps OK disabled; "Zed" enables it.
        name.setText(" ");
        assertFalse(ok.isEnabled());
        name.setText("Zed");
        assertTrue(ok.isEnabled());
        ok.performClick();
        Flows.idle();

        // The new name must reach both the auth profile and the userInfo document.
        assertEquals("Zed", user().getDisplayName());
        assertEquals("Zed", userInfo(uid).get("displayName"));
    }
}
