package pw.jalderix.android.points_o_rama.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.b.a.a.a.c_2;
import c.b.a.a.a.h_2;
import c.b.a.a.a.i_2;

import app.account.AdsHelper;

import pw.jalderix.android.points_o_rama.R;

public class PurchaseActivity extends AppCompatActivity implements c_2.c_3 {
    c_2 billingProcessor;
    private boolean billingReady = false;

    private void showToast(final String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void refreshPurchaseState() {
        h_2 details = billingProcessor.p("add_remove_permanently");
        TextView productIdTextView = (TextView) findViewById(R.id.productIdTextView);
        TextView productSKU = (TextView) findViewById(R.id.productSKU);
        if (details != null) {
            productIdTextView.setText(getString(
                    billingProcessor.A("add_remove_permanently") ?
                            R.string.product_purchased :
                            R.string.product_not_purchased));
            productSKU.setText(details.p);
        }
    }

    @Override
    public void d() {

    }

    @Override
    public void j() {
        billingReady = true;
        AdsHelper.setPurchased(this, billingProcessor.A("add_remove_permanently"));
        refreshPurchaseState();
    }

    @Override
    public void n(String productId, i_2 details) {
        AdsHelper.setPurchased(this, true);
    }

    @Override
    public void y(int errorCode, Throwable error) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.w(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClick(View view) {
        if (!billingReady) {
            showToast("Billing not initialized.");
            return;
        }
        if (view.getId() == R.id.purchaseButton) {
            billingProcessor.G(this, "add_remove_permanently");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        // Base64 public license key of the store listing
        billingProcessor = c_2.E(this, "YOUR_LICENSE_KEY", this);

        billingProcessor.x();
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.J();
        }
        super.onDestroy();

    }
}
