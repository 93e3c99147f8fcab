package com.lordaza.asgard;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int allowed_languages = 0x7f030000;

    public static int allowinsecures = 0x7f030001;

    public static int bypass_private_ip_address = 0x7f030002;

    public static int core_loglevel = 0x7f030003;

    public static int flows = 0x7f030004;

    public static int fragment_packets = 0x7f030005;

    public static int header_type_kcp_and_quic = 0x7f030006;

    public static int header_type_tcp = 0x7f030007;

    public static int language_select = 0x7f030008;

    public static int language_select_value = 0x7f030009;

    public static int mode_entries = 0x7f03000a;

    public static int mode_type_grpc = 0x7f03000b;

    public static int mode_value = 0x7f03000c;

    public static int mux_xudp_quic_entries = 0x7f03000d;

    public static int mux_xudp_quic_value = 0x7f03000e;

    public static int networks = 0x7f03000f;

    public static int routing_domain_strategy = 0x7f030010;

    public static int routing_mode = 0x7f030011;

    public static int routing_mode_value = 0x7f030012;

    public static int routing_tag = 0x7f030013;

    public static int securitys = 0x7f030014;

    public static int share_method = 0x7f030015;

    public static int share_sub_method = 0x7f030016;

    public static int ss_securitys = 0x7f030017;

    public static int streamsecurity_alpn = 0x7f030018;

    public static int streamsecurity_utls = 0x7f030019;

    public static int streamsecuritys = 0x7f03001a;

    public static int streamsecurityxs = 0x7f03001b;

    public static int theme = 0x7f03001c;

    public static int ui_mode_night = 0x7f03001d;

    public static int ui_mode_night_value = 0x7f03001e;
  }

  public static final class attr {
    private attr() {}

    public static int backgroundColor = 0x7f040054;

    public static int cornerRadius = 0x7f040162;

    public static int cornerRadiusBL = 0x7f040163;

    public static int cornerRadiusBR = 0x7f040164;

    public static int cornerRadiusTL = 0x7f040165;

    public static int cornerRadiusTR = 0x7f040166;

    public static int foregroundColor = 0x7f040233;

    public static int layout_gravity = 0x7f0402e3;

    public static int shadowColor = 0x7f04040f;

    public static int shadowDx = 0x7f040410;

    public static int shadowDy = 0x7f040411;

    public static int shadowMargin = 0x7f040412;

    public static int shadowMarginBottom = 0x7f040413;

    public static int shadowMarginLeft = 0x7f040414;

    public static int shadowMarginRight = 0x7f040415;

    public static int shadowMarginTop = 0x7f040416;

    public static int shadowRadius = 0x7f040417;
  }

  public static final class color {
    private color() {}

    public static int cardColor = 0x7f06002f;

    public static int card_color = 0x7f060030;

    public static int colorAccent = 0x7f060035;

    public static int colorBg = 0x7f060036;

    public static int colorBg_navigation = 0x7f060037;

    public static int colorGreen = 0x7f060038;

    public static int colorLoading = 0x7f060039;

    public static int colorPing = 0x7f06003a;

    public static int colorPingRed = 0x7f06003b;

    public static int colorPrimary = 0x7f06003c;

    public static int colorPrimaryDark = 0x7f06003d;

    public static int colorRed = 0x7f06003e;

    public static int colorSelected = 0x7f06003f;

    public static int colorText = 0x7f060040;

    public static int colorUnselected = 0x7f060041;

    public static int color_circle_off = 0x7f060042;

    public static int color_fab_grey = 0x7f060043;

    public static int color_fab_orange = 0x7f060044;

    public static int color_highlight_material = 0x7f060045;

    public static int color_secondary = 0x7f060046;

    public static int color_switch_fab_grey = 0x7f060047;

    public static int fab_color = 0x7f06007f;

    public static int green = 0x7f060082;

    public static int ic_banner_background = 0x7f060085;

    public static int ic_launcher_background = 0x7f060086;

    public static int icon_revers = 0x7f060087;

    public static int item_nav_color = 0x7f060088;

    public static int light_dark = 0x7f060089;

    public static int mainBack = 0x7f06023d;

    public static int mainColor = 0x7f06023e;

    public static int main_color = 0x7f06023f;

    public static int orangeColor = 0x7f06031e;

    public static int progress_color = 0x7f06032c;

    public static int reveal_color = 0x7f06032d;

    public static int rippleColor = 0x7f06032f;

    public static int server_unselect = 0x7f060336;

    public static int shadow_view_default_shadow_color = 0x7f060337;

    public static int shadow_view_foreground_color_dark = 0x7f060338;

    public static int shadow_view_foreground_color_light = 0x7f060339;

    public static int split_selected = 0x7f06033a;

    public static int split_unSelected = 0x7f06033b;

    public static int statusColor = 0x7f06033c;

    public static int status_color = 0x7f06033d;

    public static int strokeColor = 0x7f06033e;

    public static int text_color = 0x7f060345;

    public static int text_light_color = 0x7f060346;

    public static int transparent = 0x7f060349;

    public static int white = 0x7f06034a;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 0x7f070051;

    public static int activity_vertical_margin = 0x7f070052;

    public static int bypass_list_header_height = 0x7f070056;

    public static int connection_test_height = 0x7f070062;

    public static int edit_height = 0x7f070096;

    public static int layout_margin_right_height = 0x7f0700a4;

    public static int layout_margin_spacing = 0x7f0700a5;

    public static int layout_margin_top_height = 0x7f0700a6;

    public static int nav_header_height = 0x7f070316;

    public static int nav_header_vertical_spacing = 0x7f070317;

    public static int png_height = 0x7f070327;

    public static int radius = 0x7f07032f;

    public static int server_height = 0x7f070332;
  }

  public static final class drawable {
    private drawable() {}

    public static int backdrop = 0x7f08007b;

    public static int baseline_send_24 = 0x7f08007c;

    public static int ic_about_24dp = 0x7f0800a1;

    public static int ic_action_done = 0x7f0800a2;

    public static int ic_add_24dp = 0x7f0800a3;

    public static int ic_back = 0x7f0800a6;

    public static int ic_backup_24dp = 0x7f0800a7;

    public static int ic_clipboard = 0x7f0800af;

    public static int ic_close = 0x7f0800b1;

    public static int ic_cloud_download_24dp = 0x7f0800b2;

    public static int ic_copy = 0x7f0800b3;

    public static int ic_delete_24dp = 0x7f0800b4;

    public static int ic_description_24dp = 0x7f0800b5;

    public static int ic_edit_24dp = 0x7f0800b6;

    public static int ic_fab_check = 0x7f0800b7;

    public static int ic_feedback_24dp = 0x7f0800b8;

    public static int ic_file_24dp = 0x7f0800b9;

    public static int ic_home = 0x7f0800ba;

    public static int ic_image_24dp = 0x7f0800bb;

    public static int ic_logcat_24dp = 0x7f0800bd;

    public static int ic_menu = 0x7f0800c1;

    public static int ic_outline_filter_alt_24 = 0x7f0800c7;

    public static int ic_play_24dp = 0x7f0800c8;

    public static int ic_privacy_24dp = 0x7f0800c9;

    public static int ic_profile = 0x7f0800ca;

    public static int ic_promotion_24dp = 0x7f0800cb;

    public static int ic_qr_code = 0x7f0800cc;

    public static int ic_qu_scan_24dp = 0x7f0800cd;

    public static int ic_qu_switch_24dp = 0x7f0800ce;

    public static int ic_restore_24dp = 0x7f0800cf;

    public static int ic_rounded_corner_active = 0x7f0800d0;

    public static int ic_rounded_corner_inactive = 0x7f0800d1;

    public static int ic_save_24dp = 0x7f0800d2;

    public static int ic_scan_24dp = 0x7f0800d3;

    public static int ic_select_all_24dp = 0x7f0800d5;

    public static int ic_server = 0x7f0800d6;

    public static int ic_setting_acoount = 0x7f0800d7;

    public static int ic_setting_bell = 0x7f0800d8;

    public static int ic_setting_recovery = 0x7f0800d9;

    public static int ic_setting_setting = 0x7f0800da;

    public static int ic_settings_24dp = 0x7f0800db;

    public static int ic_share_24dp = 0x7f0800dc;

    public static int ic_source_code_24dp = 0x7f0800dd;

    public static int ic_stat_direct = 0x7f0800de;

    public static int ic_stat_name = 0x7f0800df;

    public static int ic_stat_name_black = 0x7f0800e0;

    public static int ic_stat_proxy = 0x7f0800e1;

    public static int ic_stop_24dp = 0x7f0800e2;

    public static int ic_subscriptions_24dp = 0x7f0800e3;

    public static int ic_telegram = 0x7f0800e4;

    public static int ic_telegram2 = 0x7f0800e5;

    public static int ic_telegram_24dp = 0x7f0800e6;

    public static int ic_web = 0x7f0800e7;

    public static int ic_wifi = 0x7f0800e8;

    public static int icon = 0x7f0800e9;

    public static int power = 0x7f080138;

    public static int rounded_background = 0x7f08013a;
  }

  public static final class font {
    private font() {}

    public static int font = 0x7f090000;

    public static int montserrat_thin = 0x7f090001;

    public static int segoeui = 0x7f090002;

    public static int star = 0x7f090003;
  }

  public static final class id {
    private id() {}

    public static int about = 0x7f0a000e;

    public static int app_version = 0x7f0a0055;

    public static int back = 0x7f0a005d;

    public static int btn_add_more_time = 0x7f0a006e;

    public static int btn_admob = 0x7f0a006f;

    public static int btn_clipboard = 0x7f0a0070;

    public static int btn_close_sheet = 0x7f0a0071;

    public static int btn_connect = 0x7f0a0072;

    public static int btn_qr_code = 0x7f0a0073;

    public static int connect_layout = 0x7f0a0090;

    public static int constraintLayout = 0x7f0a0092;

    public static int content = 0x7f0a0094;

    public static int fab = 0x7f0a00d0;

    public static int failed_fetch = 0x7f0a00d2;

    public static int guideline = 0x7f0a00ee;

    public static int imageView = 0x7f0a00fe;

    public static int imageView3 = 0x7f0a00ff;

    public static int imageView4 = 0x7f0a0100;

    public static int imageView5 = 0x7f0a0101;

    public static int imageView51 = 0x7f0a0102;

    public static int imgMenu = 0x7f0a0103;

    public static int internet_txt = 0x7f0a0108;

    public static int item_bg = 0x7f0a010d;

    public static int lay_add_config = 0x7f0a0112;

    public static int lay_time = 0x7f0a0113;

    public static int layout_edit = 0x7f0a0115;

    public static int layout_indicator = 0x7f0a0116;

    public static int lbl_connect = 0x7f0a0117;

    public static int lbl_name = 0x7f0a0118;

    public static int lbl_percent_sheet = 0x7f0a0119;

    public static int lbl_ping_main = 0x7f0a011a;

    public static int lbl_timer = 0x7f0a011b;

    public static int linearr = 0x7f0a0123;

    public static int main = 0x7f0a0129;

    public static int nav_about = 0x7f0a0167;

    public static int nav_contact = 0x7f0a0168;

    public static int nav_language = 0x7f0a0169;

    public static int nav_rate = 0x7f0a016a;

    public static int nav_reload = 0x7f0a016b;

    public static int nav_share = 0x7f0a016c;

    public static int pb_waiting = 0x7f0a01a4;

    public static int progressBar1 = 0x7f0a01b4;

    public static int progressBar_sheet = 0x7f0a01b5;

    public static int progress_connect = 0x7f0a01b7;

    public static int recycler_view = 0x7f0a01bc;

    public static int textView2 = 0x7f0a0223;

    public static int textView3 = 0x7f0a0224;

    public static int textView5 = 0x7f0a0225;

    public static int textView6 = 0x7f0a0226;

    public static int textView61 = 0x7f0a0227;

    public static int top_bar = 0x7f0a0238;

    public static int tryagain_btn = 0x7f0a0245;

    public static int tv_name = 0x7f0a0246;

    public static int tv_test_result = 0x7f0a0247;

    public static int tv_type = 0x7f0a0248;

    public static int versionCheck = 0x7f0a024e;

    public static int view_pager = 0x7f0a0251;
  }

  public static final class layout {
    private layout() {}

    public static int activity_info = 0x7f0d001c;

    public static int activity_main = 0x7f0d001d;

    public static int activity_none = 0x7f0d001e;

    public static int activity_splash = 0x7f0d001f;

    public static int bottom_sheet = 0x7f0d0021;

    public static int custom_progress_dialog = 0x7f0d0025;

    public static int fragment_home = 0x7f0d0036;

    public static int item_recycler_footer = 0x7f0d003a;

    public static int item_recycler_main = 0x7f0d003b;

    public static int layout_progress = 0x7f0d003c;
  }

  public static final class menu {
    private menu() {}

    public static int main_menu = 0x7f0f0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class raw {
    private raw() {}

    public static int licenses = 0x7f120002;
  }

  public static final class string {
    private string() {}

    public static int about = 0x7f13001b;

    public static int account = 0x7f13001c;

    public static int add_clipboard = 0x7f13001d;

    public static int add_more_time = 0x7f13001e;

    public static int add_qr = 0x7f13001f;

    public static int add_time = 0x7f130020;

    public static int app_name = 0x7f130022;

    public static int app_tile_first_use = 0x7f130023;

    public static int app_tile_name = 0x7f130024;

    public static int app_version = 0x7f130025;

    public static int app_widget_name = 0x7f130026;

    public static int auto = 0x7f130028;

    public static int best_server = 0x7f130029;

    public static int change_language = 0x7f130037;

    public static int change_server = 0x7f130038;

    public static int check = 0x7f13003c;

    public static int check_connection = 0x7f13003d;

    public static int click_connect = 0x7f13003f;

    public static int connected = 0x7f130052;

    public static int connecting = 0x7f130053;

    public static int connection_connected = 0x7f130054;

    public static int connection_error_try_again = 0x7f130055;

    public static int connection_not_connected = 0x7f130056;

    public static int connection_test_available = 0x7f130057;

    public static int connection_test_error = 0x7f130058;

    public static int connection_test_error_status_code = 0x7f130059;

    public static int connection_test_fail = 0x7f13005a;

    public static int connection_test_pending = 0x7f13005b;

    public static int connection_test_testing = 0x7f13005c;

    public static int connection_time_is_limited = 0x7f13005d;

    public static int contact_us = 0x7f13005e;

    public static int del_config_comfirm = 0x7f130061;

    public static int dont_close_ad_window = 0x7f130062;

    public static int english = 0x7f130063;

    public static int failed_connection = 0x7f13006a;

    public static int failed_to_add_time = 0x7f13006b;

    public static int failed_to_add_time_desc = 0x7f13006c;

    public static int filter_config_all = 0x7f130071;

    public static int gcm_defaultSenderId = 0x7f130072;

    public static int get_1_hour = 0x7f130073;

    public static int google_api_key = 0x7f130074;

    public static int google_app_id = 0x7f130075;

    public static int google_crash_reporting_api_key = 0x7f130076;

    public static int google_storage_bucket = 0x7f130077;

    public static int hello_blank_fragment = 0x7f130078;

    public static int help = 0x7f130079;

    public static int home = 0x7f13007b;

    public static int import_subscription_failure = 0x7f13007d;

    public static int import_subscription_success = 0x7f13007e;

    public static int info_desc = 0x7f13007f;

    public static int language = 0x7f130081;

    public static int legal = 0x7f130082;

    public static int loading = 0x7f130083;

    public static int logcat_clear = 0x7f130088;

    public static int logcat_copy = 0x7f130089;

    public static int maintenance = 0x7f13009a;

    public static int menu_item_add_asset = 0x7f1300b1;

    public static int menu_item_add_config = 0x7f1300b2;

    public static int menu_item_add_file = 0x7f1300b3;

    public static int menu_item_add_url = 0x7f1300b4;

    public static int menu_item_del_config = 0x7f1300b5;

    public static int menu_item_download_file = 0x7f1300b6;

    public static int menu_item_export_proxy_app = 0x7f1300b7;

    public static int menu_item_import_config_clipboard = 0x7f1300b8;

    public static int menu_item_import_config_custom = 0x7f1300b9;

    public static int menu_item_import_config_custom_clipboard = 0x7f1300ba;

    public static int menu_item_import_config_custom_local = 0x7f1300bb;

    public static int menu_item_import_config_custom_url = 0x7f1300bc;

    public static int menu_item_import_config_custom_url_scan = 0x7f1300bd;

    public static int menu_item_import_config_manually_socks = 0x7f1300be;

    public static int menu_item_import_config_manually_ss = 0x7f1300bf;

    public static int menu_item_import_config_manually_trojan = 0x7f1300c0;

    public static int menu_item_import_config_manually_vless = 0x7f1300c1;

    public static int menu_item_import_config_manually_vmess = 0x7f1300c2;

    public static int menu_item_import_config_manually_wireguard = 0x7f1300c3;

    public static int menu_item_import_config_qrcode = 0x7f1300c4;

    public static int menu_item_import_proxy_app = 0x7f1300c5;

    public static int menu_item_save_config = 0x7f1300c6;

    public static int menu_item_search = 0x7f1300c7;

    public static int menu_item_select_all = 0x7f1300c8;

    public static int menu_item_select_proxy_app = 0x7f1300c9;

    public static int migration_fail = 0x7f1300ca;

    public static int migration_success = 0x7f1300cb;

    public static int minute = 0x7f1300cc;

    public static int msg_dialog_progress = 0x7f1300cd;

    public static int msg_downloading_content = 0x7f1300ce;

    public static int msg_enter_keywords = 0x7f1300cf;

    public static int msg_file_not_found = 0x7f1300d0;

    public static int msg_remark_is_duplicate = 0x7f1300d1;

    public static int navigation_drawer_close = 0x7f130113;

    public static int navigation_drawer_open = 0x7f130114;

    public static int nike_name = 0x7f130115;

    public static int no_thanks = 0x7f130116;

    public static int not_connected = 0x7f130117;

    public static int notification = 0x7f130119;

    public static int notification_action_more = 0x7f13011a;

    public static int notification_action_stop_v2ray = 0x7f13011b;

    public static int ok = 0x7f130128;

    public static int persian = 0x7f130138;

    public static int please_dont_close = 0x7f130139;

    public static int please_wait = 0x7f13013a;

    public static int preferences = 0x7f13013c;

    public static int profile = 0x7f13013d;

    public static int project_id = 0x7f13013e;

    public static int rate_app = 0x7f13013f;

    public static int recovery = 0x7f130140;

    public static int remining_time = 0x7f130141;

    public static int routing_settings_default_rules = 0x7f130142;

    public static int routing_settings_delete = 0x7f130143;

    public static int routing_settings_save = 0x7f130144;

    public static int routing_settings_scan_append = 0x7f130145;

    public static int routing_settings_scan_replace = 0x7f130146;

    public static int routing_settings_tips = 0x7f130147;

    public static int routing_settings_title = 0x7f130148;

    public static int selected_server = 0x7f130154;

    public static int server_customize_config = 0x7f130155;

    public static int server_lab_address = 0x7f130156;

    public static int server_lab_address3 = 0x7f130157;

    public static int server_lab_allow_insecure = 0x7f130158;

    public static int server_lab_alterid = 0x7f130159;

    public static int server_lab_content = 0x7f13015a;

    public static int server_lab_encryption = 0x7f13015b;

    public static int server_lab_flow = 0x7f13015c;

    public static int server_lab_head_type = 0x7f13015d;

    public static int server_lab_id = 0x7f13015e;

    public static int server_lab_id3 = 0x7f13015f;

    public static int server_lab_id4 = 0x7f130160;

    public static int server_lab_local_address = 0x7f130161;

    public static int server_lab_local_mtu = 0x7f130162;

    public static int server_lab_mode_type = 0x7f130163;

    public static int server_lab_more_function = 0x7f130164;

    public static int server_lab_need_inbound = 0x7f130165;

    public static int server_lab_network = 0x7f130166;

    public static int server_lab_path = 0x7f130167;

    public static int server_lab_path_grpc = 0x7f130168;

    public static int server_lab_path_h2 = 0x7f130169;

    public static int server_lab_path_httpupgrade = 0x7f13016a;

    public static int server_lab_path_kcp = 0x7f13016b;

    public static int server_lab_path_quic = 0x7f13016c;

    public static int server_lab_path_splithttp = 0x7f13016d;

    public static int server_lab_path_ws = 0x7f13016e;

    public static int server_lab_port = 0x7f13016f;

    public static int server_lab_port3 = 0x7f130170;

    public static int server_lab_public_key = 0x7f130171;

    public static int server_lab_remarks = 0x7f130172;

    public static int server_lab_request_host = 0x7f130173;

    public static int server_lab_request_host6 = 0x7f130174;

    public static int server_lab_request_host_grpc = 0x7f130175;

    public static int server_lab_request_host_h2 = 0x7f130176;

    public static int server_lab_request_host_http = 0x7f130177;

    public static int server_lab_request_host_httpupgrade = 0x7f130178;

    public static int server_lab_request_host_quic = 0x7f130179;

    public static int server_lab_request_host_splithttp = 0x7f13017a;

    public static int server_lab_request_host_ws = 0x7f13017b;

    public static int server_lab_reserved = 0x7f13017c;

    public static int server_lab_secret_key = 0x7f13017d;

    public static int server_lab_security = 0x7f13017e;

    public static int server_lab_security3 = 0x7f13017f;

    public static int server_lab_security4 = 0x7f130180;

    public static int server_lab_short_id = 0x7f130181;

    public static int server_lab_sni = 0x7f130182;

    public static int server_lab_spider_x = 0x7f130183;

    public static int server_lab_stream_alpn = 0x7f130184;

    public static int server_lab_stream_fingerprint = 0x7f130185;

    public static int server_lab_stream_security = 0x7f130186;

    public static int servers = 0x7f130187;

    public static int share_app = 0x7f130188;

    public static int sign_out = 0x7f13018b;

    public static int sub_auto_update = 0x7f13018d;

    public static int sub_setting_enable = 0x7f13018e;

    public static int sub_setting_remarks = 0x7f13018f;

    public static int sub_setting_url = 0x7f130190;

    public static int summary_configuration_backup = 0x7f130192;

    public static int summary_pref_allow_insecure = 0x7f130193;

    public static int summary_pref_auto_update_subscription = 0x7f130194;

    public static int summary_pref_confirm_remove = 0x7f130195;

    public static int summary_pref_delay_test_url = 0x7f130196;

    public static int summary_pref_domestic_dns = 0x7f130197;

    public static int summary_pref_fake_dns_enabled = 0x7f130198;

    public static int summary_pref_feedback = 0x7f130199;

    public static int summary_pref_http_port = 0x7f13019a;

    public static int summary_pref_local_dns_enabled = 0x7f13019b;

    public static int summary_pref_local_dns_port = 0x7f13019c;

    public static int summary_pref_mux_enabled = 0x7f13019d;

    public static int summary_pref_per_app_proxy = 0x7f13019e;

    public static int summary_pref_prefer_ipv6 = 0x7f13019f;

    public static int summary_pref_promotion = 0x7f1301a0;

    public static int summary_pref_proxy_sharing_enabled = 0x7f1301a1;

    public static int summary_pref_remote_dns = 0x7f1301a2;

    public static int summary_pref_route_only_enabled = 0x7f1301a3;

    public static int summary_pref_sniffing_enabled = 0x7f1301a4;

    public static int summary_pref_socks_port = 0x7f1301a5;

    public static int summary_pref_speed_enabled = 0x7f1301a6;

    public static int summary_pref_start_scan_immediate = 0x7f1301a7;

    public static int summary_pref_tg_group = 0x7f1301a8;

    public static int switch_bypass_apps_mode = 0x7f1301a9;

    public static int tasker_setting_confirm = 0x7f1301aa;

    public static int tasker_start_service = 0x7f1301ab;

    public static int test_connection = 0x7f1301ac;

    public static int test_connection_second = 0x7f1301ad;

    public static int theme = 0x7f1301ae;

    public static int title_about = 0x7f1301af;

    public static int title_advanced = 0x7f1301b0;

    public static int title_configuration_backup = 0x7f1301b1;

    public static int title_configuration_restore = 0x7f1301b2;

    public static int title_configuration_share = 0x7f1301b3;

    public static int title_core_loglevel = 0x7f1301b4;

    public static int title_del_all_config = 0x7f1301b5;

    public static int title_del_duplicate_config = 0x7f1301b6;

    public static int title_del_duplicate_config_count = 0x7f1301b7;

    public static int title_del_invalid_config = 0x7f1301b8;

    public static int title_export_all = 0x7f1301b9;

    public static int title_file_chooser = 0x7f1301ba;

    public static int title_filter_config = 0x7f1301bb;

    public static int title_fragment_settings = 0x7f1301bc;

    public static int title_language = 0x7f1301bd;

    public static int title_logcat = 0x7f1301be;

    public static int title_mode = 0x7f1301bf;

    public static int title_mode_help = 0x7f1301c0;

    public static int title_mux_settings = 0x7f1301c1;

    public static int title_ping_all_server = 0x7f1301c2;

    public static int title_pref_allow_insecure = 0x7f1301c3;

    public static int title_pref_auto_update_interval = 0x7f1301c4;

    public static int title_pref_auto_update_subscription = 0x7f1301c5;

    public static int title_pref_confirm_remove = 0x7f1301c6;

    public static int title_pref_delay_test_url = 0x7f1301c7;

    public static int title_pref_domestic_dns = 0x7f1301c8;

    public static int title_pref_fake_dns_enabled = 0x7f1301c9;

    public static int title_pref_feedback = 0x7f1301ca;

    public static int title_pref_fragment_enabled = 0x7f1301cb;

    public static int title_pref_fragment_interval = 0x7f1301cc;

    public static int title_pref_fragment_length = 0x7f1301cd;

    public static int title_pref_fragment_packets = 0x7f1301ce;

    public static int title_pref_http_port = 0x7f1301cf;

    public static int title_pref_local_dns_enabled = 0x7f1301d0;

    public static int title_pref_local_dns_port = 0x7f1301d1;

    public static int title_pref_mux_concurency = 0x7f1301d2;

    public static int title_pref_mux_enabled = 0x7f1301d3;

    public static int title_pref_mux_xudp_concurency = 0x7f1301d4;

    public static int title_pref_mux_xudp_quic = 0x7f1301d5;

    public static int title_pref_per_app_proxy = 0x7f1301d6;

    public static int title_pref_prefer_ipv6 = 0x7f1301d7;

    public static int title_pref_promotion = 0x7f1301d8;

    public static int title_pref_proxy_sharing_enabled = 0x7f1301d9;

    public static int title_pref_remote_dns = 0x7f1301da;

    public static int title_pref_route_only_enabled = 0x7f1301db;

    public static int title_pref_routing = 0x7f1301dc;

    public static int title_pref_routing_custom = 0x7f1301dd;

    public static int title_pref_routing_domain_strategy = 0x7f1301de;

    public static int title_pref_routing_mode = 0x7f1301df;

    public static int title_pref_sniffing_enabled = 0x7f1301e0;

    public static int title_pref_socks_port = 0x7f1301e1;

    public static int title_pref_speed_enabled = 0x7f1301e2;

    public static int title_pref_start_scan_immediate = 0x7f1301e3;

    public static int title_pref_ui_mode_night = 0x7f1301e4;

    public static int title_pref_vpn_dns = 0x7f1301e5;

    public static int title_privacy_policy = 0x7f1301e6;

    public static int title_real_ping_all_server = 0x7f1301e7;

    public static int title_server = 0x7f1301e8;

    public static int title_service_restart = 0x7f1301e9;

    public static int title_settings = 0x7f1301ea;

    public static int title_sort_by_test_results = 0x7f1301eb;

    public static int title_source_code = 0x7f1301ec;

    public static int title_sub_setting = 0x7f1301ed;

    public static int title_sub_update = 0x7f1301ee;

    public static int title_tg_channel = 0x7f1301ef;

    public static int title_ui_settings = 0x7f1301f0;

    public static int title_url = 0x7f1301f1;

    public static int title_user_asset_add_url = 0x7f1301f2;

    public static int title_user_asset_setting = 0x7f1301f3;

    public static int title_vpn_settings = 0x7f1301f4;

    public static int toast_action_not_allowed = 0x7f1301f5;

    public static int toast_asset_copy_failed = 0x7f1301f6;

    public static int toast_config_file_invalid = 0x7f1301f7;

    public static int toast_decoding_failed = 0x7f1301f8;

    public static int toast_failure = 0x7f1301f9;

    public static int toast_incorrect_protocol = 0x7f1301fa;

    public static int toast_invalid_url = 0x7f1301fb;

    public static int toast_malformed_josn = 0x7f1301fc;

    public static int toast_none_data = 0x7f1301fd;

    public static int toast_none_data_clipboard = 0x7f1301fe;

    public static int toast_permission_denied = 0x7f1301ff;

    public static int toast_require_file_manager = 0x7f130200;

    public static int toast_services_failure = 0x7f130201;

    public static int toast_services_start = 0x7f130202;

    public static int toast_services_stop = 0x7f130203;

    public static int toast_services_success = 0x7f130204;

    public static int toast_success = 0x7f130205;

    public static int toast_tg_app_not_found = 0x7f130206;

    public static int toast_warning_pref_proxysharing_short = 0x7f130207;

    public static int try_again = 0x7f130208;

    public static int update_button = 0x7f130209;

    public static int update_desc = 0x7f13020a;

    public static int update_later = 0x7f13020b;

    public static int update_message = 0x7f13020c;

    public static int update_servers = 0x7f13020d;

    public static int update_title = 0x7f13020e;

    public static int zero_timer = 0x7f130212;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f14000b;

    public static int AppThemeDayNight = 0x7f140010;

    public static int AppThemeDayNight_NoActionBar = 0x7f140011;

    public static int AppTheme_FullScreen = 0x7f14000c;

    public static int AppTheme_NoActionBar = 0x7f14000d;

    public static int AppTheme_NoActionBar_Translucent = 0x7f14000e;

    public static int AppTheme_splash = 0x7f14000f;

    public static int LoginThemeDay = 0x7f14012a;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] ShadowView = {0x01010109, 0x7f040054, 0x7f040162, 0x7f040163, 0x7f040164, 0x7f040165,
        0x7f040166, 0x7f040233, 0x7f04040f, 0x7f040410, 0x7f040411, 0x7f040412, 0x7f040413, 0x7f040414,
        0x7f040415, 0x7f040416, 0x7f040417};

    public static int[] ShadowView_Layout = {0x7f0402e3};

    public static int ShadowView_Layout_layout_gravity;

    public static int ShadowView_android_foreground = 0;

    public static int ShadowView_backgroundColor = 1;

    public static int ShadowView_cornerRadius = 2;

    public static int ShadowView_cornerRadiusBL = 3;

    public static int ShadowView_cornerRadiusBR = 4;

    public static int ShadowView_cornerRadiusTL = 5;

    public static int ShadowView_cornerRadiusTR = 6;

    public static int ShadowView_foregroundColor = 7;

    public static int ShadowView_shadowColor = 8;

    public static int ShadowView_shadowDx = 9;

    public static int ShadowView_shadowDy = 10;

    public static int ShadowView_shadowMargin = 11;

    public static int ShadowView_shadowMarginBottom = 12;

    public static int ShadowView_shadowMarginLeft = 13;

    public static int ShadowView_shadowMarginRight = 14;

    public static int ShadowView_shadowMarginTop = 15;

    public static int ShadowView_shadowRadius = 16;
  }

  public static final class xml {
    private xml() {}

    public static int cache_paths = 0x7f160000;

    public static int pref_settings = 0x7f160003;

    public static int shortcuts = 0x7f160004;
  }
}
