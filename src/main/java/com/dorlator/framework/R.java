package com.dorlator.framework;

public final class R {

	public static final class attr {
		public static final int riv_border_color = 2130772192;
		public static final int riv_border_width = 2130772191;
		public static final int riv_corner_radius = 2130772186;
		public static final int riv_corner_radius_bottom_left = 2130772189;
		public static final int riv_corner_radius_bottom_right = 2130772190;
		public static final int riv_corner_radius_top_left = 2130772187;
		public static final int riv_corner_radius_top_right = 2130772188;
		public static final int riv_mutate_background = 2130772193;
		public static final int riv_oval = 2130772194;
		public static final int riv_tile_mode = 2130772195;
		public static final int riv_tile_mode_x = 2130772196;
		public static final int riv_tile_mode_y = 2130772197;
	}

	public static final class color {
		public static final int actionbar_bg_color = 2131361799;
		public static final int black = 2131361806;
		public static final int black1 = 2131361807;
		public static final int black2 = 2131361808;
		public static final int black3 = 2131361809;
		public static final int black4 = 2131361810;
		public static final int black5 = 2131361811;
		public static final int black_line = 2131361813;
		public static final int black_zhong = 2131361814;
		public static final int btn_red = 2131361822;
		public static final int main_content = 2131361859;
		public static final int radio_btn_pressed = 2131361886;
		public static final int tb_munion_item_force = 2131361899;
		public static final int text_gray = 2131361900;
		public static final int transparent = 2131361904;
		public static final int white = 2131361906;
	}

	public static final class dimen {
		public static final int actionbar_back_magin_right = 2131165262;
		public static final int actionbar_option_magin_left = 2131165263;
		public static final int actionbar_padding_left_right = 2131165264;
		public static final int textsize28 = 2131165297;
		public static final int textsize42 = 2131165298;
		public static final int textsize_12 = 2131165299;
		public static final int textsize_13 = 2131165300;
		public static final int textsize_14 = 2131165301;
		public static final int textsize_15 = 2131165302;
		public static final int textsize_16 = 2131165303;
		public static final int textsize_18 = 2131165304;
		public static final int textsize_20 = 2131165305;
	}

	public static final class drawable {
		public static final int animdraw2 = 2130837587;
		public static final int bgd_relatly_line = 2130837598;
		public static final int default_doctor = 2130837632;
		public static final int default_loading = 2130837633;
		public static final int dialog_bg = 2130837634;
		public static final int ic_launcher = 2130837673;
		public static final int ic_pulltorefresh_arrow = 2130837674;
		public static final int ic_pulltorefresh_arrow_up = 2130837675;
		public static final int left_back_white_icon = 2130837729;
		public static final int line = 2130837730;
		public static final int ll_loading_outside = 2130837733;
		public static final int loading_bg = 2130837734;
		public static final int photo_select = 2130837774;
		public static final int photo_unselect = 2130837775;
		public static final int take_picofcamera = 2130837837;
		public static final int tb_munion_icon = 2130837838;
		public static final int tb_munion_item_selector = 2130837839;
		public static final int umeng_common_gradient_green = 2130837844;
		public static final int umeng_common_gradient_orange = 2130837845;
		public static final int umeng_common_gradient_red = 2130837846;
		public static final int umeng_update_btn_check_off_focused_holo_light = 2130837847;
		public static final int umeng_update_btn_check_off_holo_light = 2130837848;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837849;
		public static final int umeng_update_btn_check_on_focused_holo_light = 2130837850;
		public static final int umeng_update_btn_check_on_holo_light = 2130837851;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837852;
		public static final int umeng_update_button_cancel_bg_focused = 2130837853;
		public static final int umeng_update_button_cancel_bg_normal = 2130837854;
		public static final int umeng_update_button_cancel_bg_selector = 2130837855;
		public static final int umeng_update_button_cancel_bg_tap = 2130837856;
		public static final int umeng_update_button_check_selector = 2130837857;
		public static final int umeng_update_button_close_bg_selector = 2130837858;
		public static final int umeng_update_button_ok_bg_focused = 2130837859;
		public static final int umeng_update_button_ok_bg_normal = 2130837860;
		public static final int umeng_update_button_ok_bg_selector = 2130837861;
		public static final int umeng_update_button_ok_bg_tap = 2130837862;
		public static final int umeng_update_close_bg_normal = 2130837863;
		public static final int umeng_update_close_bg_tap = 2130837864;
		public static final int umeng_update_dialog_bg = 2130837865;
		public static final int umeng_update_title_bg = 2130837866;
		public static final int umeng_update_wifi_disable = 2130837867;
	}

