package com.telnovia.secondwatch;

public final class R {

    public static final class id {
        public static final int tobuy_lv_item_tvMoreReply=0x7f0a05fe;
        public static final int tobuy_lv_item_tvTime=0x7f0a05fb;
        public static final int tobuy_lv_item_tvTitle=0x7f0a05f9;
        public static final int tobuy_publish_btnSumbit=0x7f0a0603;
        public static final int tobuy_publish_etTitle=0x7f0a0601;
        public static final int tobuy_publish_imageAdd=0x7f0a0602;
        public static final int tobuy_publish_parent=0x7f0a05ff;
        public static final int tobuy_publish_title=0x7f0a0600;
        public static final int tobuy_title=0x7f0a02e3;
        public static final int tobuy_userread=0x7f0a02e6;
        public static final int too_short_toast_text=0x7f0a0429;
        public static final int tooltip_headview=0x7f0a0476;
        public static final int tooltip_more_detail=0x7f0a0478;
        public static final int tooltip_more_dismiss=0x7f0a0477;
        public static final int topPanel=0x7f0a030a;
        public static final int transaction_process=0x7f0a0109;
        public static final int transaction_process_seckill=0x7f0a01f3;
        public static final int true_choose=0x7f0a05e3;
        public static final int true_time=0x7f0a05e4;
        public static final int tvRichpushTitle=0x7f0a04f9;
        public static final int tvTitle=0x7f0a04f4;
        public static final int tv_appoint_manager_project=0x7f0a004f;
        public static final int tv_appoint_time=0x7f0a024b;
        public static final int tv_appoint_time1=0x7f0a01bb;
        public static final int tv_brand_choose=0x7f0a0251;
        public static final int tv_brand_choose1=0x7f0a0250;
        public static final int tv_convenientfast_buy_time=0x7f0a0223;
        public static final int tv_convenientfast_buy_time1=0x7f0a0222;
        public static final int tv_convenientfast_choose_brand=0x7f0a020f;
        public static final int tv_convenientfast_choose_brand1=0x7f0a020e;
        public static final int tv_convenientfast_guarantee_info=0x7f0a021f;
        public static final int tv_convenientfast_guarantee_info1=0x7f0a021e;
        public static final int tv_convenientfast_heart_type=0x7f0a0226;
        public static final int tv_convenientfast_heart_type1=0x7f0a0225;
        public static final int tv_convenientfast_location_city=0x7f0a020c;
        public static final int tv_convenientfast_location_city1=0x7f0a020b;
        public static final int tv_convenientfast_material=0x7f0a022f;
        public static final int tv_convenientfast_material1=0x7f0a022e;
        public static final int tv_convenientfast_measurement=0x7f0a022c;
        public static final int tv_convenientfast_measurement1=0x7f0a022b;
        public static final int tv_convenientfast_strap=0x7f0a0229;
        public static final int tv_convenientfast_strap1=0x7f0a0228;
        public static final int tv_convenientfast_watch_style=0x7f0a021c;
        public static final int tv_convenientfast_watch_style1=0x7f0a021b;
        public static final int tv_income=0x7f0a0215;
        public static final int tv_income1=0x7f0a0214;
        public static final int tv_maintain_appoint_time=0x7f0a0170;
        public static final int tv_maintain_appoint_time1=0x7f0a016f;
        public static final int tv_newold1=0x7f0a0218;
        public static final int tv_profession_identify_time=0x7f0a01bc;
        public static final int tv_visitphoto_appoint_time=0x7f0a029b;
        public static final int tv_visitphoto_appoint_time1=0x7f0a029a;
        public static final int tv_visitphoto_brand_choose=0x7f0a02a1;
        public static final int tv_visitphoto_brand_choose1=0x7f0a02a0;
        public static final int unifiedorder_btn=0x7f0a0567;
        public static final int unknow_type_tip=0x7f0a0445;
        public static final int unread=0x7f0a03f3;
        public static final int update_message_layout=0x7f0a0463;
        public static final int update_message_progressbar=0x7f0a0464;
        public static final int update_message_text=0x7f0a0465;
        public static final int user_image_head=0x7f0a02ed;
        public static final int user_image_message=0x7f0a02ea;
        public static final int user_image_setting=0x7f0a02ec;
        public static final int user_listview=0x7f0a02f4;
        public static final int user_listview_item_image=0x7f0a0604;
        public static final int user_listview_item_tv=0x7f0a0605;
        public static final int user_ll_concern=0x7f0a02f1;
        public static final int user_ll_fans=0x7f0a02ef;
        public static final int user_message_pop_my_conversation=0x7f0a0609;
        public static final int user_message_pop_notice=0x7f0a0606;
        public static final int user_title=0x7f0a02e9;
        public static final int user_transaction_process=0x7f0a012b;
        public static final int user_tv_concern=0x7f0a02f2;
        public static final int user_tv_concernNum=0x7f0a02f3;
        public static final int user_tv_fansNum=0x7f0a02f0;
        public static final int user_tv_name=0x7f0a02ee;
        public static final int user_wallet_btn_bill=0x7f0a060d;
        public static final int user_wallet_btn_cash=0x7f0a060e;
        public static final int user_wallet_title=0x7f0a060b;
        public static final int user_wallet_tv_money=0x7f0a060c;
        public static final int vertical_msg=0x7f0a0457;
        public static final int vertical_share_first_layout=0x7f0a045b;
        public static final int view=0x7f0a05d1;
        public static final int visit_service_fastrepair=0x7f0a0297;
        public static final int visit_service_photo=0x7f0a0296;
        public static final int visit_service_repair=0x7f0a0298;
        public static final int vv_video=0x7f0a02e8;
        public static final int wallet_btn_getCode=0x7f0a02fa;
        public static final int wallet_cash_code=0x7f0a02f9;
        public static final int wallet_cash_money=0x7f0a02f8;
        public static final int wallet_cash_name=0x7f0a02f7;
        public static final int wallet_cash_submit=0x7f0a02fc;
        public static final int wallet_cash_title=0x7f0a02f5;
        public static final int wallet_cash_zhifubao=0x7f0a02f6;
        public static final int wallet_code_time=0x7f0a02fb;
        public static final int wallet_details_listview=0x7f0a02fe;
        public static final int wallet_details_listview_item_name=0x7f0a060f;
        public static final int wallet_details_listview_item_ordernum=0x7f0a0612;
        public static final int wallet_details_listview_item_price=0x7f0a0610;
        public static final int wallet_details_listview_item_time=0x7f0a0613;
        public static final int wallet_details_listview_item_zhifubao=0x7f0a0611;
        public static final int wallet_title=0x7f0a02fd;
        public static final int watch_knowledge_lv_item_image=0x7f0a0614;
        public static final int watch_knowledge_lv_item_tv_time=0x7f0a0616;
        public static final int watch_knowledge_lv_item_tv_title=0x7f0a0615;
        public static final int watchknowledge_lv_listview=0x7f0a0300;
        public static final int watchknowledge_title=0x7f0a02ff;
        public static final int webView=0x7f0a0021;
        public static final int web_union=0x7f0a00b6;
        public static final int web_view_parent=0x7f0a001c;
        /**  ----自定义标题栏----  
         */
        public static final int webview_titile=0x7f0a001d;
        public static final int webview_title_btn_back=0x7f0a001e;
        public static final int webview_title_tv=0x7f0a001f;
        public static final int webview_share=0x7f0a0020;
        public static final int webview=0x7f0a000c;
        public static final int weekFive=0x7f0a05f5;
        public static final int weekFour=0x7f0a05f2;
        public static final int weekOne=0x7f0a05e9;
        public static final int weekThree=0x7f0a05ef;
        public static final int weekTwo=0x7f0a05ec;
        public static final int wgsNaviBtn=0x7f0a005d;
        /**  选择数据的时候用的  
         */
        public static final int wheeldata_cancel=0x7f0a061a;
        public static final int wheeldata_ll=0x7f0a0617;
        public static final int wheeldata_ok=0x7f0a061b;
        /**  选择时间的时候用的  
         */
        public static final int wheeltime_cancel=0x7f0a0620;
        public static final int wheeltime_ll=0x7f0a061c;
        public static final int wheeltime_ok=0x7f0a0621;
        /**  整体返回键  
         */
        public static final int whole_back=0x7f0a0338;
        public static final int window_listview=0x7f0a05d3;
        public static final int wx_bg_image=0x7f0a03e0;
        public static final int wx_chat_bg_image=0x7f0a0335;
        public static final int wx_chat_container=0x7f0a0336;
        public static final int wx_chat_framelayout=0x7f0a0334;
        public static final int wx_checkcode_container=0x7f0a03e3;
        public static final int wx_contacts_container=0x7f0a03af;
        public static final int wx_conversation_container=0x7f0a03f9;
        public static final int wx_image_pick_container=0x7f0a03e1;
        public static final int wx_image_view=0x7f0a03df;
        public static final int wx_image_view_container=0x7f0a03e2;
        public static final int year=0x7f0a0583;
        public static final int zoom=0x7f0a03ea;
    }


