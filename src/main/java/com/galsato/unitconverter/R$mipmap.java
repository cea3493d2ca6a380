/*
 * Gives each of 346 names a public static int, declared in ascending value order from 2131623936
 * to 2131624341. That span holds 406 values, so 60 of them belong to no field here. The class has
 * no methods, and its private constructor keeps it from being instantiated, so each field is read
 * directly. Because the fields are static but not final, they are not compile-time constants: the
 * compiler does not inline them, and they cannot be used as switch case labels. Declaration order
 * mostly follows the names alphabetically, with one exception marked below.
 */
package com.galsato.unitconverter;

public final class R$mipmap {
  /**
   * Start of the run: the first field and the smallest value, 2131623936. Each later field is at
   * least one greater than the field before it. Where a step is larger than one, a comment below
   * names the skipped values.
   */
  public static int aed = 2131623936;
  
  public static int afn = 2131623937;
  
  public static int all = 2131623938;
  
  public static int amd = 2131623939;
  
  public static int ang = 2131623940;
  
  public static int aoa = 2131623941;
  
  public static int ars = 2131623942;
  
  public static int aud = 2131623943;
  
  public static int awg = 2131623944;
  
  public static int azn = 2131623945;
  
  public static int bam = 2131623946;
  
  public static int bbd = 2131623947;
  
  public static int bdt = 2131623948;
  
  /**
   * Sorts before bgn because the underscore character sorts before the letter n, so it takes the
   * lower value, 2131623949.
   */
  public static int bg_button_gold = 2131623949;
  
  /**
   * bg_button_gold holds 2131623949 and this field holds 2131623951, so 2131623950 is the first
   * value in the run that no field takes. An ID therefore cannot be found by adding a field's
   * position to the first value.
   */
  public static int bgn = 2131623951;
  
  public static int bhd = 2131623952;
  
  public static int bif = 2131623953;
  
  public static int bmd = 2131623954;
  
  public static int bnd = 2131623955;
  
  public static int bob = 2131623956;
  
  public static int brl = 2131623957;
  
  public static int bsd = 2131623958;
  
  /**
   * The step from bsd (2131623958) to this field is exactly one. The prefixed names share one
   * numbering run with the short names rather than starting a block of their own, and their place
   * comes from name order alone.
   */
  public static int bt_back_quick = 2131623959;
  
  public static int bt_backspace = 2131623960;
  
  public static int bt_close = 2131623961;
  
  public static int bt_close_land = 2131623962;
  
  /**
   * Each base name is followed at once by its _p form, here 2131623963 and 2131623964, because a
   * name sorts directly before any longer name that begins with it.
   */
  public static int bt_cursorback = 2131623963;
  
  public static int bt_cursorback_p = 2131623964;
  
  public static int bt_cursorforward = 2131623965;
  
  public static int bt_cursorforward_p = 2131623966;
  
  public static int bt_del_all = 2131623967;
  
  public static int bt_editing = 2131623968;
  
  public static int bt_exchange_conversion = 2131623969;
  
  public static int bt_export_save = 2131623970;
  
  public static int bt_goback = 2131623971;
  
  public static int bt_goback_p = 2131623972;
  
  public static int bt_goforward = 2131623973;
  
  public static int bt_goforward_p = 2131623974;
  
  public static int bt_green_success = 2131623975;
  
  public static int bt_red_del = 2131623976;
  
  public static int bt_setting = 2131623977;
  
  public static int bt_social_shared = 2131623978;
  
  public static int btc = 2131623979;
  
  public static int btn = 2131623980;
  
  public static int bwp = 2131623981;
  
  public static int byn = 2131623982;
  
  public static int byr = 2131623983;
  
  public static int bzd = 2131623984;
  
  public static int cad = 2131623985;
  
  public static int cal_vip = 2131623986;
  
  public static int cal_vip_disable = 2131623987;
  
  public static int cdf = 2131623988;
  
  public static int chf = 2131623989;
  
  public static int clp = 2131623990;
  
  public static int cnh = 2131623991;
  
  public static int cny = 2131623992;
  
