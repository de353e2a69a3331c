package com.telnovia.secondwatch;

public final class R {

    public static final class raw {
        public static final int aliwx_itemmatch = 0x7f050000;

        public static final int aliwx_play_completed = 0x7f050001;

        public static final int aliwx_sent = 0x7f050002;

        public static final int test = 0x7f050003;

        public static final int watch2 = 0x7f050004;
    }

    public static final class string {
        public static final int about_yic = 0x7f0601c7;

        public static final int alisdk_message_10000_action = 0x7f060050;

        public static final int alisdk_message_10000_message = 0x7f06004f;

        public static final int alisdk_message_10000_name = 0x7f06004e;

        public static final int alisdk_message_10000_type = 0x7f060051;

        public static final int alisdk_message_10002_action = 0x7f060012;

        public static final int alisdk_message_10002_message = 0x7f060011;

        public static final int alisdk_message_10002_name = 0x7f060010;

        public static final int alisdk_message_10002_type = 0x7f060013;

        public static final int alisdk_message_10003_action = 0x7f060054;

        public static final int alisdk_message_10003_message = 0x7f060053;

        public static final int alisdk_message_10003_name = 0x7f060052;

        public static final int alisdk_message_10003_type = 0x7f060055;

        public static final int alisdk_message_10004_action = 0x7f060058;

        public static final int alisdk_message_10004_message = 0x7f060057;

        public static final int alisdk_message_10004_name = 0x7f060056;

        public static final int alisdk_message_10004_type = 0x7f060059;

        public static final int alisdk_message_10005_action = 0x7f060068;

        public static final int alisdk_message_10005_message = 0x7f060067;

        public static final int alisdk_message_10005_name = 0x7f060066;

        public static final int alisdk_message_10005_type = 0x7f060069;

        public static final int alisdk_message_10010_action = 0x7f06000a;

        public static final int alisdk_message_10010_message = 0x7f060009;

        public static final int alisdk_message_10010_name = 0x7f060008;

        public static final int alisdk_message_10010_type = 0x7f06000b;

        public static final int alisdk_message_10011_action = 0x7f06006c;

        public static final int alisdk_message_10011_message = 0x7f06006b;

        public static final int alisdk_message_10011_name = 0x7f06006a;

        public static final int alisdk_message_10011_type = 0x7f06006d;

        public static final int alisdk_message_10012_action = 0x7f06001a;

        public static final int alisdk_message_10012_message = 0x7f060019;

        public static final int alisdk_message_10012_name = 0x7f060018;

        public static final int alisdk_message_10012_type = 0x7f06001b;

        public static final int alisdk_message_10014_action = 0x7f060036;

        public static final int alisdk_message_10014_message = 0x7f060035;

        public static final int alisdk_message_10014_name = 0x7f060034;

        public static final int alisdk_message_10014_type = 0x7f060037;

        public static final int alisdk_message_10016_action = 0x7f06004c;

        public static final int alisdk_message_10016_message = 0x7f06004b;

        public static final int alisdk_message_10016_type = 0x7f06004d;

        public static final int alisdk_message_10022_action = 0x7f060016;

        public static final int alisdk_message_10022_message = 0x7f060015;

        public static final int alisdk_message_10022_name = 0x7f060014;

        public static final int alisdk_message_10022_type = 0x7f060017;

        public static final int alisdk_message_100_action = 0x7f06000e;

        public static final int alisdk_message_100_message = 0x7f06000d;

        public static final int alisdk_message_100_name = 0x7f06000c;

        public static final int alisdk_message_100_type = 0x7f06000f;

        public static final int alisdk_message_101_action = 0x7f060064;

        public static final int alisdk_message_101_message = 0x7f060063;

        public static final int alisdk_message_101_name = 0x7f060062;

        public static final int alisdk_message_101_type = 0x7f060065;

        public static final int alisdk_message_12_action = 0x7f06001e;

        public static final int alisdk_message_12_message = 0x7f06001d;

        public static final int alisdk_message_12_name = 0x7f06001c;

        public static final int alisdk_message_12_type = 0x7f06001f;

        public static final int alisdk_message_13_action = 0x7f060022;

        public static final int alisdk_message_13_message = 0x7f060021;

        public static final int alisdk_message_13_name = 0x7f060020;

        public static final int alisdk_message_13_type = 0x7f060023;

        public static final int alisdk_message_14_action = 0x7f060026;

        public static final int alisdk_message_14_message = 0x7f060025;

