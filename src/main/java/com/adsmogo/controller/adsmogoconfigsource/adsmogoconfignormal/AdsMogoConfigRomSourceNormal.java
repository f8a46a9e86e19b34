/*
 * Reads the device-stored config for the current appid, ad type and country code. Whenever a next
 * source is set, it continues to that source whether or not a config was found. A found config is
 * first posted to the layout's list and cached in ramConfig, so the list already holds it before
 * the next source runs on the same thread.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.util.FileReadWrite;
import com.adsmogo.util.L;

public class AdsMogoConfigRomSourceNormal  extends AdsMogoConfigSource{

	public AdsMogoConfigRomSourceNormal(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	

	public void refreshConfig() {
		if(adsMogoLayout==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRomSourceNormal refreshConfig adsMogoLayout is null");
			return;
		}
		if(adsMogoLayout.configCenter==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRomSourceNormal refreshConfig configCenter is null");
			return;
		}
		if(adsMogoLayout.configCenter.adsMogoConfigDataList==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRomSourceNormal refreshConfig configList is null");
			return;
		}
		Activity activity=adsMogoLayout.activityReference.get();
		// Without the activity the file cannot be read, so the refresh ends here without trying
		// the next source.
		if(activity==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRomSourceNormal refreshConfig activity is null");
			return;
		}
		String appid=adsMogoLayout.configCenter.getAppid();
		int adType=adsMogoLayout.configCenter.getAdType();
		String countryCode=adsMogoLayout.configCenter.getCountryCode();
		AdsMogoConfigData rom=FileReadWrite.readConfigRomSource(activity, appid, adType+"", countryCode);
		// With no next source set, the read result is dropped: nothing is posted or cached.
		if(nextConfigSource!=null){
			if(rom==null){
				L.i("AdsMOGO SDK", "rom is null");
				nextConfigSource.refreshConfig();
			}else{
				L.i("AdsMOGO SDK", "rom is no null");
				adsMogoLayout.configCenter.adsMogoConfigDataList.postConfigData(rom);
				AdsMogoConfigCenter.ramConfig.put(appid+adType+countryCode, rom);
				// The next source is called directly here, where the fast Rom source schedules it
				// instead.
				nextConfigSource.refreshConfig();
			}
		}
	}

}