  public static int con_check = 2131623993;
  
  public static int con_check_p = 2131623994;
  
  public static int con_ruler_slider = 2131623995;
  
  public static int con_spinner = 2131623996;
  
  public static int con_spinner_p = 2131623997;
  
  public static int cop = 2131623998;
  
  public static int crc = 2131623999;
  
  public static int cup = 2131624000;
  
  public static int cve = 2131624001;
  
  public static int czk = 2131624002;
  
  public static int djf = 2131624003;
  
  public static int dkk = 2131624004;
  
  public static int dop = 2131624005;
  
  public static int dzd = 2131624006;
  
  public static int ecs = 2131624007;
  
  public static int eek = 2131624008;
  
  public static int egp = 2131624009;
  
  public static int ern = 2131624010;
  
  public static int etb = 2131624011;
  
  public static int eur = 2131624012;
  
  public static int fjd = 2131624013;
  
  public static int fkp = 2131624014;
  
  public static int gbp = 2131624015;
  
  public static int gel = 2131624016;
  
  public static int ghc = 2131624017;
  
  public static int ghs = 2131624018;
  
  public static int gip = 2131624019;
  
  public static int gmd = 2131624020;
  
  public static int gnf = 2131624021;
  
  public static int gnl = 2131624022;
  
  public static int gtq = 2131624023;
  
  public static int gyd = 2131624024;
  
  public static int hkd = 2131624025;
  
  public static int hrk = 2131624026;
  
  public static int htg = 2131624027;
  
  public static int huf = 2131624028;
  
  /**
   * Again a step of one from huf at 2131624028, so the ic_ names continue the run directly.
   */
  public static int ic_access = 2131624029;
  
  public static int ic_account_delete = 2131624030;
  
  public static int ic_account_manager = 2131624031;
  
  public static int ic_action_drag = 2131624032;
  
  public static int ic_action_history = 2131624033;
  
  public static int ic_action_wechat = 2131624034;
  
  public static int ic_alipay = 2131624035;
  
  public static int ic_angle_p = 2131624036;
  
  public static int ic_area_p = 2131624037;
  
  public static int ic_audio_effect = 2131624038;
  
  public static int ic_bmi_p = 2131624039;
  
  public static int ic_bust_p = 2131624040;
  
  public static int ic_calculator_eq = 2131624041;
  
  public static int ic_calculator_history = 2131624042;
  
  public static int ic_calculator_p = 2131624043;
  
  public static int ic_calculator_setting = 2131624044;
  
  public static int ic_check_off = 2131624045;
  
  public static int ic_check_on = 2131624046;
  
  public static int ic_clothes_p = 2131624047;
  
  public static int ic_compass_p = 2131624048;
  
  public static int ic_contact_us = 2131624049;
  
  public static int ic_current_p = 2131624050;
  
  public static int ic_data_p = 2131624051;
  
  public static int ic_data_statistics_p = 2131624052;
  
  public static int ic_data_sync_download = 2131624053;
  
  public static int ic_data_sync_upload = 2131624054;
  
  public static int ic_datetime_calculate_p = 2131624055;
  
  public static int ic_decibel_p = 2131624056;
  
  public static int ic_delete_account = 2131624057;
  
  public static int ic_density_p = 2131624058;
  
  public static int ic_electromagnetic_p = 2131624059;
  
  public static int ic_email_edit = 2131624060;
  
  public static int ic_exchange_bank = 2131624061;
  
  public static int ic_exchange_p = 2131624062;
  
  public static int ic_exit = 2131624063;
  
  public static int ic_feedback_comment = 2131624064;
  
  public static int ic_financing_calculate_p = 2131624065;
  
  public static int ic_force_p = 2131624066;
  
  public static int ic_formula_p = 2131624067;
  
  public static int ic_func_more = 2131624068;
  
  public static int ic_func_no_supported = 2131624069;
  
  public static int ic_func_supported = 2131624070;
  
  public static int ic_function_edit = 2131624071;
  
  public static int ic_function_sort = 2131624072;
  
  public static int ic_google_pay = 2131624073;
  
