/*
 * Looks up Android resource IDs by name through reflection on the app's generated R classes. Each
 * type-specific helper loads a nested class such as packageName.R$layout and passes it to
 * getResId. getResId reads the public static int field with that name; any failure is logged and
 * yields -1, while getResIdList yields null instead. If the R class is missing, its stack trace is
 * printed and it reaches getResId as null, which also gives -1.
 */
package utils;

import android.content.Context;

import java.lang.reflect.Field;

import log.LogUtil;

public class IdUtils {
	private static final String TAG = "IdUtils";

	@Deprecated
	public static int getResId(String resName, Class<?> cls) {
		if (cls == null) {
			LogUtil.e(TAG, new Object[]{"getRes(null," + resName + ")", ""});
			return -1;
		}
		int ret = -1;
		try {
			Field fld = cls.getField(resName);
			// The field is static, so the object argument to getInt is ignored.
			ret = fld.getInt(resName);
		} catch (Exception e) {
			LogUtil.e(TAG, new Object[]{"getRes(" + cls.getName() + ", " + resName + ")", ""});
			LogUtil.e(TAG,
					new Object[]{"Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ", ""});
			LogUtil.e(TAG, new Object[]{e.getMessage(), ""});
		}
		return ret;
	}
	
	public static int[] getResIdList(String resName, Class<?> cls) {
		if (cls == null) {
			LogUtil.e(TAG, new Object[]{"getRes(null," + resName + ")", ""});
			return null;
		}
		int[] ret = null;
		try {
			Field fld = cls.getField(resName);
			// Same lookup as getResId, but the field must hold an int array; otherwise the cast
			// fails and null is returned.
			ret = (int[]) fld.get(resName);
		} catch (Exception e) {
			LogUtil.e(TAG, new Object[]{"getRes(" + cls.getName() + ", " + resName + ")", ""});
			LogUtil.e(TAG,
					new Object[]{"Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ", ""});
			LogUtil.e(TAG, new Object[]{e.getMessage(), ""});
		}
		return ret;
	}

	public static int getId(String name, Context context) {
		Class<?> id = null;
		try {
			// For package com.example the class name is com.example.R$id, where the dollar sign
			// names the nested id class.
			id = Class.forName(context.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return IdUtils.getResId(name, id);
	}

	public static int getLayoutId(String name, Context context) {
		Class<?> id = null;
		try {
			id = Class.forName(context.getPackageName() + ".R$layout");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return IdUtils.getResId(name, id);
	}

	public static int getDrawableId(String name, Context context) {
		Class<?> id = null;
		try {
			id = Class.forName(context.getPackageName() + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return IdUtils.getResId(name, id);
	}

	public static int getAnimId(String name, Context context) {
		Class<?> id = null;
		try {
			id = Class.forName(context.getPackageName() + ".R$anim");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return IdUtils.getResId(name, id);
	}
	
	public static int getColorId(String name, Context context) {
		Class<?> id = null;
		try {
			id = Class.forName(context.getPackageName() + ".R$color");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return IdUtils.getResId(name, id);
	}
}
