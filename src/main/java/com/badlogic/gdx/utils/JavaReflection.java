/*
 * Static reflection helpers that look up methods and fields and invoke methods. Every failure
 * turns into a null result, or into the caller's default, instead of an exception, so callers must
 * check what comes back.
 */
package com.badlogic.gdx.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JavaReflection
{
	
	public static Method getReflectMethod(Class<?> clazz, String name) {
		Method mMethod = null;
		try {
			// getMethod finds only public methods, inherited ones included; this overload matches
			// the method with no parameters.
			mMethod = clazz.getMethod(name);
			mMethod.setAccessible(true);
			return mMethod;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Method getReflectMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
		Method mMethod = null;
		try {
			mMethod = clazz.getMethod(name, parameterTypes);
			mMethod.setAccessible(true);
			return mMethod;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * value is returned unchanged when the field is not found or cannot be read, so it acts as the
	 * default result.
	 */
	public static Object getReflectionFieldObject(Object mObject, Class<?> clazz, String name, Object value) {
		Field mField = getReflectionFieldValue(clazz, name);
		if (mField != null) {
			try {
				mField.setAccessible(true);
				value = mField.get(mObject);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static Field getReflectionFieldValue(Class<?> clazz, String name) {
		Field mField = null;
		try {
			// getDeclaredField sees fields of any visibility on this exact class, but not
			// inherited ones.
			mField = clazz.getDeclaredField(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mField;
	}
	
	public static Object performMethod(Method mMethod, Object mObject) {
		Object result = null;
		try {
			// The listed exceptions are dropped without a trace, so a null result can mean a
			// failure or a method that returned null or void.
			result = mMethod.invoke(mObject);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (SecurityException e) {
		}
		return result;
	}
	
	public static Object performMethod(Method mMethod, Object mObject, Object[] args) {
		Object result = null;
		try {
			result = mMethod.invoke(mObject, args);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (SecurityException e) {
		}
		return result;
	}
}
