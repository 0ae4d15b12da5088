/*
 * Runs the app from its launcher intent with no signed-in user, follows the sign-in hand-over back
 * to the main list, adds two persons, prints the rows, login button state and visible menu items,
 * then renders the window to a PNG. It also holds two helpers used by PersonsListTest: findList, a
 * depth-first search for the first RecyclerView, and optionsMenu, which builds an options menu by
 * calling the activity's own create and prepare callbacks.
 */
package pw.jalderix.android.points_o_rama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.account.ScoreAdder;
import pw.jalderix.android.points_o_rama.person_list.MainActivity;

/**
 * The start: launches the manifest's launcher activity as Android would for a new user, follows
 * the sign-in redirect back to the main screen, prints what it shows and saves
 * target/screens/main.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Signs out first so the launch sees no current user, whatever an earlier test left.
        FirebaseAuth.getInstance().signOut();

        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The same intent a home screen would use, taken from the manifest's launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The host's part: Google Play's billing service, here its stand-in, for the purchase screen.
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new android.content.ComponentName("com.android.vending", "billing"),
                new com.android.vending.billing.PlayBillingStandIn());

        // No user yet: the main screen hands over to the silent login, which comes back to it.
        Activity first = Flows.launch(launcher);
        // With no user, the main screen finishes at once and starts the login activity.
        assertTrue(first.isFinishing());
        // The login activity finishes after signing in and starts the main screen again.
        Activity silent = Flows.launch(Flows.nextStarted());
        assertTrue(silent.isFinishing());
        MainActivity main = Flows.launch(Flows.nextStarted());

        // Login leaves an anonymous user whose userInfo document has been written.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertTrue(user.isAnonymous());
        assertTrue(Flows.get(FirebaseFirestore.getInstance().collection("userInfo")
                .document(user.getUid())).exists());

        ScoreAdder.addScore("Alice");
        ScoreAdder.addScore("Bob");
        Flows.idle();
        // The search starts at person_list_container, since the RecyclerView may sit inside it
        // rather than be that view.
        RecyclerView list = findList(main.findViewById(R.id.person_list_container));
        assertNotNull(list);
        Flows.layOut(list);
        // Counts adapter items, not children, so the check holds even if not all rows fit on
        // screen.
        assertEquals(2, list.getAdapter().getItemCount());

        System.out.println("Main screen, title: " + main.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  row: " + ((TextView) row.findViewById(R.id.kid_name)).getText()
                    + " " + ((TextView) row.findViewById(R.id.kid_points)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.time_modified)).getText() + ")");
        }
        System.out.println("  login button shown: "
                + (main.findViewById(R.id.start_login).getVisibility() == View.VISIBLE));
        Menu menu = optionsMenu(main);
        StringBuilder items = new StringBuilder("  options menu:");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only visible items are printed, as the action bar would show them.
            if (item.isVisible()) items.append(" [").append(item.getTitle()).append("]");
        }
        System.out.println(items);

        View root = main.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi, a scale of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // ARGB_8888 with the native graphics mode gives real pixels to draw the window into.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The mkdirs result is not checked; a failure surfaces when the stream opens.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + new File(dir, "main.png").getAbsolutePath());
    }

    /**
     * Depth first over children in index order, returning the first RecyclerView met or null when
     * there is none; a RecyclerView nested inside another is never reached, since the outer one is
     * returned first.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The options menu as the action bar builds it (ShadowActivity has none for AppCompat). */
    static Menu optionsMenu(Activity activity) {
        // A new MenuBuilder per call, so items reflect the activity's state at that moment;
        // prepare runs after create so visibility set there counts.
        androidx.appcompat.view.menu.MenuBuilder menu =
                new androidx.appcompat.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }
}
