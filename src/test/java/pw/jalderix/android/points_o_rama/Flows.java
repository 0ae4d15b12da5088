package pw.jalderix.android.points_o_rama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import pw.jalderix.android.points_o_rama.model.QueryLiveData;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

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

    /** The document as it is stored now. */
    public static DocumentSnapshot get(DocumentReference document) {
        DocumentSnapshot[] snapshot = new DocumentSnapshot[1];
        document.get().addOnSuccessListener(s -> snapshot[0] = s);
        idle();
        return snapshot[0];
    }

    /** The live query, observed so that it holds its results (and keeps them up to date). */
    public static QueryLiveData observed(QueryLiveData data) {
        data.observeForever(s -> { });
        idle();
        return data;
    }

    /** The list, measured and laid out on a 720 px wide screen, so that its rows exist. */
    public static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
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
