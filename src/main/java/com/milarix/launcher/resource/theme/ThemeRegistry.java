/*
 * Keeps a lazily created, process-wide list of themes. addTheme skips a theme the list already
 * contains, compared with equals. getThemes returns the live list itself rather than a copy.
 */
package com.milarix.launcher.resource.theme;

import com.melrelix.livesdk.modules.theme.Theme;

import java.util.ArrayList;

public class ThemeRegistry
{
	private static ThemeRegistry instance;
	
	private ArrayList<Theme> themes;
	
	public static ThemeRegistry getInstance()
	{
		if(instance == null)
			instance = new ThemeRegistry();
		return instance;
	}
	
	public ThemeRegistry()
	{
		themes = new ArrayList<Theme>();
	}

	public void addTheme(Theme theme)
	{
		if(themes != null && !themes.contains(theme))
		{
			themes.add(theme);
		}
	}

	public ArrayList<Theme> getThemes()
	{
		return themes != null ? themes : null;
	}
}
