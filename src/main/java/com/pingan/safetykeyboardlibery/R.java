package com.pingan.safetykeyboardlibery;

public final class R {

    public static final class anim {
        public static final int push_down_in = 2130968590;
        public static final int push_down_out = 2130968591;
        public static final int push_left_in = 2130968592;
        public static final int push_left_out = 2130968593;
        public static final int push_right_in = 2130968594;
        public static final int push_right_out = 2130968595;
        public static final int push_up_in = 2130968596;
        public static final int push_up_out = 2130968597;
    }

    public static final class color {
        public static final int app_bg_color = 2131099718;
        public static final int black = 2131099683;
        public static final int col_pa03 = 2131099680;
        public static final int col_pa05 = 2131099715;
        public static final int col_pa06 = 2131099681;
        public static final int colorSelection = 2131099714;
        public static final int contents_text = 2131099684;
        public static final int encode_view = 2131099685;
        public static final int gray = 2131099709;
        public static final int help_button_view = 2131099686;
        public static final int help_view = 2131099687;
        public static final int navi_bg_color = 2131099717;
        public static final int possible_result_points = 2131099688;
        public static final int result_image_border = 2131099689;
        public static final int result_minor_text = 2131099690;
        public static final int result_points = 2131099691;
        public static final int result_text = 2131099692;
        public static final int result_view = 2131099693;
        public static final int sbc_header_text = 2131099694;
        public static final int sbc_header_view = 2131099695;
        public static final int sbc_layout_view = 2131099697;
        public static final int sbc_list_item = 2131099696;
        public static final int sbc_page_number_text = 2131099698;
        public static final int sbc_snippet_text = 2131099699;
        public static final int share_text = 2131099700;
        public static final int share_view = 2131099701;
        public static final int solid_blue = 2131099711;
        public static final int solid_green = 2131099712;
        public static final int solid_red = 2131099710;
        public static final int solid_yellow = 2131099713;
        public static final int status_text = 2131099703;
        public static final int status_view = 2131099702;
        public static final int tab_text_color = 2131099716;
        public static final int transparent = 2131099704;
        public static final int viewfinder_frame = 2131099705;
        public static final int viewfinder_laser = 2131099706;
        public static final int viewfinder_mask = 2131099707;
        public static final int viewfinder_mask_outside = 2131099708;
        public static final int white = 2131099682;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165199;
        public static final int activity_vertical_margin = 2131165200;
    }

    public static final class drawable {
        public static final int header_icon = 2130838068;
        public static final int ic_launcher = 2130838070;
        public static final int keyboard_bg = 2130838078;
        public static final int keyboard_btn = 2130838079;
        public static final int keyboard_btn_c = 2130838080;
        public static final int keyboard_btn_deep = 2130838081;
        public static final int keyboard_del = 2130838082;
        public static final int keyboard_del_s = 2130838083;
        public static final int keyboard_down = 2130838084;
        public static final int keyboard_down_unenable = 2130838085;
        public static final int keyboard_icon_s = 2130838086;
        public static final int keyboard_icon_s2 = 2130838087;
        public static final int keyboard_input_box = 2130838088;
        public static final int keyboard_logo = 2130838089;
        public static final int keyboard_pop_window = 2130838090;
        public static final int keyboard_shift = 2130838091;
        public static final int keyboard_shift_no = 2130838092;
        public static final int keyboard_space = 2130838093;
        public static final int keyboard_up = 2130838094;
        public static final int keyboard_up_unenable = 2130838095;
        public static final int keyboard_white_dot = 2130838096;
        public static final int keyboard_yellow_dot = 2130838097;
        public static final int left_arrow = 2130838099;
        public static final int selector_keyboard_btn = 2130838109;
        public static final int selector_keyboard_btn_c = 2130838110;
        public static final int selector_keyboard_btn_deep = 2130838111;
        public static final int selector_keyboard_icon_exit = 2130838112;
    }

