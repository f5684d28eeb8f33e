/*
 * Resolves the host app's resources by name instead of by generated constant. getResourceId
 * reflects on the R inner class of the package that AppInfo reports, and both string getters pass
 * that id to Context.getString. Failures are logged and become a default value instead of being
 * thrown: 0 for an id, null for a string.
 */
package com.melrelix.livesdk.utils;

import android.content.Context;

import com.melrelix.livesdk.commons.info.AppInfo;
import com.melrelix.livesdk.commons.log.Logger2;

import java.lang.reflect.Field;

public class ResourceUtils {
    public static String getStringRes(Context context, String name) {
        String strValue = null;
        // An unknown name gives id 0. getString rejects that id with an exception, which is caught
        // below, so the result stays null.
        int id = getResourceId(context, "string", name);
        try {
            strValue = context.getString(id);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return strValue;
    }

    public static String getFormattedStringRes(Context context, String name, Object... args) {
        String strValue = null;
        int id = getResourceId(context, "string", name);
        try {
            strValue = context.getString(id, args);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return strValue;
    }

    // Looks up the resource id by reflection on the host package's R class
    public static int getResourceId(Context context, String classname, String name) {
        int id = 0;
        // Inner classes are named with '$'. For example, package com.example with classname
        // "string" gives com.example.R$string.
        String resClassName = AppInfo.getPackageName() + ".R$" + classname;
        try {
            Class<?> desireClass = Class.forName(resClassName);
            Field field = desireClass.getField(name);
            id = field.getInt(null);
        } catch (ClassNotFoundException e) {
            Logger2.logException(e);
        } catch (NoSuchFieldException e) {
            Logger2.logError("field '" + name + "' not found from class:" + resClassName, e);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return id;
    }
}
