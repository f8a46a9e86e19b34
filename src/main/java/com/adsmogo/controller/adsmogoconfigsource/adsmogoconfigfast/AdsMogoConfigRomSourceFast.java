/*
 * Reads a config stored on the device for the current appid, ad type and country code, and falls
 * through to the next source when none is stored. A found config is posted to the layout's config
 * list and cached in the shared ramConfig map. Then a task is scheduled on the layout's scheduler
 * with zero delay, and that task calls the next source's refreshConfig. The next source therefore
 * runs from the scheduler rather than inside this call. The stored config's timestamp is handed to
 * the task.
 */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.util.FileReadWrite;
import com.adsmogo.util.L;

import java.util.concurrent.TimeUnit;

public class AdsMogoConfigRomSourceFast extends AdsMogoConfigSource{

	public AdsMogoConfigRomSourceFast(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override

	public void refreshConfig() {
		if(adsMogoLayout==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRomSourceFast refreshConfig adsMogoLayout is null");
			return;
		}
		if(adsMogoLayout.configCenter==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRomSourceFast refreshConfig configCenter is null");
			return;
		}
		if(adsMogoLayout.configCenter.adsMogoConfigDataList==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRomSourceFast refreshConfig adsMogoConfigDataList is null");
			return;
		}
		// The activity is held through a reference and may already be gone. Without it the file
		// cannot be read, so the refresh stops here and the next source is not tried.
		Activity activity=adsMogoLayout.activityReference.get();
		if(activity==null){
			L.i("AdsMOGO SDK", "AdsMogoConfigRomSourceFast refreshConfig adsMogoLayout is null");
			return;
		}
		String appid=adsMogoLayout.configCenter.getAppid();
		int adType=adsMogoLayout.configCenter.getAdType();
		String countryCode=adsMogoLayout.configCenter.getCountryCode();
		// adType is passed as text, so 2 becomes "2".
		AdsMogoConfigData rom=FileReadWrite.readConfigRomSource(activity, appid, adType+"", countryCode);
		if(rom==null){
			L.i("AdsMOGO SDK", "rom is null");
			if(nextConfigSource!=null){
				nextConfigSource.refreshConfig();
			}
		}else{
			
			L.i("AdsMOGO SDK", "rom not is null");
			adsMogoLayout.configCenter.adsMogoConfigDataList.postConfigData(rom);
			// Caching under the same concatenated key lets the RAM sources find this config on
			// later refreshes without reading the file.
			AdsMogoConfigCenter.ramConfig.put(appid+adType+countryCode, rom);
			
			if(adsMogoLayout!=null){
				
				Extra extra = rom.getExtra();

				// ask the service right away for a newer config
				adsMogoLayout.scheduler.schedule(new ConfigCallServiceRunnable(extra
						.timestamp, this), 0, TimeUnit.SECONDS);
			}
			
		}
	}
	
	
	
	/**
	 * Task that runs the next source of the instance it was given. It is built with the config's
	 * timestamp and the outer instance, and is run from the layout's scheduler.
	 */
	class ConfigCallServiceRunnable implements Runnable {

		String timeStmp = null;
		AdsMogoConfigRomSourceFast adsMogoConfigRomSourceFast;

		public ConfigCallServiceRunnable(String timeStmp,
				AdsMogoConfigRomSourceFast adsMogoConfigRomSourceFast) {
			this.timeStmp = timeStmp;
			this.adsMogoConfigRomSourceFast = adsMogoConfigRomSourceFast;
		}

		public void run() {
			L.i("AdsMOGO SDK", "Runnable call service");
			// nextConfigSource is read when the task runs, not when it was scheduled, so the link
			// in place at run time decides what happens.
			if (adsMogoConfigRomSourceFast.nextConfigSource != null) {
				adsMogoConfigRomSourceFast.nextConfigSource.refreshConfig();
			}

		}
	}


	

}
