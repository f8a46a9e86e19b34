/*
 * Fetches config from the service and passes along the timestamp of the freshest config already in
 * the layout's list. When the list is empty or that config has no extra, it passes an empty string
 * instead. A result is cached in ramConfig under appid+adType+countryCode and posted to the list.
 * With no result, the next source is tried only if the list is still empty, so config already
 * posted stays in use.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCallService;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.util.L;

/**
 * Service link of the fast chain; the offline file comes after it. It fetches config from the
 * service, caches it in RAM and posts it.
 */
public class AdsMogoConfigServiceSourceFast  extends AdsMogoConfigSource{

	public AdsMogoConfigServiceSourceFast(AdsMogoLayout adsMogoLayout) {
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
		// With entries present, getFreshConfigData(false) supplies the config whose timestamp goes
		// with the request; otherwise timeStamp stays "".
		int count=adsMogoLayout.configCenter.adsMogoConfigDataList.size();
		if(count>0){
			Extra extra = adsMogoLayout.configCenter.adsMogoConfigDataList.getFreshConfigData(false).getExtra();
			if (extra!=null) {
				timeStamp=extra.timestamp;
			}
		}
		L.i("AdsMOGO SDK", "Config timeStamp is :"+timeStamp);
		AdsMogoConfigCallService adsMogoConfigCallService=new AdsMogoConfigCallService(adsMogoLayout, timeStamp);
		// A null result is the only signal of failure here; the else branch below decides whether
		// to fall back.
		AdsMogoConfigData configData = adsMogoConfigCallService.getConfigData();
		if(configData!=null){
			L.i("AdsMOGO SDK", "AdsMogoConfigCallService configData is not null");
			String appid=adsMogoLayout.configCenter.getAppid();
			int adType=adsMogoLayout.configCenter.getAdType();
			String countryCode=adsMogoLayout.configCenter.getCountryCode();
			
			// This uses the same concatenated key that the RAM sources read and the Rom source
			// writes, so the next refresh can be served from memory.
			AdsMogoConfigCenter.ramConfig.put(appid+adType+countryCode, configData);
			
			adsMogoLayout.configCenter.adsMogoConfigDataList.postConfigData(configData);
		}else{
			L.i("AdsMOGO SDK", "AdsMogoConfigCallService configData is null");
			int size = adsMogoLayout.configCenter.adsMogoConfigDataList.size();
			// The fallback runs only when nothing has been posted yet. For example, if the Rom
			// source already posted one config (size 1), the chain stops here.
			if(size<=0){
				nextConfigSource.refreshConfig();
			}
		}
	}

}
