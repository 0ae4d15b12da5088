package lib.points.app.common.startup;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.auth.SilentLoginActivity;
import pw.jalderix.android.points_o_rama.person_list.PersonListFragment;

/**
 * Start of the main screen: without a signed-in user it hands over to the silent login, otherwise
 * it shows the person list.
 */
public class StartupHelper {

    private final AppCompatActivity activity;

    public StartupHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setUp() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            activity.startActivity(new Intent(activity, SilentLoginActivity.class));
            activity.finish();
            return;
        }

        // replace, so a recreated activity does not stack a second list
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.person_list_container, new PersonListFragment())
                .commit();
    }
}
