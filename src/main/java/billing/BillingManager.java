package billing;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.dorberix.octoremote.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Connects to the store's billing service for the donate dialog and loads the three donations.
 * The purchase flow itself is started by the dialog (DonateDialogFragment.launchPurchase); this
 * class hands each purchase's outcome back to it. Donations unlock nothing and nothing is stored:
 * a finished purchase is consumed, so the same amount can be given again. Where no billing
 * service is installed (as under the test runner), the connection answers BILLING_UNAVAILABLE,
 * the user is told so, and skuDetails stays null, so the buttons start nothing.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "BillingManager";

    /** The in-app products DonateClickListener buys. */
    public static final List<String> DONATION_SKUS = Arrays.asList("donate_two", "donate_five", "donate_ten");

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult billingResult, String sku);
    }

    public final Activity activity;
    public final PurchaseListener listener;
    public final BillingClient billingClient;

    /** The store's details of each donation by SKU, or null until they are loaded. */
    public HashMap<String, SkuDetails> skuDetails;

    public BillingManager(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing is not available: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.billing_unavailable, Toast.LENGTH_LONG).show());
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(DONATION_SKUS)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (result, detailsList) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || detailsList == null) {
                Log.w(TAG, "Donations could not be loaded: " + result.getResponseCode());
                return;
            }
            HashMap<String, SkuDetails> details = new HashMap<>();
            for (SkuDetails detail : detailsList) {
                details.put(detail.getSku(), detail);
            }
            skuDetails = details;
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.w(TAG, "Billing service disconnected");
    }

    /**
     * Each purchased donation is consumed and reported with its SKU. A flow that failed or was
     * cancelled is reported without one.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            listener.onPurchaseFinished(billingResult, null);
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, (result, token) -> Log.d(TAG, "Consumed donation: " + result.getResponseCode()));
            listener.onPurchaseFinished(billingResult, purchase.getProducts().isEmpty() ? null : purchase.getProducts().get(0));
        }
    }
}