        public static final int alisdk_message_14_name = 0x7f060024;

        public static final int alisdk_message_14_type = 0x7f060027;

        public static final int alisdk_message_15_action = 0x7f06002a;

        public static final int alisdk_message_15_message = 0x7f060029;

        public static final int alisdk_message_15_name = 0x7f060028;

        public static final int alisdk_message_15_type = 0x7f06002b;

        public static final int alisdk_message_16_action = 0x7f06002e;

        public static final int alisdk_message_16_message = 0x7f06002d;

        public static final int alisdk_message_16_name = 0x7f06002c;

        public static final int alisdk_message_16_type = 0x7f06002f;

        public static final int alisdk_message_17_action = 0x7f060032;

        public static final int alisdk_message_17_message = 0x7f060031;

        public static final int alisdk_message_17_name = 0x7f060030;

        public static final int alisdk_message_17_type = 0x7f060033;

        public static final int alisdk_message_1_action = 0x7f060002;

        public static final int alisdk_message_1_message = 0x7f060001;

        public static final int alisdk_message_1_name = 0x7f060000;

        public static final int alisdk_message_1_type = 0x7f060003;

        public static final int alisdk_message_2_action = 0x7f060006;

        public static final int alisdk_message_2_message = 0x7f060005;

        public static final int alisdk_message_2_name = 0x7f060004;

        public static final int alisdk_message_2_type = 0x7f060007;

        public static final int alisdk_message_651_action = 0x7f06003a;

        public static final int alisdk_message_651_message = 0x7f060039;

        public static final int alisdk_message_651_name = 0x7f060038;

        public static final int alisdk_message_651_type = 0x7f06003b;

        public static final int alisdk_message_701_action = 0x7f06003d;

        public static final int alisdk_message_701_message = 0x7f06003c;

        public static final int alisdk_message_701_type = 0x7f06003e;

        public static final int alisdk_message_702_action = 0x7f060040;

        public static final int alisdk_message_702_message = 0x7f06003f;

        public static final int alisdk_message_702_type = 0x7f060041;

        public static final int alisdk_message_703_action = 0x7f060043;

        public static final int alisdk_message_703_message = 0x7f060042;

        public static final int alisdk_message_703_type = 0x7f060044;

        public static final int alisdk_message_704_action = 0x7f060046;

        public static final int alisdk_message_704_message = 0x7f060045;

        public static final int alisdk_message_704_type = 0x7f060047;

        public static final int alisdk_message_705_action = 0x7f060049;

        public static final int alisdk_message_705_message = 0x7f060048;

        public static final int alisdk_message_705_type = 0x7f06004a;

        public static final int alisdk_message_951_action = 0x7f06005c;

        public static final int alisdk_message_951_message = 0x7f06005b;

        public static final int alisdk_message_951_name = 0x7f06005a;

        public static final int alisdk_message_951_type = 0x7f06005d;

        public static final int alisdk_message_952_action = 0x7f060060;

        public static final int alisdk_message_952_message = 0x7f06005f;

        public static final int alisdk_message_952_name = 0x7f06005e;

        public static final int alisdk_message_952_type = 0x7f060061;

        public static final int aliwx_add_friend = 0x7f060116;

        public static final int aliwx_add_friend_processing = 0x7f060114;

        public static final int aliwx_aliwangwang = 0x7f0600b6;

        public static final int aliwx_app_name = 0x7f060072;

        public static final int aliwx_at_message_all_read = 0x7f0600e1;

        public static final int aliwx_at_message_all_unread = 0x7f0600e4;

        public static final int aliwx_at_message_at_again = 0x7f0600e5;

        public static final int aliwx_at_message_detail_title = 0x7f0600df;

        public static final int aliwx_at_message_mark_all_read = 0x7f0600dd;

        public static final int aliwx_at_message_read = 0x7f0600e3;

        public static final int aliwx_at_message_read_time = 0x7f0600e6;

        public static final int aliwx_at_message_read_unread = 0x7f0600e0;

        public static final int aliwx_at_message_receive = 0x7f0600db;

        public static final int aliwx_at_message_receive_title_read = 0x7f0600f3;

        public static final int aliwx_at_message_receive_title_unread = 0x7f0600f2;

        public static final int aliwx_at_message_send = 0x7f0600dc;

        public static final int aliwx_at_message_title = 0x7f0600de;

        public static final int aliwx_at_message_unread = 0x7f0600e2;

        public static final int aliwx_at_msg_notify = 0x7f0600da;

