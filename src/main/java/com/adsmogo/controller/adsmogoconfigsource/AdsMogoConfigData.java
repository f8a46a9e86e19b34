package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;

import java.util.ArrayList;

/**
 * One parsed config: its extra, its sorted rations and the country it was asked for.
 */
public class AdsMogoConfigData {

	private Extra extra;
	private ArrayList<Ration> rationList;
	private String countryCode;

	public Extra getExtra() {
		return extra;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}

	public ArrayList<Ration> getRationList() {
		return rationList;
	}

	public void setRationList(ArrayList<Ration> rationList) {
		this.rationList = rationList;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
