/*
 * Checks that SendOfflineData posts the backup rows to RecordData.ashx as a form with the app id,
 * the rows and a hex signature over id, rows and access key. It also checks that a delivered post
 * empties the backup, so a later run sends nothing, and that a failed post leaves the rows in
 * place.
 */
package com.adsmogo.controller.count;

import static org.junit.Assert.assertEquals;

import com.adsmogo.StubServer;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.AdsMogoUtilTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class SendOfflineDataTest extends StubServer {

	/** Backs up one row of counts, and gives the backup as DataBackup lists it. */
	private String oneRowBackedUp() {
		DataBackup backup = new DataBackup();
		backup.open(activity);
		backup.insertData(new Object[] { "joke2demo", "n1", 10, 1, "cn", 1, 1, 0, 0 });
		backup.close();
		return backup();
	}

	@Test
	public void configCallPostsTheBackupOnceAndClearsIt() throws Exception {
		String rows = oneRowBackedUp();

		// Holding the layout starts the post on another thread, hence the waits on the request
		// list and on the backup.
		AdsMogoLayout layout = heldLayout();
		waitFor(() -> requests("/RecordData.ashx").size() > 0);
		AdServerStub.Request post = requests("/RecordData.ashx").get(0);
		assertEquals("POST", post.method);
		java.util.Map<String, String> form = AdServerStub.parse(post.body);
		assertEquals("joke2demo", form.get("appid"));
		assertEquals(rows, form.get("data"));
		assertEquals(AdsMogoUtilTool.convertToHex("joke2demo" + rows + "YOUR_ACCESS_KEY"), form.get("nid"));
		waitFor(() -> backup().isEmpty());

		new SendOfflineData(layout).run();
		assertEquals(1, requests("/RecordData.ashx").size());
	}

	@Test
	public void failedPostKeepsTheBackup() throws Exception {
		AdsMogoLayout layout = heldLayout();
		String rows = oneRowBackedUp();

		// The server is stopped before the run, so the post fails and the rows written above must
		// survive it.
		AdServerStub.stop();
		new SendOfflineData(layout).run();
		assertEquals(rows, backup());
	}
}
