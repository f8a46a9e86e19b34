/*
 * Holds the values of one impression report as plain fields with getters and setters; the field
 * names match query parameters of AdsMogoRequestDomain.urlStat, which also has nw and mac that
 * this class does not hold.
 */
package com.adsmogo.controller.count;

import java.util.HashMap;

/**
 * One impression report: who showed it, where, and the shown networks as "nid|type" values.
 */
public class AdsCount {

	private String aid;
	private String cn;
	private String uuid;
	private int adtype;
	private String lc;
	private String dev;
	private String uv;
	private String vr;
	private int bk;
	private String v;
	/**
	 * Starts as an empty map, so getNidAndType returns a map even when nothing was set;
	 * setNidAndType stores the caller's map itself, so later changes to that map show here.
	 */
	private HashMap<String, String> nidAndType = new HashMap<String, String>();

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getAdtype() {
		return adtype;
	}

	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}

	public String getLc() {
		return lc;
	}

	public void setLc(String lc) {
		this.lc = lc;
	}

	public String getDev() {
		return dev;
	}

	public void setDev(String dev) {
		this.dev = dev;
	}

	public String getUv() {
		return uv;
	}

	public void setUv(String uv) {
		this.uv = uv;
	}

	public String getVr() {
		return vr;
	}

	public void setVr(String vr) {
		this.vr = vr;
	}

	public int getBk() {
		return bk;
	}

	public void setBk(int bk) {
		this.bk = bk;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public HashMap<String, String> getNidAndType() {
		return nidAndType;
	}

	public void setNidAndType(HashMap<String, String> nidAndType) {
		this.nidAndType = nidAndType;
	}
}