        public static final int aliwx_at_msg_unread_count = 0x7f0600d9;

        public static final int aliwx_back = 0x7f06007e;

        public static final int aliwx_blacklist_send_msg_toast = 0x7f06008f;

        public static final int aliwx_buy = 0x7f0600d5;

        public static final int aliwx_cancel = 0x7f06007c;

        public static final int aliwx_cannot_launch_album = 0x7f060085;

        public static final int aliwx_chatting_msg_cleared = 0x7f0600a0;

        public static final int aliwx_check_code_and = 0x7f0600c1;

        public static final int aliwx_check_code_cancel = 0x7f0600c4;

        public static final int aliwx_check_code_change = 0x7f0600c5;

        public static final int aliwx_check_code_click = 0x7f0600c0;

        public static final int aliwx_check_code_complete = 0x7f0600c2;

        public static final int aliwx_check_code_fail = 0x7f0600c3;

        public static final int aliwx_checkcode_fail = 0x7f060075;

        public static final int aliwx_checkcode_success = 0x7f060074;

        public static final int aliwx_clear_chatting_msg = 0x7f06009f;

        public static final int aliwx_cloud_chat_pwd_hint = 0x7f0600b9;

        public static final int aliwx_cloud_msg_mention = 0x7f0600bb;

        public static final int aliwx_cloud_password_hint = 0x7f0600bd;

        public static final int aliwx_confirm = 0x7f06007b;

        public static final int aliwx_conversation_cancel_top = 0x7f0600b0;

        public static final int aliwx_conversation_del = 0x7f0600ad;

        public static final int aliwx_conversation_list_empty = 0x7f060102;

        public static final int aliwx_conversation_title = 0x7f0600b7;

        public static final int aliwx_conversation_top = 0x7f0600ae;

        public static final int aliwx_conversation_top_fail_tip = 0x7f0600af;

        public static final int aliwx_copy = 0x7f060089;

        public static final int aliwx_default_time = 0x7f060093;

        public static final int aliwx_del_message = 0x7f060087;

        public static final int aliwx_do_not_prompt_any_more = 0x7f0600ba;

        public static final int aliwx_download_image_failed = 0x7f0600b1;

        public static final int aliwx_download_original = 0x7f06010c;

        public static final int aliwx_download_original_fail = 0x7f06010f;

        public static final int aliwx_download_original_success = 0x7f06010e;

        public static final int aliwx_download_original_with_size = 0x7f06010d;

        public static final int aliwx_file_read_err = 0x7f060082;

        public static final int aliwx_finish = 0x7f0600c8;

        public static final int aliwx_first_new_msg_notify = 0x7f060107;

        public static final int aliwx_forget_cloud_password = 0x7f0600be;

        public static final int aliwx_forward = 0x7f0600d0;

        public static final int aliwx_freight = 0x7f0600d4;

        public static final int aliwx_friend_search = 0x7f0600fb;

        public static final int aliwx_goods_offline = 0x7f0600d7;

        public static final int aliwx_goto_chat_list_bottom = 0x7f060104;

        public static final int aliwx_goto_chat_list_bottom_with_unread_msg = 0x7f060105;

        public static final int aliwx_goto_chat_list_bottom_with_unread_msg_m = 0x7f060106;

        public static final int aliwx_image_ls_indicator = 0x7f0600cf;

        public static final int aliwx_image_save_fail = 0x7f0600a6;

        public static final int aliwx_image_saved = 0x7f0600a5;

        public static final int aliwx_insert_sdcard = 0x7f060079;

        public static final int aliwx_last_update_time = 0x7f0600aa;

        public static final int aliwx_loading = 0x7f06007d;

        public static final int aliwx_mark_all_at_msg_read_failed = 0x7f0600f1;

        public static final int aliwx_mark_all_at_msg_read_success = 0x7f0600f0;

        public static final int aliwx_more = 0x7f0600cc;

        public static final int aliwx_more_function = 0x7f0600d1;

        public static final int aliwx_move_cancel_toast = 0x7f060083;

        public static final int aliwx_msg_empty = 0x7f060091;

        public static final int aliwx_msg_not_support = 0x7f060092;

        public static final int aliwx_multi_delete_image_title = 0x7f0600c9;

        public static final int aliwx_multi_image_brower = 0x7f0600b2;

        public static final int aliwx_net_null = 0x7f060073;

        public static final int aliwx_net_null_setting = 0x7f060078;

        public static final int aliwx_no_enough_sdcard_size = 0x7f0600ac;

