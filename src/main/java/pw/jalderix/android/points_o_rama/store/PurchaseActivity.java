/*
 * Shows and sells one permanent in-app product through the anjlab BillingProcessor. onCreate
 * builds the processor with this activity as its handler and starts it. When onBillingInitialized
 * fires, the ready flag lets clicks start a purchase, ownership is written to AdsHelper and the
 * two text views are refreshed. Purchase results return through onActivityResult, and onDestroy
 * releases the processor.
 */
package pw.jalderix.android.points_o_rama.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import app.account.AdsHelper;

import pw.jalderix.android.points_o_rama.R;

public class PurchaseActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    BillingProcessor billingProcessor;
    /**
     * Stays false until onBillingInitialized, so a click before the store connection is up only
     * shows a toast instead of calling purchase.
     */
    private boolean billingReady = false;

    private void showToast(final String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void refreshPurchaseState() {
        SkuDetails details = billingProcessor.getPurchaseListingDetails("add_remove_permanently");
        TextView productIdTextView = (TextView) findViewById(R.id.productIdTextView);
        TextView productSKU = (TextView) findViewById(R.id.productSKU);
        // The views change only when the store returns listing details; on null, both keep their
        // layout text.
        if (details != null) {
            productIdTextView.setText(getString(
                    billingProcessor.isPurchased("add_remove_permanently") ?
                            R.string.product_purchased :
                            R.string.product_not_purchased));
            productSKU.setText(details.productId);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingInitialized() {
        billingReady = true;
        // Re-syncs the stored flag with the store's record on each initialization, so it can be
        // cleared as well as set.
        AdsHelper.setPurchased(this, billingProcessor.isPurchased("add_remove_permanently"));
        refreshPurchaseState();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The text views are not refreshed here, so they show the old state until billing
        // initializes again.
        AdsHelper.setPurchased(this, true);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor takes results from the purchase flow it launched; anything it does not
        // claim gets default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClick(View view) {
        if (!billingReady) {
            showToast("Billing not initialized.");
            return;
        }
        // Once billing is ready, clicks from any other view do nothing.
        if (view.getId() == R.id.purchaseButton) {
            billingProcessor.purchase(this, "add_remove_permanently");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        // Base64 public license key of the store listing
        billingProcessor = BillingProcessor.newBillingProcessor(this, "YOUR_LICENSE_KEY", this);

        // The outcome arrives later through onBillingInitialized or onBillingError.
        billingProcessor.initialize();
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();

    }
}
