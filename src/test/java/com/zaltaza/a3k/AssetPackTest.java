/*
 * Drives the activity's asset-pack calls against Play Core local testing. Pack files are written
 * first and their sizes reported. Both packs are then downloaded until each reports COMPLETED, and
 * a repeated size query and start are checked. Results reach the game as messages, gathered with
 * takeMessages after settling.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * Play Core's local testing serves the packs. The WAITING_FOR_WIFI branch (150 MiB) is not reached:
 * local testing never reports that state.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetPackTest extends Harness {

	@Test
	public void downloadBothPacksThenReportSizesAndCompletedWithoutFetch() throws Exception {
		launch(true);
		File fast = writePack("FastFollowPack", 2048);
		File demand = writePack("OnDemandPack", 4096);
		activity.InitAssetPackManager();
		// Before any download, the pack has no asset path.
		assertNull(activity.getAbsoluteAssetPath("FastFollowPack", ""));
		activity.GetPADDownloadSize();
		settle(1500);
		// The reported SIZE is the length of the written pack file, not of its 2048-byte payload.
		assertEquals(List.of("QuickSdkManager.UpdateAssetsPackSizeCB {\"RESULT\":\"FastFollowPack\",\"SIZE\":" + fast.length() + "}",
				"QuickSdkManager.UpdateAssetsPackSizeCB {\"RESULT\":\"OnDemandPack\",\"SIZE\":" + demand.length() + "}"), takeMessages());
		assertFalse(activity.GetPackLocationIsExist());

		activity.StartDownloadPADPack();
		List<String> got = List.of();
		// Up to 50 rounds of 200 ms, about ten seconds, gathering messages until two of them
		// contain COMPLETED.
		for (int i = 0; i < 50 && got.stream().filter(m -> m.contains("COMPLETED")).count() < 2; i++) {
			settle(200);
			// List.of gives an immutable list, so a mutable copy is made before adding.
			got = new java.util.ArrayList<>(got);
			got.addAll(takeMessages());
		}
		assertTrue(got.contains("QuickSdkManager.DownloadPADPackStatesCB {\"RESULT\":\"COMPLETED\",\"PACKNAME\":\"FastFollowPack\"}"));
		assertTrue(got.contains("QuickSdkManager.DownloadPADPackStatesCB {\"RESULT\":\"COMPLETED\",\"PACKNAME\":\"OnDemandPack\"}"));
		assertTrue(activity.GetPackLocationIsExist());
		String assets = activity.getAbsoluteAssetPath("FastFollowPack", "");
		// The installed pack's assets folder holds data.bin at its original 2048 bytes.
		assertEquals(2048, new File(assets, "FastFollowPack/data.bin").length());

		// Installed packs have no bytes left, and a new start reports them COMPLETED without a fetch.
		activity.GetPADDownloadSizeByName("OnDemandPack");
		settle(1000);
		assertEquals(List.of("QuickSdkManager.UpdateAssetsPackSizeCB {\"RESULT\":\"OnDemandPack\",\"SIZE\":0}"), takeMessages());
		activity.StartDownloadPADPack();
		settle(1500);
		assertEquals(2, takeMessages().stream().filter(m -> m.endsWith("{\"RESULT\":\"COMPLETED\",\"PACKNAME\":\"FastFollowPack\"}")
				|| m.endsWith("{\"RESULT\":\"COMPLETED\",\"PACKNAME\":\"OnDemandPack\"}")).count());
	}

	@Test
	public void noManagerWithoutNetwork() {
		launch(true);
		setOnline(false);
		activity.InitAssetPackManager();
		// Offline, no manager is made, so this call throws NullPointerException, which the test
		// expects and returns on.
		try {
			activity.GetPackLocationIsExist();
		} catch (NullPointerException expected) {
			return;
		}
		// Reached only when the call did not throw.
		throw new AssertionError("the manager is made only with a connection");
	}
}
