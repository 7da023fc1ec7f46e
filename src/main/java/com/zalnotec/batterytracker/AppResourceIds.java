/*
 * Holds fixed integer handles sorted into seven nested holder classes by kind: drawable, id,
 * layout, mipmap, string, style and xml. Callers read a value as AppResourceIds.group.name, for
 * example AppResourceIds.string.app_name, which yields 2131427341. No method runs and no object of
 * any of these classes can be made, so the only shared state is the static int fields. Each
 * holder's fields are assigned when that nested class is first used. Because the fields are not
 * final, any later assignment to one is seen by every reader in the process.
 */
package com.zalnotec.batterytracker;

/**
 * The outer class declares no fields of its own and serves only as a namespace, so every value
 * sits two levels down, as in AppResourceIds.layout.widget_battery_soh_1x1, which reads
 * 2131230731. Being final, it cannot be subclassed to add or shadow a group.
 */
public final class AppResourceIds {

    /**
     * With the constructor private, no AppResourceIds instance can be created from outside the
     * class, so there is never a per-object copy of anything here. All access goes through the
     * static nested holders.
     */
    private AppResourceIds() {}

    /**
     * There are twelve entries. The first nine take consecutive values from 2131034121 to
     * 2131034129, then numbering resumes at 2131034143, so code must never derive one handle by
     * adding an offset to another.
     */
    public static final class drawable {
        /**
         * Like every field in this document, this is a static int without final, so it is not a
         * compile-time constant. Readers fetch the current value at run time instead of having the
         * number copied into their own class, and the field cannot be used as a switch case label,
         * so branch on it with if and else instead.
         */
        public static int ic_launcher_background = 2131034121;
        public static int ic_launcher_foreground = 2131034122;
        public static int ic_launcher_monochrome = 2131034123;
        public static int ic_notification = 2131034124;
        public static int ic_widget_bolt = 2131034125;
        public static int ic_widget_cycles = 2131034126;
        public static int ic_widget_heart_battery = 2131034127;
        public static int ic_widget_refresh = 2131034128;
        public static int ic_widget_temp = 2131034129;
        /**
         * Values skip 14 here, from 2131034129 to 2131034143, yet name order still holds, since
         * widget_background sorts after ic_widget_temp. Within every group in this class, values
         * rise together with character order of the names.
         */
        public static int widget_background = 2131034143;
        public static int widget_metric_tile = 2131034144;
        public static int widget_refresh_button = 2131034145;

        /**
         * Each holder needs its own private constructor, because the outer class's constructor
         * does not stop a static nested class from being instantiated.
         */
        private drawable() {}
    }

    /**
     * These are view handles for three widget layouts, split by prefix. widget_compact_ has 14
     * consecutive values from 2131099734 to 2131099747, widget_expanded_ has 18 from 2131099748 to
     * 2131099765, and widget_soh_ has 4 from 2131099766 to 2131099769.
     */
    public static final class id {
        public static int widget_compact_btn_refresh = 2131099734;
        public static int widget_compact_cycles_lbl = 2131099735;
        public static int widget_compact_cycles_val = 2131099736;
        /**
         * Ordering follows the full name, so the root entry sits mid-group instead of first:
         * widget_compact_root follows widget_compact_cycles_val and precedes
         * widget_compact_soh_lbl, taking 2131099737 between them.
         */
        public static int widget_compact_root = 2131099737;
        public static int widget_compact_soh_lbl = 2131099738;
        public static int widget_compact_soh_val = 2131099739;
        public static int widget_compact_temp_icon = 2131099740;
        public static int widget_compact_temp_lbl = 2131099741;
        public static int widget_compact_temp_val = 2131099742;
        public static int widget_compact_title = 2131099743;
        public static int widget_compact_updated = 2131099744;
        public static int widget_compact_watt_icon = 2131099745;
        public static int widget_compact_watt_lbl = 2131099746;
        public static int widget_compact_watt_val = 2131099747;
        /**
         * The compact and expanded sets do not mirror each other. Expanded adds _sub entries for
         * cycles, soh, temp and watt plus widget_expanded_health_lbl, but has no soh label, so
         * code shared by both layouts cannot map names one to one by swapping the prefix.
         */
        public static int widget_expanded_btn_refresh = 2131099748;
        public static int widget_expanded_cycles_lbl = 2131099749;
        public static int widget_expanded_cycles_sub = 2131099750;
        public static int widget_expanded_cycles_val = 2131099751;
        public static int widget_expanded_health_lbl = 2131099752;
        public static int widget_expanded_root = 2131099753;
        public static int widget_expanded_soh_sub = 2131099754;
        public static int widget_expanded_soh_val = 2131099755;
        public static int widget_expanded_temp_icon = 2131099756;
        public static int widget_expanded_temp_lbl = 2131099757;
        public static int widget_expanded_temp_sub = 2131099758;
        public static int widget_expanded_temp_val = 2131099759;
        public static int widget_expanded_title = 2131099760;
        public static int widget_expanded_updated = 2131099761;
        public static int widget_expanded_watt_icon = 2131099762;
        public static int widget_expanded_watt_lbl = 2131099763;
        public static int widget_expanded_watt_sub = 2131099764;
        public static int widget_expanded_watt_val = 2131099765;
        /**
         * This is the smallest view set, with only an icon, label, root and value. It has no
         * refresh button, title or update-time entry, unlike the compact and expanded sets above.
         */
        public static int widget_soh_icon = 2131099766;
        public static int widget_soh_lbl = 2131099767;
        public static int widget_soh_root = 2131099768;
        public static int widget_soh_val = 2131099769;

