/*
 * Holds a display title and a ready-to-fire launcher Intent built from a package and class name.
 */
package com.milarix.launcher.allapplication;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppInfo {
	
	private Intent intent = null;
	private String title = null;
	private char letter = 'a';
	
	public AppInfo(String p_Title , char p_letter , Drawable p_Drawable , String p_PackageName , String p_ClassName){
		title = p_Title;
		letter = p_letter;
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(p_PackageName, p_ClassName));
		// Standard launcher flags: the app opens in its own task, and an existing task for it is
		// brought forward and reset where the system requires it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}
	
	public String getTitle(){
		return title;
	}
	
	public Intent getIntent(){
		return intent;
	}
	
}
