/*
 * Tests the purchase path from the game's calls to the messages it gets back, in three setups. The
 * first uses the plain Play billing client. The second feeds results straight into BillingImpl's
 * purchase listener. The third swaps a PaidBillingClient into BillingImpl's private mBillingClient
 * by reflection and restores it afterwards. Each call is followed by answer(), so each assertion
 * sees only that call's messages. Setup launches online, initialises the SDK and drops the
 * start-up messages.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.calvero.client.api.entity.GooglePurchaseInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.website.iap.BillingImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends Harness {
	/**
	 * Purchase JSON whose purchaseState is filled in by String.format; the tests use 1 and 4.
	 */
	private static final String JSON = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.zaltaza.jwsus\",\"productId\":\"gem_60\","
			+ "\"purchaseToken\":\"tok\",\"obfuscatedAccountId\":\"acid9\",\"obfuscatedProfileId\":\"T123\",\"purchaseState\":%d}";

	@Before
	public void start() {
		launch(true);
		activity.InitROWNTSDK("10001", "channel-key", true);
		takeMessages();
	}

	/**
	 * Waits 1.5 s of real time for billing callbacks, then returns and clears what the game got.
	 */
	private List<String> answer() {
		settle(1500);
		return takeMessages();
	}

	@Test
	public void unpaidAnswersReachTheGame() {
		activity.querySkuDetailsNT("gem_60-gem_300");
		// Without paid answers, the query reports no supplement with 4001 and a failed query with
		// -1.
		assertEquals(List.of("QuickSdkManager.NTPayROWNoSupplementCB 4001", "QuickSdkManager.NTPayROWquerySkuDetailsFailCB -1"), answer());
		activity.NTGooglePay("gem_60", "T123", "acid9");
		// The failed purchase reports code 4001 joined to the product id with an underscore.
		assertEquals(List.of("QuickSdkManager.NTPayROWNoSupplementCB 4001", "QuickSdkManager.NTPayROWFailCallBack 4001_gem_60"), answer());
		activity.consumePurchaseNT("tok");
		// Consuming a token sends the game no message.
		assertEquals(List.of(), answer());
	}

	/** Paid purchases exist only here: the tests feed Play's purchase listener themselves. */
	@Test
	public void purchaseResultsMapAsPayServiceSays() throws Exception {
		activity.NTGooglePay("gem_60", "T123", "acid9");
		answer();
		BillingImpl billing = BillingImpl.getInstance(activity);
		// An OK result with a state-1 purchase reaches the game as success, carrying the purchase
		// JSON unchanged.
		billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(new Purchase(String.format(JSON, 1), "sig")));
		assertEquals(List.of("QuickSdkManager.NTPayROWSuccessCallBack " + String.format(JSON, 1)), answer());
		billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(new Purchase(String.format(JSON, 4), "sig")));
		// The billing library's Purchase reads JSON state 4 as pending, and the game gets 4003
		// with the product id.
		assertEquals("pending: the purchase state 2 as the code", List.of("QuickSdkManager.NTPayROWFailCallBack 4003_gem_60"), answer());
		// Failure codes map as follows: user cancelled gives 2100, item unavailable gives 4006,
		// and already owned or a general error gives 4003. The purchase list may be null or empty.
		billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
		assertEquals(List.of("QuickSdkManager.NTPayROWFailCallBack 2100_gem_60"), answer());
		billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE), null);
		assertEquals(List.of("QuickSdkManager.NTPayROWFailCallBack 4006_gem_60"), answer());
		billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), new ArrayList<>());
		assertEquals(List.of("QuickSdkManager.NTPayROWFailCallBack 4003_gem_60"), answer());
		billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null);
		assertEquals(List.of("QuickSdkManager.NTPayROWFailCallBack 4003_gem_60"), answer());

		// The account id, profile id and token are read back from the purchase JSON.
		GooglePurchaseInfo info = billing.getGooglePurchaseInfo(new Purchase(String.format(JSON, 1), "sig"));
		assertEquals("acid9", info.getObfuscatedAccountId());
		assertEquals("T123", info.getObfuscatedProfileId());
		assertEquals("tok", info.getPurchaseToken());
	}

	@Test
	public void productPricesAndTheGameTradeNumber() throws Exception {
		ProductDetails inapp = PaidBillingClient.details(PaidBillingClient.product("gem_99"));
		// The subscription has two pricing phases, free for P1W and then $4.99 for P1M, and the
		// price reported is the last phase's.
		ProductDetails subs = PaidBillingClient.details("{\"productId\":\"vip\",\"type\":\"subs\",\"title\":\"t\",\"name\":\"n\",\"description\":\"d\",\"skuDetailsToken\":\"x\","
				+ "\"subscriptionOfferDetails\":[{\"offerIdToken\":\"o\",\"basePlanId\":\"b\",\"offerTags\":[],\"pricingPhases\":["
				+ "{\"priceAmountMicros\":0,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"Free\",\"billingPeriod\":\"P1W\",\"recurrenceMode\":2,\"billingCycleCount\":1},"
				+ "{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$4.99\",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1}]}]}");
		List<SkuDetailsInfo> infos = BillingImpl.getInstance(activity).getSkuDetailsFromGoogle(List.of(inapp, subs));
		assertEquals("$0.99", infos.get(0).getPrice());
		assertEquals("the last pricing phase wins", "$4.99", infos.get(1).getPrice());

		PayInfo pay = new PayInfo();
		pay.setProductId("gem_60");
		pay.setGameTradeNo("T123");
		assertEquals("T123", pay.getGameTradeNo());
	}

	/** Paid answers exist only here: a test-only billing client takes the place of Play's. */
	@Test
	public void paidQueriesPurchaseAndSupplements() throws Exception {
		BillingImpl billing = BillingImpl.getInstance(activity);
		// The private client field is replaced for this test and put back in finally, so later
		// tests get the original client.
		java.lang.reflect.Field field = BillingImpl.class.getDeclaredField("mBillingClient");
		field.setAccessible(true);
		Object unpaid = field.get(billing);
		PaidBillingClient client = new PaidBillingClient(billing);
		field.set(billing, client);
		try {
			paid(client);
		} finally {
			field.set(billing, unpaid);
		}
	}

	private void paid(PaidBillingClient client) throws Exception {

		activity.querySkuDetailsNT("gem_60-gem_300");
		// With paid answers, the query reports 4002 for nothing to supplement, then a JSON map
		// from product id to formatted price.
		assertEquals("no purchase to supplement, then the id -> price JSON",
				List.of("QuickSdkManager.NTPayROWNoSupplementCB 4002", "QuickSdkManager.NTPayROWquerySkuDetailsCB {\"gem_60\":\"$0.60\",\"gem_300\":\"$3.00\"}"), answer());

		activity.NTGooglePay("gem_60", "T123", "acid9");
		List<String> got = answer();
		// Only the last message is checked: the success callback carrying the paid client's
		// purchase JSON.
		assertEquals("QuickSdkManager.NTPayROWSuccessCallBack {\"orderId\":\"GPA.9\",\"productId\":\"gem_60\",\"purchaseToken\":\"tok9\",\"purchaseState\":1}", got.get(got.size() - 1));
		// Comparing as sets accepts the trade number and account id in either of the two launch
		// values.
		assertEquals("the game's trade number and account reach Google", java.util.Set.of("T123", "acid9"),
				java.util.Set.of(client.launched.zzb(), client.launched.zzc()));

		String withAcid = String.format(JSON, 1);
		String noAcid = "{\"orderId\":\"GPA.2\",\"productId\":\"gem_300\",\"purchaseToken\":\"tok2\",\"purchaseState\":1}";
		client.owned.add(new Purchase(withAcid, "sig"));
		client.owned.add(new Purchase(noAcid, "sig"));
		activity.queryPurchaseNT();
		// The purchase with an account is reported as its JSON followed by "acid" and the account
		// id. The one without is reported by its order id alone.
		assertEquals(List.of("QuickSdkManager.NTPayROWSupplementCB " + withAcid + "acidacid9", "QuickSdkManager.NTPayROWSupplementCBNoAcid GPA.2"), answer());
		assertEquals("only the purchase without an account is consumed at once", List.of("tok2"), client.consumed);
	}

	/**
	 * Builds a BillingResult carrying only a response code and a debug message, which is all
	 * onPurchasesUpdated is given here.
	 */
	private static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("test").build();
	}
}
