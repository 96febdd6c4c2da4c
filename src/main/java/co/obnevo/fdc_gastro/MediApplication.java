/*
 * Keeps four string values in one static instance, so any part of the app can set and read them
 * through getInstance.
 */
package co.obnevo.fdc_gastro;

import android.app.Application;

public class MediApplication extends Application {

	public static MediApplication instance = null;

	private String qualificatin;
	private String drawerlist;
	private String settingprofiledata;
	private String uid;

	/**
	 * Creates the object with new on the first call and returns that same object afterwards, so a
	 * value set through one caller can be read by the others.
	 */
	public static MediApplication getInstance() {
		if (instance == null) {
			synchronized (MediApplication.class) {
				instance = new MediApplication();
			}
		}
		return instance;
	}



	public String getQualificatin() {
		return qualificatin;
	}

	public void setQualificatin(String qualificatin) {
		this.qualificatin = qualificatin;
	}


	public String getDrawerlist() {
		return drawerlist;
	}

	public void setDrawerlist(String drawerlist) {
		this.drawerlist = drawerlist;
	}

	public String getSettingprofiledata() {
		return settingprofiledata;
	}

	public void setSettingprofiledata(String settingprofiledata) {
		this.settingprofiledata = settingprofiledata;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
