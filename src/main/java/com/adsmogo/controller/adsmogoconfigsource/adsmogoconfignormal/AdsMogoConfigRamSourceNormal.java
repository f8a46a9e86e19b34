/*
 * Looks up the cached config in the shared ramConfig map under appid+adType+countryCode and posts
 * it to the layout's config list on a hit. On a miss, or when the map is empty, it passes the
 * refresh to the next source. Unlike the fast RAM source, it leaves nextConfigSource in place
 * after a hit, but a hit never reaches the next source.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.util.L;

public class AdsMogoConfigRamSourceNormal extends AdsMogoConfigSource{

	public AdsMogoConfigRamSourceNormal(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void refreshConfig(){
		if(adsMogoLayout==null||adsMogoLayout.configCenter==null){
			return;
		}
		AdsMogoConfigData ram=null;
		if(AdsMogoConfigCenter.ramConfig.size()>0){
			String appid=adsMogoLayout.configCenter.getAppid();
			int adType=adsMogoLayout.configCenter.getAdType();
			String countryCode=adsMogoLayout.configCenter.getCountryCode();
			ram=AdsMogoConfigCenter.ramConfig.get(appid+adType+countryCode);
		}
		if(ram==null){
			L.i("AdsMOGO SDK", "ram is null");
			if(nextConfigSource!=null){
				nextConfigSource.refreshConfig();
			}
		}else{
			L.i("AdsMOGO SDK", "ram is no null");
			// On a hit with no list, nothing is posted and the chain still ends here.
			if(adsMogoLayout.configCenter.adsMogoConfigDataList!=null){
				adsMogoLayout.configCenter.adsMogoConfigDataList.postConfigData(ram);
			}
			
		}
	}

}