        public static final int aliwx_no_microphone_permission_alert_message = 0x7f06010a;

        public static final int aliwx_no_microphone_permission_alert_title = 0x7f060109;

        public static final int aliwx_no_more_at_msg_context = 0x7f0600f9;

        public static final int aliwx_no_support_photo = 0x7f060090;

        public static final int aliwx_no_ww_friend = 0x7f060103;

        public static final int aliwx_now_price = 0x7f0600d2;

        public static final int aliwx_null_image = 0x7f060086;

        public static final int aliwx_origin_price = 0x7f0600d3;

        public static final int aliwx_packageTime = 0x7f060071;

        public static final int aliwx_password_invalid = 0x7f0600bc;

        public static final int aliwx_picture_mark = 0x7f0600a7;

        public static final int aliwx_preview = 0x7f0600c7;

        public static final int aliwx_profile_account = 0x7f060118;

        public static final int aliwx_public_account_update_tip = 0x7f0600bf;

        public static final int aliwx_pull_to_refresh_contact_pull_label = 0x7f060099;

        public static final int aliwx_pull_to_refresh_contact_release_label = 0x7f06009a;

        public static final int aliwx_pull_to_refresh_friend_pull_label = 0x7f060101;

        public static final int aliwx_pull_to_refresh_from_bottom_pull_label = 0x7f06009c;

        public static final int aliwx_pull_to_refresh_from_bottom_refreshing_label = 0x7f06009e;

        public static final int aliwx_pull_to_refresh_from_bottom_release_label = 0x7f06009d;

        public static final int aliwx_pull_to_refresh_pull_label = 0x7f060097;

        public static final int aliwx_pull_to_refresh_refreshing_label = 0x7f06009b;

        public static final int aliwx_pull_to_refresh_release_label = 0x7f060098;

        public static final int aliwx_pull_to_refresh_tribe_members_pull_label = 0x7f0600fc;

        public static final int aliwx_pull_to_refresh_tribe_members_refreshing_label = 0x7f0600fd;

        public static final int aliwx_pull_to_refresh_tribe_members_release_label = 0x7f0600fe;

        public static final int aliwx_pull_up_to_load_more_at_msg_loading = 0x7f0600f5;

        public static final int aliwx_pull_up_to_load_more_at_msg_pull = 0x7f0600f4;

        public static final int aliwx_pull_up_to_load_more_at_msg_release = 0x7f0600f6;

        public static final int aliwx_re_send = 0x7f060088;

        public static final int aliwx_re_send_msg = 0x7f0600a1;

        public static final int aliwx_re_sync_msg = 0x7f0600ab;

        public static final int aliwx_receiver_again = 0x7f06008d;

        public static final int aliwx_record_time = 0x7f060081;

        public static final int aliwx_record_too_short = 0x7f060084;

        public static final int aliwx_refresh_fail = 0x7f0600a9;

        public static final int aliwx_refresh_success = 0x7f0600a8;

        public static final int aliwx_release_stop_record = 0x7f060096;

        public static final int aliwx_releast_send = 0x7f060094;

        public static final int aliwx_reload_again = 0x7f06008e;

        public static final int aliwx_remark_name = 0x7f060117;

        public static final int aliwx_reply_bar_album = 0x7f060077;

        public static final int aliwx_reply_bar_camera = 0x7f060076;

        public static final int aliwx_res_version = 0x7f06011b;

        public static final int aliwx_rmb_character = 0x7f0600d8;

        public static final int aliwx_save = 0x7f0600cd;

        public static final int aliwx_save_image = 0x7f0600ce;

        public static final int aliwx_search = 0x7f0600fa;

        public static final int aliwx_search_friend_hint = 0x7f060110;

        public static final int aliwx_search_friend_not_found = 0x7f060111;

        public static final int aliwx_search_friend_not_found_message = 0x7f060112;

        public static final int aliwx_search_friend_processing = 0x7f060113;

        public static final int aliwx_search_text_hint = 0x7f060100;

        public static final int aliwx_send = 0x7f06007a;

        public static final int aliwx_send_at_all_message_read = 0x7f0600e9;

        public static final int aliwx_send_at_all_message_unread = 0x7f0600ea;

        public static final int aliwx_send_at_message_read = 0x7f0600e8;

        public static final int aliwx_send_at_message_see_detail = 0x7f0600eb;

        public static final int aliwx_send_at_message_unread = 0x7f0600e7;

        public static final int aliwx_send_at_msg_detail_at_again = 0x7f0600ed;

