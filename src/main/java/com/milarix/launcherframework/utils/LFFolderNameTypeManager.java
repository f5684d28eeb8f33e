/*
 * Maps folder name keys to numeric folder types and back, using two static maps filled from the
 * mi_appfold_type string array. setupFolderNameData parses that array on a background thread, and
 * every lookup takes the same lock on sFolderNameType. Lookups made before that thread finishes
 * therefore see empty maps and return -1, null, an empty string, or the titles unchanged. Matching
 * keys are turned into display titles through LFChangeLanguageUtil.getTitleByDeclaredField.
 */
package com.milarix.launcherframework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.milarix.launcherframework.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * manage the strcuture folder name and type
 *
 */
public class LFFolderNameTypeManager {

    /**
     * One parsed array entry; the same instance is stored in both maps, so a key lookup and a type
     * lookup return the same object.
     */
    public static class FolderNameType {
        public String folderNameKey;
        public int folderType;
    }

    private static final int S_OTHER_FOLDER_NAME_TYPE = 100;
    /**
     * Indexed by folder type; its monitor also guards sFolderNameKey.
     */
    private static HashMap<Integer,FolderNameType> sFolderNameType = new HashMap<Integer,FolderNameType>(10);
    /**
     * Indexed by the key text exactly as it appears in the array.
     */
    private static HashMap<String,FolderNameType> sFolderNameKey = new HashMap<String,FolderNameType>(10);
    /**
     * get the correct language for apps in folders
     * @param context
     * @param folderTitlekeys
     * @return
     */
    public static ArrayList<String> getFolderList(Context context ,ArrayList<String> folderTitlekeys) {
        synchronized (sFolderNameType) {
            ArrayList<String> folderList = new ArrayList<String>();
            Collection<FolderNameType> valueFolderName = sFolderNameKey.values();
            for(int i = 0,count = folderTitlekeys.size();i < count;i++) {
                String titleNamekey = folderTitlekeys.get(i);
                // Stored keys are surrounded by three underscores, so a plain title such as Tools
                // is looked up as ___Tools___.
                String  key = "___" + titleNamekey + "___";
                titleNamekey = getChangeFolderList(context, valueFolderName, titleNamekey, key);
                // Null or empty results are dropped, so the returned list can be shorter than
                // folderTitlekeys.
                if (!TextUtils.isEmpty(titleNamekey)){
                    folderList.add(titleNamekey);
                }
            }
            return folderList;
        }
    }

    private static String getChangeFolderList(Context context,
            Collection<FolderNameType> valueFolderName, String titleNamekey,
            String key) {
        // Linear scan over all stored entries. The unwrapped title, not the wrapped key, is passed
        // for translation, and an unmatched title is returned unchanged.
        for(FolderNameType folderNametype : valueFolderName){
            if(key.equals(folderNametype.folderNameKey)){//"___"
                titleNamekey = LFChangeLanguageUtil.getTitleByDeclaredField(context, titleNamekey,true);
                break;
            }
        }
        return titleNamekey;
    }


    /**
     * @param folderNamekey
     * @return the folder type, or -1 if the key is unknown
     */
    public static int getsTypeByFolderName(Context context, String folderNamekey) {
        synchronized (sFolderNameType) {
            int type;
            // Exact key match, so the caller must pass the key including its underscores.
            if (!sFolderNameKey.containsKey(folderNamekey)){
                return -1;
            }
            type = sFolderNameKey.get(folderNamekey).folderType;
            return type;
        }
    }
    /**
     * look for folderNameKey from sFolderNameType based on folderType
     * @param context
     * @param folderType
     * @return
     */
    public static String getsFolderNameByType(Context context, int folderType) {
        String folderNameKey;
        synchronized (sFolderNameType) {
            if (!sFolderNameType.containsKey(folderType)){
                return null;
            }
            folderNameKey = sFolderNameType.get(folderType).folderNameKey;
        }
        // Translation runs outside the lock, using only the key copied while holding it.
        return LFChangeLanguageUtil.getTitleByDeclaredField(context, folderNameKey);
    }
    /**
     * set the Array mi_appfold_type in arrays.xml to FolderNameType=[value,folderType]
     */
    public static void setupFolderNameData(final Context context) {
        new Thread() {
            @Override
            public void run() {
                synchronized (sFolderNameType) {
                    // Filled only once; later calls find a non-empty map and do nothing.
                    if (sFolderNameType.size() == 0) {
                        Resources packResource = context.getResources();
                        String[] folderNames = packResource.getStringArray(R.array.mi_appfold_type);
                        FolderNameType folderTemp;
                        for (String string : folderNames) {
                            folderTemp = new FolderNameType();
                            // Each entry must have the form key,type. An entry without a comma, or
                            // with a non-numeric type, throws inside the thread and stops loading
                            // of the remaining entries. Duplicate keys or duplicate types keep the
                            // last entry in the matching map.
                            String[] strTemp = string.split(",");
                            folderTemp.folderNameKey = strTemp[0];
                            folderTemp.folderType = Integer.parseInt(strTemp[1]);
                            sFolderNameKey.put(folderTemp.folderNameKey, folderTemp);
                            sFolderNameType.put(folderTemp.folderType, folderTemp);
                        }
                    }
                }
            }
        }.start();
    }


    public static String getFolderReflectNameFromTypeCode(Context context, int typecode) {
        String reflectName = "";
        synchronized (sFolderNameType) {
        if (sFolderNameType.size() > 0) {
           Set<Integer> s = sFolderNameType.keySet();
           for(Integer type: s) {
               // type is unboxed for the comparison, so values are compared; the loop gives the
               // same result as a direct get of typecode.
               if(type == typecode) {
                  FolderNameType f = sFolderNameType.get(typecode);
                  // Strips every underscore, e.g. ___Tools___ becomes Tools; an unknown code
                  // leaves the empty string.
                  reflectName = f.folderNameKey.replace("_", "").trim();
                  break;
               }
           }
        }
        }
        return reflectName;
    }

}