  public static int ic_heat_p = 2131624074;
  
  public static int ic_help = 2131624075;
  
  public static int ic_help_center = 2131624076;
  
  /**
   * This field breaks the alphabetical order. It holds 2131624077, between ic_help_center
   * (2131624076) and ic_info (2131624078), although by name it would fall between ic_storage and
   * ic_tax_p. Values still rise, so anything relying on value order is unaffected, but a lookup
   * that assumes names and values sort together would place it wrongly.
   */
  public static int ic_talleria_p = 2131624077;
  
  public static int ic_info = 2131624078;
  
  public static int ic_item_check = 2131624079;
  
  public static int ic_larger_range = 2131624080;
  
  /**
   * ic_launcher and its four longer variants take 2131624081 to 2131624085. ic_launcher_300 comes
   * before ic_launcher_background because the digit 3 sorts before the letter b.
   */
  public static int ic_launcher = 2131624081;
  
  public static int ic_launcher_300 = 2131624082;
  
  public static int ic_launcher_background = 2131624083;
  
  public static int ic_launcher_foreground = 2131624084;
  
  public static int ic_launcher_round = 2131624085;
  
  public static int ic_length_p = 2131624086;
  
  public static int ic_level_p = 2131624087;
  
  public static int ic_light_p = 2131624088;
  
  public static int ic_location = 2131624089;
  
  public static int ic_menu_info = 2131624090;
  
  public static int ic_menu_more_overflow = 2131624091;
  
  public static int ic_menu_more_overflow_h = 2131624092;
  
  public static int ic_mirror_p = 2131624093;
  
  public static int ic_mobile_edit = 2131624094;
  
  public static int ic_mortgage_p = 2131624095;
  
  public static int ic_network_speed_p = 2131624096;
  
  public static int ic_numerical_capital_p = 2131624097;
  
  public static int ic_numerical_p = 2131624098;
  
  public static int ic_palette_p = 2131624099;
  
  public static int ic_password_modify = 2131624100;
  
  public static int ic_paypal_pay = 2131624101;
  
  public static int ic_pendant_correction_p = 2131624102;
  
  public static int ic_phone_info = 2131624103;
  
  public static int ic_picker_album = 2131624104;
  
  public static int ic_plus = 2131624105;
  
  public static int ic_power_p = 2131624106;
  
  public static int ic_press_p = 2131624107;
  
  public static int ic_preview_close = 2131624108;
  
  public static int ic_preview_open = 2131624109;
  
  public static int ic_privacy_agreement = 2131624110;
  
  public static int ic_protractor_p = 2131624111;
  
  public static int ic_recommend_friend = 2131624112;
  
  public static int ic_relationship_p = 2131624113;
  
  public static int ic_relationship_switch = 2131624114;
  
  public static int ic_relationship_switch_p = 2131624115;
  
  public static int ic_remove_ad = 2131624116;
  
  public static int ic_reset = 2131624117;
  
  public static int ic_resetting = 2131624118;
  
  public static int ic_resistance_p = 2131624119;
  
  public static int ic_ruler_p = 2131624120;
  
  public static int ic_scientific_p = 2131624121;
  
  public static int ic_seekbar = 2131624122;
  
  public static int ic_selected_next = 2131624123;
  
  public static int ic_setting = 2131624124;
  
  public static int ic_setting_clear = 2131624125;
  
  public static int ic_shared = 2131624126;
  
  public static int ic_small_data_sync_download = 2131624127;
  
  public static int ic_small_data_sync_upload = 2131624128;
  
  public static int ic_sorting = 2131624129;
  
  public static int ic_sorting_add = 2131624130;
  
  public static int ic_sorting_remove = 2131624131;
  
  public static int ic_speed_p = 2131624132;
  
  public static int ic_spinner_down = 2131624133;
  
  public static int ic_stepwise_p = 2131624134;
  
  public static int ic_storage = 2131624135;
  
  public static int ic_tax_p = 2131624136;
  
  public static int ic_temperature_p = 2131624137;
  
  public static int ic_theme_management = 2131624138;
  
