/*
 * Runs the app's main screen: it shows the layout, runs the startup helper once in onCreate, and
 * sends options-menu picks to other screens or dialogs. Before the menu is shown,
 * onPrepareOptionsMenu sets which items are visible from the purchase state and the current
 * Firebase user, and puts a shortened display name in the title of one item. Each onResume checks
 * that user again to show or hide the login button, and asks AdsHelper whether to load a new
 * banner ad or hide it.
 */
package pw.jalderix.android.points_o_rama.person_list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.account.AddAccountDialog;
import app.account.AdsHelper;
import app.account.ChangeDisplayNameDialog;
import app.account.DisplayNameHelper;
import app.account.LogOffHelper;
import lib.points.app.common.startup.StartupHelper;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.auth.AuthenticationActivity;
import pw.jalderix.android.points_o_rama.global.SettingActivity;
import pw.jalderix.android.points_o_rama.recycle_bin.RecycleBinActivity;
import pw.jalderix.android.points_o_rama.store.PurchaseActivity;

public class MainActivity extends AppCompatActivity {
    /**
     * Found in onCreate, which runs before every onResume, so it is set by the time onResume shows
     * it, loads an ad or hides it.
     */
    private AdView adView;

    /**
     * Try to log in the user.
     *
     * @param v The visual element triggering this method
     */
    public void doNamedLogin(View v) {
        // Only opens the authentication screen, with the application context; nothing is read from
        // the passed view and no result is awaited.
        Intent authActivityIntent = new Intent(getApplicationContext(), AuthenticationActivity.class);
        startActivity(authActivityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_por);

        adView = findViewById(R.id.adView);

        new StartupHelper(this).setUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        // Cases that set intent break out to the shared startActivity call below; the other cases
        // do their work directly and return true at once.
        switch (id) {
            case R.id.settings_menu_option_id:
                intent = new Intent(this, SettingActivity.class);

                break;
            case R.id.log_in:
                doNamedLogin(item.getActionView());

                return true;
            case R.id.log_off:
                LogOffHelper logOffHelper = LogOffHelper.create(this);
                logOffHelper.confirmLogOff();

                return true;
            case R.id.add_person:
                AddAccountDialog.show(this);

                return true;
            case R.id.rete_this_app:
                // Opens the market details page for this app's own package name.
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));

                break;
            case R.id.recycle_bin:
                intent = new Intent(this, RecycleBinActivity.class);

                break;
            case R.id.user_display_string:
                ChangeDisplayNameDialog.show(this);

                return true;
            case R.id.remove_ads:
                intent = new Intent(this, PurchaseActivity.class);

                break;
            default:
                // Any item id without a case here throws, so each item in main_activity_menu needs
                // its own case.
                throw new RuntimeException("Menu option not knows: " + item.getItemId());
        }

        startActivity(intent);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Items are only ever hidden here, never shown again, so once a purchase is seen the
        // remove-ads item stays hidden from then on.
        if (AdsHelper.isPurchased(this)) {
            MenuItem removeAdsItem = menu.findItem(R.id.remove_ads);
            removeAdsItem.setVisible(false);
        }

        MenuItem menuItem;
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // With no current user, both items keep the visibility they had, so this sets visibility
        // only for a signed-in user, anonymous or named.
        if (user != null) {
            // Show log in if user is anonymous, or log off if user is logged in
            boolean isUserAnonymous = user.isAnonymous();
            if (isUserAnonymous) {
                menuItem = menu.findItem(R.id.log_in);
                menuItem.setVisible(true);

                menuItem = menu.findItem(R.id.log_off);
                menuItem.setVisible(false);
            } else {
                menuItem = menu.findItem(R.id.log_off);
                menuItem.setVisible(true);

                menuItem = menu.findItem(R.id.log_in);
                menuItem.setVisible(false);
            }
        }

        String displayName = DisplayNameHelper.getDisplayName(user);
        menuItem = menu.findItem(R.id.user_display_string);
        int maxCharsAllowed = 20;
        // The title is cut to at most 20 characters: a 25-character name shows its first 20, and
        // an 8-character name shows whole, because min picks its length.
        menuItem.setTitle(displayName.substring(0, Math.min(maxCharsAllowed, displayName.length())));

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        /*
         * Show the login button only for anonymous users.
         */
        Button loginButton = findViewById(R.id.start_login);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        // With no current user, the button keeps its visibility from the layout or from the last
        // resume.
        if (user != null) {
            if (user.isAnonymous()) {
                loginButton.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.GONE);
            }
        }

        // This is checked on every resume, so a change in the AdsHelper answer made while another
        // screen was open applies on return; each resume that shows ads also sends a new request.
        if (AdsHelper.shouldShowAds(getApplicationContext())) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }
}
