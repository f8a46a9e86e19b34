/*
 * Data holder for one history row: its own id, the joke id xid and an info text. The two-argument
 * constructor leaves id at 0.
 */
package com.normevik.joke2.db;

/**
 * 历史信息ID
 */
public class HistoryInfo {

	private int id;
	private int xid;
	private String info;
	
	
	public HistoryInfo(){}
	
	public HistoryInfo(int id, int xid, String info){
		this.id = id;
		this.xid = xid;
		this.info = info;
	}
	public HistoryInfo(int xid, String info){
		this.xid = xid;
		this.info = info;
	}

	public int getId() {
		return id;
	}

	public String getInfo() {
		return info;
	}

	public int getXid() {
		return xid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setXid(int xid) {
		this.xid = xid;
	}
	
	
}
