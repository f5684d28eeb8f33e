/*
 * Builds the desktop settings screen and sends taps on its rows and switches to one click handler
 * and one checked-change handler. onCreate inflates the layout, using an SDK-supplied inflater
 * when one is returned, then wires the listeners and shows the transition name and the backup and
 * restore hints. onResume refreshes the update badge and sets the loop and weather-effect switches
 * from stored config. Row taps flip their switch and post a SettingsNotifier key, while switch
 * state changes save values through LFWorkspaceConfigManager, LauncherConfig or NQSDKLiveAdapter.
 * Backup and restore extend the base class by copying named shared-preference XML files to and
 * from the backup directory.
 */
package com.milarix.launcher.views.desktopsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milarix.engine.framework.util.ReflectionHelper;
import com.milarix.launcher.lqwidget.LQWidgetManager;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.desktopsetting.LFDesktopSettingActivity;
import com.milarix.launcherframework.desktopsetting.SettingsNotifier;
import com.milarix.launcherframework.desktopsetting.view.LFSwitchButton;
import com.milarix.launcherframework.desktopsetting.view.TemperatureSwitchButton;
import com.milarix.launcherframework.dialog.CommonDialog;
import com.milarix.launcherframework.utils.CopyDB2Directory;
import com.milarix.launcherframework.utils.LFFileUtils;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;
import com.melrelix.livesdk.LiveSdkManager;

import java.io.File;

import lf.launcher.R;

