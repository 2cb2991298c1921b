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
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.dorberix.octoremote.R;

import j1.u_2;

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
import views.GCodeViewBinding;

public class DonateDialogFragment extends DialogFragment implements BillingManager.PurchaseListener {

    public static final int DEFAULT_STYLE = 0;
    public GCodeViewBinding binding;
    public BillingManager billingManager;
    public androidx.appcompat.app.d_2 donateDialog;

    @Override
    public void M(Bundle savedInstanceState) {
        super.M(savedInstanceState);
        if (FragmentManager.N(2)) {
            Log.d("FragmentManager", "Setting style and theme for DialogFragment " + this + " to 0, 2131886103");
        }
        g0 = 0;
        h0 = R.style.AppTheme_DialogNoTitle;
        // Created here so launchPurchase has a billing manager by the time any button can be
        // clicked.
        billingManager = new BillingManager(i(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_donate, container, false);

        // i holds the id being looked up, so the exception names the first missing button, checked
        // in the order five, ten, two.
        int i = R.id.donate_five;
        Button donateFive = (Button) e.e_2.e(root, R.id.donate_five);
        if (donateFive != null) {
            i = R.id.donate_ten;
            Button donateTen = (Button) e.e_2.e(root, R.id.donate_ten);
            if (donateTen != null) {
                i = R.id.donate_two;
                Button donateTwo = (Button) e.e_2.e(root, R.id.donate_two);
                if (donateTwo != null) {
                    binding = new GCodeViewBinding((ScrollView) root, donateFive, donateTen, donateTwo);

                    // Create the alert dialog
                    g4.b_2 builder = new g4.b_2(i());
                    builder.i(R.string.about_donate_thanks);
                    FragmentActivity activity = i();
                    builder.c = b0.a_2.b_2.b(activity, R.drawable.bg_dialog);
                    // Button wiring: thirdButton gets variant 0, firstButton 1, and secondButton
                    // 2.
                    donateDialog = builder.a();

                    ((Button) binding.thirdButton).setOnClickListener(new DonateClickListener(this, 0));
                    ((Button) binding.firstButton).setOnClickListener(new DonateClickListener(this, 1));
                    ((Button) binding.secondButton).setOnClickListener(new DonateClickListener(this, 2));

                    return root;
                }
            }
        }
        String name = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.about_donate_title);
        Window window = dialog.getWindow();
        // Uses the same background drawable as the thanks dialog so both look alike.
        window.setBackgroundDrawableResource(R.drawable.bg_dialog);
        return dialog;
    }

