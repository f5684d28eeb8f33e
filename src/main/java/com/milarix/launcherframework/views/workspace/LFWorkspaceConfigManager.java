/*
 * Stores workspace layout settings in the app's default SharedPreferences through static getter
 * and setter pairs, one key per setting, with no instance state. A getter returns the stored value
 * or, when the key is absent, a default taken from the context's resources or passed in by the
 * caller. A setter writes a single key with a synchronous commit. The scroll-loop and effect
 * setters then post a SettingsNotifier notification, after the commit, so a listener that reads
 * the setting back gets the new value. Most layout values have separate portrait and landscape
 * keys, and the bottom-margin and portrait top-margin setters only let the stored value grow.
 */
package com.milarix.launcherframework.views.workspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.milarix.launcherframework.R;
import com.milarix.launcherframework.desktopsetting.SettingsNotifier;

/**
 * Every member is static, so the only shared state is the default preference file reached through
 * each Context. Within one process, all callers read and write the same values.
 */
public class LFWorkspaceConfigManager {
	/**
	 * The public key strings are stored preference keys and, for the effect id and scroll loop,
	 * also the SettingsNotifier notification names, so listeners must match these exact strings.
	 * Renaming any key string strands values already saved under the old one.
	 */
	public static final String CONFIG_KEY_WORKSPACE_EFFECT_ID = "workspace_effects_position";
	public static final String CONFIG_KEY_WORKSPACE_EFFECT_NAME = "workspace_effects_name";
	public static final String CONFIG_KEY_SCROLL_LOOP = "scroll_loop";
	/**
	 * Private like the other layout keys, so the max screen count is reached only through its
	 * getter and setter below.
	 */
	private static final String CONFIG_KEY_DEFAULT_MAX_SCREEN_COUNT = "default_max_screen_count";
	
	/**
	 * Persists the loop flag and then announces it under the same key string, so a listener can
	 * tell which setting changed.
	 */
	public static void setWorkspaceLoop(Context context, boolean loop){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(CONFIG_KEY_SCROLL_LOOP, loop);
		// commit writes to disk on the calling thread before returning. That is why the
		// notification below only goes out once the new value is readable.
		editor.commit();
		SettingsNotifier.postNotification(CONFIG_KEY_SCROLL_LOOP);
	}
	
	/**
	 * Unlike the layout getters that take a caller default, this one falls back to a boolean
	 * resource.
	 */
	public static boolean getWorkspaceLoop(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The resource default is looked up on every call, so it follows the context's current
		// resource configuration until a value has been stored.
		return sp.getBoolean(CONFIG_KEY_SCROLL_LOOP, context.getResources().getBoolean(R.bool.workspace_scroll_loop));
	}

    /**
     * Returns defaultValue only when no id has been stored. Both setWorkspaceEffectValue and
     * previewWorkspaceEffectValue write the key read here.
     */
    public static int getWorkspaceEffectValue(Context context, int defaultValue){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(CONFIG_KEY_WORKSPACE_EFFECT_ID, defaultValue);
    }
    
    public static void setWorkspaceEffectValue(Context context,int id){
       SharedPreferences sharedStore = PreferenceManager.getDefaultSharedPreferences(context);
       // commit returns false when the write fails. That result is not checked, so the
       // notification below is posted either way.
       sharedStore.edit().putInt(CONFIG_KEY_WORKSPACE_EFFECT_ID, id).commit();
       SettingsNotifier.postNotification(CONFIG_KEY_WORKSPACE_EFFECT_ID);
    }
    
    /**
     * No value is stored under this string in the code here; it serves only as the notification
     * name posted by previewWorkspaceEffectValue.
     */
    public static final String CONFIG_KEY_PREVIEW_WORKSPACE_EFFECT_ID = "preview_workspace_effects_position";
    
    /**
     * Writes the same stored key as setWorkspaceEffectValue, so getWorkspaceEffectValue returns
     * the previewed id afterwards. Only the posted notification name differs, which lets listeners
     * tell a preview from a selection.
     */
    public static void previewWorkspaceEffectValue(Context context,int id){
    	SharedPreferences sharedStore = PreferenceManager.getDefaultSharedPreferences(context);
    	sharedStore.edit().putInt(CONFIG_KEY_WORKSPACE_EFFECT_ID, id).commit();
    	SettingsNotifier.postNotification(CONFIG_KEY_PREVIEW_WORKSPACE_EFFECT_ID);
    }
    
