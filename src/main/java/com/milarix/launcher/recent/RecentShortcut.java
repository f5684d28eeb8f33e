/*
 * Runs as a shortcut-creation activity. It puts the shortcut's name, icon resource and target
 * intent into a result intent, returns it with RESULT_OK, and finishes without showing any UI.
 */
package com.milarix.launcher.recent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import lf.launcher.R;

/**
 * 类描述：最近快捷方式
 */
public class RecentShortcut extends Activity {
	   @SuppressWarnings("deprecation")
		@Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setupShortcut();  
	        // finish follows setupShortcut, so the result is already set when the activity closes
	        // and returns it to the caller.
	        finish();  
	    }  
	  
	    private void setupShortcut(){  
	        Intent addShortCut = new Intent();    
	        String shortCutName = getResources().getString(R.string.shortcut_recent_name);    
	        addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName); //往intent内传入快捷方式/图标的名称    
	        
	        Parcelable icon = Intent.ShortcutIconResource.fromContext(
	                 RecentShortcut.this, R.drawable.recent_install);    
	                 addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon); //往intent内传入快捷方式/图标的来源   
	                 // The target is an implicit intent with this action string, so tapping the
	                 // shortcut resolves only to a component that declares the same action.
	                 addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,    
	                		 new Intent("com.milarix.launcher.recent.RecentActivity"));   //往intent内传入快捷键对应的intent值
	                 setResult(RESULT_OK, addShortCut);
	    }  
}
