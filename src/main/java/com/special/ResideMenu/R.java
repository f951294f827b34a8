package com.special.ResideMenu;

public final class R {

    public static final class attr {
        public static final int border_size = 2130772298;
        public static final int in_border_color = 2130772299;
        public static final int out_border_color = 2130772300;
        public static final int re_icon = 2130772161;
        public static final int re_title = 2130772160;
        public static final int shape_type = 2130772301;
    }

    public static final class color {
        public static final int Rescheduled_yellow = 2131558400;
        public static final int back_pressed = 2131558407;
        public static final int background = 2131558408;
        public static final int black = 2131558413;
        public static final int black_tranlucent = 2131558414;
        public static final int blue = 2131558415;
        public static final int card_green = 2131558438;
        public static final int card_red = 2131558441;
        public static final int card_yellow = 2131558445;
        public static final int chart_bar_green = 2131558450;
        public static final int chart_bar_red = 2131558451;
        public static final int chart_bar_yellow = 2131558452;
        public static final int chart_legend_green = 2131558453;
        public static final int chart_legend_red = 2131558454;
        public static final int chart_legend_yellow = 2131558455;
        public static final int color_vision_text_color = 2131558468;
        public static final int content_text_color = 2131558487;
        public static final int coupons_collected = 2131558488;
        public static final int coupons_expired = 2131558489;
        public static final int coupons_redeemed = 2131558490;
        public static final int dan_grey = 2131558491;
        public static final int dan_uit = 2131558492;
        public static final int dark_blue = 2131558493;
        public static final int dark_grey = 2131558494;
        public static final int dark_grey_transparent = 2131558495;
        public static final int dialog_content = 2131558496;
        public static final int dialog_header = 2131558497;
        public static final int dim = 2131558498;
        public static final int divider = 2131558503;
        public static final int dr_green = 2131558504;
        public static final int dr_vio_blue = 2131558505;
        public static final int dr_vio_green = 2131558506;
        public static final int dr_vio_grey = 2131558507;
        public static final int dr_vio_red = 2131558508;
        public static final int financial = 2131558509;
        public static final int financial_grey = 2131558510;
        public static final int green = 2131558511;
        public static final int grey = 2131558512;
        public static final int grey_translucent = 2131558513;
        public static final int grey_transparent = 2131558514;
        public static final int hko_bg = 2131558519;
        public static final int hko_check_score_bg = 2131558520;
        public static final int hko_check_score_line = 2131558521;
        public static final int hko_green_bg = 2131558522;
        public static final int hm_blue = 2131558523;
        public static final int hm_dark_blue = 2131558524;
        public static final int k_green = 2131558525;
        public static final int light_grey = 2131558526;
        public static final int light_grey_transparent = 2131558527;
        public static final int light_red = 2131558528;
        public static final int login_grey_k_bg = 2131558531;
        public static final int medium_grey = 2131558537;
        public static final int membership_grey_background = 2131558538;
        public static final int membership_grey_text = 2131558539;
        public static final int membership_strole = 2131558540;
        public static final int membership_title = 2131558541;
        public static final int membership_title_back = 2131558542;
        public static final int possible_result_points = 2131558549;
        public static final int purple = 2131558558;
        public static final int purple_trasparent = 2131558559;
        public static final int red = 2131558560;
        public static final int red_transparent = 2131558561;
        public static final int result_text = 2131558562;
        public static final int result_view = 2131558563;
        public static final int telephone_lse = 2131558573;
        public static final int text_grey = 2131558574;
        public static final int top_head = 2131558576;
        public static final int transparent = 2131558577;
        public static final int uit = 2131558578;
        public static final int viewfinder_mask = 2131558579;
        public static final int white = 2131558580;
        public static final int white_translucent = 2131558581;
        public static final int white_transparent = 2131558582;
    }

    public static final class drawable {
        public static final int about_beauty_visit = 2130837561;
        public static final int account_bg = 2130837566;
        public static final int account_female_bg = 2130837567;
        public static final int account_male_bg = 2130837568;
        public static final int background_white_chart = 2130837615;
        public static final int circle_red = 2130837709;
        public static final int common_side_menu_coupon_icon = 2130837769;
        public static final int common_side_menu_home_icon = 2130837770;
        public static final int common_side_menu_member_icon = 2130837771;
        public static final int common_side_menu_message_icon = 2130837772;
        public static final int common_side_menu_my_account_icon = 2130837773;
        public static final int common_side_menu_setting_icon = 2130837774;
        public static final int common_side_menu_share_icon = 2130837775;
        public static final int common_side_menu_tutorial_icon = 2130837776;
        public static final int header_coupon = 2130837849;
        public static final int header_message = 2130837853;
        public static final int menu_bg = 2130838018;
        public static final int shadow = 2130838091;
    }

    public static final class id {
        public static final int head_image = 2131625096;
        public static final int head_image_logo = 2131625097;
        public static final int head_rl = 2131625095;
        public static final int iv_background = 2131625089;
        public static final int iv_icon = 2131625112;
        public static final int iv_shadow = 2131625090;
        public static final int layout_left_menu = 2131625100;
        public static final int layout_right_menu = 2131625111;
        public static final int logo_head = 2131625098;
        public static final int member_list = 2131625099;
        public static final int menu_contactus = 2131625091;
        public static final int menu_coupon = 2131625104;
        public static final int menu_home = 2131625101;
        public static final int menu_message = 2131625102;
        public static final int menu_myaccount = 2131625106;
        public static final int menu_settings = 2131625107;
        public static final int menu_share = 2131625108;
        public static final int menu_tutorial = 2131625109;
        public static final int menu_virtualcard = 2131625092;
        public static final int rl_left_menu = 2131625094;
        public static final int sv_left_menu = 2131625093;
        public static final int sv_right_menu = 2131625110;
        public static final int tv_name = 2131624095;
        public static final int tv_new_coupon_count = 2131625105;
        public static final int tv_new_msg_count = 2131625103;
        public static final int tv_title = 2131624097;
    }

    public static final class layout {
        public static final int residemenu = 2130968857;
        public static final int residemenu_item = 2130968858;
    }

    public static final class string {
        public static final int Membership_List = 2131165283;
        public static final int Membership_Message = 2131165284;
        public static final int membership_coupon = 2131166244;
        public static final int membership_tutorial = 2131166254;
        public static final int menu_contactus = 2131166255;
        public static final int menu_home = 2131166256;
        public static final int menu_myaccount = 2131166257;
        public static final int menu_settings = 2131166258;
        public static final int menu_share = 2131166259;
        public static final int menu_virtualcard = 2131166260;
    }

    public static final class styleable {
        public static final int ResideMenuItem_re_icon = 1;
        public static final int ResideMenuItem_re_title = 0;
        public static final int shapeimageview_border_size = 0;
        public static final int shapeimageview_in_border_color = 1;
        public static final int shapeimageview_out_border_color = 2;
        public static final int shapeimageview_shape_type = 3;
        public static final int[] ResideMenuItem = {2130772160, 2130772161};
        public static final int[] shapeimageview = {2130772298, 2130772299, 2130772300, 2130772301};
    }
}