    public static final class id {
        public static final int action_settings = 2131363640;
        public static final int apos = 2131363397;
        public static final int at = 2131363392;
        public static final int backslash = 2131363380;
        public static final int backslashshift = 2131363381;
        public static final int bottomline = 2131363394;
        public static final int btn0 = 2131363317;
        public static final int btn1 = 2131363306;
        public static final int btn123 = 2131363358;
        public static final int btn2 = 2131363307;
        public static final int btn3 = 2131363308;
        public static final int btn4 = 2131363309;
        public static final int btn5 = 2131363310;
        public static final int btn6 = 2131363311;
        public static final int btn7 = 2131363312;
        public static final int btn8 = 2131363313;
        public static final int btn9 = 2131363314;
        public static final int btnABC = 2131363320;
        public static final int btnReturn = 2131363369;
        public static final int btna = 2131363337;
        public static final int btnb = 2131363354;
        public static final int btnc = 2131363352;
        public static final int btnd = 2131363339;
        public static final int btne = 2131363328;
        public static final int btnf = 2131363340;
        public static final int btng = 2131363341;
        public static final int btnh = 2131363342;
        public static final int btni = 2131363333;
        public static final int btnj = 2131363343;
        public static final int btnk = 2131363344;
        public static final int btnl = 2131363345;
        public static final int btnm = 2131363356;
        public static final int btnn = 2131363355;
        public static final int btno = 2131363334;
        public static final int btnp = 2131363335;
        public static final int btnpoint = 2131363316;
        public static final int btnq = 2131363326;
        public static final int btnr = 2131363329;
        public static final int btns = 2131363338;
        public static final int btnsure = 2131363361;
        public static final int btnt = 2131363330;
        public static final int btnu = 2131363332;
        public static final int btnv = 2131363353;
        public static final int btnw = 2131363327;
        public static final int btnx = 2131363351;
        public static final int btny = 2131363331;
        public static final int btnz = 2131363350;
        public static final int charViewFlipper = 2131363363;
        public static final int char_exit_key = 2131363362;
        public static final int comma = 2131363386;
        public static final int dol = 2131363378;
        public static final int edt = 2131361855;
        public static final int equals = 2131363379;
        public static final int exclamationmark = 2131363389;
        public static final int exit_key = 2131363305;
        public static final int grave = 2131363385;
        public static final int graveshift = 2131363393;
        public static final int gt = 2131363371;
        public static final int key_down = 2131363367;
        public static final int key_text = 2131363402;
        public static final int key_up = 2131363365;
        public static final int keyboard_dot = 2131363347;
        public static final int keyboard_shift = 2131363348;
        public static final int layout_head = 2131361856;
        public static final int leftbracket = 2131363376;
        public static final int leftbracketshift = 2131363372;
        public static final int letter_exit_key = 2131363324;
        public static final int linearDown = 2131363366;
        public static final int linearSwiChar = 2131363360;
        public static final int linearUp = 2131363364;
        public static final int linear_btn0 = 2131363322;
        public static final int linear_btnpoint = 2131363321;
        public static final int linear_last_line = 2131363319;
        public static final int linear_lineardel = 2131363323;
        public static final int linearchardel = 2131363368;
        public static final int lineardel = 2131363318;
        public static final int linearshift = 2131363346;
        public static final int linearspace = 2131363359;
        public static final int ll_line0 = 2131363325;
        public static final int ll_line1 = 2131363336;
        public static final int ll_line2 = 2131363349;
        public static final int ll_line3 = 2131363357;
        public static final int lt = 2131363370;
        public static final int middleline = 2131363395;
        public static final int period = 2131363387;
        public static final int plus = 2131363401;
        public static final int pound = 2131363399;
        public static final int quot = 2131363396;
        public static final int relative_last_line = 2131363315;
        public static final int remainder = 2131363383;
        public static final int rightbracket = 2131363377;
        public static final int rightbracketshift = 2131363373;
        public static final int rlParent = 2131361854;
        public static final int semicolon = 2131363391;
        public static final int semicolonshift = 2131363390;
        public static final int slash = 2131363398;
        public static final int slashshift = 2131363388;
        public static final int sleftbracket = 2131363374;
        public static final int srightbracket = 2131363375;
        public static final int star = 2131363400;
        public static final int topsharp = 2131363384;
        public static final int with = 2131363382;
    }

    public static final class layout {
        public static final int activity_main_kb = 2130903043;
        public static final int keyboard_digit = 2130903354;
        public static final int keyboard_letter = 2130903355;
        public static final int keyboard_sign = 2130903356;
        public static final int keyboard_sign_page1 = 2130903357;
        public static final int keyboard_sign_page2 = 2130903358;
        public static final int pop_key = 2130903361;
    }

    public static final class menu {
        public static final int main = 2131623936;
    }

    public static final class string {
        public static final int action_settings = 2131296256;
        public static final int app_name = 2131296355;
        public static final int hello_world = 2131296356;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230732;
        public static final int AppTheme = 2131230733;
    }
}
