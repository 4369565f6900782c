/*
 * Wraps android.util.Log so that info, error and verbose messages are written only while the
 * static isDebug flag is true. Each level comes in three forms: one taking a caller object, whose
 * simple class name is put before the message under TAG; one taking an explicit tag; and one
 * taking the message alone under TAG.
 */
package com.mivator.live.soccer;

import android.util.Log;

public class DebugLog 
{
	/**
	 * Starts false, so every method here does nothing until some code sets it to true.
	 */
	public static boolean isDebug = false;
	public static String TAG = "DebugLog";
	
	public static void i(Object cls, String message) {
		if(isDebug) {
			Log.i(TAG, cls.getClass().getSimpleName() + "   ][   " + message);
		}
	}
	
	public static void i(String tag, String message) {
		if(isDebug) {
			Log.i(tag, message);
		}
	}
	
	public static void i(String message) {
		if(isDebug) {
			Log.i(TAG, message);
		}
	}
	
	public static void e(Object cls, String message) {
		if(isDebug) {
			Log.e(TAG, cls.getClass().getSimpleName() + "   ][   " + message);
		}
	}
	
	public static void e(String tag, String message) {
		if(isDebug) {
			Log.e(tag, message);
		}
	}
	
	public static void e(String message) {
		if(isDebug) {
			Log.e(TAG, message);
		}
	}

	public static void v(Object cls, String message) {
		if(isDebug) {
			Log.v(TAG, cls.getClass().getSimpleName() + "   ][   " + message);
		}
	}
	
	public static void v(String tag, String message) {
		if(isDebug) {
			Log.v(tag, message);
		}
	}
	
	public static void v(String message) {
		if(isDebug) {
			Log.v(TAG, message);
		}
	}
}