  public static int ic_thumbsup = 2131624139;
  
  public static int ic_time_p = 2131624140;
  
  public static int ic_torque_p = 2131624141;
  
  public static int ic_unlimited_records = 2131624142;
  
  public static int ic_usage_help = 2131624143;
  
  public static int ic_user_edit = 2131624144;
  
  public static int ic_vip = 2131624145;
  
  public static int ic_vip_membership = 2131624146;
  
  public static int ic_viscosity_p = 2131624147;
  
  public static int ic_voltage_p = 2131624148;
  
  public static int ic_volume_p = 2131624149;
  
  public static int ic_warning_info = 2131624150;
  
  public static int ic_wechat_pay = 2131624151;
  
  public static int ic_weight_p = 2131624152;
  
  /**
   * ic_weight_p holds 2131624152 and this field holds 2131624156, so the three values 2131624153
   * to 2131624155 belong to no field in this class. Stepping through IDs by adding one would land
   * on them.
   */
  public static int icon_close = 2131624156;
  
  public static int idr = 2131624157;
  
  public static int ils = 2131624158;
  
  /**
   * ils holds 2131624158, so the five values 2131624159 to 2131624163 are skipped before this
   * field.
   */
  public static int img_canvas_bg = 2131624164;
  
  /**
   * A second gap of five, 2131624165 to 2131624169, lies between img_canvas_bg and this field. The
   * img_ fields after it are consecutive up to 2131624177.
   */
  public static int img_launcher = 2131624170;
  
  public static int img_launcher_en = 2131624171;
  
  public static int img_poster_empty = 2131624172;
  
  public static int img_poster_reward_vip = 2131624173;
  
  public static int img_protractor = 2131624174;
  
  public static int img_qrcode_wechats = 2131624175;
  
  public static int img_reward_people = 2131624176;
  
  public static int img_reward_vip = 2131624177;
  
  public static int inr = 2131624178;
  
  public static int iqd = 2131624179;
  
  public static int irr = 2131624180;
  
  public static int isk = 2131624181;
  
  public static int jmd = 2131624182;
  
  public static int jod = 2131624183;
  
  public static int jpy = 2131624184;
  
  public static int kes = 2131624185;
  
  public static int kgs = 2131624186;
  
  public static int khr = 2131624187;
  
  public static int kmf = 2131624188;
  
  /**
   * Placed between kmf and kpw by name alone. Its value, 2131624189, continues the run without a
   * gap, so a long name neither opens a new block nor leaves a hole.
   */
  public static int kprogresshud_loading = 2131624189;
  
  public static int kpw = 2131624190;
  
  public static int krw = 2131624191;
  
  public static int kwd = 2131624192;
  
  public static int kyd = 2131624193;
  
  public static int kzt = 2131624194;
  
  public static int lak = 2131624195;
  
  public static int lbp = 2131624196;
  
  public static int lkr = 2131624197;
  
  public static int lrd = 2131624198;
  
  public static int lsl = 2131624199;
  
  public static int ltl = 2131624200;
  
  public static int lvl = 2131624201;
  
  public static int lyd = 2131624202;
  
  public static int mad = 2131624203;
  
  public static int mdl = 2131624204;
  
  public static int mga = 2131624205;
  
  public static int mkd = 2131624206;
  
  public static int mmk = 2131624207;
  
  public static int mnt = 2131624208;
  
  public static int mop = 2131624209;
  
  public static int mro = 2131624210;
  
  public static int mtl = 2131624211;
  
  public static int mur = 2131624212;
  
  public static int mvr = 2131624213;
  
  public static int mwk = 2131624214;
  
  public static int mxn = 2131624215;
  
  public static int myr = 2131624216;
  
  public static int mzn = 2131624217;
  
  public static int nad = 2131624218;
  
  /**
   * The navigation_ fields run consecutively from 2131624219 to 2131624228, and the short names
   * resume directly after at 2131624229.
   */
  public static int navigation_back = 2131624219;
  
  public static int navigation_back_arrow = 2131624220;
  
