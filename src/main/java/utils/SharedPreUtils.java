/*
 * Stores and reads single int, boolean, float, long and String values in one private preferences
 * file named by NAME. Each call opens the file by name, and each write commits one key at once.
 * Getters return fixed defaults for missing keys, so an absent key reads the same as a stored
 * null, 0 or false.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtils {

	public static final String NAME = "tordarexShared";

	/**
	 * @param context 上下文
	 * @param key 存对象的名字
	 * @param value 要存的值
	 * */
	public static void setStringValue(Context context, String key, String value) {
		// Mode 0 is Context.MODE_PRIVATE; commit writes synchronously on the calling thread, and
		// its success result is discarded.
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		shared.edit().putString(key, value).commit();
	}

	public static void setintValue(Context context, String key, int value) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		shared.edit().putInt(key, value).commit();
	}
	
	public static void setBooleanValue(Context context, String key, boolean value) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		shared.edit().putBoolean(key, value).commit();
	}

	public static void setFloatValue(Context context, String key, float value) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		shared.edit().putFloat(key, value).commit();
	}

	public static void setLongValue(Context context, String key, long value) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		shared.edit().putLong(key, value).commit();
	}

	/**
	 * @param context 上下文
	 * @param key 取对象的名字
	 * @return 取到的值
	 * */
	public static String getStringValue(Context context, String key) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		return shared.getString(key, null);
	}

	/**
	 * A key stored under another type, such as a string read here, makes SharedPreferences throw
	 * ClassCastException instead of returning the default.
	 */
	public static int getintValue(Context context, String key) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		return shared.getInt(key, 0);
	}
	
	public static boolean getBooleanValue(Context context, String key) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		return shared.getBoolean(key, false);
	}
	
	public static float getFloatValue(Context context, String key) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		return shared.getFloat(key, 0);
	}

	public static long getLongValue(Context context, String key) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		return shared.getLong(key, 0);
	}
	
	
	public static void remove(Context context, String key) {
		SharedPreferences shared = context.getSharedPreferences(NAME, 0);
		// After removal, every getter returns its default for this key again.
		shared.edit().remove(key).commit();
	}
}