    /**
     * Key for the screen count. It is read back by getScreenCount, not by a getter named after the
     * setter.
     */
    private static final String CONFIG_KEY_SCREEN_COUNT = "default_screen_count";
	/**
	 * Posts no notification, so code holding an earlier value sees the change only when it calls
	 * getScreenCount again.
	 */
	public static void setDefaultScreenCount(Context context, int screenCount){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_SCREEN_COUNT, screenCount);
		editor.commit();
	}
	
	public static int getScreenCount(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to R.integer.screen_count when nothing has been stored. The value is returned
		// as stored, with no range check.
		int screenCount = sp.getInt(CONFIG_KEY_SCREEN_COUNT, context.getResources().getInteger(R.integer.screen_count));
		return screenCount;
	}
	
	/**
	 * Stores the value as given; nothing here relates it to the count saved by
	 * setDefaultScreenCount.
	 */
	public static void setDefaultMaxScreenCount(Context context, int screen){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_DEFAULT_MAX_SCREEN_COUNT, screen);
		editor.commit();
	}
	
	public static int getDefaultMaxScreenCount(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Default comes from R.integer.default_max_screen_count while the key is absent.
		int screen = sp.getInt(CONFIG_KEY_DEFAULT_MAX_SCREEN_COUNT, context.getResources().getInteger(R.integer.default_max_screen_count));
		return screen;
	}
	
	private static final String CONFIG_KEY_DEFAULT_SCREEN = "default_screen";
	/**
	 * Stores a screen index as given; nothing here checks it against getScreenCount.
	 */
	public static void setDefaultScreen(Context context, int screen){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_DEFAULT_SCREEN, screen);
		editor.commit();
	}
	
	public static int getDefaultScreen(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to R.integer.default_screen when no index has been stored.
		int screen = sp.getInt(CONFIG_KEY_DEFAULT_SCREEN, context.getResources().getInteger(R.integer.default_screen));
		return screen;
	}
	
	/**
	 * Preference keys are case-sensitive, so this mixed-case string must stay exactly as written
	 * to find values already saved.
	 */
	private static final String CONFIG_KEY_PORTRAIT_TEXT_SIZE = "workspace_text_Size";
	/**
	 * Stored as a float. Reading this key with getInt would throw ClassCastException, so the
	 * getter must keep using getFloat.
	 */
	public static void setTextSize(Context context, float textSize){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putFloat(CONFIG_KEY_PORTRAIT_TEXT_SIZE, textSize);
		editor.commit();
	}

	/**
	 * The caller supplies the fallback, so different callers can receive different sizes until a
	 * size has been stored.
	 */
	public static float getTextSize(Context context, float defaultTextSize) {
		float result = PreferenceManager.getDefaultSharedPreferences(context)
				.getFloat(CONFIG_KEY_PORTRAIT_TEXT_SIZE, defaultTextSize);
		return result;
	}
	
	/**
	 * The landscape size lives under its own key, independent of the portrait value.
	 */
	private static final String CONFIG_KEY_LANDSCAPE_TEXT_SIZE = "landscape_workspace_text_size";
	public static void setLandscapeTextSize(Context context, float textSize){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putFloat(CONFIG_KEY_LANDSCAPE_TEXT_SIZE, textSize);
		editor.commit();
	}
	
	/**
	 * Returns defaultTextSize only while the landscape key is absent; it never falls back to the
	 * portrait size.
	 */
	public static float getLandscapeTextSize(Context context, float defaultTextSize) {
		float result = PreferenceManager.getDefaultSharedPreferences(context)
				.getFloat(CONFIG_KEY_LANDSCAPE_TEXT_SIZE, defaultTextSize);
		return result;
	}
	
	/**
	 * Portrait keys have no orientation prefix, while their landscape twins start with
	 * "landscape_".
	 */
	private static final String CONFIG_KEY_PORTRAIT_ICON_TEXT_MARGIN = "workspace_icon_text_margin";
	public static void setIconTextMargin(Context context, int iconTextMargin){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_PORTRAIT_ICON_TEXT_MARGIN, iconTextMargin);
		editor.commit();
	}
	
	/**
	 * Returns the stored portrait margin, or defaultIconTextMargin when none has been set.
	 */
	public static int getIconTextMargin(Context context, int defaultIconTextMargin) {
		int result = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(CONFIG_KEY_PORTRAIT_ICON_TEXT_MARGIN, defaultIconTextMargin);
		return result;
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_ICON_TEXT_MARGIN = "landscape_workspace_icon_text_margin";
	public static void setLandscapeIconTextMargin(Context context, int iconTextMargin){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_LANDSCAPE_ICON_TEXT_MARGIN, iconTextMargin);
		editor.commit();
	}
	
	/**
	 * Independent of the portrait margin; an unset landscape key yields the caller's default even
	 * when a portrait margin is stored.
	 */
	public static int getLandscapeIconTextMargin(Context context, int defaultIconTextMargin) {
		int result = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(CONFIG_KEY_LANDSCAPE_ICON_TEXT_MARGIN, defaultIconTextMargin);
		return result;
	}
	
	/**
	 * This height key is separate from the "text_text" height key below, so each getter must be
	 * paired with its own setter.
	 */
	private static final String CONFIG_KEY_PORTRAIT_ICON_TEXT_HEIGHT = "workspace_icon_text_height";
	public static void setIconTextHeight(Context context, int iconTextHeight){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_PORTRAIT_ICON_TEXT_HEIGHT, iconTextHeight);
		editor.commit();
	}
	
	public static int getIconTextHeight(Context context, int defaultIconTextHeight) {
		int result = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(CONFIG_KEY_PORTRAIT_ICON_TEXT_HEIGHT, defaultIconTextHeight);
		return result;
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_ICON_TEXT_HEIGHT = "landscape_workspace_icon_text_height";
	public static void setLandscapeIconTextHeight(Context context, int iconTextHeight){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_LANDSCAPE_ICON_TEXT_HEIGHT, iconTextHeight);
		editor.commit();
	}
	
	public static int getLandscapeIconTextHeight(Context context, int defaultIconTextHeight) {
		int result = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(CONFIG_KEY_LANDSCAPE_ICON_TEXT_HEIGHT, defaultIconTextHeight);
		return result;
	}
	
	/**
	 * A different key from workspace_icon_text_height, even though the setter's parameter has the
	 * same name as that setter's.
	 */
	private static final String CONFIG_KEY_PORTRAIT_ICON_TEXT_TEXT_HEIGHT = "workspace_icon_text_text_height";
	public static void setIconTextTextHeight(Context context, int iconTextHeight){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_PORTRAIT_ICON_TEXT_TEXT_HEIGHT, iconTextHeight);
		editor.commit();
	}
	
	public static int getIconTextTextHeight(Context context, int defaultIconTextHeight) {
		int result = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(CONFIG_KEY_PORTRAIT_ICON_TEXT_TEXT_HEIGHT, defaultIconTextHeight);
		return result;
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_ICON_TEXT_TEXT_HEIGHT = "landscape_workspace_icon_text_text_height";
	public static void setLandscapeIconTextTextHeight(Context context, int iconTextHeight){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_LANDSCAPE_ICON_TEXT_TEXT_HEIGHT, iconTextHeight);
		editor.commit();
	}
	
	/**
	 * Like the other landscape getters, this falls back only to the caller's default, never to the
	 * portrait value.
	 */
	public static int getLandscapeIconTextTextHeight(Context context, int defaultIconTextHeight) {
		int result = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(CONFIG_KEY_LANDSCAPE_ICON_TEXT_TEXT_HEIGHT, defaultIconTextHeight);
		return result;
	}
	
	/**
	 * Portrait icon text width; the landscape width has its own key below.
	 */
	private static final String CONFIG_KEY_PORTRAIT_ICON_TEXT_WIDTH = "workspace_icon_text_width";
	public static void setIconTextWidth(Context context, int iconTextWidth){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_PORTRAIT_ICON_TEXT_WIDTH, iconTextWidth);
		editor.commit();
	}
	
	public static int getIconTextWidth(Context context, int defaultIconTextWidth) {
		int result = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(CONFIG_KEY_PORTRAIT_ICON_TEXT_WIDTH, defaultIconTextWidth);
		return result;
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_ICON_TEXT_WIDTH = "landscape_workspace_icon_text_width";
	public static void setLandscapeIconTextWidth(Context context, int iconTextWidth){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_LANDSCAPE_ICON_TEXT_WIDTH, iconTextWidth);
		editor.commit();
	}
	
	public static int getLandscapeIconTextWidth(Context context, int defaultIconTextWidth) {
		int result = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(CONFIG_KEY_LANDSCAPE_ICON_TEXT_WIDTH, defaultIconTextWidth);
		return result;
	}
	
	/**
	 * A plain key with no workspace or orientation prefix. It shares the default preference file's
	 * namespace with every other key the app stores there.
	 */
	private static final String CONFIG_KEY_PORTRAIT_CELL_WIDTH = "cell_width";
	public static void setCellWidth(Context context, int cellWidth){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_PORTRAIT_CELL_WIDTH, cellWidth);
		editor.commit();
	}
	
	/**
	 * Returns defaultCellWidth until setCellWidth has committed a value.
	 */
	public static int getCellWidth(Context context, int defaultCellWidth) {
		int cellWidth = PreferenceManager.getDefaultSharedPreferences(context).getInt(
				CONFIG_KEY_PORTRAIT_CELL_WIDTH, defaultCellWidth);
		return cellWidth;
	}
	
	private static final String CONFIG_KEY_PORTRAIT_CELL_HEIGHT = "cell_height";
	public static void setCellHeight(Context context, int cellHeight){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_PORTRAIT_CELL_HEIGHT, cellHeight);
		editor.commit();
	}
	
	/**
	 * Returns defaultCellHeight until setCellHeight has committed a value.
	 */
	public static int getCellHeight(Context context, int defaultCellHeight) {
		int cellHeight = PreferenceManager.getDefaultSharedPreferences(context).getInt(
				CONFIG_KEY_PORTRAIT_CELL_HEIGHT, defaultCellHeight);
		return cellHeight;
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_CELL_WIDTH = "landscape_cell_width";
	public static void setLandscapeCellWidth(Context context, int cellWidth){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_LANDSCAPE_CELL_WIDTH, cellWidth);
		editor.commit();
	}
	
	/**
	 * Returns the stored landscape width, or defaultCellWidth when the key is absent.
	 */
	public static int getLandscapeCellWidth(Context context, int defaultCellWidth) {
		int screen = PreferenceManager.getDefaultSharedPreferences(context).getInt(
				CONFIG_KEY_LANDSCAPE_CELL_WIDTH, defaultCellWidth);
		return screen;
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_CELL_HEIGHT = "landscape_cell_height";
	public static void setLandscapeCellHeight(Context context, int cellHeight){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_LANDSCAPE_CELL_HEIGHT, cellHeight);
		editor.commit();
	}
	
	/**
	 * Returns the stored landscape height, or defaultCellHeight when the key is absent.
	 */
	public static int getLandscapeCellHeight(Context context, int defaultCellHeight) {
		int cellWidth = PreferenceManager.getDefaultSharedPreferences(context).getInt(
				CONFIG_KEY_LANDSCAPE_CELL_HEIGHT, defaultCellHeight);
		return cellWidth;
	}
	
	/**
	 * Column counts fall back to integer resources rather than to a caller default.
	 */
	private static final String CONFIG_KEY_DEFAULT_CELL_COUNT_X = "default_cell_count_x";
	public static void setDefaultCellCountX(Context context, int countX){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_DEFAULT_CELL_COUNT_X, countX);
		editor.commit();
	}
	
	public static int getDefaultCellCountX(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// No bound is enforced here; a stored zero or negative count is returned as is.
		return sp.getInt(CONFIG_KEY_DEFAULT_CELL_COUNT_X, context.getResources().getInteger(R.integer.default_cell_count_x));
	}
	
	private static final String CONFIG_KEY_DEFAULT_LANDSCAPE_CELL_COUNT_X = "default_landscape_cell_count_x";
	public static void setDefaultLandscapeCellCountX(Context context, int countX){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_DEFAULT_LANDSCAPE_CELL_COUNT_X, countX);
		editor.commit();
	}
	
	public static int getDefaultLandscapeCellCountX(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Landscape columns default to their own resource, independent of the portrait count.
		return sp.getInt(CONFIG_KEY_DEFAULT_LANDSCAPE_CELL_COUNT_X, context.getResources().getInteger(R.integer.default_landscape_cell_count_x));
	}
	
	private static final String CONFIG_KEY_DEFAULT_CELL_COUNT_Y = "default_cell_count_y";
	public static void setDefaultCellCountY(Context context, int countY){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_DEFAULT_CELL_COUNT_Y, countY);
		editor.commit();
	}
	
	public static int getDefaultCellCountY(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Row count defaults to R.integer.default_cell_count_y until a value is stored.
		return sp.getInt(CONFIG_KEY_DEFAULT_CELL_COUNT_Y, context.getResources().getInteger(R.integer.default_cell_count_y));
	}
	
	private static final String CONFIG_KEY_DEFAULT_LANDSCAPE_CELL_COUNT_Y = "default_landscape_cell_count_y";
	/**
	 * The getter comes before its setter here, but both use the same key.
	 */
	public static int getDefaultLandscapeCellCountY(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getInt(CONFIG_KEY_DEFAULT_LANDSCAPE_CELL_COUNT_Y, context.getResources().getInteger(R.integer.default_landscape_cell_count_y));
	}
	
	public static void setDefaultLandscapeCellCountY(Context context, int countY){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_DEFAULT_LANDSCAPE_CELL_COUNT_Y, countY);
		editor.commit();
	}
	
	private static final String CONFIG_KEY_CELLLAYOUT_MARGIN_BOTTOM = "celllayout_margin_bottom";
	public static int getWorkspaceCellLayoutMarginBottom(Context context){
		// getDimensionPixelSize rounds the dimension to whole pixels; that value is both the
		// fallback and the floor used by the setter below.
		int defaultValue = context.getResources().getDimensionPixelSize(R.dimen.workspace_margin_bottom);
		int height = PreferenceManager.getDefaultSharedPreferences(context).getInt(CONFIG_KEY_CELLLAYOUT_MARGIN_BOTTOM, defaultValue);
		return height;
	}
	
	/**
	 * Only ever raises the stored margin. With a 20px resource default and nothing stored: 15 is
	 * ignored, 30 is stored, and a later 25 is ignored because 25 is not greater than 30.
	 */
	public static void setWorkspaceCellLayoutMarginBottom(Context context, int height){
		int oldHeight = getWorkspaceCellLayoutMarginBottom(context);
		// Strictly greater, so passing the current value writes nothing. Before any write, the
		// comparison is against the resource default.
		if(height > oldHeight){
    		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor editor = sp.edit();
    		editor.putInt(CONFIG_KEY_CELLLAYOUT_MARGIN_BOTTOM, height);
    		editor.commit();
    	}
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_BOTTOM = "landscape_celllayout_margin_bottom";
	public static int getWorkspaceLandscapeCellLayoutMarginBottom(Context context){
		// The landscape default comes from its own dimension resource.
		int defaultValue = context.getResources().getDimensionPixelSize(R.dimen.workspace_landscape_margin_bottom);
		int height = PreferenceManager.getDefaultSharedPreferences(context).getInt(CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_BOTTOM, defaultValue);
		return height;
	}
	
	/**
	 * Same grow-only rule as the portrait bottom margin, compared against the landscape value or
	 * default.
	 */
	public static void setWorkspaceLandscapeCellLayoutMarginBottom(Context context, int height){
		int oldHeight = getWorkspaceLandscapeCellLayoutMarginBottom(context);
		if(height > oldHeight){
    		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor editor = sp.edit();
    		editor.putInt(CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_BOTTOM, height);
    		editor.commit();
    	}
	}
	
	private static final String CONFIG_KEY_CELLLAYOUT_MARGIN_TOP = "celllayout_margin_top";
	public static int getWorkspaceCellLayoutMarginTop(Context context){
		// The cast truncates instead of rounding. A 10.6px dimension gives 10 here, where
		// getDimensionPixelSize would give 11.
		int defaultValue = (int) context.getResources().getDimension(R.dimen.workspace_margin_top);
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(CONFIG_KEY_CELLLAYOUT_MARGIN_TOP, defaultValue);
	}
	
	/**
	 * Grow-only like the bottom margins; a value equal to or below the current top margin is
	 * dropped.
	 */
	public static void setWorkspaceCellLayoutMarginTop(Context context, int height){
		int oldHeight = getWorkspaceCellLayoutMarginTop(context);
		if(height > oldHeight){
    		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor editor = sp.edit();
    		editor.putInt(CONFIG_KEY_CELLLAYOUT_MARGIN_TOP, height);
    		editor.commit();
    	}
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_TOP = "landscape_celllayout_margin_top";
	public static int getWorkspaceLandscapeCellLayoutMarginTop(Context context){
		// Default computed with the same truncating cast as the portrait top margin.
		int defaultValue = (int) context.getResources().getDimension(R.dimen.workspace_landscape_margin_top);
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_TOP, defaultValue);
	}
	
	/**
	 * Unlike the portrait top-margin setter, this one writes unconditionally, so the landscape top
	 * margin can also shrink.
	 */
	public static void setWorkspaceLandscapeCellLayoutMarginTop(Context context, int height){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_TOP, height);
		editor.commit();
	}
	
	private static final String CONFIG_KEY_CELLLAYOUT_MARGIN_LEFT = "celllayout_margin_left";
	/**
	 * Pixel default from the left-margin dimension resource while nothing is stored.
	 */
	public static int getWorkspaceCellLayoutMarginLeft(Context context){
		int defaultValue = context.getResources().getDimensionPixelSize(R.dimen.workspace_margin_left);
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(CONFIG_KEY_CELLLAYOUT_MARGIN_LEFT, defaultValue);
	}
	
	/**
	 * delta is stored as given and returned unchanged by the getter; nothing adds it to the
	 * default.
	 */
	public static void setWorkspaceCellLayoutMarginLeft(Context context, int delta){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_CELLLAYOUT_MARGIN_LEFT, delta);
		editor.commit();
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_LEFT = "landscape_celllayout_margin_left";
	public static int getWorkspaceLandscapeCellLayoutMarginLeft(Context context){
		int defaultValue = context.getResources().getDimensionPixelSize(R.dimen.workspace_landscape_margin_left);
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_LEFT, defaultValue);
	}
	
	/**
	 * Overwrites the landscape left margin with delta on every call, with no comparison.
	 */
	public static void setWorkspaceLandscapeCellLayoutMarginLeft(Context context, int delta){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_LEFT, delta);
		editor.commit();
	}
	
	private static final String CONFIG_KEY_CELLLAYOUT_MARGIN_RIGHT = "celllayout_margin_right";
	public static int getWorkspaceCellLayoutMarginRight(Context context){
		int defaultValue = context.getResources().getDimensionPixelSize(R.dimen.workspace_margin_right);
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(CONFIG_KEY_CELLLAYOUT_MARGIN_RIGHT, defaultValue);
	}
	
	/**
	 * delta replaces the stored right margin outright, as with the left margin.
	 */
	public static void setWorkspaceCellLayoutMarginRight(Context context, int delta){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_CELLLAYOUT_MARGIN_RIGHT, delta);
		editor.commit();
	}
	
	private static final String CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_RIGHT = "landscape_celllayout_margin_right";
	public static int getWorkspaceLandscapeCellLayoutMarginRight(Context context){
		int defaultValue = context.getResources().getDimensionPixelSize(R.dimen.workspace_landscape_margin_right);
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_RIGHT, defaultValue);
	}
	
	/**
	 * Unconditional write of the landscape right margin; the getter returns this exact value.
	 */
	public static void setWorkspaceLandscapeCellLayoutMarginRight(Context context, int delta){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(CONFIG_KEY_LANDSCAPE_CELLLAYOUT_MARGIN_RIGHT, delta);
		editor.commit();
	}
}
