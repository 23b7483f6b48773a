package de.lanrovo.android.sdk;

public final class R {
    public static final class anim {
        public static int activity_fade_in_1000=0x7f040000;
        public static int activity_fade_in_500=0x7f040001;
        public static int activity_fade_out_1000=0x7f040002;
        public static int activity_fade_out_500=0x7f040003;
        /** Context menu 'in' animation
         */
        public static int context_menu_in=0x7f040004;
        /** Context menu 'out' animation
         */
        public static int context_menu_out=0x7f040005;
        /** Gallery's deselect animation
         */
        public static int gallery_deselect=0x7f040006;
        /** Gallery's init animation
         */
        public static int gallery_init=0x7f040007;
        /** Gallery's select animation
         */
        public static int gallery_select=0x7f040008;
        /** 'Grow' animation
         */
        public static int grow=0x7f040009;
    }
    public static final class array {
        public static int grouping=0x7f070000;
    }
    public static final class attr {
        public static int animation=0x7f010007;
        public static int backgroundColor=0x7f010001;
        public static int bannerType=0x7f010005;
        public static int data=0x7f01000e;
        public static int deliverOnlyText=0x7f010006;
        public static int description=0x7f01000b;
        public static int enabled=0x7f010010;
        public static int hint=0x7f01000c;
        public static int icon=0x7f01000f;
        public static int isTestMode=0x7f010004;
        public static int mraid=0x7f010009;
        public static int placement_type=0x7f010008;
        public static int prompt=0x7f01000d;
        public static int rightArrow=0x7f010012;
        public static int roundedCorners=0x7f010013;
        public static int secondsToRefresh=0x7f010000;
        public static int selectable=0x7f010011;
        public static int textSize=0x7f010002;
        public static int textColor=0x7f010003;
        public static int title=0x7f01000a;
    }
    public static final class drawable {
        public static int application_icon=0x7f020000;
        public static int arrow_right=0x7f020001;
        public static int artwork_bg=0x7f020002;
        public static int artwork_bg_350x500=0x7f020003;
        public static int artwork_bg_500x350=0x7f020004;
        public static int artwork_bg_500x815=0x7f020005;
        public static int artwork_bg_815x500=0x7f020006;
        public static int bg=0x7f020007;
        public static int bg_repeat=0x7f020008;
        public static int bottom_bar=0x7f020009;
        public static int button_normal=0x7f02000a;
        public static int button_pressed=0x7f02000b;
        public static int button_selector=0x7f02000c;
        public static int checkbox=0x7f02000d;
        public static int checkbox_off=0x7f02000e;
        public static int checkbox_on=0x7f02000f;
        public static int contentbox_background=0x7f020010;
        public static int dialog_bg=0x7f020011;
        public static int dialog_window_bg=0x7f020012;
        public static int dummy=0x7f020013;
        public static int flag_de=0x7f020014;
        public static int flag_en=0x7f020015;
        public static int flag_hu=0x7f020016;
        public static int flag_pl=0x7f020017;
        public static int gradient_separator=0x7f020018;
        public static int gradient_transparent_white_transparent=0x7f020019;
        public static int header_bg=0x7f02001a;
        public static int ic_menu_back=0x7f02001b;
        public static int ic_menu_forward=0x7f02001c;
        public static int ic_menu_refresh=0x7f02001d;
        public static int icon_back=0x7f02001e;
        public static int icon_cancel=0x7f02001f;
        public static int icon_close=0x7f020020;
        public static int icon_copy=0x7f020021;
        public static int icon_delete=0x7f020022;
        public static int icon_edit=0x7f020023;
        public static int icon_fav=0x7f020024;
        public static int icon_forward=0x7f020025;
        public static int icon_home=0x7f020026;
        public static int icon_info=0x7f020027;
        public static int icon_ok=0x7f020028;
        public static int icon_question=0x7f020029;
        public static int icon_refresh=0x7f02002a;
        public static int icon_save=0x7f02002b;
        public static int icon_share=0x7f02002c;
        public static int iconc_changelog=0x7f02002d;
        public static int iconc_contact=0x7f02002e;
        public static int iconc_contribute=0x7f02002f;
        public static int iconc_eula=0x7f020030;
        public static int iconc_failed=0x7f020031;
        public static int iconc_gif=0x7f020032;
        public static int iconc_info=0x7f020033;
        public static int iconc_market=0x7f020034;
        public static int iconc_play=0x7f020035;
        public static int iconc_queue=0x7f020036;
        public static int iconc_settings=0x7f020037;
        public static int iconc_star=0x7f020038;
        public static int iconc_theme=0x7f020039;
        public static int iconc_website=0x7f02003a;
        public static int iconheader_bg=0x7f02003b;
        public static int image_too_large=0x7f02003c;
        public static int logo=0x7f02003d;
        public static int menubar_bg=0x7f02003e;
        public static int overlay_bg=0x7f02003f;
        public static int progressbar_horizontal=0x7f020040;
        public static int rounded_black_bg=0x7f020041;
        public static int rounded_white_bg=0x7f020042;
        public static int selector_bg=0x7f020043;
        public static int tab_active=0x7f020044;
        public static int tab_disabled=0x7f020045;
        public static int tab_inactive=0x7f020046;
        public static int theme_classic_dark_list=0x7f020047;
        public static int theme_classic_icons=0x7f020048;
        public static int theme_classic_light_list=0x7f020049;
        public static int theme_modern_icons=0x7f02004a;
        public static int theme_modern_list=0x7f02004b;
        public static int wlistview_bg=0x7f02004c;
        public static int ws_9gag=0x7f02004d;
        public static int ws_analizersi=0x7f02004e;
        public static int ws_atakklonow=0x7f02004f;
        public static int ws_bashorgpl=0x7f020050;
        public static int ws_besty=0x7f020051;
        public static int ws_comixed=0x7f020052;
        public static int ws_dailysquee=0x7f020053;
        public static int ws_dawniejdzisiaj=0x7f020054;
        public static int ws_demotivalo=0x7f020055;
        public static int ws_demotivators=0x7f020056;
        public static int ws_demotywatory=0x7f020057;
        public static int ws_derp=0x7f020058;
        public static int ws_engrishfunny=0x7f020059;
        public static int ws_failblog=0x7f02005a;
        public static int ws_failbook=0x7f02005b;
        public static int ws_germanbash=0x7f02005c;
        public static int ws_gocryemokid=0x7f02005d;
        public static int ws_graphjam=0x7f02005e;
        public static int ws_ibash=0x7f02005f;
        public static int ws_kiep=0x7f020060;
        public static int ws_komixxy=0x7f020061;
        public static int ws_kotburger=0x7f020062;
        public static int ws_kretyn=0x7f020063;
        public static int ws_kwejk=0x7f020064;
        public static int ws_machinaczasu=0x7f020065;
        public static int ws_memebase=0x7f020066;
        public static int ws_mistrzowie=0x7f020067;
        public static int ws_notolu=0x7f020068;
        public static int ws_perelki=0x7f020069;
        public static int ws_piekielni=0x7f02006a;
        public static int ws_pokememes=0x7f02006b;
        public static int ws_qdb=0x7f02006c;
        public static int ws_ragecomics=0x7f02006d;
        public static int ws_rodzynki=0x7f02006e;
        public static int ws_roflcopter=0x7f02006f;
        public static int ws_schoolbash=0x7f020070;
        public static int ws_smsvongesternnacht=0x7f020071;
        public static int ws_studentpotrafi=0x7f020072;
        public static int ws_sucharry=0x7f020073;
        public static int ws_superheroes=0x7f020074;
        public static int ws_svez=0x7f020075;
        public static int ws_textsfromlastnight=0x7f020076;
        public static int ws_thereifixedit=0x7f020077;
        public static int ws_ujarani=0x7f020078;
        public static int ws_unknown=0x7f020079;
        public static int ws_verydemotivational=0x7f02007a;
        public static int ws_wezsietato=0x7f02007b;
        public static int ws_wiocha=0x7f02007c;
        public static int ws_wspaniali=0x7f02007d;
        public static int ws_wszechpolska=0x7f02007e;
        public static int ws_wyciagamykarteczki=0x7f02007f;
        public static int ws_wykresy=0x7f020080;
        public static int ws_yafud=0x7f020081;
        public static int wserviceview_bg=0x7f020082;
        public static int wtheme_bg=0x7f020083;
    }
    public static final class id {
        public static int alertIcon=0x7f0a0025;
        public static int alertText=0x7f0a0026;
        public static int alertToolBar=0x7f0a0027;
        public static int allWrapper=0x7f0a0062;
        public static int amuseVersion=0x7f0a007f;
        public static int appearanceContainer=0x7f0a0000;
        public static int barIcon=0x7f0a0008;
        public static int barLeft=0x7f0a0028;
        public static int barProgress=0x7f0a0009;
        public static int barRight=0x7f0a002a;
        public static int barTitle=0x7f0a000a;
        public static int browseContainer=0x7f0a000b;
        public static int browseData=0x7f0a000e;
        public static int browseEmpty=0x7f0a000f;
        public static int browseExit=0x7f0a0010;
        public static int browseMenu=0x7f0a000d;
        public static int browseMenuAd=0x7f0a0015;
        public static int browseScroll=0x7f0a000c;
        public static int browseToolbar=0x7f0a0011;
        public static int btnAccept=0x7f0a0042;
        public static int btnCancel=0x7f0a0030;
        public static int btnClose=0x7f0a0018;
        public static int btnContinue=0x7f0a0045;
        public static int btnJump=0x7f0a002f;
        public static int btnNext=0x7f0a0014;
        public static int btnPage=0x7f0a0055;
        public static int btnPrevious=0x7f0a0012;
        public static int btnRefuse=0x7f0a0043;
        public static int btnSource=0x7f0a0013;
        public static int btnUpdate=0x7f0a0089;
        public static int changelogMenu=0x7f0a0017;
        public static int contributeMenu=0x7f0a001b;
        public static int dataWrapper=0x7f0a004e;
        public static int debugLog=0x7f0a001e;
        public static int debugScroll=0x7f0a001d;
        public static int dialogCloseBtn=0x7f0a002c;
        public static int dialogCloseSeparator=0x7f0a002b;
        public static int dialogContent=0x7f0a0023;
        public static int dialogHeader=0x7f0a0020;
        public static int dialogIcon=0x7f0a0029;
        public static int dialogLayout=0x7f0a001f;
        public static int dialogScroll=0x7f0a0024;
        public static int dialogSeparator=0x7f0a0022;
        public static int dialogTitle=0x7f0a0021;
        public static int eulaMenu=0x7f0a0041;
        public static int favWrapper=0x7f0a0061;
        public static int gifMenu=0x7f0a0044;
        public static int headerTitle=0x7f0a0046;
        public static int iconBG=0x7f0a0047;
        public static int iconFlag=0x7f0a004a;
        public static int iconIcon=0x7f0a0048;
        public static int iconProgress=0x7f0a0049;
        public static int iconStar=0x7f0a004b;
        public static int iconTitle=0x7f0a004c;
        public static int imageContainer=0x7f0a004d;
        public static int imageMenu=0x7f0a004f;
        public static int itemIcon=0x7f0a0019;
        public static int itemTitle=0x7f0a001a;
        public static int loadingIcon=0x7f0a0038;
        public static int loadingSpinner=0x7f0a0039;
        public static int loadingText=0x7f0a003a;
        public static int mainBG=0x7f0a0060;
        public static int mainContainer=0x7f0a005f;
        public static int mainIcon=0x7f0a007e;
        public static int mainLayout=0x7f0a0001;
        public static int mainWrapper=0x7f0a001c;
        public static int menuAppearance=0x7f0a0066;
        public static int menuBar=0x7f0a0002;
        public static int menuChangelog=0x7f0a006c;
        public static int menuContact=0x7f0a006f;
        public static int menuContribute=0x7f0a006d;
        public static int menuGIF=0x7f0a006e;
        public static int menuGeneral=0x7f0a0064;
        public static int menuGeneralList=0x7f0a0065;
        public static int menuHome=0x7f0a0070;
        public static int menuIcon=0x7f0a0072;
        public static int menuMisc=0x7f0a0069;
        public static int menuMiscList=0x7f0a006a;
        public static int menuSettings=0x7f0a0068;
        public static int menuTitle=0x7f0a0071;
        public static int menuWebsite=0x7f0a006b;
        public static int menuWebsites=0x7f0a0067;
        public static int overlay=0x7f0a003d;
        public static int overlayText=0x7f0a003e;
        public static int progressBar=0x7f0a0031;
        public static int progressText=0x7f0a0032;
        public static int rowBar=0x7f0a002d;
        public static int rowCheckBox=0x7f0a0059;
        public static int rowDescription=0x7f0a0058;
        public static int rowEdit=0x7f0a005a;
        public static int rowFlag=0x7f0a0057;
        public static int rowIcon=0x7f0a0056;
        public static int rowImage=0x7f0a003c;
        public static int rowImageWrapper=0x7f0a003b;
        public static int rowInfo=0x7f0a003f;
        public static int rowLoading=0x7f0a0037;
        public static int rowPage=0x7f0a002e;
        public static int rowProgress=0x7f0a005b;
        public static int rowRightArrow=0x7f0a005d;
        public static int rowSpinner=0x7f0a005e;
        public static int rowStar=0x7f0a005c;
        public static int rowText=0x7f0a0040;
        public static int rowTitle=0x7f0a0036;
        public static int settingsBrowsing=0x7f0a0078;
        public static int settingsBrowsingList=0x7f0a0079;
        public static int settingsFullscreen=0x7f0a0076;
        public static int settingsGeneral=0x7f0a0073;
        public static int settingsGeneralList=0x7f0a0074;
        public static int settingsGroup=0x7f0a0077;
        public static int settingsMarkGIF=0x7f0a007c;
        public static int settingsRememberLast=0x7f0a007b;
        public static int settingsSplash=0x7f0a0075;
        public static int settingsSwipe=0x7f0a007a;
        public static int singleItem=0x7f0a0054;
        public static int singleItemScroll=0x7f0a0053;
        public static int singleItemScrollWrapper=0x7f0a0052;
        public static int singleItemWrapper=0x7f0a0051;
        public static int spinnerItem=0x7f0a007d;
        public static int tabTitle=0x7f0a0081;
        public static int tabsList=0x7f0a0080;
        public static int themeExit=0x7f0a0007;
        public static int themeImage=0x7f0a0083;
        public static int themeList=0x7f0a0004;
        public static int themeLoad=0x7f0a0006;
        public static int themeMessages=0x7f0a0005;
        public static int themeScroll=0x7f0a0003;
        public static int themeTitle=0x7f0a0084;
        public static int themeWidth=0x7f0a0082;
        public static int topRight=0x7f0a0063;
        public static int updateMenu=0x7f0a0087;
        public static int updateProgress=0x7f0a008a;
        public static int updateProgressBar=0x7f0a008b;
        public static int updateStart=0x7f0a0088;
        public static int webView=0x7f0a0016;
        public static int webViewWrapper=0x7f0a0050;
        public static int weblistData=0x7f0a0086;
        public static int weblistHeader=0x7f0a0085;
        public static int windowBG=0x7f0a0033;
        public static int windowBar=0x7f0a0034;
        public static int windowContent=0x7f0a0035;
    }
    public static final class interpolator {
        /** Accelerate 'cubic' interpolator
         */
        public static int accelerate_cubic=0x7f050000;
        /** Accelerate/Decelerate interpolator
         */
        public static int accelerate_decelerate=0x7f050001;
        /** Accelerate 'quad' interpolator
         */
        public static int accelerate_quad=0x7f050002;
        /** Accelerate 'quint' interpolator
         */
        public static int accelerate_quint=0x7f050003;
        /** Anticipate interpolator
         */
        public static int anticipate=0x7f050004;
        /** Anticipate/Overshoot interpolator
         */
        public static int anticipate_overshoot=0x7f050005;
        /** Bounce interpolator
         */
        public static int bounce=0x7f050006;
        public static int cycle=0x7f050007;
        /** Decelerate 'cubic' interpolator
         */
        public static int decelerate_cubic=0x7f050008;
        /** Decelerate 'quad' interpolator
         */
        public static int decelerate_quad=0x7f050009;
        /** Decelerate 'quint' interpolator
         */
        public static int decelerate_quint=0x7f05000a;
        /** Linear interpolator
         */
        public static int linear=0x7f05000b;
        /** Overshoot interpolator
         */
        public static int overshoot=0x7f05000c;
    }
    public static final class layout {
        public static int appearance=0x7f030000;
        public static int bar_item=0x7f030001;
        public static int browse=0x7f030002;
        public static int changelog=0x7f030003;
        public static int context_menu_item=0x7f030004;
        public static int contribute=0x7f030005;
        public static int debug=0x7f030006;
        public static int dialog=0x7f030007;
        public static int dialog_alert=0x7f030008;
        public static int dialog_bar=0x7f030009;
        public static int dialog_download=0x7f03000a;
        public static int dialog_page=0x7f03000b;
        public static int dialog_progress=0x7f03000c;
        public static int dialog_window=0x7f03000d;
        public static int entry_image=0x7f03000e;
        public static int entry_text=0x7f03000f;
        public static int eula=0x7f030010;
        public static int gif=0x7f030011;
        public static int header=0x7f030012;
        public static int icon=0x7f030013;
        public static int image=0x7f030014;
        public static int list_row_checkbox=0x7f030015;
        public static int list_row_edit=0x7f030016;
        public static int list_row_item=0x7f030017;
        public static int list_row_spinner=0x7f030018;
        public static int list_row_text=0x7f030019;
        public static int main=0x7f03001a;
        public static int menu=0x7f03001b;
        public static int menu_bar=0x7f03001c;
        public static int menu_item=0x7f03001d;
        public static int service_row_item=0x7f03001e;
        public static int settings=0x7f03001f;
        public static int spinner_item=0x7f030020;
        public static int spinner_item_dropdown=0x7f030021;
        public static int splash=0x7f030022;
        public static int tabs=0x7f030023;
        public static int tabs_item=0x7f030024;
        public static int theme=0x7f030025;
        public static int theme_classic_dark_icons=0x7f030026;
        public static int theme_classic_dark_list=0x7f030027;
        public static int theme_classic_light_icons=0x7f030028;
        public static int theme_classic_light_list=0x7f030029;
        public static int theme_modern_icons=0x7f03002a;
        public static int theme_modern_list=0x7f03002b;
        public static int update=0x7f03002c;
        public static int websites=0x7f03002d;
    }
    public static final class raw {
        public static int changelog=0x7f060000;
        public static int contribute=0x7f060001;
        public static int eula=0x7f060002;
        public static int gif=0x7f060003;
        public static int image=0x7f060004;
        public static int mraid=0x7f060005;
    }
    public static final class string {
        public static int abash_browse=0x7f0800e3;
        public static int action_impossible=0x7f080006;
        public static int action_not_available=0x7f080007;
        public static int adinfo_close=0x7f08000d;
        public static int adinfo_header=0x7f08000b;
        public static int adinfo_text=0x7f08000c;
        public static int analizersi_main=0x7f08008e;
        public static int analizersi_waitroom=0x7f08008f;
        public static int appearance_exit_header=0x7f08004a;
        public static int appearance_exit_text=0x7f08004b;
        public static int appearance_load_header=0x7f080048;
        public static int appearance_load_text=0x7f080049;
        public static int appearance_name=0x7f080045;
        public static int appearance_save=0x7f080046;
        public static int appearance_saved=0x7f080047;
        public static int appearance_theme_classic_dark_list=0x7f080050;
        public static int appearance_theme_classic_icons=0x7f08004e;
        public static int appearance_theme_classic_light_list=0x7f08004f;
        public static int appearance_theme_modern_icons=0x7f08004d;
        public static int appearance_theme_modern_list=0x7f08004c;
        public static int application_email=0x7f080002;
        public static int application_name=0x7f080001;
        public static int application_version=0x7f080003;
        public static int atakklonow_main=0x7f080090;
        public static int atakklonow_waitroom=0x7f080091;
        public static int bashorg_browse=0x7f0800cd;
        public static int bashorg_newest=0x7f0800cc;
        public static int bashorg_top100=0x7f0800ce;
        public static int bashorg_top200=0x7f0800cf;
        public static int bashorgpl_browse=0x7f0800af;
        public static int bashorgpl_newest=0x7f0800ae;
        public static int bashorgpl_top=0x7f0800b0;
        public static int bashorgpl_worst=0x7f0800b1;
        public static int besty_main=0x7f0800fe;
        public static int besty_waitroom=0x7f0800ff;
        public static int browse_context_copy=0x7f080084;
        public static int browse_context_copy_ok=0x7f080085;
        public static int browse_context_jump=0x7f080088;
        public static int browse_context_link=0x7f080082;
        public static int browse_context_link_ok=0x7f080083;
        public static int browse_context_reload=0x7f080087;
        public static int browse_context_save=0x7f080086;
        public static int browse_context_share_image=0x7f080081;
        public static int browse_context_share_link=0x7f080080;
        public static int browse_context_view=0x7f08007f;
        public static int browse_empty_header=0x7f080070;
        public static int browse_empty_text=0x7f080071;
        public static int browse_exit_header=0x7f080072;
        public static int browse_exit_text=0x7f080073;
        public static int browse_failed_cancel=0x7f08006d;
        public static int browse_failed_header=0x7f08006a;
        public static int browse_failed_retry=0x7f08006c;
        public static int browse_failed_text=0x7f08006b;
        public static int browse_image_loading=0x7f080066;
        public static int browse_image_loading_failed=0x7f080069;
        public static int browse_image_loading_progress=0x7f080068;
        public static int browse_image_loading_retry=0x7f080067;
        public static int browse_invalid_continue=0x7f080076;
        public static int browse_invalid_header=0x7f080074;
        public static int browse_invalid_text=0x7f080075;
        public static int browse_loading=0x7f080065;
        public static int browse_maintenance_cancel=0x7f08007a;
        public static int browse_maintenance_header=0x7f080077;
        public static int browse_maintenance_retry=0x7f080079;
        public static int browse_maintenance_text=0x7f080078;
        public static int browse_name=0x7f080064;
        public static int browse_next=0x7f08006f;
        public static int browse_overload_cancel=0x7f08007e;
        public static int browse_overload_header=0x7f08007b;
        public static int browse_overload_retry=0x7f08007d;
        public static int browse_overload_text=0x7f08007c;
        public static int browse_previous=0x7f08006e;
        public static int btn_close_window=0x7f080005;
        public static int chamsko_main=0x7f0800c1;
        public static int chamsko_top=0x7f0800c2;
        public static int chamsko_waitroom=0x7f0800c3;
        public static int changelog_close=0x7f080063;
        public static int changelog_name=0x7f080062;
        public static int cheezburger_main=0x7f080100;
        public static int contribute_close=0x7f080061;
        public static int contribute_name=0x7f080060;
        public static int dawniejdzisiaj_main=0x7f080092;
        public static int dawniejdzisiaj_waitroom=0x7f080093;
        public static int demotivalo_best=0x7f0800d1;
        public static int demotivalo_main=0x7f0800d0;
        public static int demotivators_main=0x7f0800ee;
        public static int demotivators_upcoming=0x7f0800ef;
        public static int demotywatory_main=0x7f08008c;
        public static int demotywatory_waitroom=0x7f08008d;
        public static int download_failed=0x7f080019;
        public static int download_header=0x7f080018;
        public static int download_ok=0x7f08001a;
        public static int eula_accept=0x7f080023;
        public static int eula_name=0x7f080022;
        public static int eula_refuse=0x7f080024;
        public static int eula_refuse_message=0x7f080025;
        public static int fmylife_newest=0x7f0800c7;
        public static int fmylife_top=0x7f0800c8;
        public static int gbash_browse=0x7f0800e0;
        public static int gbash_latest=0x7f0800df;
        public static int gif_continue=0x7f080027;
        public static int gif_name=0x7f080026;
        public static int ibash_best=0x7f0800e2;
        public static int ibash_latest=0x7f0800e1;
        public static int image_name=0x7f080089;
        public static int image_next=0x7f08008a;
        public static int image_previous=0x7f08008b;
        public static int image_too_large=0x7f080008;
        public static int jebzdzidy_main=0x7f0800ab;
        public static int jebzdzidy_top=0x7f0800ac;
        public static int jebzdzidy_waitroom=0x7f0800ad;
        public static int jump_cancel=0x7f080017;
        public static int jump_header=0x7f080013;
        public static int jump_ok=0x7f080016;
        public static int jump_page_hint=0x7f080014;
        public static int jump_page_invalid=0x7f080015;
        public static int kiep_main=0x7f0800ba;
        public static int kiep_waitroom=0x7f0800bb;
        public static int komixxy_main=0x7f080094;
        public static int komixxy_waitroom=0x7f080095;
        public static int kotburger_main=0x7f080096;
        public static int kotburger_waitroom=0x7f080097;
        public static int kretyn_best=0x7f0800b6;
        public static int kretyn_newest=0x7f0800b5;
        public static int kretyn_worst=0x7f0800b7;
        public static int kwejk_main=0x7f0800a8;
        public static int kwejk_top=0x7f0800a9;
        public static int kwejk_waitroom=0x7f0800aa;
        public static int language=0x7f080000;
        public static int machinaczasu_main=0x7f080098;
        public static int machinaczasu_waitroom=0x7f080099;
        public static int main_context_fav=0x7f08002f;
        public static int main_context_fav_ok=0x7f080030;
        public static int main_context_unfav=0x7f080031;
        public static int main_context_unfav_ok=0x7f080032;
        public static int main_context_view=0x7f08002e;
        public static int main_fav=0x7f080029;
        public static int main_group_de=0x7f08002c;
        public static int main_group_en=0x7f08002a;
        public static int main_group_hu=0x7f08002d;
        public static int main_group_pl=0x7f08002b;
        public static int main_list=0x7f080028;
        public static int menu_appearance=0x7f080035;
        public static int menu_appearance_desc=0x7f080036;
        public static int menu_changelog=0x7f08003c;
        public static int menu_changelog_desc=0x7f08003d;
        public static int menu_contact=0x7f080044;
        public static int menu_contribute=0x7f08003e;
        public static int menu_contribute_desc=0x7f08003f;
        public static int menu_general=0x7f080034;
        public static int menu_gif=0x7f080040;
        public static int menu_gif_desc=0x7f080041;
        public static int menu_misc=0x7f08003b;
        public static int menu_name=0x7f080033;
        public static int menu_settings=0x7f080039;
        public static int menu_settings_desc=0x7f08003a;
        public static int menu_website=0x7f080042;
        public static int menu_website_desc=0x7f080043;
        public static int menu_websites=0x7f080037;
        public static int menu_websites_desc=0x7f080038;
        public static int mistrzowie_main=0x7f08009a;
        public static int mistrzowie_waitroom=0x7f08009b;
        public static int mlia_month=0x7f0800d5;
        public static int mlia_recent=0x7f0800d2;
        public static int mlia_today=0x7f0800d3;
        public static int mlia_week=0x7f0800d4;
        public static int mlia_year=0x7f0800d6;
        public static int niechamsko_main=0x7f0800c4;
        public static int niechamsko_top=0x7f0800c5;
        public static int niechamsko_waitroom=0x7f0800c6;
        public static int ninegag_hot=0x7f0800f7;
        public static int ninegag_hot_nsfw=0x7f0800f9;
        public static int ninegag_trending=0x7f0800f8;
        public static int ninegag_trending_nsfw=0x7f0800fa;
        public static int notolu_main=0x7f08009c;
        public static int notolu_waitroom=0x7f08009d;
        public static int perelki_best=0x7f0800b9;
        public static int perelki_newest=0x7f0800b8;
        public static int piekielni_main=0x7f0800a4;
        public static int piekielni_waitroom=0x7f0800a5;
        public static int play_gif=0x7f080009;
        public static int play_youtube=0x7f08000a;
        public static int qdb_best=0x7f0800dd;
        public static int qdb_latest=0x7f0800da;
        public static int qdb_today=0x7f0800db;
        public static int qdb_top=0x7f0800dc;
        public static int qdb_worst=0x7f0800de;
        public static int rate_header=0x7f08000e;
        public static int rate_later=0x7f080011;
        public static int rate_no=0x7f080012;
        public static int rate_text=0x7f08000f;
        public static int rate_yes=0x7f080010;
        public static int redu_main=0x7f080104;
        public static int rodzynki_main=0x7f0800a2;
        public static int rodzynki_waitroom=0x7f0800a3;
        public static int roflcopter_best=0x7f0800ca;
        public static int roflcopter_newest=0x7f0800c9;
        public static int roflcopter_worst=0x7f0800cb;
        public static int ryjbuk_main=0x7f080101;
        public static int ryjbuk_top=0x7f080102;
        public static int ryjbuk_waitroom=0x7f080103;
        public static int schoolbash_browse=0x7f0800e7;
        public static int schoolbash_latest=0x7f0800e4;
        public static int schoolbash_top=0x7f0800e5;
        public static int schoolbash_worst=0x7f0800e6;
        public static int settings_browsing=0x7f080059;
        public static int settings_browsing_markgif=0x7f08005e;
        public static int settings_browsing_markgif_desc=0x7f08005f;
        public static int settings_browsing_rememberlast=0x7f08005c;
        public static int settings_browsing_rememberlast_desc=0x7f08005d;
        public static int settings_browsing_swipe=0x7f08005a;
        public static int settings_browsing_swipe_desc=0x7f08005b;
        public static int settings_general=0x7f080053;
        public static int settings_general_fullscreen=0x7f080056;
        public static int settings_general_fullscreen_desc=0x7f080057;
        public static int settings_general_group=0x7f080058;
        public static int settings_general_splash=0x7f080054;
        public static int settings_general_splash_desc=0x7f080055;
        public static int settings_name=0x7f080052;
        public static int storage_unavailable=0x7f080004;
        public static int studentpotrafi_main=0x7f08009e;
        public static int studentpotrafi_waitroom=0x7f08009f;
        public static int sucharry_main=0x7f0800fb;
        public static int sucharry_top=0x7f0800fc;
        public static int sucharry_waitroom=0x7f0800fd;
        public static int svez_main=0x7f0800f0;
        public static int svez_top=0x7f0800f1;
        public static int svez_waitroom=0x7f0800f2;
        public static int svgn_best=0x7f0800e9;
        public static int svgn_latest=0x7f0800e8;
        public static int tfln_best=0x7f0800d8;
        public static int tfln_main=0x7f0800d7;
        public static int tfln_worst=0x7f0800d9;
        public static int ujarani_hot=0x7f0800f3;
        public static int ujarani_latest=0x7f0800f4;
        public static int ujarani_nsfw=0x7f0800f6;
        public static int ujarani_top=0x7f0800f5;
        public static int update_continue=0x7f080021;
        public static int update_download_failed=0x7f080020;
        public static int update_downloading=0x7f08001f;
        public static int update_header=0x7f08001b;
        public static int update_notenoughspace=0x7f08001e;
        public static int update_text=0x7f08001c;
        public static int update_update=0x7f08001d;
        public static int websites_name=0x7f080051;
        public static int wezsietato_main=0x7f0800a6;
        public static int wezsietato_waitroom=0x7f0800a7;
        public static int wiocha_main=0x7f0800b2;
        public static int wiocha_movies=0x7f0800b3;
        public static int wiocha_waitroom=0x7f0800b4;
        public static int wspaniali_main=0x7f0800ea;
        public static int wspaniali_waitroom=0x7f0800eb;
        public static int wszechpolska_main=0x7f0800ec;
        public static int wszechpolska_waitroom=0x7f0800ed;
        public static int wyciagamykarteczki_main=0x7f0800a0;
        public static int wyciagamykarteczki_waitroom=0x7f0800a1;
        public static int wykresy_main=0x7f0800bf;
        public static int wykresy_waitroom=0x7f0800c0;
        public static int yafud_best=0x7f0800bd;
        public static int yafud_newest=0x7f0800bc;
        public static int yafud_trash=0x7f0800be;
    }
    public static final class style {
        public static int Theme=0x7f090000;
        public static int WContextMenuAnimation=0x7f090015;
        public static int WContextMenuItem=0x7f090016;
        public static int WContextMenuItemTitle=0x7f090017;
        public static int WDialog=0x7f090013;
        public static int WDialogBar=0x7f09000c;
        public static int WDialogTitle=0x7f090014;
        public static int WDynamicListView=0x7f09001c;
        public static int WEntryImage=0x7f09002d;
        public static int WEntryText=0x7f09002f;
        public static int WEntryYoutube=0x7f09002e;
        public static int WHeader=0x7f090018;
        public static int WHeaderTitle=0x7f090019;
        public static int WIcon=0x7f090030;
        public static int WIconTitle=0x7f090031;
        public static int WListRow=0x7f09001d;
        public static int WListRow_CheckBox=0x7f09001f;
        public static int WListRow_Edit=0x7f090020;
        public static int WListRow_Item=0x7f09001e;
        public static int WListRow_Spinner=0x7f090022;
        public static int WListRow_Text=0x7f090021;
        public static int WListRowDescription=0x7f090024;
        public static int WListRowTitle=0x7f090023;
        public static int WListView=0x7f09001a;
        public static int WMenuBar=0x7f090009;
        public static int WMenuBarLeft=0x7f09000a;
        public static int WMenuBarRight=0x7f09000b;
        public static int WMenuItem=0x7f090026;
        public static int WMenuItemTitle=0x7f090027;
        public static int WMenuSeparator=0x7f090025;
        public static int WServiceView=0x7f09001b;
        public static int WTabs=0x7f090028;
        public static int WTabsContainer=0x7f09002c;
        public static int WTabsList=0x7f090029;
        public static int WTabsSeparator=0x7f09002a;
        public static int WTabsTitle=0x7f09002b;
        public static int WToolBar=0x7f09000d;
        public static int WToolBar_Horizontal=0x7f09000e;
        public static int WToolBarItem=0x7f09000f;
        public static int WToolBarItem_Horizontal=0x7f090010;
        public static int WToolBarSeparator=0x7f090011;
        public static int WToolBarSeparator_Horizontal=0x7f090012;
        public static int button=0x7f090001;
        public static int editText=0x7f090002;
        public static int editText_ReadOnly=0x7f090003;
        public static int editTextMultiline=0x7f090004;
        public static int editTextMultiline_ReadOnly=0x7f090005;
        public static int progressBar=0x7f090008;
        public static int spinner=0x7f090006;
        public static int spinnerItem=0x7f090007;
    }
    public static final class styleable {
        public static final int[] WBarItem={
            0x7f01000a, 0x7f01000c, 0x7f01000f, 0x7f010010
        };
        public static int WBarItem_enabled=3;
        public static int WBarItem_hint=1;
        public static int WBarItem_icon=2;
        public static int WBarItem_title=0;
        public static final int[] WDialogBar={
            0x7f01000a
        };
        public static int WDialogBar_title=0;
        public static final int[] WHeader={
            0x7f01000a
        };
        public static int WHeader_title=0;
        public static final int[] WIcon={
            0x7f01000a, 0x7f01000f
        };
        public static int WIcon_icon=1;
        public static int WIcon_title=0;
        public static final int[] WListRow={
            0x7f010011
        };
        public static int WListRow_selectable=0;
        public static final int[] WListRowCheckBox={
            0x7f01000a, 0x7f01000b, 0x7f01000f
        };
        public static int WListRowCheckBox_description=1;
        public static int WListRowCheckBox_icon=2;
        public static int WListRowCheckBox_title=0;
        public static final int[] WListRowEdit={
            0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static int WListRowEdit_description=1;
        public static int WListRowEdit_hint=2;
        public static int WListRowEdit_title=0;
        public static final int[] WListRowItem={
            0x7f01000a, 0x7f01000b, 0x7f01000f, 0x7f010012
        };
        public static int WListRowItem_description=1;
        public static int WListRowItem_icon=2;
        public static int WListRowItem_rightArrow=3;
        public static int WListRowItem_title=0;
        public static final int[] WListRowSpinner={
            0x7f01000a, 0x7f01000b, 0x7f01000d, 0x7f01000e
        };
        public static int WListRowSpinner_data=3;
        public static int WListRowSpinner_description=1;
        public static int WListRowSpinner_prompt=2;
        public static int WListRowSpinner_title=0;
        public static final int[] WListRowText={
            0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static int WListRowText_description=1;
        public static int WListRowText_hint=2;
        public static int WListRowText_title=0;
        public static final int[] WListRowTime={
            0x7f01000a, 0x7f01000b
        };
        public static int WListRowTime_description=1;
        public static int WListRowTime_title=0;
        public static final int[] WListView={
            0x7f010013
        };
        public static int WListView_roundedCorners=0;
        public static final int[] WMenuBar={
            0x7f01000a, 0x7f01000f
        };
        public static int WMenuBar_icon=1;
        public static int WMenuBar_title=0;
        public static final int[] WMenuItem={
            0x7f01000a, 0x7f01000f
        };
        public static int WMenuItem_icon=1;
        public static int WMenuItem_title=0;
        public static final int[] de_lanrovo_android_sdk_MadView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009
        };
        public static int de_lanrovo_android_sdk_MadView_animation=7;
        public static int de_lanrovo_android_sdk_MadView_backgroundColor=1;
        public static int de_lanrovo_android_sdk_MadView_bannerType=5;
        public static int de_lanrovo_android_sdk_MadView_deliverOnlyText=6;
        public static int de_lanrovo_android_sdk_MadView_isTestMode=4;
        public static int de_lanrovo_android_sdk_MadView_mraid=9;
        public static int de_lanrovo_android_sdk_MadView_placement_type=8;
        public static int de_lanrovo_android_sdk_MadView_secondsToRefresh=0;
        public static int de_lanrovo_android_sdk_MadView_textColor=3;
        public static int de_lanrovo_android_sdk_MadView_textSize=2;
        public static final int[] formatDescriptor={
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013
        };
        public static int formatDescriptor_data=4;
        public static int formatDescriptor_description=1;
        public static int formatDescriptor_enabled=6;
        public static int formatDescriptor_hint=2;
        public static int formatDescriptor_icon=5;
        public static int formatDescriptor_prompt=3;
        public static int formatDescriptor_rightArrow=8;
        public static int formatDescriptor_roundedCorners=9;
        public static int formatDescriptor_selectable=7;
        public static int formatDescriptor_title=0;
    }
}
