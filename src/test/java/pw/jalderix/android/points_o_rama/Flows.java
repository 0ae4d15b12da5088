package pw.jalderix.android.points_o_rama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;

/** Steps shared by the tests: the looper, a fresh user and the screens the app opens itself. */
public final class Flows {

    private Flows() {
    }

    /** Runs what is posted on the main looper, as Android would between frames. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs out whoever is signed in and signs in a new anonymous user; returns its uid. */
    public static String newUser() {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The next activity the app started, as an Intent (fails when there is none). */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return intent;
    }

    /** Creates, starts and resumes the activity the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
