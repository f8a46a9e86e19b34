/*
 * Robolectric tests that build AdsMogoLayout against AdServerStub and check which config a layout
 * ends up holding: fetched from the server, reused from ramConfig, read from disk, kept after an
 * empty answer, or taken from the offline file chosen by country. They also check the audience
 * report that follows.
 */
package com.adsmogo.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.adsmogo.StubServer;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigDataList;
import com.adsmogo.util.FileReadWrite;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoLayoutTest extends StubServer {

	/**
	 * The timestamp of the config the server stub serves; emptyAnswerKeepsTheHeldConfig puts a
	 * disk config with this same timestamp in place and expects it to stay in use.
	 */
	private static final String SERVER_TIME = "2026-12-01 10:00:00";

	private AdsMogoConfigDataList configs(AdsMogoLayout layout) {
		return layout.configCenter.adsMogoConfigDataList;
	}

	private String firstNid(AdsMogoLayout layout) {
		return configs(layout).getCurConfigData().getRationList().get(0).nid;
	}

	/** A config as the disk keeps it, with one ration. */
	private void onDisk(String timestamp, String nid) {
		// Writes under country "us", the key the layouts use when the default locale's country is
		// US, which these tests expect.
		FileReadWrite.writeConfigRomSource(activity, "joke2demo", "2", "us", "{\"extra\":{\"cycle_time\":30,"
				+ "\"location_on\":0,\"transition\":1,\"improve_click\":0,\"timestamp\":\"" + timestamp + "\","
				+ "\"background_color_rgb\":{\"red\":1,\"green\":1,\"blue\":1,\"alpha\":1},"
				+ "\"text_color_rgb\":{\"red\":0,\"green\":0,\"blue\":0,\"alpha\":1}},"
				+ "\"rations\":[{\"nid\":\"" + nid + "\",\"type\":10,\"nname\":\"d\",\"weight\":1,"
				+ "\"priority\":1,\"testmodel\":0,\"key\":\"k\"}]}");
	}

	@Test
	public void expressModeFetchesFromServerThenFromRam() throws Exception {
		AdsMogoLayout layout = new AdsMogoLayout(activity, "joke2demo", 2, true);
		waitFor(() -> configs(layout).size() > 0);
		AdsMogoConfigData held = configs(layout).getCurConfigData();
		assertEquals(SERVER_TIME, held.getExtra().timestamp);
		assertEquals("srv-a", firstNid(layout));
		assertEquals("joke2demo", requests("/GetConfig.ashx").get(0).params.get("aid"));
		// The ram key joins the appid, the ad type and the country: "joke2demo" + "2" + "us".
		assertSame(held, AdsMogoConfigCenter.ramConfig.get("joke2demo2us"));
		assertEquals(SERVER_TIME, FileReadWrite.readConfigRomSource(activity, "joke2demo", "2", "us").getExtra().timestamp);

		AdsMogoLayout second = new AdsMogoLayout(activity, "joke2demo", 2, true);
		waitFor(() -> configs(second).size() > 0);
		assertSame(held, configs(second).getCurConfigData());
		// The second layout takes the ram copy, so no second GetConfig request is made.
		assertEquals(1, requests("/GetConfig.ashx").size());
	}

	@Test
	public void normalModeShowsTheDiskConfigThenTheServers() throws Exception {
		onDisk("2025-06-01 08:00:00", "disk");
		AdsMogoLayout layout = new AdsMogoLayout(activity, "joke2demo", 2, false);
		// The audience report is the layout's last task, so once it arrives the server's answer
		// has been handled.
		waitFor(() -> requests("/Audiance.ashx").size() > 0);
		assertEquals("2025-06-01 08:00:00", requests("/GetConfig.ashx").get(0).params.get("timestamp"));
		// Exactly one config is held, and it carries the server's nid, so the server config
		// replaced the disk one instead of sitting beside it.
		assertEquals(1, configs(layout).size());
		assertEquals("srv-a", firstNid(layout));
	}

	@Test
	public void emptyAnswerKeepsTheHeldConfig() throws Exception {
		onDisk(SERVER_TIME, "disk");
		AdsMogoLayout layout = new AdsMogoLayout(activity, "joke2demo", 2, false);
		waitFor(() -> requests("/Audiance.ashx").size() > 0);
		// The single request gets an empty answer, and the disk config stays in use.
		assertEquals(1, requests("/GetConfig.ashx").size());
		assertEquals("disk", firstNid(layout));
	}

	@Test
	public void unreachableServerFallsBackToTheOfflineFileByCountry() throws Exception {
		// With the stub stopped every request fails, so the layout must fall back to the offline
		// file picked by the default locale's country.
		AdServerStub.stop();
		AdsMogoLayout english = new AdsMogoLayout(activity, "joke2demo", 2, true);
		waitFor(() -> configs(english).size() > 0);
		assertEquals("offline-banner-en", firstNid(english));

		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		try {
			AdsMogoLayout chinese = new AdsMogoLayout(activity, "joke2demo", 2, true);
			waitFor(() -> configs(chinese).size() > 0);
			assertEquals("offline-banner-cn", firstNid(chinese));
		} finally {
			// Restoring the locale keeps the country of later tests, and so their "us" keys,
			// intact.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void heldConfigSendsTheAudienceReport() throws Exception {
		new AdsMogoLayout(activity, "joke2demo", 2, true);
		waitFor(() -> requests("/Audiance.ashx").size() > 0);
		AdServerStub.Request report = requests("/Audiance.ashx").get(0);
		assertEquals("joke2demo", report.params.get("aid"));
		// pn carries the package name of the app under test.
		assertEquals("com.normevik.joke2", report.params.get("pn"));
		assertNotNull(report.params.get("cn"));
	}
}
