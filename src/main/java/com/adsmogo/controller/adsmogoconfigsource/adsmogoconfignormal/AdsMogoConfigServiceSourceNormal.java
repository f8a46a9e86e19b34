/*
 * Fetches config from the service, passing the timestamp of the freshest config already held, or
 * "" when there is none. A result is cached in ramConfig under appid+adType+countryCode and handed
 * to the list through refreshData. Without a result, it falls back to the next source only when
 * the list is empty. In that case, config already held keeps being used and the chain ends here.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCallService;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.util.L;

public class AdsMogoConfigServiceSourceNormal  extends AdsMogoConfigSource{

	public AdsMogoConfigServiceSourceNormal(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void refreshConfig(){
		if(adsMogoLayout==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigServiceSource refreshConfig adsMogoLayout is null");
			return;
		}
		if(adsMogoLayout.configCenter==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigServiceSource refreshConfig configCenter is null");
			return;
		}
		if(adsMogoLayout.configCenter.adsMogoConfigDataList==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigServiceSource refreshConfig configList is null");
			return;
		}
		String timeStamp="";
		int count=adsMogoLayout.configCenter.adsMogoConfigDataList.size();
		if(count>0){
			// getFreshConfigData(false) picks the config whose timestamp is sent; if its extra is
			// null, the request goes out with "".
			Extra extra = adsMogoLayout.configCenter.adsMogoConfigDataList.getFreshConfigData(false).getExtra();
			if (extra!=null) {
				timeStamp=extra.timestamp;
			}
		}
		L.i("AdsMOGO SDK", "Config timeStamp is :"+timeStamp);
		AdsMogoConfigCallService adsMogoConfigCallService=new AdsMogoConfigCallService(adsMogoLayout, timeStamp);
		AdsMogoConfigData configData = adsMogoConfigCallService.getConfigData();
		if(configData!=null){
			L.i("AdsMOGO SDK", "AdsMogoConfigCallService configData is not null");
			String appid=adsMogoLayout.configCenter.getAppid();
			int adType=adsMogoLayout.configCenter.getAdType();
			String countryCode=adsMogoLayout.configCenter.getCountryCode();
			
			// The cached entry replaces any earlier one under the same key, so later RAM lookups
			// return the service result.
			AdsMogoConfigCenter.ramConfig.put(appid+adType+countryCode, configData);
			
			// The list receives the service result through refreshData, not through the
			// postConfigData call the other sources make.
			adsMogoLayout.configCenter.adsMogoConfigDataList.refreshData(configData);
		}else{
			L.i("AdsMOGO SDK", "AdsMogoConfigCallService configData is null");
			int size = adsMogoLayout.configCenter.adsMogoConfigDataList.size();
			// This is reached only when the service gave nothing and the list holds no config,
			// e.g. on a first refresh with no cache or file.
			if(size<=0){
				nextConfigSource.refreshConfig();
			}
		}
	}

}
