/*
 * Holds one dated wallpaper group: its name, description, text colour string, publish time and
 * wallpapers. The converting constructor copies these fields from a TNewWallpaperGroup. It wraps
 * every TWallpaperResource in a Wallpaper built with the global AppContext, keeping the order the
 * source list gives.
 */
package com.melrelix.livesdk.modules.wallpaper;

import com.nq.interfaces.launcher.TNewWallpaperGroup;
import com.nq.interfaces.launcher.TWallpaperResource;
import com.melrelix.livesdk.commons.AppContext;

import java.util.ArrayList;
import java.util.List;

public class WallpaperGroup {
  private String groupName;
  private long publishtime;
  private String textcolor;
  private String groupDesc;
  /**
   * Starts empty, so a group made with the no-argument constructor has no wallpapers until items
   * are added or setList is called.
   */
  private List<Wallpaper> list = new ArrayList<Wallpaper>();

  public WallpaperGroup() {
  }

  public WallpaperGroup(TNewWallpaperGroup tNewWallpaperGroup) {
    this.groupName = tNewWallpaperGroup.getWallpaperMarkName();
    this.publishtime = tNewWallpaperGroup.getPublishDate();
    this.textcolor = tNewWallpaperGroup.getColor();
    this.groupDesc = tNewWallpaperGroup.getWallpaperMarkDesc();
    // Each resource becomes a Wallpaper built with the process-wide context from AppContext,
    // because no context is passed in.
    for (TWallpaperResource tWallpaperResource : tNewWallpaperGroup.getWallpapers()) {
      Wallpaper wallpaper = new Wallpaper(tWallpaperResource, AppContext.getContext());
      list.add(wallpaper);
    }
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public long getPublishtime() {
    return publishtime;
  }

  public void setPublishtime(long publishtime) {
    this.publishtime = publishtime;
  }

  public String getTextcolor() {
    return textcolor;
  }

  public void setTextcolor(String textcolor) {
    this.textcolor = textcolor;
  }

  public String getGroupDesc() {
    return groupDesc;
  }

  public void setGroupDesc(String groupDesc) {
    this.groupDesc = groupDesc;
  }

  /**
   * Returns the live list, so callers that add or remove items change this group directly.
   */
  public List<Wallpaper> getList() {
    return list;
  }

  /**
   * Replaces the list reference itself rather than copying the given list's items.
   */
  public void setList(List<Wallpaper> list) {
    this.list = list;
  }

}
