/*
 * Reads public fields and calls public methods by name through reflection, turning lookup and
 * access failures into default results instead of exceptions. The field getters share findField
 * and return a caller default, 0 or null when the field cannot be read. The invoke methods return
 * null on failure and a new Object when the call succeeded but returned null or was void, so a
 * null check tells failure from success.
 */
package com.milarix.engine.framework.util;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 *
 */
public class ReflectionHelper {
    /**
     * @param field
     * @return  Field | null
     */
    public static Field findField(Class<?> clazz, String field) {
        try {
            // getField only finds public fields, including inherited ones; private or protected
            // fields yield null.
            return clazz.getField(field);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * obj is the instance whose field is read; defalutValue comes back when the field is missing
     * or cannot be read as an int.
     */
    public static int getIntField(Object obj,Class<?> clazz,String field,int defalutValue){
        int value = defalutValue;
        Field f = findField(clazz, field);
        if (f != null) {
            try {
                f.setAccessible(true);
                value = f.getInt(obj);
            } catch (IllegalArgumentException iae) {

            } catch (IllegalAccessException iae) {

            }
        }
        return value;
    }
    public static long getLongField(Object obj,Class<?> clazz,String field){
        // Zero doubles as the missing-field result, so a stored 0 and an absent field look the
        // same.
        long value = 0;
        Field f = findField(clazz, field);
        if (f != null) {
            try {
                f.setAccessible(true);
                value = f.getLong(obj);
            } catch (IllegalArgumentException iae) {

            } catch (IllegalAccessException iae) {

            }
        }
        return value;
    }

    public static String getStringField(Object obj,Class<?> clazz,String field){
        String value = null;
        Field f = findField(clazz, field);
        if (f != null) {
            try {
                f.setAccessible(true);
                // A field that holds null and a field that is missing both produce null here.
                value = (String) f.get(obj);
            } catch (IllegalArgumentException iae) {

            } catch (IllegalAccessException iae) {

            }
        }
        return value;
    }

    public static Object invokeMethod(Object obj, String methodName) {
        Object value = null;
        try {
            Class<?> clazz = obj.getClass();
            // Only public methods, including inherited ones, with an empty parameter list are
            // found.
            Method method = clazz.getMethod(methodName, new Class<?>[]{});
            value = method.invoke(obj, new Object[]{});
            // A successful call that returned null, or a void method, becomes a fresh Object so
            // that null always means the call failed.
            if (value == null) {
                value = new Object();
            }
        } catch (IllegalArgumentException e) {
            value = null;
        } catch (IllegalAccessException e) {
            value = null;
        } catch (InvocationTargetException e) {
            value = null;
        } catch (SecurityException e) {
            value = null;
        } catch (NoSuchMethodException e) {
            value = null;
        }
        return value;
    }

    /**
     * parameterTypes must match the declared parameter types exactly for getMethod to find the
     * method; args are passed to invoke in the same order.
     */
    public static Object invokeMethodWithArgs(Object obj, String methodName,
                                              Class<?>[] parameterTypes, Object[] args) {
        Object value = null;
        try {
            Class<?> clazz = obj.getClass();
            Method method = clazz.getMethod(methodName, parameterTypes);
            // An exception thrown inside the invoked method arrives wrapped in
            // InvocationTargetException and is turned into null below.
            value = method.invoke(obj, args);
            if (value == null) {
                value = new Object();
            }
        } catch (IllegalArgumentException e) {
            value = null;
        } catch (IllegalAccessException e) {
            value = null;
        } catch (InvocationTargetException e) {
            value = null;
        } catch (SecurityException e) {
            value = null;
        } catch (NoSuchMethodException e) {
            value = null;
        } catch (Resources.NotFoundException e) {
            value = null;
        }
        return value;
    }
}