  public static int navigation_back_arrow_p = 2131624221;
  
  public static int navigation_back_p = 2131624222;
  
  public static int navigation_background_clear = 2131624223;
  
  public static int navigation_cancel = 2131624224;
  
  public static int navigation_cancel_p = 2131624225;
  
  public static int navigation_done = 2131624226;
  
  public static int navigation_done_p = 2131624227;
  
  public static int navigation_drawer_home = 2131624228;
  
  public static int ngn = 2131624229;
  
  public static int nio = 2131624230;
  
  public static int nok = 2131624231;
  
  public static int npr = 2131624232;
  
  /**
   * npr holds 2131624232 and this field holds 2131624246, leaving the thirteen values 2131624233
   * to 2131624245 unassigned here.
   */
  public static int nzd = 2131624246;
  
  public static int omr = 2131624247;
  
  public static int pab = 2131624248;
  
  public static int pen = 2131624249;
  
  public static int pgk = 2131624250;
  
  public static int php = 2131624251;
  
  public static int pkr = 2131624252;
  
  public static int pln = 2131624253;
  
  /**
   * The three poster_ fields, 2131624254 to 2131624256, sit inside the short-name run with no gap
   * on either side.
   */
  public static int poster_cal = 2131624254;
  
  public static int poster_sound = 2131624255;
  
  public static int poster_theme = 2131624256;
  
  public static int pyg = 2131624257;
  
  public static int qar = 2131624258;
  
  public static int rmb = 2131624259;
  
  public static int ron = 2131624260;
  
  public static int rsd = 2131624261;
  
  public static int rub = 2131624262;
  
  public static int rwf = 2131624263;
  
  public static int sar = 2131624264;
  
  public static int sbd = 2131624265;
  
  public static int scr = 2131624266;
  
  public static int sdg = 2131624267;
  
  public static int sek = 2131624268;
  
  public static int sgd = 2131624269;
  
  public static int shp = 2131624270;
  
  public static int sit = 2131624271;
  
  public static int skk = 2131624272;
  
  public static int sll = 2131624273;
  
  public static int sos = 2131624274;
  
  public static int srd = 2131624275;
  
  public static int std = 2131624276;
  
  public static int svc = 2131624277;
  
  public static int syp = 2131624278;
  
  public static int szl = 2131624279;
  
  public static int thb = 2131624280;
  
  public static int tjs = 2131624281;
  
  public static int tmt = 2131624282;
  
  public static int tnd = 2131624283;
  
  public static int top = 2131624284;
  
  public static int try_ = 2131624285;
  
  public static int ttd = 2131624286;
  
  public static int twd = 2131624287;
  
  public static int tzs = 2131624288;
  
  public static int uah = 2131624289;
  
  public static int ugx = 2131624290;
  
  /**
   * The largest gap: ugx holds 2131624290 and this field holds 2131624324, so the 33 values
   * 2131624291 to 2131624323 are skipped. Summing all six gaps gives 1 + 3 + 5 + 5 + 13 + 33 = 60,
   * which matches the 406-value span less the 346 fields.
   */
  public static int usd = 2131624324;
  
  public static int uyu = 2131624325;
  
  public static int uzs = 2131624326;
  
  public static int vef = 2131624327;
  
  public static int vnd = 2131624328;
  
  public static int vuv = 2131624329;
  
  public static int wst = 2131624330;
  
  public static int xaf = 2131624331;
  
  public static int xag = 2131624332;
  
  public static int xau = 2131624333;
  
  public static int xcd = 2131624334;
  
  public static int xof = 2131624335;
  
  public static int xpf = 2131624336;
  
  public static int xpt = 2131624337;
  
  public static int yer = 2131624338;
  
  public static int zar = 2131624339;
  
  public static int zmw = 2131624340;
  
  /**
   * End of the run: the largest value. 2131624341 - 2131623936 + 1 = 406 values in the span.
   */
  public static int zwl = 2131624341;
  
  /**
   * The only constructor is private, so no other class can create an instance. With every member
   * static, an instance would hold nothing.
   */
  private R$mipmap() {}
}
