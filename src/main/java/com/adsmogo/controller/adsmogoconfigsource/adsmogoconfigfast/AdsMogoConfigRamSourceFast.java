/*
 * Looks up a config cached earlier in the shared static ramConfig map under the key
 * appid+adType+countryCode, and posts it to the layout's config list when found. On a hit with a
 * list present, it sets nextConfigSource to null, so this instance stops passing control to the
 * following source. On a miss, or when the map is empty, it hands the refresh to the next source.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.util.L;

public class AdsMogoConfigRamSourceFast extends AdsMogoConfigSource{

	public AdsMogoConfigRamSourceFast(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void refreshConfig(){
		if(adsMogoLayout==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRamSourceFast refreshConfig adsMogoLayout is null");
			return;
		}
		if(adsMogoLayout.configCenter==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRamSourceFast refreshConfig adsMogoLayout.configCenter is null");
			return;
		}
		AdsMogoConfigData ram=null;
		// When the map is empty the lookup is skipped, which leaves ram null and sends control to
		// the next source.
		if(AdsMogoConfigCenter.ramConfig.size()>0){
			L.i("AdsMOGO SDK", "ramConfig size > 0");
			String appid=adsMogoLayout.configCenter.getAppid();
			int adType=adsMogoLayout.configCenter.getAdType();
			String countryCode=adsMogoLayout.configCenter.getCountryCode();
			// The key is a plain concatenation: appid "abc", adType 2 and countryCode "CN" give
			// "abc2CN". The Rom and Service sources write under the same key.
			ram=AdsMogoConfigCenter.ramConfig.get(appid+adType+countryCode);
		}
		if(ram!=null){
			L.i("AdsMOGO SDK", "ram is not null");
			if(adsMogoLayout.configCenter.adsMogoConfigDataList!=null){
				adsMogoLayout.configCenter.adsMogoConfigDataList.postConfigData(ram);
				// Clearing the link means any later call to this instance that misses the cache
				// has no source to forward to.
				nextConfigSource=null;
			}
		}else{
			L.i("AdsMOGO SDK", "ram is null");
			if(nextConfigSource!=null){
				nextConfigSource.refreshConfig();
			}
		}
	}

}
