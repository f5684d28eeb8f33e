package lf.launcher;

public final class R {
    public static final class string {
        public static final int LFFolderAppIconView_selectViewX=2131231024;
        public static final int LFFolderAppIconView_selectViewY=2131231025;
        public static final int ZTEFolderAppIconSignView_X=2131231026;
        public static final int ZTEFolderAppIconSignView_Y=2131231027;
        public static final int ___Folder___=2131231346;
        public static final int ___bhmi___=2131231338;
        public static final int ___dxmi___=2131231340;
        public static final int ___gdyymi___=2131231332;
        public static final int ___gjmi___=2131231321;
        public static final int ___gwmi___=2131231329;
        public static final int ___gxhmi___=2131231350;
        public static final int ___jcgxmi___=2131231317;
        public static final int ___ldtqmi___=2131231334;
        public static final int ___llqmi___=2131231341;
        public static final int ___lqgjxmi___=2131231348;
        public static final int ___lxrmi___=2131231339;
        public static final int ___nq_try_luck___=2131231351;
        public static final int ___qbyymi___=2131231347;
        public static final int ___qinglimi___=2131231333;
        public static final int ___qtmi___=2131231330;
        public static final int ___shmi___=2131231325;
        public static final int ___shortcut_folder_name___=2131231159;
        public static final int ___sjmi___=2131231323;
        public static final int ___symi___=2131231328;
        public static final int ___szmi___=2131231337;
        public static final int ___tkmi___=2131231335;
        public static final int ___xjmi___=2131231336;
        public static final int ___xtyzmi___=2131231349;
        public static final int ___ydmi___=2131231326;
        public static final int ___yjfkmi___=2131231318;
        public static final int ___yjmi___=2131231324;
        public static final int ___ylmi___=2131231327;
        public static final int ___yxmi___=2131231322;
        public static final int ___yymi___=2131231316;
        public static final int ___yyscmi___=2131231331;
        public static final int ___zjazmi___=2131231315;
        public static final int ___zmmhmi___=2131231319;
        public static final int ___zmszmi___=2131231320;
        public static final int ___图库___=2131231342;
        public static final int ___文件夹___=2131231345;
        public static final int ___相机___=2131231343;
        public static final int ___设置___=2131231344;
        public static final int active_later=2131231217;
        public static final int activity_not_found=2131231172;
        public static final int add_decoration_layout_gb_color=2131230972;
        public static final int add_widget_confirm=2131231030;
        public static final int add_widget_info=2131231031;
        public static final int admin_receiver_status_disable_warning=2131231214;
        public static final int all_application_app_list_empty_text=2131231366;
        public static final int app_info_layout_font_color=2131230975;
        public static final int app_menu_add_decoration=2131230994;
        public static final int app_menu_change_icon=2131230993;
        public static final int app_menu_decoration_dynamic=2131230988;
        public static final int app_menu_decoration_left_button=2131230990;
        public static final int app_menu_decoration_right_button=2131230991;
        public static final int app_menu_decoration_static=2131230989;
        public static final int app_menu_decoration_title=2131230987;
        public static final int app_menu_delete=2131230995;
        public static final int app_menu_rename=2131230992;
        public static final int app_menu_uninstall=2131230996;
        public static final int app_name=2131230944;
        public static final int appbar_app=2131231008;
        public static final int appbar_widget=2131231009;
        public static final int appmenu_to_change_folderbg=2131231213;
        public static final int appmenu_to_change_icon=2131231211;
        public static final int appmenu_to_decoration=2131231212;
        public static final int appmenu_to_delete=2131231208;
        public static final int appmenu_to_rename=2131231210;
        public static final int appmenu_to_uninstall=2131231209;
        public static final int appsmarketplace=2131231302;
        public static final int apptype_game=2131230933;
        public static final int apptype_life=2131230934;
        public static final int apptype_other=2131230935;
        public static final int apptype_personalisation=2131230943;
        public static final int apptype_read=2131230936;
        public static final int apptype_shejiao=2131230937;
        public static final int apptype_sheying=2131230938;
        public static final int apptype_shop=2131230939;
        public static final int apptype_tools=2131230940;
        public static final int apptype_video=2131230941;
        public static final int apptype_yule=2131230942;
        public static final int btn_ok=2131231238;
        public static final int button_cancel_download=2131230737;
        public static final int button_layout_button_font_color=2131230979;
        public static final int button_layout_gb_color=2131230978;
        public static final int button_queue_for_wifi=2131230736;
        public static final int button_start_now=2131230738;
        public static final int calendar_component_name_string=2131231013;
        public static final int camera=2131231308;
        public static final int camero=2131231352;
        public static final int can_drag_to_desktop=2131231010;
        public static final int cancel_running_download=2131230765;
        public static final int check_network=2131231227;
        public static final int check_update=2131231228;
        public static final int checkupdate=2131231301;
        public static final int choose_cutappicon_button_cancel=2131231243;
        public static final int choose_cutappicon_button_determine=2131231244;
        public static final int choose_cutappicon_fillet=2131231242;
        public static final int choose_cutappicon_right_angle=2131231241;
        public static final int choose_cutappicon_title=2131231240;
        public static final int choose_folderbg_hint_massage=2131231246;
        public static final int choose_folderbg_title=2131231245;
        public static final int chooser_wallpaper=2131231160;
        public static final int clear_default_launcher=2131231364;
        public static final int clear_default_launcher_for_coolpad=2131230896;
        public static final int clear_default_launcher_msg=2131231365;
        public static final int clear_widget=2131231359;
        public static final int click_active=2131231215;
        public static final int config_center_pick_image_title=2131231268;
        public static final int config_center_theme_current_string=2131231264;
        public static final int config_center_theme_default=2131231266;
        public static final int config_center_theme_online_text=2131231267;
        public static final int config_center_theme_setting=2131231265;
        public static final int config_center_wallpaper_blur_text=2131231259;
        public static final int config_center_wallpaper_current_string=2131231258;
        public static final int config_center_wallpaper_destroy_string=2131231257;
        public static final int config_center_wallpaper_live_text=2131231263;
        public static final int config_center_wallpaper_local_text=2131231262;
        public static final int config_center_wallpaper_online_text=2131231261;
        public static final int config_center_wallpaper_pick_wallpaper=2131231260;
        public static final int config_center_wallpaper_setting=2131231256;
        public static final int config_center_wallpaper_settinging_wait=2131231255;
        public static final int country=2131230999;
        public static final int create_widget_failed=2131231205;
        public static final int dash_widgte_hint_string=2131231312;
        public static final int decoration_item_font_color=2131230980;
        public static final int decoration_item_line_color=2131230981;
        public static final int decoration_layout_font_color=2131230976;
        public static final int decoration_layout_line_color=2131230977;
        public static final int default_browser_url=2131231199;
        public static final int default_desktop_hint_one=2131231361;
        public static final int default_desktop_hint_two=2131231362;
        public static final int delet_lqshortcut_hint_string=2131231314;
        public static final int delete_download=2131230761;
        public static final int delete_page=2131231053;
        public static final int delete_page_confirm=2131231052;
        public static final int deselect_all=2131230767;
        public static final int desksettings_default_fontcolor=2131231007;
        public static final int desktopsetting=2131231304;
        public static final int desktopstore=2131231303;
        public static final int dialog_cannot_resume=2131230756;
        public static final int dialog_failed_body=2131230748;
        public static final int dialog_file_already_exists=2131230757;
        public static final int dialog_file_missing_body=2131230753;
        public static final int dialog_insufficient_space_on_cache=2131230755;
        public static final int dialog_insufficient_space_on_external=2131230754;
        public static final int dialog_media_not_found=2131230758;
        public static final int dialog_paused_body=2131230750;
        public static final int dialog_queued_body=2131230752;
        public static final int dialog_running_body=2131230749;
        public static final int dialog_string_cancel_action=2131231222;
        public static final int dialog_string_current_version=2131231224;
        public static final int dialog_string_default_content=2131231226;
        public static final int dialog_string_last_version=2131231225;
        public static final int dialog_string_noupdate_content=2131231221;
        public static final int dialog_string_ok_action=2131231219;
        public static final int dialog_string_update=2131231223;
        public static final int dialog_string_update_title=2131231220;
        public static final int dialog_title_not_available=2131230747;
        public static final int dialog_title_queued_body=2131230751;
        public static final int dialog_update_no=2131231229;
        public static final int dialog_update_yes=2131231230;
        public static final int download_cancel_local_app=2131230916;
        public static final int download_cancel_local_preview=2131230915;
        public static final int download_continue=2131230920;
        public static final int download_error=2131230746;
        public static final int download_fragment_app=2131230950;
        public static final int download_fragment_downloading=2131230913;
        public static final int download_fragment_font=2131230949;
        public static final int download_fragment_theme=2131230947;
        public static final int download_fragment_wallpaper=2131230948;
        public static final int download_install=2131230921;
        public static final int download_installed_app=2131230918;
        public static final int download_local_theme_applying=2131230914;
        public static final int download_no_application_title=2131230759;
        public static final int download_not_install_app=2131230917;
        public static final int download_open=2131230922;
        public static final int download_pause=2131230919;
        public static final int download_paused=2131230744;
        public static final int download_queued=2131230742;
        public static final int download_running=2131230743;
        public static final int download_success=2131230745;
        public static final int download_title=2131230739;
        public static final int download_unknown_title=2131230726;
        public static final int drawer_all_widget=2131231011;
        public static final int effect_bigfan=2131231058;
        public static final int effect_cascade=2131231061;
        public static final int effect_crossflip=2131231063;
        public static final int effect_crystal=2131231056;
        public static final int effect_fan=2131231060;
        public static final int effect_flip3d=2131231054;
        public static final int effect_flip_z=2131231062;
        public static final int effect_inbox=2131231064;
        public static final int effect_outbox=2131231057;
        public static final int effect_random=2131231066;
        public static final int effect_rock=2131231055;
        public static final int effect_standard=2131231065;
        public static final int effect_wave=2131231059;
        public static final int emerge=2131231073;
        public static final int feedback=2131231300;
        public static final int feedback_btn_facebook=2131231377;
        public static final int feedback_btn_twitter=2131231378;
        public static final int feedback_button_readd=2131231382;
        public static final int feedback_button_seend=2131231381;
        public static final int feedback_edittext=2131231379;
        public static final int feedback_edittext_adrs=2131231380;
        public static final int feedback_not_has_wifi=2131231309;
        public static final int feedback_send_msg_err=2131231313;
        public static final int feedback_sendmsg_null_hint=2131231310;
        public static final int feedback_title=2131231370;
        public static final int feedback_title_item_five=2131231376;
        public static final int feedback_title_item_foure=2131231375;
        public static final int feedback_title_item_one=2131231372;
        public static final int feedback_title_item_three=2131231374;
        public static final int feedback_title_item_two=2131231373;
        public static final int feedback_title_text=2131231371;
        public static final int feedbacksendmsg=2131231311;
        public static final int folder_default_name=2131231161;
        public static final int folder_default_pinyin_name=2131231200;
        public static final int folder_edit_name_default_text=2131231162;
        public static final int folder_name=2131231171;
        public static final int folder_name_not_empty=2131231163;
        public static final int folder_to_delete=2131231356;
        public static final int folder_to_desktop=2131231355;
        public static final int folder_to_uninstall=2131231357;
        public static final int folder_to_uninstall_color=2131231358;
        public static final int gadget_error_text=2131231170;
        public static final int gallery=2131231306;
        public static final int game_folder_add_more=2131231051;
    }
    public static final class style {
        public static final int AllAppActivityTheme=2131296312;
        public static final int AppBaseTheme=2131296291;
        public static final int AppTheme=2131296292;
        public static final int App_Menu_Rename_Dialog=2131296293;
        public static final int Detail=2131296288;
        public static final int Detail_ProgressBar=2131296289;
        public static final int Detail_ProgressBar_Horizontal=2131296290;
        public static final int Dialog=2131296310;
        public static final int DialogBottom=2131296276;
        public static final int HideDialog=2131296274;
        public static final int MenuDrawer=2131296277;
        public static final int MenuDrawer_Widget=2131296280;
        public static final int MenuDrawer_Widget_Category=2131296281;
        public static final int MenuDrawer_Widget_Title=2131296282;
        public static final int NewStore=2131296283;
        public static final int NewStore_ListView=2131296285;
        public static final int NewStore_TabText=2131296284;
        public static final int RecentAppTheme=2131296317;
        public static final int Rename_Folder_Dialog=2131296311;
        public static final int ResolverActivityTheme=2131296273;
        public static final int Switch=2131296308;
        public static final int Theme=2131296309;
        public static final int Theme_Translucent=2131296256;
        public static final int Translucent_NoTitle=2131296270;
        public static final int Widget=2131296278;
        public static final int Widget_MenuDrawer=2131296279;
        public static final int Widget_ProgressBar=2131296286;
        public static final int Widget_ProgressBar_Horizontal=2131296287;
        public static final int activityLaunchFont=2131296267;
        public static final int activityLaunchTheme=2131296266;
        public static final int commonDialogBackground=2131296298;
        public static final int commonDialogStyleBg=2131296294;
        public static final int ellipsize_end=2131296262;
        public static final int feedback_text_item=2131296316;
        public static final int feedbackstyle=2131296313;
        public static final int img_item=2131296315;
        public static final int lf_common_Dialog_style=2131296295;
        public static final int lf_menu_add_dialog_style=2131296297;
        public static final int lf_menu_pick_widget_dialog=2131296296;
        public static final int lf_settings_about_text=2131296304;
        public static final int lf_settings_default_desktop_style_windowNoTitle=2131296307;
        public static final int lf_settings_style_button_text=2131296302;
        public static final int lf_settings_style_list_dialog=2131296303;
        public static final int lf_settings_style_summary=2131296299;
        public static final int lf_settings_style_summary_480x854=2131296306;
        public static final int lf_settings_style_text=2131296300;
        public static final int lf_settings_style_text_new=2131296305;
        public static final int lf_settings_style_windowNoTitle=2131296301;
        public static final int nq_custom_title_text=2131296261;
        public static final int nq_game_ratingbar=2131296264;
        public static final int nq_listview_common=2131296258;
        public static final int nq_listview_no_divider=2131296259;
        public static final int nq_listview_no_line=2131296260;
        public static final int nq_ratingbar=2131296263;
        public static final int nq_rg_btn_style=2131296257;
        public static final int nq_store_detail_image=2131296268;
        public static final int nq_stub_ratingbar=2131296265;
        public static final int nq_wrap_18=2131296271;
        public static final int nq_wrap_20=2131296272;
        public static final int real_item=2131296314;
        public static final int translucent=2131296269;
        public static final int update_NoTitle=2131296275;
    }
    public static final class styleable {
        public final static int[] CellLayout={
            2130772000, 2130772001,
            2130772002, 2130772003, 2130772004, 2130772005,
            2130772006, 2130772007
        };
        public final static int CellLayout_cellWidth=0x0;
        public final static int CellLayout_cellHeight=0x1;
        public final static int CellLayout_longAxisStartPadding=0x2;
        public final static int CellLayout_longAxisEndPadding=0x3;
        public final static int CellLayout_shortAxisStartPadding=0x4;
        public final static int CellLayout_shortAxisEndPadding=0x5;
        public final static int CellLayout_shortAxisCells=0x6;
        public final static int CellLayout_longAxisCells=0x7;
        public final static int[] DeleteZone={
            2130771998
        };
        public final static int DeleteZone_direction=0x0;
        public final static int[] DownloadManagerIndicator={
            2130771973, 2130771974,
            2130771975, 2130771976, 2130771977,
            2130771978, 2130771979,
            2130771980
        };
        public final static int DownloadManagerIndicator_titlePadding=0x0;
        public final static int DownloadManagerIndicator_clipPadding=0x1;
        public final static int DownloadManagerIndicator_textColor=0x2;
        public final static int DownloadManagerIndicator_textSizeNormal=0x3;
        public final static int DownloadManagerIndicator_textSizeSelected=0x4;
        public final static int DownloadManagerIndicator_footerLineHeight=0x5;
        public final static int DownloadManagerIndicator_footerColor=0x6;
        public final static int DownloadManagerIndicator_footerTriangleHeight=0x7;
        public final static int[] ExpandableTextView={
            2130771968, 2130771969,
            2130771970, 2130771971, 2130771972
        };
        public final static int ExpandableTextView_maxCollapsedLines=0x0;
        public final static int ExpandableTextView_animDuration=0x1;
        public final static int ExpandableTextView_animAlphaStart=0x2;
        public final static int ExpandableTextView_expandDrawable=0x3;
        public final static int ExpandableTextView_collapseDrawable=0x4;
        public final static int[] Extra={
            2130772043, 2130772044
        };
        public final static int Extra_key=0x0;
        public final static int Extra_value=0x1;
        public final static int[] Favorite={
            2130772008, 2130772009, 2130772010,
            2130772011, 2130772012, 2130772013,
            2130772014, 2130772015,
            2130772016, 2130772017,
            2130772018, 2130772019,
            2130772020, 2130772021,
            2130772022, 2130772023,
            2130772024, 2130772025,
            2130772026, 2130772027
        };
        public final static int Favorite_className=0x0;
        public final static int Favorite_packageName=0x1;
        public final static int Favorite_container=0x2;
        public final static int Favorite_screen=0x3;
        public final static int Favorite_data=0x4;
        public final static int Favorite_action=0x5;
        public final static int Favorite_category=0x6;
        public final static int Favorite_itemType=0x7;
        public final static int Favorite_iconResource=0x8;
        public final static int Favorite_type=0x9;
        public final static int Favorite_x=0xa;
        public final static int Favorite_y=0xb;
        public final static int Favorite_spanX=0xc;
        public final static int Favorite_spanY=0xd;
        public final static int Favorite_icon=0xe;
        public final static int Favorite_title=0xf;
        public final static int Favorite_uri=0x10;
        public final static int Favorite_version=0x11;
        public final static int Favorite_folderId=0x12;
        public final static int Favorite_lqwidgetid=0x13;
        public final static int[] HandleView={
            2130771998
        };
        public final static int HandleView_direction=0x0;
        public final static int[] IconPreference={
            2130772057
        };
        public final static int IconPreference_settingicon=0x0;
        public final static int[] MenuDrawer={
            2130771982, 2130771983,
            2130771984, 2130771985, 2130771986,
            2130771987, 2130771988,
            2130771989, 2130771990,
            2130771991, 2130771992,
            2130771993, 2130771994,
            2130771995, 2130771996,
            2130771997
        };
        public final static int MenuDrawer_mdContentBackground=0x0;
        public final static int MenuDrawer_mdMenuBackground=0x1;
        public final static int MenuDrawer_mdMenuSize=0x2;
        public final static int MenuDrawer_mdActiveIndicator=0x3;
        public final static int MenuDrawer_mdDropShadowEnabled=0x4;
        public final static int MenuDrawer_mdDropShadowSize=0x5;
        public final static int MenuDrawer_mdDropShadowColor=0x6;
        public final static int MenuDrawer_mdDropShadow=0x7;
        public final static int MenuDrawer_mdTouchBezelSize=0x8;
        public final static int MenuDrawer_mdAllowIndicatorAnimation=0x9;
        public final static int MenuDrawer_mdMaxAnimationDuration=0xa;
        public final static int MenuDrawer_mdSlideDrawable=0xb;
        public final static int MenuDrawer_mdDrawerOpenUpContentDescription=0xc;
        public final static int MenuDrawer_mdDrawerClosedUpContentDescription=0xd;
        public final static int MenuDrawer_mdDrawOverlay=0xe;
        public final static int MenuDrawer_mdPosition=0xf;
        public final static int[] Switch={
            2130772046, 2130772047,
            2130772048, 2130772049, 2130772050,
            2130772051, 2130772052,
            2130772053, 2130772054,
            2130772055, 2130772056
        };
        public final static int Switch_thumb=0x0;
        public final static int Switch_track=0x1;
        public final static int Switch_track_on_bg=0x2;
        public final static int Switch_track_on_temperature_fa=0x3;
        public final static int Switch_track_on_temperature_ce=0x4;
        public final static int Switch_textOn=0x5;
        public final static int Switch_textOff=0x6;
        public final static int Switch_thumbTextPadding=0x7;
        public final static int Switch_switchTextAppearance=0x8;
        public final static int Switch_switchMinWidth=0x9;
        public final static int Switch_switchPadding=0xa;
        public final static int[] Theme={
            2130772045
        };
        public final static int Theme_switchStyle=0x0;
        public final static int[] Workspace={
            2130771999
        };
        public final static int Workspace_defaultScreen=0x0;
        public final static int[] dashbox={
            2130772008, 2130772009, 2130772025,
            2130772028, 2130772029, 2130772030,
            2130772031, 2130772032,
            2130772033, 2130772034,
            2130772035, 2130772036,
            2130772037, 2130772038,
            2130772039, 2130772040,
            2130772041, 2130772042
        };
        public final static int dashbox_className=0x0;
        public final static int dashbox_packageName=0x1;
        public final static int dashbox_version=0x2;
        public final static int dashbox_titleName=0x3;
        public final static int dashbox_path=0x4;
        public final static int dashbox_resType=0x5;
        public final static int dashbox_isBuildIn=0x6;
        public final static int dashbox_isDash=0x7;
        public final static int dashbox_option=0x8;
        public final static int dashbox_dashPath=0x9;
        public final static int dashbox_dashCloudID=0xa;
        public final static int dashbox_cmsPath=0xb;
        public final static int dashbox_resId=0xc;
        public final static int dashbox_alpha=0xd;
        public final static int dashbox_isHide=0xe;
        public final static int dashbox_versionName=0xf;
        public final static int dashbox_iconUrl=0x10;
        public final static int dashbox_size=0x11;
    }
    public static final class xml {
        public static final int default_workspace=2131034112;
        public static final int device_admin=2131034113;
        public static final int global_tracker=2131034114;
        public static final int update_workspace=2131034115;
    }
}
