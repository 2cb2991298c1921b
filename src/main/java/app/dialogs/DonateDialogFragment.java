/*
 * Shows a donation dialog whose three buttons start in-app purchases through BillingManager, and
 * thanks the user once a purchase succeeds. onCreate sets the dialog style and creates the
 * BillingManager with this fragment as its purchase listener. onCreateView inflates the layout,
 * binds the buttons, prebuilds the thank-you dialog and attaches a DonateClickListener to each
 * button. A click calls launchPurchase with a product id. That method looks up the product's
 * SkuDetails in the BillingManager and starts the billing flow, and the result comes back through
 * onPurchaseFinished.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBindings;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.dorberix.octoremote.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingManager;
import databinding.DialogDonateBinding;

public class DonateDialogFragment extends DialogFragment implements BillingManager.PurchaseListener {

    public static final int DEFAULT_STYLE = 0;
    /**
     * Set in onCreateView; holds the root ScrollView and the three donate buttons.
     */
    public DialogDonateBinding binding;
    public BillingManager billingManager;
    /**
     * Built ahead of time in onCreateView and shown from onPurchaseFinished after a successful
     * purchase.
     */
    public androidx.appcompat.app.AlertDialog donateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.d("FragmentManager", "Setting style and theme for DialogFragment " + this + " to 0, 2131886103");
        }
        setStyle(DEFAULT_STYLE, R.style.AppTheme_DialogNoTitle);
        // requireActivity throws if the fragment is not attached. The activity it returns is the
        // one launchPurchase later reads back from billingManager.activity.
        billingManager = new BillingManager(requireActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_donate, container, false);

        // i always holds the id currently being looked up, so when a lookup returns null the
        // exception below names that view. For example, if donate_ten is missing, i equals
        // R.id.donate_ten when the nested ifs fall through.
        int i = R.id.donate_five;
        Button donateFive = (Button) ViewBindings.findChildViewById(root, R.id.donate_five);
        if (donateFive != null) {
            i = R.id.donate_ten;
            Button donateTen = (Button) ViewBindings.findChildViewById(root, R.id.donate_ten);
            if (donateTen != null) {
                i = R.id.donate_two;
                Button donateTwo = (Button) ViewBindings.findChildViewById(root, R.id.donate_two);
                if (donateTwo != null) {
                    binding = new DialogDonateBinding((ScrollView) root, donateFive, donateTen, donateTwo);

                    // Create the alert dialog
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                    builder.setMessage(R.string.about_donate_thanks);
                    FragmentActivity activity = requireActivity();
                    builder.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_dialog));
                    donateDialog = builder.create();

                    ((Button) binding.thirdButton).setOnClickListener(new DonateClickListener(this, 0));
                    ((Button) binding.firstButton).setOnClickListener(new DonateClickListener(this, 1));
                    ((Button) binding.secondButton).setOnClickListener(new DonateClickListener(this, 2));

                    return root;
                }
            }
        }
        // Reached only when one of the three buttons is absent from the inflated layout.
        String name = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets the title and the same bg_dialog background that the thank-you dialog uses.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.about_donate_title);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_dialog);
        return dialog;
    }

    /**
     * Does nothing when the product details have not been loaded (skuDetails is null) or hold no
     * entry for sku, so such a click is silently ignored.
     */
    public final void launchPurchase(String sku) {
        BillingManager billingManager = this.billingManager;
        HashMap<String, SkuDetails> skuDetailsMap = billingManager.skuDetails;
        if (skuDetailsMap != null) {
            SkuDetails skuDetails = skuDetailsMap.get(sku);
            if (skuDetails != null) {
                ArrayList<SkuDetails> arrayList = new ArrayList<>();
                arrayList.add(skuDetails);
                if (arrayList.isEmpty()) {
                    throw new IllegalArgumentException("SkuDetails must be provided.");
                }
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    if (arrayList.get(i) == null) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                    }
                }
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

                Activity activity = billingManager.activity;
                // A flow that cannot start (no connection, an item the store refuses) reports to
                // BillingManager.onPurchasesUpdated, as the purchase itself does when it ends.
                billingManager.billingClient.launchBillingFlow(activity, params);
            }
        }
    }

    @Override
    public void onPurchaseFinished(BillingResult billingResult, String sku) {
        // Response code 0 is the billing library's OK. Any other code, such as a cancelled or
        // failed purchase, falls through without showing anything.
        if (billingResult.getResponseCode() == 0) {
            donateDialog.show();
        }
    }
}