        public static final int aliwx_send_at_msg_detail_content = 0x7f0600ec;

        public static final int aliwx_send_at_msg_detail_read = 0x7f0600ef;

        public static final int aliwx_send_at_msg_detail_unread = 0x7f0600ee;

        public static final int aliwx_send_msg = 0x7f060115;

        public static final int aliwx_send_original = 0x7f06010b;

        public static final int aliwx_send_url = 0x7f0600d6;

        public static final int aliwx_sender_inputing = 0x7f0600a2;

        public static final int aliwx_sender_selecting_picture = 0x7f0600a4;

        public static final int aliwx_sender_speaking = 0x7f0600a3;

        public static final int aliwx_server_unconnected = 0x7f06008a;

        public static final int aliwx_setting_hint = 0x7f0600b8;

        public static final int aliwx_smily_tao = 0x7f06008c;

        public static final int aliwx_smily_ww = 0x7f06008b;

        public static final int aliwx_speak_toast = 0x7f060080;

        public static final int aliwx_start = 0x7f060108;

        public static final int aliwx_start_camera_error = 0x7f060095;

        public static final int aliwx_sync_failed = 0x7f0600cb;

        public static final int aliwx_sync_success = 0x7f0600ca;

        public static final int aliwx_title_back = 0x7f06007f;

        public static final int aliwx_tribe_at_notification_tip = 0x7f0600f8;

        public static final int aliwx_tribe_normal_notification_tip = 0x7f0600f7;

        public static final int aliwx_ttid = 0x7f060070;

        public static final int aliwx_ttid_check_url = 0x7f060119;

        public static final int aliwx_ungroup = 0x7f0600ff;

        public static final int aliwx_unread_noti = 0x7f0600b5;

        public static final int aliwx_update_client_info_url = 0x7f06011a;

        public static final int aliwx_updating_messsage = 0x7f0600c6;

        public static final int aliwx_ww_unread_noti2 = 0x7f0600b3;

        public static final int aliwx_ww_unread_noti3 = 0x7f0600b4;

        public static final int app_name = 0x7f06017b;

        public static final int appearance_detection = 0x7f060189;

        public static final int appoint_details = 0x7f0601cd;

        public static final int appoint_manager = 0x7f0601c3;

        public static final int appoint_manager_uncontent = 0x7f0601a0;

        public static final int attach_file = 0x7f0601ee;

        public static final int attach_location = 0x7f0601ed;

        public static final int attach_picture = 0x7f0601eb;

        public static final int attach_smile = 0x7f0601ea;

        public static final int attach_take_pic = 0x7f0601ec;

        public static final int auth_cancel = 0x7f060211;

        public static final int auth_complete = 0x7f060213;

        public static final int auth_error = 0x7f060212;

        public static final int baoxiu_protocal = 0x7f0601e2;

        public static final int basic_information = 0x7f060187;

        public static final int bind_phone = 0x7f0601d2;

        public static final int brand_navigation = 0x7f0601b9;

        public static final int brand_select = 0x7f0601ba;

        public static final int business_apply = 0x7f0601a4;

        public static final int business_apply_et_companyName = 0x7f0601b0;

        public static final int business_apply_et_detailAddress = 0x7f0601b2;

        public static final int business_apply_et_name = 0x7f0601ad;

        public static final int business_apply_et_phone = 0x7f0601ae;

        public static final int business_apply_et_registerAddress = 0x7f0601b1;

        public static final int bussiness_apply_reminder_content = 0x7f0601b4;

        public static final int button_pushtotalk = 0x7f0601e8;

        public static final int button_send = 0x7f0601e9;

        public static final int buy = 0x7f06018b;

        public static final int cancel = 0x7f0601f4;

        public static final int city_list = 0x7f0601b7;

        public static final int city_list_location = 0x7f0601b8;

        public static final int code = 0x7f0601af;

        public static final int com_taobao_tae_sdk_alert_message = 0x7f06011e;

        public static final int com_taobao_tae_sdk_back_message = 0x7f06006e;

        public static final int com_taobao_tae_sdk_close_message = 0x7f06006f;

        public static final int com_taobao_tae_sdk_loading_progress_message = 0x7f06011c;

        public static final int com_taobao_tae_sdk_network_not_available_message = 0x7f06011f;

        public static final int com_taobao_tae_sdk_system_exception = 0x7f06011d;

        public static final int confirm_resend = 0x7f0601f7;

        public static final int connect_failuer_toast = 0x7f0601f8;

