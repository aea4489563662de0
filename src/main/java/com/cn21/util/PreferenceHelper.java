/*
 * Wraps one SharedPreferences file, opened in the constructor, with typed getters and putters.
 * Each resource-id overload turns the id into a key string through the stored Context and forwards
 * to the string-key overload, so both forms touch the same entry. Puts use commit, which blocks
 * until the value is written.
 */
package com.cn21.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	/**
	 * Opened once with MODE_MULTI_PROCESS, under which the framework rechecks the file for changes
	 * made by other processes when getSharedPreferences is called.
	 */
	private SharedPreferences preferences = null;
	/**
	 * Used only to resolve resource ids into key strings.
	 */
	private Context 		  context 	  = null;

	public PreferenceHelper(Context context){
		this.context     = context;
		this.preferences = context.getSharedPreferences("cn21_push_prefernce", Context.MODE_MULTI_PROCESS);
	}
	
	public PreferenceHelper(Context context, String name){
		this.context     = context;
		this.preferences = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
	}
	
	public boolean getBoolean(int resId, boolean defValue){
		return this.getBoolean(this.context.getString(resId), defValue);
	}
	
	public boolean getBoolean(String key, boolean defValue){
		return this.preferences.getBoolean(key, defValue);
	}

	public int getInt(int resId, int defValue){
		return this.getInt(this.context.getString(resId), defValue);
	}
	
	public int getInt(String key, int defValue){
		return this.preferences.getInt(key, defValue);
	}
	
	public long getLong(int resId, long defValue){
		return this.getLong(this.context.getString(resId), defValue);
	}
	
	public long getLong(String key, long defValue){
		return this.preferences.getLong(key, defValue);
	}
	
	public String getString(int resId, String defValue){
		return this.getString(this.context.getString(resId), defValue);
	}
	
	public String getString(String key, String defValue){
		return this.preferences.getString(key, defValue);
	}
	
	public void putBoolean(int resId, boolean value){
		this.putBoolean(this.context.getString(resId), value);
	}
	
	public void putBoolean(String key, boolean value){
		// Each put opens its own editor and commits one key, so writing several values costs one
		// disk write per value.
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putInt(int resId, int value){
		this.putInt(this.context.getString(resId), value);
	}
	
	public void putInt(String key, int value){
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void putLong(int resId, long value){
		this.putLong(this.context.getString(resId), value);
	}
	
	public void putLong(String key, long value){
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public void putString(int resId, String value){
		this.putString(this.context.getString(resId), value);
	}
	
	public void putString(String key, String value){
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
