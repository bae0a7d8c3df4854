/*
 * Wraps SharedPreferences reads and writes for named files in private mode, plus fixed helpers for
 * the push token and a persisted list of order IDs. Every write goes through commit(), which
 * writes synchronously and reports success. The order list lives in the "store_pet_qa" file as a
 * NOT_ACCEPT_LIST_SIZE entry plus one long entry per index (NOT_ACCEPT_LIST_0, NOT_ACCEPT_LIST_1
 * and so on); saveNotAcceptList and rewriteNotAcceptList write that layout, and getNotAcceptList
 * and isNotAccept read it back.
 */
package com.lordanix.winedealer.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lordanix.winedealer.WineDealerApplication;

import java.util.ArrayList;
import java.util.TreeSet;

public class PreferenceHelper {

	/**
	 * Each getter returns def when the key is absent.
	 */
	public static int getIntValue(Context context,String preferenceFile, String key, int def) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile,
				Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, def);
	}

	public static String getStringValue(Context context,String preferenceFile, String key, String def) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile,
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, def);

	}

	public static boolean getBooleanValue(Context context,String preferenceFile, String key, boolean def) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile,
				Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, def);
	}

	public static void putStringValue(Context context,String preferenceFile, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBooleanValue(Context context,String preferenceFile, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putIntValue(Context context,String preferenceFile, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static boolean containsInt(int number,TreeSet<Integer> treeSet) {
		return treeSet.contains(number);
	}

	public static void removeValue(Context context,String preferenceFile, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Returns an empty string when no token has been stored; it reads through the application
	 * instance, so callers need no context.
	 */
	public static String getXGToken(){
		return getStringValue(WineDealerApplication.getInstance(),
				"store_pet_qa", "XGToken", "");
	}
	
	public static void setXGToken(String token){
		PreferenceHelper.putStringValue(WineDealerApplication.getInstance(),
				"store_pet_qa", "XGToken", token);
	}
	
	public static boolean saveNotAcceptList(ArrayList<Long> orderIdList,Context mContext){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("store_pet_qa",
				Context.MODE_PRIVATE);
		
		Editor editor = sharedPreferences.edit();
		// Entries at indexes at or beyond the new size stay in the file but are never read,
		// because readers stop at the stored size.
		editor.putInt("NOT_ACCEPT_LIST" + "_SIZE", orderIdList.size());
		for(int i = 0; i < orderIdList.size(); i++) {
			editor.remove("NOT_ACCEPT_LIST" + "_" + i);
			editor.putLong("NOT_ACCEPT_LIST" + "_" + i, orderIdList.get(i));
		}
		return editor.commit();
	}
	
	/**
	 * The list is read and written back without orderId, so that order is no longer marked.
	 */
	public static boolean rewriteNotAcceptList(long orderId,Context mContext){
		
		ArrayList<Long> orderIdList = getNotAcceptList(mContext);
		// removeAll with a singleton drops every occurrence of orderId, not just the first; the
		// shorter list is then written back with its new size.
		orderIdList.removeAll(java.util.Collections.singleton(orderId));
		
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("store_pet_qa",
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt("NOT_ACCEPT_LIST" + "_SIZE", orderIdList.size());
		for(int i = 0; i < orderIdList.size(); i++) {
			editor.remove("NOT_ACCEPT_LIST" + "_" + i);
			editor.putLong("NOT_ACCEPT_LIST" + "_" + i, orderIdList.get(i));
		}
		
		return editor.commit();
	}
	
	public static ArrayList<Long> getNotAcceptList(Context mContext){
		
		ArrayList<Long>  orderIdList = new ArrayList<Long>();
	
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("store_pet_qa",
				Context.MODE_PRIVATE);

		int size = sharedPreferences.getInt("NOT_ACCEPT_LIST" + "_SIZE", 0);
        for(int i = 0; i < size; i++) {
        	// An index entry that is missing reads as -1.
        	orderIdList.add(sharedPreferences.getLong("NOT_ACCEPT_LIST" + "_" + i, -1));
        }
        
        return orderIdList;
	}
	
	/**
	 * Scans the stored entries directly without building a list and returns on the first match;
	 * with no size entry the loop never runs and the result is false.
	 */
	public static boolean isNotAccept(Context mContext,long notAcceptOrder){
		
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("store_pet_qa",
				Context.MODE_PRIVATE);
		
		int size = sharedPreferences.getInt("NOT_ACCEPT_LIST" + "_SIZE", 0);
		for(int i = 0; i < size; i++) {
			if(sharedPreferences.getLong("NOT_ACCEPT_LIST" + "_" + i, -1)==notAcceptOrder){
				return true;
			}
		}
		return false;
	}
}
