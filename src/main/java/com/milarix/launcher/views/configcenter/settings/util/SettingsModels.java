/*
 * Turns a string-array resource of entry keys into a list of SettingsModel entries and caches that
 * list per array resource id. Each entry keeps the raw key as its icon and the title found through
 * that key as its name. getModels checks the static map first and calls loadModels only on a miss,
 * so each id is loaded once per process. Later calls return the same list instance, which all
 * callers share.
 */
package com.milarix.launcher.views.configcenter.settings.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.milarix.launcherframework.resources.LFR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SettingsModels {

    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, ArrayList<SettingsModel>> modelsCache = new HashMap<Integer, ArrayList<SettingsModel>>(0);
    public static class SettingsModel implements Serializable {

        private String name = "";
        private String icon;
        private int nameId = 0;

        public String getName() {
            return name;
        }

        public void setName(String settingsName) {
            this.name = settingsName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String settingsIcon) {
            this.icon = settingsIcon;
        }

        public int getNameId() {
            return nameId;
        }

        public void setNameId(int settingsNameID) {
            this.nameId = settingsNameID;
        }
    }
    
    public static ArrayList<SettingsModel> getModels(int modelsId, Context context) {
    
        ArrayList<SettingsModel> result = modelsCache.get(modelsId);
        
        if (result == null) {
            // The result is stored even when it is empty, so an empty list is also cached and
            // never reloaded.
            result = loadModels(modelsId, context);
            modelsCache.put(modelsId, result);
        }
        
        return result;
    }

    private static ArrayList<SettingsModel> loadModels(int modelsId, Context context) {

        ArrayList<SettingsModel> settingsModelArray = new ArrayList<SettingsModel>();
        String[] temp_models = LFR.getStringArray(context, modelsId);
        for (int j = 0; j < temp_models.length; j++) {
            SettingsModel settingsModel = new SettingsModel();
            try {
                String name = temp_models[j];
                // One array entry serves as both the icon name and the key passed to
                // LFR.getStringValue, whose result becomes nameId.
                settingsModel.setIcon(name);
                int titleID = LFR.getStringValue(context, name);
                String title = LFR.getString(context, titleID);
                settingsModel.setName(title);
                settingsModel.setNameId(titleID);
                settingsModelArray.add(settingsModel);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return settingsModelArray;
    }
}
