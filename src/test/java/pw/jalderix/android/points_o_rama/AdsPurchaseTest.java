/*
 * Tests when AdsHelper shows ads, how the purchase screen reports the ad-removal product, and the
 * rate-this-app market link. Remote Config defaults set the ad chance and the number of updates
 * that must pass first, and they are reset after each test. The purchase screen binds to billing
 * through a service registered on the shadow application. A subclass that adds a purchase to
 * getPurchases therefore turns the same flow into a paid one.
 */
package pw.jalderix.android.points_o_rama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingStandIn;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.account.AdsHelper;
import pw.jalderix.android.points_o_rama.global.RemoteConfigDefaults;
import pw.jalderix.android.points_o_rama.person_focus.PersonFocusActivity;
import pw.jalderix.android.points_o_rama.person_list.MainActivity;
import pw.jalderix.android.points_o_rama.store.PurchaseActivity;

/** Ads rules, the purchase screen, rate this app. */
@RunWith(RobolectricTestRunner.class)
public class AdsPurchaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Answers the product as bought (test only: the stand-in answers unpaid). */
    static class PaidBilling extends PlayBillingStandIn {
        @Override
        public Bundle getPurchases(int api, String pkg, String type, String token) {
            // Starts from the parent's Bundle and adds one entry to each of the three parallel
            // lists, so the item, its JSON data and its signature share an index.
            Bundle b = super.getPurchases(api, pkg, type, token);
            // Only the "inapp" type gets the purchase; other types pass through unchanged.
            if (!"inapp".equals(type)) return b;
            b.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add("add_remove_permanently");
            b.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{'productId': 'add_remove_permanently',"
                    + " 'purchaseToken': 't1', 'purchaseTime': 1, 'orderId': 'o1',"
                    + " 'packageName': '" + pkg + "', 'purchaseState': 0}");
            b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("sig");
            return b;
        }
    }

    @After
    public void restoreDefaults() {
        // Remote Config values set by a test would outlive it, so the app defaults are put back
        // after each one.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(RemoteConfigDefaults.DEFAULTS);
        Flows.idle();
    }

    /** Ads chance 1 in chance, after 2 updates. */
    private void config(long chance) {
        // Copies the defaults so that keys not set here keep their app values.
        Map<String, Object> values = new HashMap<>(RemoteConfigDefaults.DEFAULTS);
        values.put("ADS_SHOW_CHANCE", chance);
        values.put("UPDATES_TO_START_ADS", 2L);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        Flows.idle();
    }

    @Test
    public void adsRules() {
        Flows.newUser();
        config(1);
        // With UPDATES_TO_START_ADS at 2, two updates do not yet show ads and the third does.
        AdsHelper.incrementUpdateCount(app);
        AdsHelper.incrementUpdateCount(app);
        assertFalse(AdsHelper.shouldShowAds(app));
        AdsHelper.incrementUpdateCount(app);
        assertTrue(AdsHelper.shouldShowAds(app));
        MainActivity main = Flows.launch(new Intent(app, MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        // The person screen, opened for a newly added person, must show its own ad view as well.
        assertTrue(Flows.launch(new Intent(app, PersonFocusActivity.class).putExtra("extra_id_6aa07",
                PersonsListTest.add("Ann").get(0))).findViewById(R.id.adView2).isShown());

        // A chance of 0 or 101 shows no ads, and neither does a purchase, even at chance 1.
        config(0);
        assertFalse(AdsHelper.shouldShowAds(app));
        config(101);
        assertFalse(AdsHelper.shouldShowAds(app));
        config(1);
        AdsHelper.setPurchased(app, true);
        assertFalse(AdsHelper.shouldShowAds(app));
    }

    /** The purchase screen once billing is initialized (bounded wait for its AsyncTask). */
    private PurchaseActivity purchaseScreen(PlayBillingStandIn billing) throws Exception {
        // Any bind to the billing intent limited to that package is answered by the given billing
        // object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND")
                        .setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "billing"), billing);
        PurchaseActivity screen = Flows.launch(new Intent(app, PurchaseActivity.class));
        TextView sku = screen.findViewById(R.id.productSKU);
        // The product id is filled in from a background task, so this polls up to 200 times with
        // 10 ms sleeps, idling the looper each time, before asserting.
        for (int i = 0; i < 200 && !"add_remove_permanently".equals(sku.getText().toString()); i++) {
            Thread.sleep(10);
            Flows.idle();
        }
        assertEquals("add_remove_permanently", sku.getText().toString());
        return screen;
    }

    private static String state(PurchaseActivity screen) {
        return ((TextView) screen.findViewById(R.id.productIdTextView)).getText().toString();
    }

    @Test
    public void purchaseScreenUnpaid() throws Exception {
        PurchaseActivity screen = purchaseScreen(new PlayBillingStandIn());
        // Without a purchase, the state reads not purchased and the purchased flag stays false.
        assertEquals(screen.getString(R.string.product_not_purchased), state(screen));
        assertFalse(AdsHelper.isPurchased(app));
    }

    @Test
    public void purchasedHidesRemoveAds() throws Exception {
        Flows.newUser();
        PurchaseActivity screen = purchaseScreen(new PaidBilling());
        assertEquals(screen.getString(R.string.product_purchased), state(screen));
        assertTrue(AdsHelper.isPurchased(app));
        MainActivity main = Flows.launch(new Intent(app, MainActivity.class));
        // After a purchase, the remove_ads menu item is hidden and the ad view is GONE.
        assertFalse(StartApp.optionsMenu(main).findItem(R.id.remove_ads).isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void rateThisApp() {
        Flows.newUser();
        MainActivity main = Flows.launch(new Intent(app, MainActivity.class));
        main.onOptionsItemSelected(StartApp.optionsMenu(main).findItem(R.id.rete_this_app));
        Intent market = Flows.nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link must name the app's package.
        assertEquals("market://details?id=pw.jalderix.android.points_o_rama", market.getDataString());
    }
}
