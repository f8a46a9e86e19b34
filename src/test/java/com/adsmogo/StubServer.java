package com.adsmogo;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.count.DataBackup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubs.AdServerStub;

/** Base of the ad library's tests: the stand-in ad server runs around each test. */
public abstract class StubServer {

	protected Activity activity;

	@Before
	public void startServer() throws IOException {
		AdsMogoConfigCenter.ramConfig.clear();
		AdServerStub.REQUESTS.clear();
		AdServerStub.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		AdServerStub.stop();
	}

	/**
	 * A layout in express mode that holds the stand-in's config, once its scheduler is done: the
	 * audience report is its last task.
	 */
	protected AdsMogoLayout heldLayout() throws InterruptedException {
		AdsMogoLayout layout = new AdsMogoLayout(activity, "joke2demo", 2, true);
		waitFor(() -> requests("/Audiance.ashx").size() > 0);
		return layout;
	}

	/** The backed-up counts, as DataBackup gives them. */
	protected String backup() {
		DataBackup backup = new DataBackup();
		backup.open(activity);
		String data = backup.getDataList();
		backup.close();
		return data;
	}

	/** Waits up to ten seconds for the condition; fails when it doesn't come. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("waited in vain");
		}
	}

	/** The requests to the stand-in with this path, in order. */
	public static List<AdServerStub.Request> requests(String path) {
		List<AdServerStub.Request> found = new ArrayList<AdServerStub.Request>();
		for (AdServerStub.Request request : AdServerStub.REQUESTS) {
			if (request.path.equalsIgnoreCase(path)) {
				found.add(request);
			}
		}
		return found;
	}
}