        public static final int convenient_fast = 0x7f0601c2;

        public static final int copy = 0x7f060200;

        public static final int copy_message = 0x7f0601fc;

        public static final int dazzle_charge_standard1 = 0x7f0601df;

        public static final int dazzle_charge_standard2 = 0x7f0601e0;

        public static final int dazzle_cruel = 0x7f0601bd;

        public static final int delete = 0x7f0601ff;

        public static final int delete_message = 0x7f0601fb;

        public static final int delete_video = 0x7f0601fe;

        public static final int delete_voice = 0x7f0601fd;

        public static final int edit = 0x7f06018c;

        public static final int edit_password = 0x7f06018d;

        public static final int edit_price = 0x7f0601ca;

        public static final int edit_receive_address = 0x7f0601d4;

        public static final int edit_return_address = 0x7f0601d5;

        public static final int error = 0x7f060206;

        public static final int error_alias_empty = 0x7f060207;

        public static final int error_detection = 0x7f060185;

        public static final int error_tag_empty = 0x7f060208;

        public static final int error_tag_gs_empty = 0x7f060209;

        public static final int et_search_brand = 0x7f0601a3;

        public static final int expert_evaluation = 0x7f060188;

        public static final int feed_back = 0x7f0601a2;

        public static final int feed_back_content = 0x7f0601e7;

        public static final int forget_password = 0x7f06019b;

        public static final int free_getc = 0x7f0601c5;

        public static final int freegetc_reminder_content = 0x7f0601b5;

        public static final int freight = 0x7f0601e4;

        public static final int freight_tip = 0x7f0601e1;

        public static final int help_buy = 0x7f0601a9;

        public static final int help_center = 0x7f0601a8;

        public static final int help_identify = 0x7f0601ab;

        public static final int help_repair = 0x7f0601ac;

        public static final int help_sell = 0x7f0601aa;

        public static final int his_fans = 0x7f060183;

        public static final int identify = 0x7f0601e5;

        public static final int login = 0x7f060199;

        public static final int logining = 0x7f060215;

        public static final int maintain = 0x7f0601c0;

        public static final int management_receiving_address = 0x7f0601d3;

        public static final int manager_receive_uncontent = 0x7f060196;

        public static final int more_fans = 0x7f060180;

        public static final int more_fans_uncontent = 0x7f060181;

        public static final int move_up_to_cancel = 0x7f0601f1;

        public static final int movement_detection = 0x7f060184;

        public static final int my_collection = 0x7f060190;

        public static final int my_collection_uncontent = 0x7f060191;

        public static final int my_concern = 0x7f06019e;

        public static final int my_concern_uncontent = 0x7f06019f;

        public static final int my_conversation = 0x7f06019d;

        public static final int my_footsteps = 0x7f060192;

        public static final int my_footsteps_uncontent = 0x7f060193;

        public static final int my_order = 0x7f06019c;

        public static final int network_failure = 0x7f06020d;

        public static final int network_unavailable = 0x7f0601f9;

        public static final int no_care_repair = 0x7f06020c;

        public static final int ok = 0x7f0601f3;

        public static final int orderform_details_buy = 0x7f0601cb;

        public static final int orderform_details_sell = 0x7f0601cc;

        public static final int orderform_send = 0x7f0601ce;

        public static final int pay = 0x7f06017d;

        public static final int pay_by_wx_title = 0x7f060210;

        public static final int pay_result_callback_msg = 0x7f06020f;

        public static final int pay_result_tip = 0x7f06020e;

        public static final int pay_success = 0x7f06017e;

        public static final int pay_success_tv = 0x7f06017f;

        public static final int person_space_uncontent = 0x7f0601a6;

        public static final int personal_publish = 0x7f06018e;

        public static final int personal_publish_uncontent = 0x7f06018f;

        public static final int pickerview_cancel = 0x7f060216;

        public static final int pickerview_day = 0x7f06021a;

        public static final int pickerview_hours = 0x7f06021b;

        public static final int pickerview_minutes = 0x7f06021c;

        public static final int pickerview_month = 0x7f060219;

        public static final int pickerview_seconds = 0x7f06021d;

        public static final int pickerview_submit = 0x7f060217;

        public static final int pickerview_year = 0x7f060218;

        public static final int price_question = 0x7f0601db;

        public static final int price_through = 0x7f060182;

        public static final int profession_identify = 0x7f0601c1;

        public static final int prompt = 0x7f0601f5;

        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f060123;
    }

}