    /**
     * Does nothing, and reports nothing, until the billing manager has loaded its SKU details or
     * if this sku has no entry. A click made too early is simply ignored.
     */
    public final void launchPurchase(String sku) {
        BillingManager billingManager = this.billingManager;
        HashMap<String, SkuDetails> skuDetailsMap = billingManager.skuDetails;
        if (skuDetailsMap != null) {
            SkuDetails skuDetails = skuDetailsMap.get(sku);
            if (skuDetails != null) {
                // The list always holds exactly one non-null entry here, so the empty and null
                // checks below never throw.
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
                // The type and package checks only run for more than one SKU, and a play_pass_subs
                // entry is exempt from both.
                if (arrayList.size() > 1) {
                    SkuDetails firstSkuDetails = arrayList.get(0);
                    String skuType = firstSkuDetails.b();
                    int size2 = arrayList.size();
                    for (int i2 = 0; i2 < size2; i2++) {
                        SkuDetails otherSkuDetails = arrayList.get(i2);
                        if (!skuType.equals("play_pass_subs") && !otherSkuDetails.b().equals("play_pass_subs")
                                && !skuType.equals(otherSkuDetails.b())) {
                            throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                    }
                    String packageName = firstSkuDetails.c();
                    int size3 = arrayList.size();
                    for (int i3 = 0; i3 < size3; i3++) {
                        SkuDetails otherSkuDetails = arrayList.get(i3);
                        if (!skuType.equals("play_pass_subs") && !otherSkuDetails.b().equals("play_pass_subs")
                                && !packageName.equals(otherSkuDetails.c())) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }
                j1.d_2 params = new j1.d_2();
                // A non-empty package name alone counts as an extra buy-intent parameter. A client
                // without that support then fails below instead of building an intent.
                params.a = !arrayList.get(0).c().isEmpty();
                params.b = null;
                params.d = null;
                params.c = null;
                params.e = 0;
                params.f = arrayList;
                params.g = false;

                j1.a_2 billingClient = billingManager.billingClient;
                Activity activity = billingManager.activity;
                j1.b_2 billingClientImpl = (j1.b_2) billingClient;
                // When the client is not ready, the failure goes to c() and no purchase flow
                // starts.
                if (!billingClientImpl.a()) {
                    billingClientImpl.c(j1.o_2.j);
                } else {
                    ArrayList<SkuDetails> arrayList3 = new ArrayList<>();
                    arrayList3.addAll(params.f);
                    SkuDetails skuDetails4 = arrayList3.get(0);
                    String b2 = skuDetails4.b();
                    // Subscription SKUs are refused unless the client reports subscription
                    // support.
                    if (b2.equals("subs") && !billingClientImpl.h) {
                        g3.a_2.f("BillingClient", "Current client doesn't support subscriptions.");
                        billingClientImpl.c(j1.o_2.l);
                    } else if ((params.g || params.b != null || params.d != null || params.e != 0 || params.a)
                            && !billingClientImpl.j) {
                        g3.a_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                        billingClientImpl.c(j1.o_2.f);
                    } else if (arrayList3.size() > 1 && !billingClientImpl.o) {
                        g3.a_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                        billingClientImpl.c(j1.o_2.m);
                    } else {
                        // Joins the SKU strings with ", " for the log only, with no separator
                        // after the last. For example, two items give "A, B".
                        String str = "";
                        for (int i = 0; i < arrayList3.size(); i++) {
                            String prefix = String.valueOf(str);
                            String item = String.valueOf(arrayList3.get(i));
                            str = new StringBuilder(prefix.length() + item.length()).append(prefix).append(item).toString();
                            if (i < arrayList3.size() - 1) {
                                str = String.valueOf(str).concat(", ");
                            }
                        }
                        // 41 is the length of the two fixed pieces: "Constructing buy intent for "
                        // is 28 characters and ", item type: " is 13. The capacity is only a size
                        // hint.
                        g3.a_2.e("BillingClient", new StringBuilder(String.valueOf(str).length() + 41 + b2.length()).append("Constructing buy intent for ").append(str).append(", item type: ").append(b2).toString());
                        Future future;
                        if (billingClientImpl.j) {
                            boolean apiV9Supported = billingClientImpl.k;
                            boolean pendingPurchasesEnabled = billingClientImpl.p;
                            String libraryVersion = billingClientImpl.b;
                            Bundle bundle = new Bundle();
                            bundle.putString("playBillingLibraryVersion", libraryVersion);
                            int prorationMode = params.e;
                            // A proration mode of 0 is left out of the bundle rather than sent as
                            // 0.
                            if (prorationMode != 0) {
                                bundle.putInt("prorationMode", prorationMode);
                            }
                            if (!TextUtils.isEmpty(params.b)) {
                                bundle.putString("accountId", params.b);
                            }
                            if (!TextUtils.isEmpty(params.d)) {
                                bundle.putString("obfuscatedProfileId", params.d);
                            }
                            if (params.g) {
                                bundle.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{null})));
                            }
                            if (!TextUtils.isEmpty(params.c)) {
                                bundle.putString("oldSkuPurchaseToken", params.c);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("oldSkuPurchaseId", null);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("paymentsPurchaseParams", null);
                            }
                            // Pending purchases are requested only when both flags are set.
                            if (apiV9Supported && pendingPurchasesEnabled) {
                                bundle.putBoolean("enablePendingPurchases", true);
                            }
                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            ArrayList<String> offerIds = new ArrayList<>();
                            ArrayList<Integer> offerTypes = new ArrayList<>();
                            ArrayList<String> serializedDocIds = new ArrayList<>();
                            int skuCount = arrayList3.size();
                            boolean hasOfferIdToken = false;
                            boolean hasOfferId = false;
                            boolean hasOfferType = false;
                            boolean hasSerializedDocId = false;
                            for (int i2 = 0; i2 < skuCount; i2++) {
                                SkuDetails current = arrayList3.get(i2);
                                // skuDetailsToken is added only when non-empty, so that list can
                                // be shorter than the SKU list. The offer lists below get one
                                // entry per SKU, even an empty one, so their positions stay
                                // aligned with the SKUs.
                                if (!current.b.optString("skuDetailsToken").isEmpty()) {
                                    skuDetailsTokens.add(current.b.optString("skuDetailsToken"));
                                }
                                String originalJson = current.a;
                                String offerIdToken = "";
                                // The offer id token is read from the raw JSON string. A parse
                                // failure leaves it "", which counts as absent.
                                try {
                                    offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                } catch (JSONException ignored) {}
                                String offerId = current.b.optString("offer_id");
                                int offerType = current.b.optInt("offer_type");
                                String serializedDocId = current.b.optString("serializedDocid");
                                offerIdTokens.add(offerIdToken);
                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                offerIds.add(offerId);
                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                offerTypes.add(Integer.valueOf(offerType));
                                hasOfferType |= offerType != 0;
                                hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                serializedDocIds.add(serializedDocId);
                            }
                            if (!skuDetailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                            }
                            // An offer id token on a client without that support aborts the
                            // purchase before any request is sent.
                            if (hasOfferIdToken) {
                                if (!billingClientImpl.m) {
                                    billingClientImpl.c(j1.o_2.g);
                                    return;
                                }
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            }
                            // Each offer list is attached only if at least one SKU has a value for
                            // it.
                            if (hasOfferId) {
                                bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                            }
                            if (hasOfferType) {
                                bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                            }
                            if (hasSerializedDocId) {
                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                            }
                            boolean hasPackageName;
                            if (!TextUtils.isEmpty(skuDetails4.c())) {
                                bundle.putString("skuPackageName", skuDetails4.c());
                                hasPackageName = true;
                            } else {
                                hasPackageName = false;
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("accountName", null);
                            }
                            // The first SKU travels in the main request. The rest go here with
                            // their types, index-aligned.
                            if (arrayList3.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(arrayList3.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(arrayList3.size() - 1);
                                for (int i3 = 1; i3 < arrayList3.size(); i3++) {
                                    additionalSkus.add(arrayList3.get(i3).a());
                                    additionalSkuTypes.add(arrayList3.get(i3).b());
                                }
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                            // A PROXY_PACKAGE extra on the launching activity's intent is
                            // forwarded. An uninstalled package is reported by the literal text
                            // "package not found" rather than failing.
                            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                bundle.putString("proxyPackage", proxyPackage);
                                try {
                                    bundle.putString("proxyPackageVersion",
                                            billingClientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                } catch (PackageManager.NameNotFoundException e2) {
                                    bundle.putString("proxyPackageVersion", "package not found");
                                }
                            }
                            // Request version is 15 with n and a package name, else 9 with k, else
                            // 7 or 6 depending on g. Here g is always false, so the last case
                            // gives 6.
                            int apiVersion;
                            if (billingClientImpl.n && hasPackageName) {
                                apiVersion = 15;
                            } else if (billingClientImpl.k) {
                                apiVersion = 9;
                            } else {
                                apiVersion = params.g ? 7 : 6;
                            }
                            future = billingClientImpl.e(new u_2(billingClientImpl, apiVersion, skuDetails4, b2, params, bundle), 5000L, null, billingClientImpl.c);
                        } else {
                            future = billingClientImpl.e(new j1.s_2(billingClientImpl, skuDetails4, b2), 5000L, null, billingClientImpl.c);
                        }
                        try {
                            // The task gets 5000 ms, and this wait adds up to 5000 ms more on the
                            // calling thread, here the click handler. A timeout or cancel reports
                            // o_2.k, and any other exception reports o_2.j.
                            Bundle result = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = g3.a_2.a(result, "BillingClient");
                            g3.a_2.d(result, "BillingClient");
                            // A non-zero response code is wrapped in a result, passed to c(), and
                            // no intent is started.
                            if (responseCode != 0) {
                                // 52 = 41 characters of fixed text plus 11, the longest int
                                // ("-2147483648").
                                g3.a_2.f("BillingClient", new StringBuilder(52).append("Unable to buy item, Error response code: ").append(responseCode).toString());
                                j1.e_2 billingResult2 = new j1.e_2();
                                billingResult2.a = responseCode;
                                billingClientImpl.c(billingResult2);
                                return;
                            }
                            // The returned BUY_INTENT is handed to ProxyBillingActivity, started
                            // from the billing manager's activity.
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                        } catch (TimeoutException | CancellationException e2) {
                            // 68 = 39 + 11 + 18 characters of fixed text around the SKU list. The
                            // exception message below uses 69 because "Exception" is one character
                            // longer than "Time out".
                            g3.a_2.f("BillingClient", new StringBuilder(String.valueOf(str).length() + 68).append("Time out while launching billing flow: ; for sku: ").append(str).append("; try to reconnect").toString());
                            billingClientImpl.c(j1.o_2.k);
                            return;
                        } catch (Exception e2) {
                            g3.a_2.f("BillingClient", new StringBuilder(String.valueOf(str).length() + 69).append("Exception while launching billing flow: ; for sku: ").append(str).append("; try to reconnect").toString());
                            billingClientImpl.c(j1.o_2.j);
                            return;
                        }
                        j1.e_2 okResult = j1.o_2.i;
                    }
                }
            }
        }
    }

    @Override
    public void onPurchaseFinished(j1.e_2 billingResult, String sku) {
        // The thanks dialog built in onCreateView is shown only for response code 0. Every other
        // outcome is dropped here.
        if (billingResult.a == 0) {
            donateDialog.show();
        }
    }
}
