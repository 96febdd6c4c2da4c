/*
 * Plain holder with getters and setters; nid is kept as text while id is an int, and every field
 * is unset until its setter runs.
 */
package com.obnevo.database;

/**
 * One row of the read list or the liked list: the device's IMEI and the abstract's nid.
 */
public class ReadListBean {

	private int id;
	private String imei;
	private String nid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}
}