        private id() {}
    }

    /**
     * There are three layout handles with consecutive values 2131230729 to 2131230731. Even the
     * lowest is above the highest id value, 2131099769, so the groups occupy separate ranges and a
     * value from one group never equals a value from another.
     */
    public static final class layout {
        /**
         * Reading a layout value triggers initialization of this holder alone. The string holder
         * and the others stay unloaded until they are touched, because Java initializes each
         * nested class independently on first use.
         */
        public static int widget_battery_compact = 2131230729;
        public static int widget_battery_expanded = 2131230730;
        public static int widget_battery_soh_1x1 = 2131230731;

        private layout() {}
    }

    /**
     * There are only two launcher handles, 2131296256 and 2131296257. ic_launcher sorts before
     * ic_launcher_round, which matches the rising values.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131296256;
        public static int ic_launcher_round = 2131296257;

        private mipmap() {}
    }

    /**
     * This is by far the largest group, with 490 fields spread over values 2131427328 to
     * 2131427902. That span holds 575 possible values, so many are skipped; for example,
     * action_settings is 2131427339 and the next entry, app_name, is 2131427341.
     */
    public static final class string {
        /**
         * The action_ entries are twelve consecutive values from 2131427328 to 2131427339, named
         * for menu and selection commands. Since lookup here is always by field name, their order
         * has no effect on behaviour inside this class.
         */
        public static int action_cancel_selection = 2131427328;
        public static int action_charging_history = 2131427329;
        public static int action_deselect_all = 2131427330;
        public static int action_diagnostic_console = 2131427331;
        public static int action_export_csv = 2131427332;
        public static int action_faq = 2131427333;
        public static int action_import_csv = 2131427334;
        public static int action_measurement_history = 2131427335;
        public static int action_more_options = 2131427336;
        public static int action_refresh = 2131427337;
        public static int action_select_all = 2131427338;
        public static int action_settings = 2131427339;
        /**
         * app_name breaks the action_ run with a skip of one value. Entries that follow, such as
         * back and the bms_sync_ family, continue one after another from 2131427342.
         */
        public static int app_name = 2131427341;
        public static int back = 2131427342;
        public static int bms_sync_action_guide = 2131427343;
        public static int bms_sync_status_good = 2131427344;
        public static int bms_sync_status_recal_rec = 2131427345;
        public static int bms_sync_status_synced = 2131427346;
        public static int bms_sync_title = 2131427347;
        /**
         * There are seven brand entries with consecutive values 2131427348 to 2131427354.
         * brand_all comes first because 'a' sorts lowest among the names, and the rest follow
         * alphabetically.
         */
        public static int brand_all = 2131427348;
        public static int brand_honor = 2131427349;
        public static int brand_nothing = 2131427350;
        public static int brand_oneplus = 2131427351;
        public static int brand_oppo = 2131427352;
        public static int brand_realme = 2131427353;
        public static int brand_samsung = 2131427354;
        public static int btn_auto_detect = 2131427355;
        public static int btn_dismiss_acknowledged = 2131427356;
        /**
         * cancel jumps from 2131427356 to 2131427364, a skip of 8, while still following
         * btn_dismiss_acknowledged in name order.
         */
        public static int cancel = 2131427364;
        /**
         * The card_ strings cover capacity, cycles, health and level. Each has a _title entry plus
         * one or more _sub variants, such as _bm, _bms, _recalibrated or _design_estimated, so a
         * caller picks one subtitle handle per case instead of formatting a single shared one.
         */
        public static int card_capacity_sub_bm = 2131427365;
        public static int card_capacity_sub_bm_with_design = 2131427366;
        public static int card_capacity_sub_design = 2131427367;
        public static int card_capacity_sub_design_estimated = 2131427368;
        public static int card_capacity_sub_fcc = 2131427369;
        public static int card_capacity_title = 2131427370;
        public static int card_cycles_sub = 2131427371;
        public static int card_cycles_sub_bm = 2131427372;
        public static int card_cycles_title = 2131427373;
        public static int card_health_sub = 2131427374;
        public static int card_health_sub_bm = 2131427375;
        public static int card_health_sub_bms = 2131427376;
        public static int card_health_sub_recalibrated = 2131427377;
        public static int card_health_title = 2131427378;
        public static int card_level_sub = 2131427379;
        public static int card_level_title = 2131427380;
        public static int card_reading_telemetry = 2131427381;
        /**
         * The charging_ strings run without skipped values from 2131427382 to 2131427398,
         * seventeen entries. clear follows at 2131427399.
         */
        public static int charging_axis_mode_percent = 2131427382;
        public static int charging_axis_mode_time = 2131427383;
        public static int charging_card_title = 2131427384;
        public static int charging_chart_no_samples = 2131427385;
        public static int charging_chart_title = 2131427386;
        public static int charging_delete_dialog_msg = 2131427387;
        public static int charging_delete_dialog_title = 2131427388;
        public static int charging_empty_desc = 2131427389;
        public static int charging_empty_title = 2131427390;
        public static int charging_hide_chart = 2131427391;
        public static int charging_live_active = 2131427392;
        public static int charging_live_scrub_hint = 2131427393;
        public static int charging_show_chart = 2131427394;
        public static int charging_stat_avg_power = 2131427395;
        public static int charging_stat_peak_power = 2131427396;
        public static int charging_stat_peak_temp = 2131427397;
        public static int charging_view_all_sessions = 2131427398;
        public static int clear = 2131427399;
        /**
         * Several string names, including this one and later gcm_defaultSenderId, google_api_key,
         * google_app_id and project_id, look like service configuration keys. Each field stores
         * only an int handle, never the text itself.
         */
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131427402;
        public static int console_btn_clear = 2131427404;
        public static int console_btn_copy = 2131427405;
        public static int console_btn_issues = 2131427406;
        public static int console_btn_share = 2131427407;
        public static int console_card_desc = 2131427408;
        public static int console_card_title = 2131427409;
        public static int console_copied_toast = 2131427410;
        public static int console_empty_logs = 2131427411;
        public static int console_subtitle = 2131427412;
        public static int console_title = 2131427413;
        public static int crash_close = 2131427414;
        public static int crash_copy_log = 2131427415;
        public static int crash_log_copied = 2131427416;
        public static int crash_no_details = 2131427417;
        public static int crash_restart_app = 2131427418;
        public static int crash_subtitle = 2131427419;
        /**
         * Import messages cover three integrity outcomes, tampered, unsigned and verified. Each
         * outcome has a short csv_import_integrity_ label and a csv_import_status_..._desc entry,
         * six fields in all.
         */
        public static int csv_export_error = 2131427420;
        public static int csv_export_success = 2131427421;
        public static int csv_import_all_duplicates = 2131427422;
        public static int csv_import_duplicates_msg = 2131427423;
        public static int csv_import_error_msg = 2131427424;
        public static int csv_import_error_title = 2131427425;
        public static int csv_import_integrity_tampered = 2131427426;
        public static int csv_import_integrity_unsigned = 2131427427;
        public static int csv_import_integrity_verified = 2131427428;
        public static int csv_import_status_tampered_desc = 2131427429;
        public static int csv_import_status_unsigned_desc = 2131427430;
        public static int csv_import_status_verified_desc = 2131427431;
        public static int csv_import_success_msg = 2131427432;
        public static int csv_import_success_snackbar = 2131427433;
        public static int csv_import_success_snackbar_with_duplicates = 2131427434;
        public static int csv_import_success_title = 2131427435;
        public static int dashboard_section_title = 2131427436;
        public static int data_source_prefix = 2131427437;
        public static int delete = 2131427440;
        /**
         * The age strings come in three forms: info, months and years_months. Callers choose the
         * months-only or the years-and-months handle depending on the span they show.
         */
        public static int diag_age_info = 2131427441;
        public static int diag_age_months = 2131427442;
        public static int diag_age_years_months = 2131427443;
        /**
         * Digits sort before letters, so diag_badge_1_cell (2131427444) and diag_badge_2_cells
         * (2131427445) come before the remaining badge name, each one value apart.
         */
        public static int diag_badge_1_cell = 2131427444;
        public static int diag_badge_2_cells = 2131427445;
        public static int diag_badge_oppo_auth = 2131427446;
        public static int diag_discharging = 2131427447;
        public static int diag_hardware_title = 2131427448;
        public static int diag_production_info = 2131427449;
        public static int diag_raw_silicon_carbon_sub_active = 2131427450;
        public static int diag_raw_silicon_carbon_sub_locked = 2131427451;
        public static int diag_raw_silicon_carbon_title = 2131427452;
        public static int diag_root_required = 2131427453;
        public static int diag_safety_all_ok = 2131427454;
        public static int diag_safety_badge_safe = 2131427455;
        public static int diag_safety_badge_warning = 2131427456;
        public static int diag_safety_fault_detected = 2131427457;
        public static int diag_safety_title = 2131427458;
        public static int diag_sat_value_saturated = 2131427459;
        public static int diag_sat_value_tapering = 2131427460;
        public static int diag_standard_charging = 2131427461;
        public static int diag_standby = 2131427462;
        /**
         * Each diag_tile_ has a base title plus _sub variants. Saturation has five of them:
         * charging, discharging, saturated, standby and tapering, alphabetical and consecutive
         * from 2131427481 to 2131427485.
         */
        public static int diag_tile_cell_bal = 2131427463;
        public static int diag_tile_cell_bal_sub_dual = 2131427464;
        public static int diag_tile_cell_bal_sub_single = 2131427465;
        public static int diag_tile_circuit_volt = 2131427466;
        public static int diag_tile_circuit_volt_sub_dual = 2131427467;
        public static int diag_tile_circuit_volt_sub_single = 2131427468;
        public static int diag_tile_cutoff = 2131427469;
        public static int diag_tile_cutoff_sub = 2131427470;
        public static int diag_tile_esr = 2131427471;
        public static int diag_tile_esr_sub = 2131427472;
        public static int diag_tile_esr_sub_charging = 2131427473;
        public static int diag_tile_esr_sub_heavy = 2131427474;
        public static int diag_tile_esr_sub_light = 2131427475;
        public static int diag_tile_qmax = 2131427476;
        public static int diag_tile_qmax_sub = 2131427477;
        public static int diag_tile_rm = 2131427478;
        public static int diag_tile_rm_sub = 2131427479;
        public static int diag_tile_saturation = 2131427480;
        public static int diag_tile_saturation_sub_charging = 2131427481;
        public static int diag_tile_saturation_sub_discharging = 2131427482;
        public static int diag_tile_saturation_sub_saturated = 2131427483;
        public static int diag_tile_saturation_sub_standby = 2131427484;
        public static int diag_tile_saturation_sub_tapering = 2131427485;
        public static int diag_tile_temp_comp = 2131427486;
        public static int diag_tile_temp_comp_sub = 2131427487;
        /**
         * Most dialog_ strings come in pairs. _desc always precedes its _title because 'd' sorts
         * before 't'; for example, dialog_bms_sync_desc is 2131427488 and dialog_bms_sync_title is
         * 2131427489.
         */
        public static int dialog_bms_sync_desc = 2131427488;
        public static int dialog_bms_sync_title = 2131427489;
        public static int dialog_capacity_bm_warning_desc = 2131427490;
        public static int dialog_capacity_bm_warning_title = 2131427491;
        public static int dialog_capacity_estimated_desc = 2131427492;
        public static int dialog_capacity_estimated_title = 2131427493;
        public static int dialog_capacity_explanation = 2131427494;
        public static int dialog_capacity_fluctuation_desc = 2131427495;
        public static int dialog_capacity_fluctuation_title = 2131427496;
        public static int dialog_capacity_manual_label = 2131427497;
        public static int dialog_capacity_popular_presets = 2131427498;
        public static int dialog_capacity_search_hint = 2131427499;
        public static int dialog_capacity_subtitle = 2131427500;
        public static int dialog_capacity_title = 2131427501;
        public static int dialog_capacity_typical_desc_simple = 2131427502;
        public static int dialog_capacity_typical_desc_with_rated = 2131427503;
        public static int dialog_capacity_typical_title = 2131427504;
        public static int dialog_cell_bal_info_desc = 2131427505;
        public static int dialog_cell_bal_info_title = 2131427506;
        public static int dialog_cutoff_info_desc = 2131427507;
        public static int dialog_cutoff_info_title = 2131427508;
        public static int dialog_cycles_bm_warning_desc = 2131427509;
        public static int dialog_cycles_bm_warning_title = 2131427510;
        public static int dialog_cycles_desc = 2131427511;
        public static int dialog_cycles_info_title = 2131427512;
        /**
         * Delete confirmations exist in multi and single forms, each with _msg and _title. multi
         * sorts before single, giving values 2131427513 to 2131427516.
         */
        public static int dialog_delete_multi_msg = 2131427513;
        public static int dialog_delete_multi_title = 2131427514;
        public static int dialog_delete_single_msg = 2131427515;
        public static int dialog_delete_single_title = 2131427516;
        public static int dialog_esr_info_desc = 2131427517;
        public static int dialog_esr_info_title = 2131427518;
        public static int dialog_health_bm_warning_desc = 2131427519;
        public static int dialog_health_bm_warning_title = 2131427520;
        public static int dialog_health_info_title = 2131427521;
        public static int dialog_health_recalibrated_desc = 2131427522;
        public static int dialog_health_recalibrated_title = 2131427523;
        public static int dialog_health_shizuku_desc = 2131427524;
        public static int dialog_projection_info_desc = 2131427525;
        public static int dialog_projection_info_title = 2131427526;
        public static int dialog_qmax_info_desc = 2131427527;
        public static int dialog_qmax_info_title = 2131427528;
        /**
         * The rm dialog is the only pair with a third member, a _close entry, which sorts first at
         * 2131427529 ahead of _desc and _title.
         */
        public static int dialog_rm_info_close = 2131427529;
        public static int dialog_rm_info_desc = 2131427530;
        public static int dialog_rm_info_title = 2131427531;
        public static int dialog_safety_info_desc = 2131427532;
        public static int dialog_safety_info_title = 2131427533;
        public static int dialog_sampling_interval_title = 2131427534;
        public static int dialog_sampling_time_title = 2131427535;
        public static int dialog_saturation_info_desc = 2131427536;
        public static int dialog_saturation_info_title = 2131427537;
        public static int dialog_temp_comp_info_desc = 2131427538;
        public static int dialog_temp_comp_info_title = 2131427539;
        public static int dialog_usage_stats_desc = 2131427540;
        public static int dialog_usage_stats_title = 2131427541;
        public static int dialog_voltage_info_desc = 2131427542;
        public static int dialog_voltage_info_title = 2131427543;
        /**
         * The faq_cat_ entries are six category labels, all first, then background, data,
         * getting_started, readings and troubleshooting, in consecutive values 2131427545 to
         * 2131427550.
         */
        public static int faq_cat_all = 2131427545;
        public static int faq_cat_background = 2131427546;
        public static int faq_cat_data = 2131427547;
        public static int faq_cat_getting_started = 2131427548;
        public static int faq_cat_readings = 2131427549;
        public static int faq_cat_troubleshooting = 2131427550;
        public static int faq_collapse_all = 2131427551;
        public static int faq_empty_search = 2131427552;
        public static int faq_empty_search_clear = 2131427553;
        public static int faq_expand_all = 2131427554;
        public static int faq_footer_desc = 2131427555;
        public static int faq_footer_title = 2131427556;
        /**
         * Question entries sort by characters, not by number. faq_q10_desc comes before
         * faq_q1_desc because '0' (48) sorts before '_' (95), so questions 10 to 17 take
         * 2131427557 to 2131427572 and question 1 starts after them.
         */
        public static int faq_q10_desc = 2131427557;
        public static int faq_q10_title = 2131427558;
        public static int faq_q11_desc = 2131427559;
        public static int faq_q11_title = 2131427560;
        public static int faq_q12_desc = 2131427561;
        public static int faq_q12_title = 2131427562;
        public static int faq_q13_desc = 2131427563;
        public static int faq_q13_title = 2131427564;
        public static int faq_q14_desc = 2131427565;
        public static int faq_q14_title = 2131427566;
        public static int faq_q15_desc = 2131427567;
        public static int faq_q15_title = 2131427568;
        public static int faq_q16_desc = 2131427569;
        public static int faq_q16_title = 2131427570;
        public static int faq_q17_desc = 2131427571;
        public static int faq_q17_title = 2131427572;
        /**
         * faq_q1_desc is 2131427573 while faq_q10_desc is 2131427557, so question number and value
         * order disagree. Walking questions 1 to 17 means naming each field, not stepping through
         * values.
         */
        public static int faq_q1_desc = 2131427573;
        public static int faq_q1_title = 2131427574;
        public static int faq_q2_desc = 2131427575;
        public static int faq_q2_title = 2131427576;
        public static int faq_q3_desc = 2131427577;
        public static int faq_q3_title = 2131427578;
        public static int faq_q4_desc = 2131427579;
        public static int faq_q4_title = 2131427580;
        public static int faq_q5_desc = 2131427581;
        public static int faq_q5_title = 2131427582;
        public static int faq_q6_desc = 2131427583;
        public static int faq_q6_title = 2131427584;
        public static int faq_q7_desc = 2131427585;
        public static int faq_q7_title = 2131427586;
        public static int faq_q8_desc = 2131427587;
        public static int faq_q8_title = 2131427588;
        public static int faq_q9_desc = 2131427589;
        public static int faq_q9_title = 2131427590;
        public static int faq_search_placeholder = 2131427591;
        /**
         * The feature_ strings are _desc/_title pairs, eighteen features in 36 consecutive values
         * from 2131427592 to 2131427625. Digits again sort first, so feature_2s_ leads the run.
         */
        public static int feature_2s_desc = 2131427592;
        public static int feature_2s_title = 2131427593;
        public static int feature_amoled_desc = 2131427594;
        public static int feature_amoled_title = 2131427595;
        public static int feature_bms_drift_desc = 2131427596;
        public static int feature_bms_drift_title = 2131427597;
        public static int feature_cell_auth_desc = 2131427598;
        public static int feature_cell_auth_title = 2131427599;
        public static int feature_charging_curves_desc = 2131427600;
        public static int feature_charging_curves_title = 2131427601;
        public static int feature_charging_history_desc = 2131427602;
        public static int feature_charging_history_title = 2131427603;
        public static int feature_charging_monitor_desc = 2131427604;
        public static int feature_charging_monitor_title = 2131427605;
        public static int feature_console_desc = 2131427606;
        public static int feature_console_title = 2131427607;
        public static int feature_csv_desc = 2131427608;
        public static int feature_csv_title = 2131427609;
        public static int feature_esr_desc = 2131427610;
        public static int feature_esr_title = 2131427611;
        public static int feature_first_activation_desc = 2131427612;
        public static int feature_first_activation_title = 2131427613;
        public static int feature_history_unlimited_desc = 2131427614;
        public static int feature_history_unlimited_title = 2131427615;
        public static int feature_qmax_desc = 2131427616;
        public static int feature_qmax_title = 2131427617;
        public static int feature_scheduler_desc = 2131427618;
        public static int feature_scheduler_title = 2131427619;
        public static int feature_trend_desc = 2131427620;
        public static int feature_trend_title = 2131427621;
        public static int feature_unplug_desc = 2131427622;
        public static int feature_unplug_title = 2131427623;
        public static int feature_widget_large_desc = 2131427624;
        public static int feature_widget_large_title = 2131427625;
        /**
         * These five entries hold handles for configuration strings, not the configuration values.
         * Reading the int tells nothing about the text behind it.
         */
        public static int gcm_defaultSenderId = 2131427626;
        public static int google_api_key = 2131427627;
        public static int google_app_id = 2131427628;
        public static int google_crash_reporting_api_key = 2131427629;
        public static int google_storage_bucket = 2131427630;
        /**
         * The history_ strings are nine consecutive values from 2131427631 to 2131427639, covering
         * empty state, selection hints, item labels and titles.
         */
        public static int history_empty_desc = 2131427631;
        public static int history_empty_title = 2131427632;
        public static int history_hold_to_select = 2131427633;
        public static int history_item_capacity = 2131427634;
        public static int history_item_cycles = 2131427635;
        public static int history_item_source = 2131427636;
        public static int history_tap_to_select = 2131427637;
        public static int history_title = 2131427638;
        public static int history_view_all = 2131427639;
        /**
         * There are five language names from lang_de to lang_it with consecutive values 2131427642
         * to 2131427646. lang_system_default sorts after them because 's' follows 'i'.
         */
        public static int lang_de = 2131427642;
        public static int lang_en = 2131427643;
        public static int lang_es = 2131427644;
        public static int lang_fr = 2131427645;
        public static int lang_it = 2131427646;
        public static int lang_system_default = 2131427647;
        /**
         * not_available is 2131427705, a skip of 58 from lang_system_default at 2131427647, which
         * is the widest skip in the string group.
         */
        public static int not_available = 2131427705;
        /**
         * There are four notification channels, charging_live, charging_summary, overheat and
         * sampling. Each has a _desc and a _name entry, and desc precedes name, for eight
         * consecutive values.
         */
        public static int notif_channel_charging_live_desc = 2131427707;
        public static int notif_channel_charging_live_name = 2131427708;
        public static int notif_channel_charging_summary_desc = 2131427709;
        public static int notif_channel_charging_summary_name = 2131427710;
        public static int notif_channel_overheat_desc = 2131427711;
        public static int notif_channel_overheat_name = 2131427712;
        public static int notif_channel_sampling_desc = 2131427713;
        public static int notif_channel_sampling_name = 2131427714;
        public static int notif_charging_completed_desc = 2131427715;
        public static int notif_charging_completed_title = 2131427716;
        public static int notif_charging_live_title = 2131427717;
        public static int notif_charging_silent_text = 2131427718;
        public static int notif_overheat_text = 2131427719;
        public static int notif_overheat_title = 2131427720;
        /**
         * Sampling notifications come in three modes, auto, full and manual. Each has a _reason
         * and a _title; reason sorts first, and expanded and summary interleave by name.
         */
        public static int notif_sampling_auto_reason = 2131427721;
        public static int notif_sampling_auto_title = 2131427722;
        public static int notif_sampling_expanded = 2131427723;
        public static int notif_sampling_full_reason = 2131427724;
        public static int notif_sampling_full_title = 2131427725;
        public static int notif_sampling_manual_reason = 2131427726;
        public static int notif_sampling_manual_title = 2131427727;
        public static int notif_sampling_summary = 2131427728;
        /**
         * The pro_ strings run from 2131427732 to 2131427748. The benefit entries are
         * alphabetical, and the paywall, restore and unlock entries keep their own name order.
         */
        public static int preset_rated_secondary = 2131427731;
        public static int pro_badge = 2131427732;
        public static int pro_benefit_amoled = 2131427733;
        public static int pro_benefit_automation = 2131427734;
        public static int pro_benefit_curves = 2131427735;
        public static int pro_benefit_export = 2131427736;
        public static int pro_benefit_hardware = 2131427737;
        public static int pro_feature_locked_badge = 2131427738;
        public static int pro_features_included_title = 2131427739;
        public static int pro_paywall_subtitle = 2131427740;
        public static int pro_paywall_title = 2131427741;
        public static int pro_restore_button = 2131427742;
        public static int pro_restore_none = 2131427743;
        public static int pro_restore_success = 2131427744;
        public static int pro_tap_to_learn = 2131427745;
        public static int pro_unlock_button = 2131427746;
        public static int pro_unlock_cta = 2131427747;
        public static int pro_unlock_price_lifetime = 2131427748;
        public static int project_id = 2131427749;
        public static int recent_history_title = 2131427752;
        public static int refresh_hint_banner = 2131427753;
        /**
         * The sampling_interval_168h entries sort before 24h and 48h because '1' sorts before '2'
         * and '4', even though 168 is the largest interval. Each interval has a full entry and a
         * _short entry.
         */
        public static int sampling_interval_168h = 2131427754;
        public static int sampling_interval_168h_short = 2131427755;
        public static int sampling_interval_24h = 2131427756;
        public static int sampling_interval_24h_short = 2131427757;
        public static int sampling_interval_48h = 2131427758;
        public static int sampling_interval_48h_short = 2131427759;
        public static int save = 2131427760;
        public static int save_reading_fab = 2131427761;
        /**
         * The schedule_ strings are three states, disabled, next and periodic_active, at
         * 2131427762 to 2131427764.
         */
        public static int schedule_disabled = 2131427762;
        public static int schedule_next = 2131427763;
        public static int schedule_periodic_active = 2131427764;
        /**
         * Selection counts have a multi form and a single form, 2131427766 and 2131427767. A
         * caller picks one by count instead of using a plural lookup through a single handle.
         */
        public static int selection_count_multi = 2131427766;
        public static int selection_count_single = 2131427767;
        /**
         * The settings_ strings are the longest run in the group, 58 entries from 2131427768 to
         * 2131427825, grouped by second word: backup, battery_opt, pro, sampling, section and so
         * on.
         */
        public static int settings_app_version = 2131427768;
        public static int settings_backup_export_desc = 2131427769;
        public static int settings_backup_export_title = 2131427770;
        public static int settings_backup_import_desc = 2131427771;
        public static int settings_backup_import_title = 2131427772;
        public static int settings_battery_opt_action_install = 2131427773;
        public static int settings_battery_opt_action_open = 2131427774;
        public static int settings_battery_opt_app_title = 2131427775;
        public static int settings_battery_opt_desc = 2131427776;
        public static int settings_battery_opt_hint = 2131427777;
        public static int settings_battery_opt_shizuku_title = 2131427778;
        public static int settings_battery_opt_status_not_installed = 2131427779;
        /**
         * The battery optimization status has three handles: not_installed, optimized and
         * unrestricted. Each is a separate field, so a caller must map every state it can detect
         * to one of them.
         */
        public static int settings_battery_opt_status_optimized = 2131427780;
        public static int settings_battery_opt_status_unrestricted = 2131427781;
        public static int settings_bms_driver = 2131427782;
        public static int settings_charging_live_notif_desc = 2131427783;
        public static int settings_charging_live_notif_title = 2131427784;
        public static int settings_charging_tracker_desc = 2131427785;
        public static int settings_charging_tracker_title = 2131427786;
        public static int settings_check_updates_desc = 2131427787;
        public static int settings_check_updates_title = 2131427788;
        public static int settings_detected_device = 2131427789;
        public static int settings_language_title = 2131427790;
        public static int settings_mode_auto = 2131427791;
        public static int settings_mode_custom = 2131427792;
        public static int settings_pro_highlight_1hz = 2131427793;
        public static int settings_pro_highlight_amoled = 2131427794;
        public static int settings_pro_highlight_hardware = 2131427795;
        public static int settings_pro_highlight_history = 2131427796;
        public static int settings_pro_restore_button = 2131427797;
        public static int settings_pro_restore_success = 2131427798;
        public static int settings_pro_section_title = 2131427799;
        public static int settings_pro_status_active_badge = 2131427800;
        public static int settings_pro_status_active_desc = 2131427801;
        public static int settings_pro_status_active_title = 2131427802;
        public static int settings_pro_status_free_desc = 2131427803;
        public static int settings_pro_status_free_title = 2131427804;
        public static int settings_pro_upgrade_button = 2131427805;
        public static int settings_rated_capacity_title = 2131427806;
        public static int settings_sampling_desc_active = 2131427807;
        public static int settings_sampling_desc_disabled = 2131427808;
        public static int settings_sampling_interval_title = 2131427809;
        public static int settings_sampling_time_hint = 2131427810;
        public static int settings_sampling_time_title = 2131427811;
        public static int settings_sampling_title = 2131427812;
        public static int settings_section_backup = 2131427813;
        public static int settings_section_battery_config = 2131427814;
        public static int settings_section_battery_optimization = 2131427815;
        public static int settings_section_hardware_info = 2131427816;
        public static int settings_section_language = 2131427817;
        public static int settings_section_sampling = 2131427818;
        public static int settings_section_theme = 2131427819;
        public static int settings_section_updates = 2131427820;
        /**
         * The connection status has connected, not_running and waiting entries around a general
         * status label. waiting sorts last, at 2131427824.
         */
        public static int settings_shizuku_connected = 2131427821;
        public static int settings_shizuku_not_running = 2131427822;
        public static int settings_shizuku_status = 2131427823;
        public static int settings_shizuku_waiting = 2131427824;
        public static int settings_theme_title = 2131427825;
        public static int shizuku_auth_btn = 2131427826;
        public static int shizuku_connected_desc = 2131427827;
        public static int shizuku_connected_title = 2131427828;
        public static int shizuku_fallback_desc = 2131427829;
        public static int shizuku_fallback_title = 2131427830;
        public static int shizuku_req_desc = 2131427831;
        public static int shizuku_req_title = 2131427832;
        public static int snackbar_deleted_multi = 2131427833;
        public static int snackbar_deleted_single = 2131427834;
        public static int snapshot_saved_snackbar = 2131427835;
        /**
         * There are four themes, amoled, dark, light and system, each with a _desc, making eight
         * consecutive values from 2131427840 to 2131427847.
         */
        public static int theme_amoled = 2131427840;
        public static int theme_amoled_desc = 2131427841;
        public static int theme_dark = 2131427842;
        public static int theme_dark_desc = 2131427843;
        public static int theme_light = 2131427844;
        public static int theme_light_desc = 2131427845;
        public static int theme_system = 2131427846;
        public static int theme_system_desc = 2131427847;
        public static int title_charging_history = 2131427848;
        public static int title_dashboard = 2131427849;
        public static int title_faq = 2131427850;
        public static int title_settings = 2131427851;
        public static int title_trash = 2131427852;
        /**
         * The trash_ strings cover actions, a badge, the empty-trash dialog, the empty state and
         * three snackbars, in values 2131427855 to 2131427866.
         */
        public static int trash_action_delete_perm = 2131427855;
        public static int trash_action_restore = 2131427856;
        public static int trash_badge_in_trash = 2131427857;
        public static int trash_empty_btn = 2131427858;
        public static int trash_empty_dialog_confirm = 2131427859;
        public static int trash_empty_dialog_msg = 2131427860;
        public static int trash_empty_dialog_title = 2131427861;
        public static int trash_empty_state_desc = 2131427862;
        public static int trash_empty_state_title = 2131427863;
        public static int trash_snackbar_cleared = 2131427864;
        public static int trash_snackbar_deleted_perm = 2131427865;
        public static int trash_snackbar_restored = 2131427866;
        /**
         * The trend_ strings are eight consecutive values from 2131427867 to 2131427874, including
         * the card title, empty prompt, projection text and three stat labels.
         */
        public static int trend_card_title = 2131427867;
        public static int trend_days_since_first_boot = 2131427868;
        public static int trend_empty_prompt = 2131427869;
        public static int trend_projection_text = 2131427870;
        public static int trend_stat_change = 2131427871;
        public static int trend_stat_current = 2131427872;
        public static int trend_stat_initial = 2131427873;
        public static int trend_usage_ratio = 2131427874;
        /**
         * The update_dialog_ strings cover three outcomes, available, error and uptodate, plus
         * download, changelog and version comparison labels, eight values from 2131427875 to
         * 2131427882.
         */
        public static int update_dialog_available_title = 2131427875;
        public static int update_dialog_btn_download = 2131427876;
        public static int update_dialog_changelog_label = 2131427877;
        public static int update_dialog_current_vs_latest = 2131427878;
        public static int update_dialog_error_desc = 2131427879;
        public static int update_dialog_error_title = 2131427880;
        public static int update_dialog_uptodate_desc = 2131427881;
        public static int update_dialog_uptodate_title = 2131427882;
        public static int widget_charging = 2131427883;
        public static int widget_cycles_label = 2131427884;
        public static int widget_description = 2131427885;
        public static int widget_discharging = 2131427886;
        public static int widget_name = 2131427887;
        /**
         * There are five placeholders. widget_placeholder_wattage_compact follows
         * widget_placeholder_wattage because a longer name with the same start sorts after the
         * shorter one.
         */
        public static int widget_placeholder_dashes = 2131427888;
        public static int widget_placeholder_percent = 2131427889;
        public static int widget_placeholder_temp = 2131427890;
        public static int widget_placeholder_wattage = 2131427891;
        public static int widget_placeholder_wattage_compact = 2131427892;
        public static int widget_soh_label = 2131427893;
        public static int widget_soh_only_description = 2131427894;
        public static int widget_soh_only_name = 2131427895;
        /**
         * Three temperature states, alarm, optimal and warm, are separate handles. They sort by
         * name, not by severity, and widget_temp_label falls between alarm and optimal.
         */
        public static int widget_temp_alarm = 2131427896;
        public static int widget_temp_label = 2131427897;
        public static int widget_temp_optimal = 2131427898;
        public static int widget_temp_warm = 2131427899;
        public static int widget_updated_format = 2131427900;
        public static int widget_wattage_label = 2131427901;
        /**
         * This is the last string entry, and its value, 2131427902, is the highest in the group.
         */
        public static int yes = 2131427902;

        private string() {}
    }

    /**
     * The style holder has a single entry at 2131492872, in a range of its own between the string
     * and xml groups.
     */
    public static final class style {
        /**
         * The capitalized name is kept as it stands. Java accepts it, and it is read like any
         * other static field.
         */
        public static int Theme_BatteryTracker = 2131492872;

        private style() {}
    }

    /**
     * There are five xml handles with consecutive values from 2131623936 to 2131623940, the
     * highest range in this class, so none can collide with any other group.
     */
    public static final class xml {
        public static int backup_rules = 2131623936;
        public static int battery_soh_widget_info = 2131623937;
        public static int battery_widget_info = 2131623938;
        public static int data_extraction_rules = 2131623939;
        /**
         * locales_config is the last and highest value in the class, 2131623940.
         */
        public static int locales_config = 2131623940;

        private xml() {}
    }
}