    public static final class integer {
        /**  聊天输入框支持的最大行数
         */
        public static final int aliwx_max_chat_inputtext_lines=0x7f070002;
        /**  聊天输入框最长支持发送的字数
         */
        public static final int aliwx_max_chatting_word_length=0x7f070000;
        /**  支持自动下载缓存的GIF大小
         */
        public static final int aliwx_max_gif_in_wifi_size=0x7f070003;
        /**  支持自动下载缓存的GIF大小
         */
        public static final int aliwx_max_gif_not_wifi_size=0x7f070004;
        /**  每次读取消息的最大条数,
         */
        public static final int aliwx_once_read_msg_size=0x7f070001;
        public static final int aliwx_visible=0x7f070005;
        public static final int animation_default_duration=0x7f070006;
    }

    public static final class layout {
        public static final int activity_aboutyic=0x7f030000;
        public static final int activity_addwebview=0x7f030001;
        public static final int activity_appoint_details=0x7f030002;
        public static final int activity_appoint_manager=0x7f030003;
        /**  绑定手机号
         */
        public static final int activity_bind_phone=0x7f030004;
        public static final int activity_blank=0x7f030005;
        public static final int activity_bnmain=0x7f030006;
        public static final int activity_business_apply=0x7f030007;
        public static final int activity_business_apply_progress=0x7f030008;
        public static final int activity_buy=0x7f030009;
        /**  订单详情
         */
        public static final int activity_buy_orderform_detais=0x7f03000a;
        public static final int activity_buy_union=0x7f03000b;
        public static final int activity_edit=0x7f03000c;
        public static final int activity_edit_password=0x7f03000d;
        public static final int activity_editprice=0x7f03000e;
        /**  专家评估
         */
        public static final int activity_expert_evaluation=0x7f03000f;
        public static final int activity_feed_back=0x7f030010;
        public static final int activity_find=0x7f030011;
        public static final int activity_forget_password=0x7f030012;
        public static final int activity_good_shop=0x7f030013;
        public static final int activity_good_user=0x7f030014;
        /**  帮助中心
         */
        public static final int activity_help_center=0x7f030015;
        public static final int activity_help_center_bsir=0x7f030016;
        public static final int activity_help_center_question=0x7f030017;
        public static final int activity_listview=0x7f030018;
        public static final int activity_login=0x7f030019;
        public static final int activity_main=0x7f03001a;
        public static final int activity_maintain=0x7f03001b;
        public static final int activity_market=0x7f03001c;
        public static final int activity_more_shoucang=0x7f03001d;
        public static final int activity_my_fans=0x7f03001e;
        /**  我的订单主界面
         */
        public static final int activity_my_order=0x7f03001f;
        public static final int activity_pay_success=0x7f030020;
        public static final int activity_person_publish=0x7f030021;
        public static final int activity_personspace=0x7f030022;
        public static final int activity_price_through=0x7f030023;
        public static final int activity_profession_identify=0x7f030024;
        public static final int activity_register=0x7f030025;
        public static final int activity_reply=0x7f030026;
        public static final int activity_seckill_limit=0x7f030027;
        public static final int activity_seckill_limit_list=0x7f030028;
        /**  卖表专区...
         */
        public static final int activity_sell=0x7f030029;
        /**  我要卖表……便利快速交易
         */
        public static final int activity_sell_convenientfast=0x7f03002a;
        public static final int activity_sell_dazzlecruel=0x7f03002b;
        public static final int activity_sell_free_getc=0x7f03002c;
        /**  订单详情
         */
        public static final int activity_sell_orderform_detais=0x7f03002d;
        /**  卖表订单提交成功界面
         */
        public static final int activity_sell_orderform_detais_success=0x7f03002e;
        /**  卖表的订单提交已送到
         */
        public static final int activity_sell_orderform_send=0x7f03002f;
        /**  卖表——————————查看卖方协议条约
         */
        public static final int activity_sell_protocal=0x7f030030;
        /**  卖表上传照片
         */
        public static final int activity_sell_uploadphoto=0x7f030031;
        public static final int activity_sell_visitservice=0x7f030032;
        public static final int activity_sellerknow=0x7f030033;
        public static final int activity_setting=0x7f030034;
        public static final int activity_shop_details=0x7f030035;
        /**  首页
         */
        public static final int activity_shouye=0x7f030036;
        public static final int activity_similar=0x7f030037;
        public static final int activity_system_notification=0x7f030038;
        public static final int activity_test=0x7f030039;
        public static final int activity_tobuy=0x7f03003a;
        public static final int activity_uploadphoto_media=0x7f03003b;
        /**  个人信息
         */
        public static final int activity_user=0x7f03003c;
        /**  提现
         */
        public static final int activity_wallet_cash=0x7f03003d;
        public static final int activity_wallet_details=0x7f03003e;
        /**  手表知识
         */
        public static final int activity_watchknowledge=0x7f03003f;
        public static final int activity_webview=0x7f030040;
        public static final int aliwx_activity_at_msg_list=0x7f030041;
        /**  插入@消息-选择联系人界面
         */
        public static final int aliwx_activity_send_at_msg_detail=0x7f030042;
        public static final int aliwx_alert_dialog=0x7f030043;
        /**  @消息列表
         */
        public static final int aliwx_at_message_receive_item=0x7f030044;
        /**  @消息列表头
         */
        public static final int aliwx_at_message_receive_item_title=0x7f030045;
        /**  发送消息项
         */
        public static final int aliwx_at_message_send_item=0x7f030046;
        public static final int aliwx_audio_flipper_from=0x7f030047;
        public static final int aliwx_audio_flipper_to=0x7f030048;
        public static final int aliwx_chatting=0x7f030049;
        /**  Chatting detail       
         */
        public static final int aliwx_chatting_detail=0x7f03004a;
        public static final int aliwx_chatting_detail_audio_unread=0x7f03004b;
        public static final int aliwx_chatting_detail_custom_msg=0x7f03004c;
        public static final int aliwx_chatting_detail_download_image_progress=0x7f03004d;
        public static final int aliwx_chatting_detail_feedback_view=0x7f03004e;
        public static final int aliwx_chatting_detail_first_new_msg_notify=0x7f03004f;
        public static final int aliwx_chatting_detail_from=0x7f030050;
        public static final int aliwx_chatting_detail_gif=0x7f030051;
        public static final int aliwx_chatting_detail_grid=0x7f030052;
        public static final int aliwx_chatting_detail_item=0x7f030053;
        public static final int aliwx_chatting_detail_item_focus_item=0x7f030054;
        public static final int aliwx_chatting_detail_item_leftname=0x7f030055;
        public static final int aliwx_chatting_detail_item_sendstate=0x7f030056;
        public static final int aliwx_chatting_detail_item_time=0x7f030057;
        public static final int aliwx_chatting_detail_left_from=0x7f030058;
        public static final int aliwx_chatting_detail_left_name=0x7f030059;
        public static final int aliwx_chatting_detail_left_right_head=0x7f03005a;
        public static final int aliwx_chatting_detail_list=0x7f03005b;
        public static final int aliwx_chatting_detail_msg_unread_count=0x7f03005c;
        public static final int aliwx_chatting_detail_phrase_list=0x7f03005d;
        public static final int aliwx_chatting_detail_receive_state=0x7f03005e;
        public static final int aliwx_chatting_detail_send_state=0x7f03005f;
        public static final int aliwx_chatting_detail_show_gif_progress=0x7f030060;
        public static final int aliwx_chatting_detail_smily=0x7f030061;
        /**  小表情
         */
        public static final int aliwx_chatting_detail_smily_radio=0x7f030062;
        public static final int aliwx_chatting_expand_view_pager_layout=0x7f030063;
        public static final int aliwx_check_code=0x7f030064;
        public static final int aliwx_cloud_chat_pwd_dialog=0x7f030065;
        public static final int aliwx_cloud_pwd_settting_hint=0x7f030066;
        public static final int aliwx_common_popup_bg=0x7f030067;
        public static final int aliwx_common_simple_title=0x7f030068;
        public static final int aliwx_contacts_header_layout=0x7f030069;
        public static final int aliwx_contacts_layout=0x7f03006a;
        public static final int aliwx_conversation_custom_view_item=0x7f03006b;
        public static final int aliwx_custom_item_without_head=0x7f03006c;
        public static final int aliwx_default_chatting_title=0x7f03006d;
        public static final int aliwx_empty_head_imageview=0x7f03006e;
        public static final int aliwx_enlarge_enhanced_text=0x7f03006f;
        public static final int aliwx_enlarge_enhanced_text_activity=0x7f030070;
        public static final int aliwx_enter_chatting_room_layout=0x7f030071;
        public static final int aliwx_fast_send_photo_popup_window=0x7f030072;
        public static final int aliwx_fast_send_photo_popup_window_cover=0x7f030073;
        public static final int aliwx_feedback=0x7f030074;
        public static final int aliwx_feedback_edit_view=0x7f030075;
        public static final int aliwx_fragment_at_msg_list=0x7f030076;
        /**  联系人Tab布局
         */
        public static final int aliwx_fragment_contacts=0x7f030077;
        /**  插入@消息
         */
        public static final int aliwx_fragment_send_at_message_detail=0x7f030078;
        /**  表情
         */
        public static final int aliwx_gif_smily_item=0x7f030079;
        public static final int aliwx_gif_smily_show_layout=0x7f03007a;
        /**  浏览图片
         */
        public static final int aliwx_image_detail_fragment=0x7f03007b;
        public static final int aliwx_image_view=0x7f03007c;
        public static final int aliwx_imageview=0x7f03007d;
        public static final int aliwx_imageviewer=0x7f03007e;
        public static final int aliwx_list_dialog_item=0x7f03007f;
        public static final int aliwx_list_dialog_layout=0x7f030080;
        public static final int aliwx_member_item=0x7f030081;
        public static final int aliwx_message=0x7f030082;
        public static final int aliwx_message_item=0x7f030083;
        public static final int aliwx_message_layout=0x7f030084;
        public static final int aliwx_multi_image_player=0x7f030085;
        public static final int aliwx_multi_pick_album=0x7f030086;
        public static final int aliwx_multi_pick_album_item=0x7f030087;
        public static final int aliwx_multi_pick_gallery=0x7f030088;
        public static final int aliwx_multi_pick_gallery_item=0x7f030089;
        public static final int aliwx_pull_down_refresh_toast=0x7f03008a;
        public static final int aliwx_pull_to_refresh_header=0x7f03008b;
        public static final int aliwx_pull_to_refresh_header_1=0x7f03008c;
        public static final int aliwx_record_dialog=0x7f03008d;
        public static final int aliwx_reply_bar_select=0x7f03008e;
        /**  搜索信息
         */
        public static final int aliwx_search_text=0x7f03008f;
        /**  选择项目列表
         */
        public static final int aliwx_select_dialog=0x7f030090;
        public static final int aliwx_select_dialog_item=0x7f030091;
        public static final int aliwx_select_dialog_multichoice=0x7f030092;
        public static final int aliwx_select_dialog_singlechoice=0x7f030093;
        /**  插入@消息-联系人列表子项
         */
        public static final int aliwx_send_at_msg_detail_contact_item=0x7f030094;
        public static final int aliwx_sliding_tab_receive=0x7f030095;
        public static final int aliwx_sliding_tab_send=0x7f030096;
        public static final int aliwx_smiley_detail_layout=0x7f030097;
        public static final int aliwx_smiley_indicator_item=0x7f030098;
        public static final int aliwx_smiley_layout=0x7f030099;
        public static final int aliwx_smily_delete_button=0x7f03009a;
        public static final int aliwx_smily_item=0x7f03009b;
        public static final int aliwx_template_audio_item=0x7f03009c;
        public static final int aliwx_template_cloud_auto_reply_item=0x7f03009d;
        public static final int aliwx_template_custom_item=0x7f03009e;
        public static final int aliwx_template_flex_grid_item=0x7f03009f;
        public static final int aliwx_template_flow_item=0x7f0300a0;
        public static final int aliwx_template_horizontal_item=0x7f0300a1;
        public static final int aliwx_template_image_text_item=0x7f0300a2;
        public static final int aliwx_template_text_item=0x7f0300a3;
        public static final int aliwx_template_vertical_item=0x7f0300a4;
        public static final int aliwx_template_webview_item=0x7f0300a5;
        public static final int aliwx_title_bar_shadow=0x7f0300a6;
        public static final int aliwx_title_self_state=0x7f0300a7;
        public static final int aliwx_tooltip_chatwindow=0x7f0300a8;
        /**         提示窗口相关布局
         */
        public static final int aliwx_tooltip_chatwindow_2=0x7f0300a9;
        public static final int aliwx_tooltip_chatwindow_rec_funbar=0x7f0300aa;
        public static final int aliwx_tooltip_chatwindow_rec_text=0x7f0300ab;
        public static final int aliwx_tooltip_head=0x7f0300ac;
        public static final int aliwx_tooltip_popwindows=0x7f0300ad;
        public static final int aliwx_tribe_member_item=0x7f0300ae;
        public static final int aliwx_tribe_member_layout=0x7f0300af;
        /**  预约管理列表视图
         */
        public static final int appoint_manager_lv_item=0x7f0300b0;
        public static final int brand_navigation=0x7f0300b1;
        /**  弹出取消attention...
         */
        public static final int cancel_attention_popupwindow=0x7f0300b2;
        public static final int city_list=0x7f0300b3;
        public static final int com_taobao_tae_sdk_progress_dialog=0x7f0300b4;
        public static final int com_taobao_tae_sdk_web_view_activity=0x7f0300b5;
        public static final int com_taobao_tae_sdk_web_view_menu=0x7f0300b6;
        public static final int com_taobao_tae_sdk_web_view_menu_item=0x7f0300b7;
        public static final int com_taobao_tae_sdk_web_view_title_bar=0x7f0300b8;
        public static final int customer_notitfication_layout=0x7f0300b9;
        public static final int dialog_progress=0x7f0300ba;
        public static final int edit_receiving_address=0x7f0300bb;
        public static final int expression_girdview_item=0x7f0300bc;
        public static final int expression_gridview=0x7f0300bd;
        public static final int fans_gridview_item=0x7f0300be;
        public static final int find_gridview_item=0x7f0300bf;
        public static final int flash_activity=0x7f0300c0;
        public static final int good_gridview_item=0x7f0300c1;
        public static final int good_listview_item=0x7f0300c2;
        public static final int good_similar_gridview_item=0x7f0300c3;
        public static final int help_center_listview_item=0x7f0300c4;
        public static final int include_pickerview_topbar=0x7f0300c5;
        public static final int item=0x7f0300c6;
        public static final int jpush_webview_layout=0x7f0300c7;
        public static final int layout_basepickerview=0x7f0300c8;
        public static final int mall_fqg_list_footer=0x7f0300c9;
        public static final int management_receiving_address=0x7f0300ca;
        public static final int management_receiving_address_lv_item=0x7f0300cb;
        public static final int market_collect_listview_item=0x7f0300cc;
        public static final int market_listview_item=0x7f0300cd;
        public static final int market_popupwindow_item=0x7f0300ce;
        public static final int my_concern_listview_item=0x7f0300cf;
        public static final int my_conversation_listview_item=0x7f0300d0;
        public static final int my_fans_listview_item=0x7f0300d1;
        /**  买表订单等列表
         */
        public static final int my_order_listview_item_buy=0x7f0300d2;
        public static final int my_order_listview_item_sell=0x7f0300d3;
        public static final int pay=0x7f0300d4;
        public static final int pay_listview_item=0x7f0300d5;
        public static final int pay_result=0x7f0300d6;
        public static final int person_publish_listview_item=0x7f0300d7;
        public static final int photo_popupwindow_item=0x7f0300d8;
        public static final int pickerview_options=0x7f0300d9;
        public static final int pickerview_time=0x7f0300da;
        public static final int price_market_listview_item=0x7f0300db;
        public static final int price_through_popupwindow_item=0x7f0300dc;
        public static final int pull_to_refresh_header_horizontal=0x7f0300dd;
        public static final int pull_to_refresh_header_vertical=0x7f0300de;
        public static final int push_info_show=0x7f0300df;
        public static final int question_popupwindow=0x7f0300e0;
        /**  弹出打分
         */
        public static final int rating_popupwindow=0x7f0300e1;
        public static final int rating_spiner_image_layout=0x7f0300e2;
        public static final int reply_item_com=0x7f0300e3;
        public static final int reply_item_text=0x7f0300e4;
        public static final int reply_item_to=0x7f0300e5;
        /**  弹出菜单
         */
        public static final int reply_popupwindow=0x7f0300e6;
        /**  搜索品牌弹出
         */
        public static final int search_brand=0x7f0300e7;
        public static final int search_history_listview_item=0x7f0300e8;
        public static final int setting_listview_item=0x7f0300e9;
        public static final int share_popupwindow=0x7f0300ea;
        public static final int shop_details_listview_item=0x7f0300eb;
        public static final int sort_listview_item=0x7f0300ec;
        public static final int sort_listview_item_gridview_item=0x7f0300ed;
        public static final int sort_listview_overlay=0x7f0300ee;
        public static final int spiner_image_layout=0x7f0300ef;
        public static final int spiner_item_layout=0x7f0300f0;
        public static final int spiner_menu_layout=0x7f0300f1;
        public static final int spiner_window_layout=0x7f0300f2;
        public static final int style_market_listview_item=0x7f0300f3;
        public static final int system_notice_listview_item=0x7f0300f4;
        public static final int test_pay_alipay=0x7f0300f5;
        public static final int time_gridview_item_layout=0x7f0300f6;
        public static final int time_window_layout=0x7f0300f7;
        public static final int titlebar=0x7f0300f8;
        public static final int tobuy_listview_item=0x7f0300f9;
        /**  求购发布
         */
        public static final int tobuy_publish=0x7f0300fa;
        public static final int user_listview_item=0x7f0300fb;
        public static final int user_message_popwindow=0x7f0300fc;
        /**  钱包
         */
        public static final int user_wallet=0x7f0300fd;
        public static final int view=0x7f0300fe;
        /**  钱包---------》交易详情
         */
        public static final int wallet_details_listview_item=0x7f0300ff;
        /**  手表知识
         */
        public static final int watch_knowledge_listview_item=0x7f030100;
        public static final int wheel_popupwindow_data=0x7f030101;
        /**  选择时间的时候
         */
        public static final int wheel_popupwindow_time=0x7f030102;
    }


}