public class MIDesktopSettingActivity extends LFDesktopSettingActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Checked state follows the weather unit value: it is read with getWeatherUnitToFah and
	 * written back with setWeatherUnitToFah.
	 */
	protected TemperatureSwitchButton temperatureSwitch;
    /**
     * Row that wraps the temperature switch; tapping it flips the switch by hand in onClick.
     */
    private View temperatureLayout;
    
	private LFSwitchButton screenLoopSwitch;
	private LFSwitchButton weatherEffectSwitch;
    
    @Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		LayoutInflater orginalInflater = LayoutInflater.from(this);
		
       // Can return null, so the plain inflater is kept as a fallback and the same layout is
       // inflated either way.
       LayoutInflater inflater = NQSDKLiveAdapter.getCustomLayoutInflator(this, orginalInflater);
       View contentView;
        if(null != inflater){
        	contentView = inflater.inflate(R.layout.desksetting_desktop_settings, null);
        }else{
        	contentView =  orginalInflater.inflate(R.layout.desksetting_desktop_settings, null);
        }
        // Content must be set before startBackupThread, because that method finds every row by id;
        // before setContentView those lookups return null and no listener would be attached.
        setContentView(contentView);
        
		// Starts no thread: it only finds the rows and switches and registers this activity as
		// their click and checked-change listener.
		startBackupThread();

		updateTransitionName();

		updateBackupHint();
		updateRestoreHint();
	}

	@Override
	protected void onResume(){
		super.onResume();
        // Only shows or hides the update badge from NQSDKLiveAdapter.isHaveUpdate; no setting is
        // written.
        saveDesktopSettings();
        sendBroadcast(new Intent("com.melrelix.action.FORCE_HIDE"));
        
        // Reads the stored values on every resume, so the switches match config each time the
        // screen comes back, for example after the font or folder screens close.
        if(LFWorkspaceConfigManager.getWorkspaceLoop(this))
		{
        	screenLoopSwitch.setChecked(true);
		}
		else
		{
			screenLoopSwitch.setChecked(false);
		}
        
        if(LauncherConfig.isNatureEffect(this))
		{
        	weatherEffectSwitch.setChecked(true);
		}
		else
		{
			weatherEffectSwitch.setChecked(false);
		}
        
	}
	
	
    /**
     * No storage check happens here; only the default-launcher state is handled. If this app is
     * already the default, it logs an action code and sets up a dialog: the OK text sits on the
     * negative button, which clears the default, and the cancel text sits on the positive button,
     * which only dismisses. Each button logs its own code. Otherwise the adapter is asked to make
     * this app the default.
     */
    private void checkSdcard() {
       if(NQSDKLiveAdapter.isDefaultLauncher(this)){
           NQSDKLiveAdapter.onAction(this, 0, "3405", "", 0, "");
           final CommonDialog clearDialog = new CommonDialog(MIDesktopSettingActivity.this, R.style.commonDialogStyleBg);
           clearDialog.setTitleAndContentRes(R.string.clear_default_launcher, R.string.clear_default_launcher_msg);
           clearDialog.setNegativeButtonRes(R.string.lq_commonui_dialog_string_ok_action, new CommonDialog.NegativeClickListener() {
               
               @Override
               public void onClick(View v) {
                   NQSDKLiveAdapter.clearDefaultLauncher(MIDesktopSettingActivity.this);
                   NQSDKLiveAdapter.onAction(MIDesktopSettingActivity.this, 0, "3406", "", 0, "");
                   clearDialog.dismiss();
               }
           });
           clearDialog.setPositiveButtonRes(R.string.lq_commonui_dialog_string_cancel_action, new CommonDialog.PositiveClickListener() {

               @Override
                public void onClick(View v) {
                    NQSDKLiveAdapter.onAction(MIDesktopSettingActivity.this, 0, "3407", "", 0, "");
                    clearDialog.dismiss();
                }
            });
        } else {
           NQSDKLiveAdapter.setDefaultLaucnher(this);
        }
	}
	
	@Override
	public void onClick(View v) {

		// Rows and their switches share this handler. A row tap flips its switch by hand, and the
		// switch's own onCheckedChanged then stores the value, so the row cases only post a
		// notification or refresh afterwards.
		switch (v.getId())
		{
			case R.id.live_settings_back:
				try
				{
					// Exceptions from the base back handling are printed and swallowed, so a
					// failure here does not end the activity.
					super.onBackPressed();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			
			case R.id.live_settings_default_desktop_layout:
                checkSdcard();
				break;
			case R.id.live_settings_screen_loop_layout:
				if (screenLoopSwitch != null)
				{
					if (screenLoopSwitch.isChecked())
					{
						screenLoopSwitch.setChecked(false);
					}
					else
					{
						screenLoopSwitch.setChecked(true);
					}
				}
				// Posted for both the row tap and the switch tap; onCheckedChanged also posts it
				// whenever the state actually flips.
				SettingsNotifier.postNotification("scroll_loop");
				break;
			case R.id.lf_settings_screen_loop:
				SettingsNotifier.postNotification("scroll_loop");
				break;
			case R.id.live_settings_temperature_layout:
                if(temperatureSwitch != null){
                    if(temperatureSwitch.isChecked())
                    {
                    	temperatureSwitch.setChecked(false);
					}
					else
					{
						temperatureSwitch.setChecked(true);
					}                    
                }
				// Saves the switch's current unit, then refreshes the weather widget. A tap on the
				// switch itself reaches the same call through the next case.
				restoreDesktopSettings();
                break;
			case R.id.lf_settings_screen_temperature_switch:
				restoreDesktopSettings();
				break;
            case R.id.live_settings_weather_effect:
            	
            	if(weatherEffectSwitch != null)
            	{
            		if(weatherEffectSwitch.isChecked())
            		{
            			weatherEffectSwitch.setChecked(false);
            		}
            		else
            		{
            			weatherEffectSwitch.setChecked(true);
            		}
            	}
            	
                // The toggle above already saved this through onCheckedChanged; this writes it
                // again and adds the nature_effect notification, which the switch handler does not
                // post.
                LauncherConfig.setNatureEffect(this, weatherEffectSwitch.isChecked());
                SettingsNotifier.postNotification("nature_effect");
                break;
			// The font-colour and folder-style rows only open their own activities; nothing is
			// stored here.
			case R.id.live_settings_font_color:
				Intent intent = new Intent();
				intent.setClass(this, MIDesktopSettingFontColorActivity.class);
				startActivity(intent);
				break;
			case R.id.live_settings_folder_style:
				Intent intent1 = new Intent();
				intent1.setClass(this, MIDesktopSettingFolderStyleActivity.class);
				startActivity(intent1);
				break;
			case R.id.live_settings_key_backup:
				showBackupDialog();
				break;
			case R.id.live_settings_key_restore:
				showRestoreDialog();
				break;
			case R.id.live_settings_restore_defaults_layout:
				showRestoreDefaultsDialog();
				break;
			case R.id.live_settings_check_update_layout:
				NQSDKLiveAdapter.checkUpdate(this);
				break;
			case R.id.live_settings_followon_button_facebook:
				NQSDKLiveAdapter.followOnFacebook(this);
				break;
			case R.id.live_settings_followon_button_twitter:
				NQSDKLiveAdapter.followOnTwitter(this);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected int getEffectListId(){
		// All four list ids return 0, so this class supplies no resource list to the base.
		return 0;
	}

	@Override
	protected int getEffectDefaultId(){
		return 0;
	}

	@Override
	protected int getTransitionListId(){
		return 0;
	}
	
	@Override
	protected int getNatureEffectListId(){
		return 0;
	}

	@Override
	protected void restartLauncher(){

		// Must run before super, because the base ends the process and nothing placed after that
		// call would run.
		releaseLiveSdk(this);

		// The base resets the settings, starts HOME again and ends the process.
		super.restartLauncher();
	}

	@Override
	protected void onDestroy(){

		SettingsNotifier.removeObserver(this, "scroll_loop");

		super.onDestroy();
	}

	private void startBackupThread(){
		View setting_key_backup = findViewById(R.id.live_settings_key_backup);
		if(setting_key_backup != null){
			setting_key_backup.setOnClickListener(this);
		}

		View setting_key_restore = findViewById(R.id.live_settings_key_restore);
		if(setting_key_restore != null){
			setting_key_restore.setOnClickListener(this);
		}

		View setting_restore_defaults = findViewById(R.id.live_settings_restore_defaults_layout);
		if(setting_restore_defaults != null){
			setting_restore_defaults.setOnClickListener(this);
		}

		View setting_key_check_update = findViewById(R.id.live_settings_check_update_layout);
		if(setting_key_check_update != null){
			setting_key_check_update.setOnClickListener(this);
		}
		
        RelativeLayout desktop_setting_back = (RelativeLayout) findViewById(R.id.live_settings_back);
        if(desktop_setting_back != null)
        {
        	desktop_setting_back.setOnClickListener(this);
        }
        
        RelativeLayout default_desktop = (RelativeLayout) findViewById(R.id.live_settings_default_desktop_layout);
        if(default_desktop != null)
        {
        	default_desktop.setOnClickListener(this);
        }
        
    	temperatureLayout = (RelativeLayout)findViewById(R.id.live_settings_temperature_layout);
    	if(temperatureLayout != null)
        {
    		temperatureLayout.setOnClickListener(this);
        }
    	
        // The listener is attached before the initial state is set, so this setChecked can pass
        // through onCheckedChanged and write the same unit back.
        temperatureSwitch = (TemperatureSwitchButton)findViewById(R.id.lf_settings_screen_temperature_switch);
        if(temperatureSwitch != null)
        {
        	temperatureSwitch.setOnClickListener(this);
        	temperatureSwitch.setOnCheckedChangeListener(this);
        	temperatureSwitch.setChecked(NQSDKLiveAdapter.getWeatherUnitToFah(this));
        }
        
        View creenLoopView = findViewById(R.id.live_settings_screen_loop_layout);      
        if (creenLoopView != null)
        {
            creenLoopView.setOnClickListener(this);
        }
        screenLoopSwitch = (LFSwitchButton)findViewById(R.id.lf_settings_screen_loop);
        if(screenLoopSwitch != null)
        {
        	screenLoopSwitch.setOnClickListener(this);
        	screenLoopSwitch.setOnCheckedChangeListener(this);
        }
        
        View weatherEffectview = findViewById(R.id.live_settings_weather_effect);
		if(weatherEffectview != null)
		{
			weatherEffectview.setOnClickListener(this);
		}
		weatherEffectSwitch = (LFSwitchButton) findViewById(R.id.lf_settings_weather_effect_switch_button);
		if(weatherEffectSwitch != null)
		{
			weatherEffectSwitch.setOnClickListener(this);
			weatherEffectSwitch.setOnCheckedChangeListener(this);
		}

        View fontColorView = findViewById(R.id.live_settings_font_color);
        if(null != fontColorView )
        {
        	fontColorView.setOnClickListener(this);
        }
        
        View folderStyleView = findViewById(R.id.live_settings_folder_style);
        if(null != folderStyleView)
        {
        	folderStyleView.setOnClickListener(this);
        }
		
		View faceBookButton = findViewById(R.id.live_settings_followon_button_facebook);
		if(null != faceBookButton)
		{
			faceBookButton.setOnClickListener(this);
		}
		
		View twitterButton = findViewById(R.id.live_settings_followon_button_twitter);
		if(null != twitterButton)
		{
			twitterButton.setOnClickListener(this);
		}
        
	}

	@Override
	protected void backupDatabase(){
		// The base database backup runs first. Then each of the three preference files is copied
		// into the backup XML directory under its own name with .xml added.
		super.backupDatabase();

		// The preference files are located through the hidden getSharedPrefsFile method
		CopyDB2Directory.copyFile((File) ReflectionHelper.invokeMethodWithArgs(this, "getSharedPrefsFile",
				new Class[] { String.class},new Object[]{"launcher.self.order.config"}),
				new File(LFFileUtils.getBackupXmlPath(this), "launcher.self.order.config.xml"));
		
		CopyDB2Directory.copyFile((File) ReflectionHelper.invokeMethodWithArgs(this, "getSharedPrefsFile",
				new Class[] { String.class},new Object[]{"launcher_config_preferences"}),
				new File(LFFileUtils.getBackupXmlPath(this), "launcher_config_preferences.xml"));
		
		CopyDB2Directory.copyFile((File) ReflectionHelper.invokeMethodWithArgs(this, "getSharedPrefsFile",
				new Class[] { String.class},new Object[]{"themeConfigFile"}),
				new File(LFFileUtils.getBackupXmlPath(this), "themeConfigFile.xml"));
	}

	@Override
	protected boolean restoreDatabase(){
		
		// Only launcher_config_preferences is copied back, in the opposite direction to the
		// backup, and this happens before the base restore runs. The base result is what the
		// caller gets.
		CopyDB2Directory.copyFile(new File(LFFileUtils.getBackupXmlPath(this), "launcher_config_preferences.xml"), 
				(File) ReflectionHelper.invokeMethodWithArgs(this, "getSharedPrefsFile",
						new Class[] { String.class },new Object[]{ "launcher_config_preferences"}));
		
		return super.restoreDatabase();
	}

	private void saveDesktopSettings()
	{
            boolean haveUpdate = NQSDKLiveAdapter.isHaveUpdate(this);
            if (haveUpdate)
            {
                ((ImageView)findViewById(R.id.desksetting_screen_item_update_id)).setVisibility(View.VISIBLE);
            }
            else
            {
                ((ImageView)findViewById(R.id.desksetting_screen_item_update_id)).setVisibility(View.INVISIBLE);
            }
	}
	
	/**
	 * Static, so it needs only a Context. It returns at once for a null context, does nothing when
	 * the live SDK is disabled in config, and prints any exception from release instead of
	 * throwing.
	 */
	public static void releaseLiveSdk(Context context)
	{		
		if (null == context)
		{
			return;
		}
		
		if (LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext()))
		{
			try
			{
				LiveSdkManager.getInstance(context).release();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
    private void restoreDesktopSettings()
    {
    	// Reads the switch's current state, so it must run after the row case has flipped it.
    	NQSDKLiveAdapter.setWeatherUnitToFah(this, temperatureSwitch.isChecked());
    	
    	refreshWeatherWidget();
    }
    
    
    private void refreshWeatherWidget()
    {
    	// The broadcast that changes the unit is sent only when the widget with this fixed id is
    	// on screen; otherwise the user gets a toast instead.
    	if (!LQWidgetManager.getInstance().isLqWidgetInScreen(10011L))
        {
            Toast.makeText(this, getString(R.string.lf_settings_temperature_add_toast),Toast.LENGTH_SHORT).show();
        }else
        {
            Intent intent = new Intent("com.milarix.lqwidget.view.WeatherHSLQWidgetView.temperatureUnitChange");
            sendBroadcast(intent);
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
    	// Can fire for setChecked calls made in code as well as for user toggles. The loop and
    	// temperature cases read their switch fields, while the weather case uses isChecked; only
    	// the loop case posts a notification here.
    	switch (buttonView.getId())
    	{
			case R.id.lf_settings_screen_loop:
				LFWorkspaceConfigManager.setWorkspaceLoop(this, screenLoopSwitch.isChecked());
				SettingsNotifier.postNotification("scroll_loop");
				break;
							
			case R.id.lf_settings_screen_temperature_switch:
				NQSDKLiveAdapter.setWeatherUnitToFah(MIDesktopSettingActivity.this, temperatureSwitch.isChecked());
				break;
				
            case R.id.lf_settings_weather_effect_switch_button:
            	LauncherConfig.setNatureEffect(MIDesktopSettingActivity.this, isChecked);
				break;

			default:
				break;
		}
    }
}
