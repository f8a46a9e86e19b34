/*
 * Checks how AdsCountService reports impressions (countRIB) and clicks (countClick). With the stub
 * server up, each goes out as a GET signed with a 32-hex-digit header. With the server stopped,
 * the counts go into the offline backup instead. Backup text is compared as sets of ;-separated
 * rows, because row order follows the iteration order of nidAndType.
 */
package com.adsmogo.controller.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adsmogo.StubServer;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class AdsCountServiceTest extends StubServer {

	/**
	 * Builds an impression for two networks. Each nidAndType value is a nid|type pair, and bk is
	 * the only field that varies between callers.
	 */
	private AdsCount impression(int bk) {
		AdsCount count = new AdsCount();
		count.setAid("joke2demo");
		count.setCn("cn");
		count.setUuid("u1");
		count.setAdtype(1);
		count.setDev("phone one");
		count.setUv("1.0");
		count.setVr("1.2.5");
		count.setV("298");
		count.setBk(bk);
		count.getNidAndType().put("a", "n1|10");
		count.getNidAndType().put("b", "n2|21");
		return count;
	}

	private static HashSet<String> rows(String data) {
		return new HashSet<String>(Arrays.asList(data.split(";")));
	}

	@Test
	public void impressionReachesTheServerWithItsSignature() {
		new AdsCountService().countRIB(impression(0), activity);
		AdServerStub.Request request = requests("/ShowCount.ashx").get(0);
		assertEquals("joke2demo", request.params.get("aid"));
		assertEquals("phone one", request.params.get("dev"));
		assertEquals(new HashSet<String>(Arrays.asList("n1|10", "n2|21")),
				new HashSet<String>(Arrays.asList(request.params.get("nw").split(","))));
		assertTrue(request.headers.get("mogostat").matches("[0-9a-f]{32}"));
		// A delivered impression leaves nothing in the backup.
		assertEquals("", backup());
	}

	@Test
	public void failedImpressionsAddUpInTheBackup() {
		AdServerStub.stop();
		AdsCount count = impression(1);
		new AdsCountService().countRIB(count, activity);
		// Only the row of the second map value ends in 1, so the test reads the real iteration
		// order instead of assuming one.
		String last = count.getNidAndType().values().toArray(new String[0])[1];
		String other = last.equals("n1|10") ? "n2|21" : "n1|10";
		assertEquals(rows("joke2demo|" + other + "|1|cn|1|0|0|0;joke2demo|" + last + "|1|cn|1|0|0|1"), rows(backup()));

		// Second failure, now with bk 0: in both rows the count after cn goes from 1 to 2, and the
		// last row's next field goes from 0 to 1. This shows counts are added into the existing
		// rows, not appended as new ones.
		count.setBk(0);
		new AdsCountService().countRIB(count, activity);
		assertEquals(rows("joke2demo|" + other + "|1|cn|2|0|0|0;joke2demo|" + last + "|1|cn|2|1|0|1"), rows(backup()));
	}

	@Test
	public void clickReachesTheServerOrTheBackup() throws Exception {
		AdsMogoLayout layout = heldLayout();
		Ration ration = layout.configCenter.adsMogoConfigDataList.getCurConfigData().getRationList().get(0);
		new AdsCountService().countClick(layout, ration);
		AdServerStub.Request click = requests("/ClickCount.ashx").get(0);
		assertEquals("srv-a", click.params.get("nid"));
		assertEquals("1", click.params.get("at"));
		assertTrue(click.headers.get("c").matches("[0-9a-f]{32}"));

		// With the server stopped, the same click is written to the backup as a single row.
		AdServerStub.stop();
		new AdsCountService().countClick(layout, ration);
		assertEquals("joke2demo|srv-a|10|1|us|0|0|1|0", backup());
	}
}
