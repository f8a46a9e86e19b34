/*
 * Drives AdsMogoAudiance.sendAudiance against the stub server with a GPS fix set. It checks that
 * the fix is geocoded, that the country code and city reach the layout's config center, and that
 * the audience report carries country, city and coordinates.
 */
package com.adsmogo.controller.audiance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.adsmogo.StubServer;
import com.adsmogo.adview.AdsMogoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class AdsMogoAudianceTest extends StubServer {

	@Test
	public void locationOnGeocodesIntoTheReport() throws Exception {
		AdsMogoLayout layout = heldLayout();
		assertEquals("location off: no geocoding", 0, requests("/maps/api/geocode/json").size());

		Location shanghai = new Location(LocationManager.GPS_PROVIDER);
		shanghai.setLatitude(31.2);
		shanghai.setLongitude(121.5);
		// The fix goes into the shadowed LocationManager as the last known GPS location, which is
		// where the code under test looks it up.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, shanghai);
		// Setting locationOn to 1 on the current config's extra switches geocoding on for this
		// call only.
		layout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().locationOn = 1;
		new AdsMogoAudiance(layout).sendAudiance();

		// The stub geocoder answers with the place in stubs/places.txt nearest to 31.2,121.5,
		// which yields the city names checked below.
		assertEquals("31.2,121.5", requests("/maps/api/geocode/json").get(0).params.get("latlng"));
		assertEquals("cn", layout.configCenter.getCountryCode());
		assertEquals("上海市,上海市", layout.configCenter.getCityName());
		// The report checked is the second Audiance.ashx request, the one made by this
		// sendAudiance call.
		AdServerStub.Request report = requests("/Audiance.ashx").get(1);
		assertEquals("cn", report.params.get("cn"));
		assertEquals("上海市,上海市", report.params.get("lc"));
		assertEquals("31.2,121.5", report.params.get("ll"));
	}
}