	public static final class id {
		public static final int actionbar = 2131427435;
		public static final int ad_image = 2131428031;
		public static final int back_view = 2131427427;
		public static final int bt = 2131427596;
		public static final int clamp = 2131427372;
		public static final int content = 2131428049;
		public static final int content2 = 2131428050;
		public static final int dialog_view = 2131427905;
		public static final int gridview = 2131427595;
		public static final int image = 2131427382;
		public static final int img_back = 2131427428;
		public static final int img_option = 2131427434;
		public static final int isselected = 2131427880;
		public static final int item_image_grid_text = 2131427879;
		public static final int lab_back = 2131427429;
		public static final int lab_option = 2131427433;
		public static final int lab_title = 2131427430;
		public static final int linearLayout1 = 2131428048;
		public static final int linearLayout2 = 2131428051;
		public static final int mirror = 2131427373;
		public static final int ok = 2131428053;
		public static final int option_view = 2131427432;
		public static final int photo_bt_enter = 2131427749;
		public static final int photo_bt_exit = 2131427748;
		public static final int photo_relativeLayout = 2131427747;
		public static final int pull_to_load_image = 2131428014;
		public static final int pull_to_load_progress = 2131428012;
		public static final int pull_to_load_text = 2131428013;
		public static final int pull_to_refresh_header = 2131428011;
		public static final int pull_to_refresh_image = 2131428017;
		public static final int pull_to_refresh_progress = 2131428015;
		public static final int pull_to_refresh_text = 2131428016;
		public static final int repeat = 2131427374;
		public static final int res = 2131428052;
		public static final int sel_view = 2131427431;
		public static final int tipTextView = 2131427906;
		public static final int title = 2131427386;
		public static final int umeng_common_icon_view = 2131428032;
		public static final int umeng_common_notification = 2131428036;
		public static final int umeng_common_notification_controller = 2131428033;
		public static final int umeng_common_progress_bar = 2131428039;
		public static final int umeng_common_progress_text = 2131428038;
		public static final int umeng_common_rich_notification_cancel = 2131428035;
		public static final int umeng_common_rich_notification_continue = 2131428034;
		public static final int umeng_common_title = 2131428037;
		public static final int umeng_update_content = 2131428043;
		public static final int umeng_update_frame = 2131428040;
		public static final int umeng_update_id_cancel = 2131428046;
		public static final int umeng_update_id_check = 2131428044;
		public static final int umeng_update_id_close = 2131428042;
		public static final int umeng_update_id_ignore = 2131428047;
		public static final int umeng_update_id_ok = 2131428045;
		public static final int umeng_update_wifi_indicator = 2131428041;
		public static final int viewpager = 2131427746;
	}

	public static final class layout {
		public static final int actionbar_layout = 2130903067;
		public static final int activity_image_grid = 2130903096;
		public static final int activity_photo = 2130903125;
		public static final int item_image_grid = 2130903154;
		public static final int loading_dialog_layout = 2130903163;
		public static final int refresh_footer = 2130903199;
		public static final int refresh_header = 2130903200;
		public static final int tb_munion_aditem = 2130903209;
		public static final int umeng_common_download_notification = 2130903211;
		public static final int umeng_update_dialog = 2130903212;
		public static final int view_dialog = 2130903213;
		public static final int view_dialog_pos_btn = 2130903215;
		public static final int view_dialog_tit_pos_btn = 2130903216;
		public static final int view_dialog_two_btn = 2130903217;
	}

	public static final class string {
		public static final int UMAppUpdate = 2131099669;
		public static final int UMBreak_Network = 2131099670;
		public static final int UMDialog_InstallAPK = 2131099671;
		public static final int UMGprsCondition = 2131099672;
		public static final int UMIgnore = 2131099673;
		public static final int UMNewVersion = 2131099674;
		public static final int UMNotNow = 2131099675;
		public static final int UMTargetSize = 2131099676;
		public static final int UMToast_IsUpdating = 2131099677;
		public static final int UMUpdateContent = 2131099678;
		public static final int UMUpdateNow = 2131099679;
		public static final int UMUpdateSize = 2131099680;
		public static final int UMUpdateTitle = 2131099681;
		public static final int pull_to_refresh_footer_pull_label = 2131099807;
		public static final int pull_to_refresh_footer_refreshing_label = 2131099808;
		public static final int pull_to_refresh_footer_release_label = 2131099809;
		public static final int pull_to_refresh_pull_label = 2131099810;
		public static final int pull_to_refresh_refreshing_label = 2131099811;
		public static final int pull_to_refresh_release_label = 2131099812;
		public static final int pull_to_refresh_tap_label = 2131099813;
		public static final int select_photo_title = 2131099815;
		public static final int tb_munion_tip_download_prefix = 2131099819;
		public static final int umeng_common_action_cancel = 2131099682;
		public static final int umeng_common_action_continue = 2131099683;
		public static final int umeng_common_action_info_exist = 2131099684;
		public static final int umeng_common_action_pause = 2131099685;
		public static final int umeng_common_download_failed = 2131099686;
		public static final int umeng_common_download_finish = 2131099687;
		public static final int umeng_common_download_notification_prefix = 2131099688;
		public static final int umeng_common_icon = 2131099824;
		public static final int umeng_common_info_interrupt = 2131099689;
		public static final int umeng_common_network_break_alert = 2131099690;
		public static final int umeng_common_patch_finish = 2131099691;
		public static final int umeng_common_pause_notification_prefix = 2131099692;
		public static final int umeng_common_silent_download_finish = 2131099693;
		public static final int umeng_common_start_download_notification = 2131099694;
		public static final int umeng_common_start_patch_notification = 2131099695;
		public static final int UMUpdateCheck = 2131099696;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131230731;
		public static final int AppTheme = 2131230884;
		public static final int LoadingDialogStyle = 2131230928;
		public static final int UpdateDialogStyle = 2131231003;
	}

	public static final class styleable {
		public static final int[] RoundedImageView = { 16843037, 2130772186,
				2130772187, 2130772188, 2130772189, 2130772190, 2130772191,
				2130772192, 2130772193, 2130772194, 2130772195, 2130772196,
				2130772197 };
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_riv_border_color = 7;
		public static final int RoundedImageView_riv_border_width = 6;
		public static final int RoundedImageView_riv_corner_radius = 1;
		public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
		public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
		public static final int RoundedImageView_riv_corner_radius_top_left = 2;
		public static final int RoundedImageView_riv_corner_radius_top_right = 3;
		public static final int RoundedImageView_riv_mutate_background = 8;
		public static final int RoundedImageView_riv_oval = 9;
		public static final int RoundedImageView_riv_tile_mode = 10;
		public static final int RoundedImageView_riv_tile_mode_x = 11;
		public static final int RoundedImageView_riv_tile_mode_y = 12;
	};
}
