/*
 * Checks that AdsMogoAnalysisJson.parseConfigurationString turns the JSON in stubs/config.json
 * into AdsMogoConfigData for a country code, keeping rations in priority order. It also checks
 * that the result is null when the extra block, the rations list or the country code is missing.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoAnalysisJsonTest {

	private final String config;

	public AdsMogoAnalysisJsonTest() throws Exception {
		// The path is relative to the working directory, so the tests must run from the folder
		// that holds stubs/. A missing file fails the construction of every test.
		config = new String(Files.readAllBytes(Paths.get("stubs/config.json")), "UTF-8");
	}

	@Test
	public void goodConfigIsParsedWithRationsByPriority() {
		AdsMogoConfigData data = AdsMogoAnalysisJson.parseConfigurationString(config, "cn");
		assertEquals("cn", data.getCountryCode());
		assertEquals("2026-12-01 10:00:00", data.getExtra().timestamp);
		assertEquals(2, data.getExtra().version);
		assertEquals("com.normevik.joke2", data.getExtra().packageName);
		assertEquals(255, data.getExtra().bgAlpha);
		assertEquals("srv-a", data.getRationList().get(0).nid);
		assertTrue(data.getRationList().get(0).testmodel);
		assertEquals("srv-b", data.getRationList().get(1).nid);
	}

	@Test
	public void configWithoutExtraRationsOrCountryGivesNull() throws Exception {
		// Each case removes a key from its own parsed copy, so the shared config string stays
		// whole for the last call.
		JSONObject noExtra = new JSONObject(config);
		noExtra.remove("extra");
		JSONObject noRations = new JSONObject(config);
		noRations.remove("rations");
		assertNull(AdsMogoAnalysisJson.parseConfigurationString(noExtra.toString(), "cn"));
		assertNull(AdsMogoAnalysisJson.parseConfigurationString(noRations.toString(), "cn"));
		assertNull(AdsMogoAnalysisJson.parseConfigurationString(config, ""));
	}
}
