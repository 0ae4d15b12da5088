// Stand-in for the Play Store's in-app billing service binder (Play is not here): see README.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app billing service as an unpaid user sees it: billing supported, a listing for every
 * asked product id, no purchases, and every purchase request left not completed (cancelled).
 */
public class PlayBillingStandIn extends IInAppBillingService.Stub {

    protected static final int RESULT_OK = 0;
    protected static final int RESULT_USER_CANCELED = 1;
    protected static final int RESULT_BILLING_UNAVAILABLE = 3;
    protected static final int RESULT_DEVELOPER_ERROR = 5;
    protected static final int RESULT_ITEM_NOT_OWNED = 8;

    /** OK for api version 3 and up and the product types "inapp" and "subs". */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        boolean knownType = "inapp".equals(type) || "subs".equals(type);
        return apiVersion >= 3 && knownType ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type,
            Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    /** One listing per id of ITEM_ID_LIST, built from the id. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type,
            Bundle skusBundle) {
        int supported = isBillingSupported(apiVersion, packageName, type);
        if (supported != RESULT_OK) {
            return response(supported);
        }
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) {
            return response(RESULT_DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String id : ids) {
            details.add(listing(id, type));
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /** The store listing of a product: a title from its id and a price of 0.99 EUR. */
    protected String listing(String productId, String type) {
        try {
            return new JSONObject()
                    .put("productId", productId)
                    .put("type", type)
                    .put("title", productId.replace('_', ' '))
                    .put("description", "Product " + productId)
                    .put("price", "0.99 EUR")
                    .put("price_amount_micros", 990000L)
                    .put("price_currency_code", "EUR")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No purchases. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        return purchaseLists(isBillingSupported(apiVersion, packageName, type));
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type,
            String continuationToken, Bundle extraParams) {
        return purchaseLists(isBillingSupported(apiVersion, packageName, type));
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName,
            List<String> oldSkus, String newSku, String type, String developerPayload) {
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku,
            String type, String developerPayload, Bundle extraParams) {
        return response(RESULT_USER_CANCELED);
    }

    /** Nothing is owned, so nothing can be consumed. */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }

    /** A reserved entry of the interface: not available here. */
    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    /** A response with the code and, when OK, empty purchase lists. */
    protected static Bundle purchaseLists(int responseCode) {
        Bundle result = response(responseCode);
        if (responseCode == RESULT_OK) {
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        }
        return result;
    }

    protected static Bundle response(int responseCode) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", responseCode);
        return result;
    }
}
