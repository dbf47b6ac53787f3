/*
 * A BillingClient that answers every call at once, on the caller's thread, with an OK result.
 * Connection setup, product queries, purchases, consumption and acknowledgement each call their
 * listener before returning. The test fills owned with the purchases to report, reads consumed for
 * the tokens the app consumed, and reads launched for the last purchase flow. A launched flow
 * reports its purchase through the listener given to the constructor and does not add it to owned.
 * The legacy history and SKU queries never call their listeners.
 */
package com.zaltaza.a3k;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-only billing client that answers paid: every product costs its number in cents ("gem_60"
 * is $0.60), a launched flow buys the product, and the owned purchases are what the test puts in.
 */
class PaidBillingClient extends BillingClient {
	/**
	 * One shared OK result is returned from every answering call.
	 */
	static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
	final PurchasesUpdatedListener listener;
	final List<Purchase> owned = new ArrayList<>();
	final List<String> consumed = new ArrayList<>();
	BillingFlowParams launched;

	PaidBillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/**
	 * ProductDetails is built from its JSON through its declared single-String constructor, made
	 * accessible by reflection.
	 */
	static ProductDetails details(String json) throws Exception {
		Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
		c.setAccessible(true);
		return c.newInstance(json);
	}

	static String product(String id) {
		// Every non-digit becomes a 0 digit rather than being dropped. "gem_60" becomes "000060",
		// which is 60 cents: priceAmountMicros 600000 and formattedPrice "$0.60". Digits anywhere
		// in the id count, so "gem2_60" would give 20060 cents. An id with no digits gives 0. Too
		// many digits overflow parseLong, which surfaces through the catch in
		// queryProductDetailsAsync.
		long cents = Long.parseLong(id.replaceAll("\\D", "0"));
		return "{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"title\":\"t\",\"name\":\"n\",\"description\":\"d\",\"skuDetailsToken\":\"x\","
				+ "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":" + cents * 10000 + ",\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$"
				+ String.format("%d.%02d", cents / 100, cents % 100) + "\"}}";
	}

	@Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(OK); }

	@Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
		List<ProductDetails> list = new ArrayList<>();
		try {
			for (Object p : params.zza()) {
				list.add(details(product(((QueryProductDetailsParams.Product) p).zza())));
			}
		} catch (Exception e) {
			// Any failure building a product aborts the whole query with an unchecked exception;
			// the listener gets no partial list.
			throw new IllegalStateException(e);
		}
		l.onProductDetailsResponse(OK, list);
	}

	@Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		launched = params;
		try {
			String id = ((BillingFlowParams.ProductDetailsParams) params.zzf().get(0)).zza().getProductId();
			// The purchase for the flow's first product is reported through the listener before
			// launchBillingFlow returns. It always has the same order id, the token "tok9" and
			// purchaseState 1.
			listener.onPurchasesUpdated(OK, List.of(new Purchase("{\"orderId\":\"GPA.9\",\"productId\":\"" + id + "\",\"purchaseToken\":\"tok9\",\"purchaseState\":1}", "sig")));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		return OK;
	}

	/**
	 * The listener gets a copy, so changes made by the app do not alter owned.
	 */
	@Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) { l.onQueryPurchasesResponse(OK, new ArrayList<>(owned)); }
	/**
	 * The token is recorded before the answer, so a test can check consumption right after the
	 * call.
	 */
	@Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) { consumed.add(params.getPurchaseToken()); l.onConsumeResponse(OK, params.getPurchaseToken()); }
	@Override public int getConnectionState() { return ConnectionState.CONNECTED; }
	@Override public boolean isReady() { return true; }
	@Override public void endConnection() { }
	@Override public BillingResult isFeatureSupported(String feature) { return OK; }
	@Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return OK; }
	@Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { l.onAcknowledgePurchaseResponse(OK); }
	/**
	 * These calls neither answer their listener nor record anything.
	 */
	@Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
	@Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { }
	@Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { }
	@Override public void queryPurchasesAsync(String t, PurchasesResponseListener l) { }
	@Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { }
}
