/*
 * Stores user and app settings in the app's default SharedPreferences as string entries plus one
 * boolean, with one save and get pair per key. Each method loads the preferences from the Context
 * passed in, so any Context of the app reaches the same store. getInstance returns one shared
 * object. Getters return an empty string, or false for the status flag, when nothing has been
 * saved. Savers write with commit, which blocks until the write finishes.
 */
package com.obnevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefMedi {
	
	/**
	 * Reassigned by every method call and never read between calls, so no call depends on an
	 * earlier one.
	 */
	SharedPreferences sharedpreferences;
	public static SharedPrefMedi instance=null;
	
	/**
	 * Every instance behaves the same, because each method reloads the preferences from its
	 * Context argument.
	 */
	public static SharedPrefMedi getInstance()
	{
		if(instance==null)
		{
			synchronized (SharedPrefMedi.class) {
				instance  = new SharedPrefMedi();
			}
		}
		return instance;
	}
	
	/**
	 * Saving a null category removes the entry, so getCategory returns "" afterwards.
	 */
	public void saveCategory(Context context,String category)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putString("Category",category);
		// commit writes synchronously, so calling this on the UI thread waits for the disk.
		editor.commit();
	}
	public String getCategory(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// "" means the value was never saved, and callers cannot tell that apart from a saved
		// empty string.
		return sharedpreferences.getString("Category", "");
	
	}
	
	/**
	 * Keys are case-sensitive and mixed in style ("Imei", "reg_code", "REGISTRATION_ID"). Each
	 * getter must use exactly its saver's string, and renaming a key makes values already stored
	 * unreadable.
	 */
	public void saveImei(Context context,String imei)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putString("Imei",imei);
		editor.commit();
	}
	
	public String getImei(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedpreferences.getString("Imei", "");
	
	}
	
	public void saveRegcode(Context context,String reg_code)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putString("reg_code",reg_code);
		editor.commit();
	}
	
	public String getRegcode(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedpreferences.getString("reg_code", "");
	
	}
	
	public void saveQualification(Context context,String qualification)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putString("qualification",qualification);
		editor.commit();
	}
	public String getQualification(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedpreferences.getString("qualification", "");
	
	}
	
	public void saveEmail(Context context,String email)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putString("email",email);
		editor.commit();
	}
	public String getEmail(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedpreferences.getString("email", "");
	
	}
	
	/**
	 * Uses a key separate from reg_code, so the two values are stored independently.
	 */
	public void saveRegID(Context context,String regID)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putString("REGISTRATION_ID",regID);
		editor.commit();
	}
	public String getRegID(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedpreferences.getString("REGISTRATION_ID", "");
	
	}
	
	
	public void saveUpdate(Context context,String update)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putString("UPDATE",update);
		editor.commit();
	}
	
	public String getUpdate(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedpreferences.getString("UPDATE", "");
	
	}
	
	public void saveBanner(Context context,String banner)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putString("BANNER",banner);
		editor.commit();
	}
	public String getBanner(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedpreferences.getString("BANNER", "");
	
	}
	
	public void saveHome_Menu(Context context,String home_menu )
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putString("home_menu",home_menu);
		editor.commit();
	}
	
	public String getHome_Menu(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedpreferences.getString("home_menu", "");
	
	}
	
	/**
	 * putBoolean takes a primitive, so a null flag throws NullPointerException when it is unboxed.
	 */
	public void saveStatus(Context context,Boolean flag)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.putBoolean("FLAG",flag);
		editor.commit();
	}
	
	public Boolean getStatus(Context context)
	{
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false until saveStatus has been called, and the result is boxed to Boolean.
		return sharedpreferences.getBoolean("FLAG", false);
	}
	
}
