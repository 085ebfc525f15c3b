package com.melvitix.common;

public final class R {
  public static final class anim {
    public static final int interpolator_cycle=0x7f04000d;
    public static final int shake_x=0x7f04001c;
    public static final int slide_bottom_in=0x7f04001d;
    public static final int slide_bottom_out=0x7f04001e;
    public static final int slide_in_from_bottom=0x7f04001f;
    public static final int slide_in_from_top=0x7f040020;
    public static final int slide_in_right=0x7f040021;
    public static final int slide_in_up=0x7f040022;
    public static final int slide_left_in=0x7f040023;
    public static final int slide_left_out=0x7f040024;
    public static final int slide_out_down=0x7f040025;
    public static final int slide_out_left=0x7f040026;
    public static final int slide_out_to_bottom=0x7f040027;
    public static final int slide_out_to_top=0x7f040028;
    public static final int slide_remain=0x7f040029;
    public static final int slide_right_in=0x7f04002a;
    public static final int slide_right_out=0x7f04002b;
    public static final int slide_top_in=0x7f04002c;
    public static final int slide_top_out=0x7f04002d;
  }
  public static final class attr {
    public static final int arrowGreenUp=0x7f010030;
    public static final int arrowRedUp=0x7f010031;
    public static final int aspect=0x7f010029;
    /**  Set the background of the action bar 
     */
    public static final int back_image=0x7f010008;
    /**  The bottom line of the indicator 
     */
    public static final int bottom_divider=0x7f010007;
    public static final int btnNormal=0x7f01002b;
    public static final int btnTouched=0x7f01002c;
    public static final int centered=0x7f010032;
    public static final int circleGreen=0x7f01002e;
    public static final int circleNormal=0x7f01002d;
    public static final int circleRed=0x7f01002f;
    public static final int clipPadding=0x7f010043;
    public static final int fadeDelay=0x7f01004f;
    public static final int fadeLength=0x7f010050;
    public static final int fades=0x7f01004e;
    public static final int fillColor=0x7f01003d;
    public static final int footerColor=0x7f010044;
    public static final int footerIndicatorHeight=0x7f010047;
    public static final int footerIndicatorStyle=0x7f010046;
    public static final int footerIndicatorUnderlinePadding=0x7f010048;
    public static final int footerLineHeight=0x7f010045;
    public static final int footerPadding=0x7f010049;
    public static final int gapWidth=0x7f010042;
    /**  The left icon of the indicator 
     */
    public static final int left_image=0x7f01000c;
    /**  Left text of the indicator 
     */
    public static final int left_text=0x7f010003;
    public static final int line=0x7f01002a;
    public static final int linePosition=0x7f01004a;
    public static final int lineWidth=0x7f010041;
    /**  The total of the button 
     */
    public static final int max=0x7f010013;
    /**  Option text of the indicator 
     */
    public static final int option_text=0x7f010005;
    public static final int pageColor=0x7f01003e;
    public static final int ptrAdapterViewBackground=0x7f010026;
    public static final int ptrAnimationStyle=0x7f010022;
    public static final int ptrDrawable=0x7f01001c;
    public static final int ptrDrawableBottom=0x7f010028;
    public static final int ptrDrawableEnd=0x7f01001e;
    public static final int ptrDrawableStart=0x7f01001d;
    public static final int ptrDrawableTop=0x7f010027;
    public static final int ptrHeaderBackground=0x7f010017;
    public static final int ptrHeaderSubTextColor=0x7f010019;
    public static final int ptrHeaderTextAppearance=0x7f010020;
    public static final int ptrHeaderTextColor=0x7f010018;
    public static final int ptrListViewExtrasEnabled=0x7f010024;
    public static final int ptrMode=0x7f01001a;
    public static final int ptrOverScroll=0x7f01001f;
    public static final int ptrRefreshableViewBackground=0x7f010016;
    public static final int ptrRotateDrawableWhilePulling=0x7f010025;
    public static final int ptrScrollingWhileRefreshingEnabled=0x7f010023;
    public static final int ptrShowIndicator=0x7f01001b;
    public static final int ptrSubHeaderTextAppearance=0x7f010021;
    public static final int radius=0x7f010036;
    /**  The right icon of the indicator 
     */
    public static final int right_image=0x7f01000d;
    /**  Right text of the indicator 
     */
    public static final int right_text=0x7f010004;
    /**  The color of the outside ring 
     */
    public static final int roundColor=0x7f01000e;
    /**  The color of the inside ring 
     */
    public static final int roundProgressColor=0x7f01000f;
    /**  The width of the ring 
     */
    public static final int roundWidth=0x7f010010;
    public static final int selectedBold=0x7f01004b;
    public static final int selectedColor=0x7f010033;
    /**  Set the button for some operation in the action bar 
     */
    public static final int set_image=0x7f010009;
    /**  Set the option button’s title in the action bar 
     */
    public static final int set_text=0x7f01000a;
    public static final int seting_type=0x7f01000b;
    public static final int snap=0x7f01003f;
    public static final int strokeColor=0x7f010040;
    public static final int strokeWidth=0x7f010034;
    /**  The style of the roundBar 
     */
    public static final int style=0x7f010015;
    /**  Summary text of the indicator 
     */
    public static final int summary_text=0x7f010002;
    /**  The color of the text 
     */
    public static final int textColor=0x7f010011;
    public static final int textIsDisplayable=0x7f010014;
    /**  The size of the text 
     */
    public static final int textSize=0x7f010012;
    public static final int titlePadding=0x7f01004c;
    /**  Title text of the action bar 
     */
    public static final int title_text=0x7f010001;
    public static final int topPadding=0x7f01004d;
    public static final int top_divider=0x7f010006;
    public static final int unselectedColor=0x7f010035;
    public static final int vpiCirclePageIndicatorStyle=0x7f010037;
    public static final int vpiIconPageIndicatorStyle=0x7f010038;
    public static final int vpiLinePageIndicatorStyle=0x7f010039;
    public static final int vpiTabPageIndicatorStyle=0x7f01003b;
    public static final int vpiTitlePageIndicatorStyle=0x7f01003a;
    public static final int vpiUnderlinePageIndicatorStyle=0x7f01003c;
  }
  public static final class bool {
    public static final int default_circle_indicator_centered=0x7f0b0000;
    public static final int default_circle_indicator_snap=0x7f0b0001;
    public static final int default_line_indicator_centered=0x7f0b0002;
    public static final int default_title_indicator_selected_bold=0x7f0b0003;
    public static final int default_underline_indicator_fades=0x7f0b0004;
  }
  public static final class color {
    public static final int bg=0x7f060047;
    public static final int bg_line=0x7f060048;
    public static final int black=0x7f060023;
    public static final int black_t=0x7f060055;
    public static final int blue=0x7f06004c;
    public static final int blue_light=0x7f06004d;
    public static final int bt_blue=0x7f060053;
    public static final int btn_red_normal=0x7f06005c;
    public static final int btn_red_pressed=0x7f06005d;
    public static final int default_circle_indicator_fill_color=0x7f060071;
    public static final int default_circle_indicator_page_color=0x7f060072;
    public static final int default_circle_indicator_stroke_color=0x7f060073;
    public static final int default_line_indicator_selected_color=0x7f060074;
    public static final int default_line_indicator_unselected_color=0x7f060075;
    public static final int default_title_indicator_footer_color=0x7f060076;
    public static final int default_title_indicator_selected_color=0x7f060077;
    public static final int default_title_indicator_text_color=0x7f060078;
    public static final int default_underline_indicator_selected_color=0x7f060079;
    public static final int find=0x7f06005f;
    public static final int gold=0x7f060057;
    public static final int grey=0x7f06004e;
    public static final int grey_blue=0x7f060059;
    public static final int grey_bottombar_bg=0x7f060054;
    public static final int grey_default=0x7f060052;
    public static final int grey_disable=0x7f06004f;
    public static final int grey_t=0x7f060050;
    public static final int grey_t2=0x7f060051;
    public static final int line=0x7f060049;
    public static final int login=0x7f06005e;
    public static final int main_def_color=0x7f060061;
    public static final int mline=0x7f06004a;
    public static final int orange=0x7f060056;
    public static final int red=0x7f06005a;
    public static final int round=0x7f060060;
    public static final int spinner_text=0x7f06005b;
    public static final int table_desc_color=0x7f060067;
    public static final int table_hint_text_color=0x7f060066;
    public static final int table_input_text_color=0x7f060065;
    public static final int table_left_text_color=0x7f060063;
    public static final int table_right_text_color=0x7f060064;
    public static final int table_sel_color=0x7f060068;
    public static final int table_title_text_color=0x7f060062;
    public static final int trans_b=0x7f060058;
    public static final int transparent=0x7f060038;
    public static final int vpi__background_holo_dark=0x7f060069;
    public static final int vpi__background_holo_light=0x7f06006a;
    public static final int vpi__bright_foreground_disabled_holo_dark=0x7f06006d;
    public static final int vpi__bright_foreground_disabled_holo_light=0x7f06006e;
    public static final int vpi__bright_foreground_holo_dark=0x7f06006b;
    public static final int vpi__bright_foreground_holo_light=0x7f06006c;
    public static final int vpi__bright_foreground_inverse_holo_dark=0x7f06006f;
    public static final int vpi__bright_foreground_inverse_holo_light=0x7f060070;
    public static final int vpi__dark_theme=0x7f0600d5;
    public static final int vpi__light_theme=0x7f0600d6;
    public static final int white=0x7f060022;
    public static final int white_b=0x7f06004b;
  }
  public static final class dimen {
    public static final int common_dimen_10dp=0x7f070016;
    public static final int common_dimen_12dp=0x7f070017;
    public static final int common_dimen_14dp=0x7f070018;
    public static final int common_dimen_16dp=0x7f070019;
    public static final int common_dimen_18dp=0x7f07001a;
    public static final int common_dimen_20dp=0x7f07001b;
    public static final int common_dimen_25dp=0x7f07001c;
    public static final int common_dimen_2dp=0x7f070012;
    public static final int common_dimen_32dp=0x7f07001d;
    public static final int common_dimen_40dp=0x7f07001e;
    public static final int common_dimen_48dp=0x7f07001f;
    public static final int common_dimen_4dp=0x7f070013;
    public static final int common_dimen_52dp=0x7f070020;
    public static final int common_dimen_64dp=0x7f070021;
    public static final int common_dimen_6dp=0x7f070014;
    public static final int common_dimen_8dp=0x7f070015;
    public static final int common_divider_width=0x7f070011;
    public static final int common_font_10sp=0x7f070022;
    public static final int common_font_12sp=0x7f070023;
    public static final int common_font_14sp=0x7f070024;
    public static final int common_font_16sp=0x7f070025;
    public static final int common_font_18sp=0x7f070026;
    public static final int common_font_20sp=0x7f070027;
    public static final int common_font_22sp=0x7f070028;
    public static final int common_font_25sp=0x7f070029;
    public static final int common_font_30sp=0x7f07002a;
    public static final int common_font_45sp=0x7f07002b;
    public static final int default_circle_indicator_radius=0x7f07002c;
    public static final int default_circle_indicator_stroke_width=0x7f07002d;
    public static final int default_line_indicator_line_width=0x7f07002e;
    public static final int default_line_indicator_gap_width=0x7f07002f;
    public static final int default_line_indicator_stroke_width=0x7f070030;
    public static final int default_title_indicator_clip_padding=0x7f070031;
    public static final int default_title_indicator_footer_line_height=0x7f070032;
    public static final int default_title_indicator_footer_indicator_height=0x7f070033;
    public static final int default_title_indicator_footer_indicator_underline_padding=0x7f070034;
    public static final int default_title_indicator_footer_padding=0x7f070035;
    public static final int default_title_indicator_text_size=0x7f070036;
    public static final int default_title_indicator_title_padding=0x7f070037;
    public static final int default_title_indicator_top_padding=0x7f070038;
  }
  public static final class drawable {
    public static final int actionbar_bg=0x7f020002;
    public static final int actionbar_left_arrow=0x7f02000a;
    public static final int bottom=0x7f02000b;
    public static final int bottombar_bg=0x7f02000c;
    public static final int btn_orange=0x7f02000f;
    public static final int btn_pressed=0x7f020010;
    public static final int btn_unpressed=0x7f020011;
    public static final int btn_white=0x7f020012;
    public static final int circle_black=0x7f020110;
    public static final int circle_grey_normal=0x7f020112;
    public static final int circle_grey_pressed=0x7f020113;
    public static final int circle_orange_disable=0x7f020114;
    public static final int circle_orange_normal=0x7f020115;
    public static final int circle_orange_pressed=0x7f020116;
    public static final int circle_red_normal=0x7f020117;
    public static final int circle_red_pressed=0x7f020118;
    public static final int circle_white=0x7f020119;
    public static final int common_btn_grey=0x7f02011a;
    public static final int common_btn_orange=0x7f02011b;
    public static final int common_btn_orange_color=0x7f02011c;
    public static final int common_btn_red=0x7f02011d;
    public static final int common_btn_white=0x7f02011e;
    public static final int common_checkbox=0x7f02011f;
    public static final int common_image_btn_orange=0x7f020120;
    public static final int common_image_btn_white=0x7f020121;
    public static final int common_list_row=0x7f020122;
    public static final int common_muil_checkbox=0x7f020123;
    public static final int common_right_arrow=0x7f020124;
    public static final int common_xlistview_arrow=0x7f020125;
    public static final int default_ptr_flip=0x7f0201bd;
    public static final int default_ptr_rotate=0x7f0201be;
    public static final int edittext_clear=0x7f0201c0;
    public static final int frame=0x7f02022a;
    public static final int gesture_create_grid_bg=0x7f02022b;
    public static final int gesture_create_grid_selected=0x7f02022c;
    public static final int gesture_guide_pic=0x7f02022d;
    public static final int gesture_pattern_item_bg=0x7f02022e;
    public static final int gesture_pattern_selected=0x7f02022f;
    public static final int gesture_pattern_selected_wrong=0x7f020230;
    public static final int header_down=0x7f020233;
    public static final int header_up=0x7f020235;
    public static final int indicator_arrow=0x7f02023b;
    public static final int indicator_bg_bottom=0x7f02023c;
    public static final int indicator_bg_top=0x7f02023d;
    public static final int line=0x7f020254;
    public static final int loading=0x7f020255;
    public static final int mask=0x7f020256;
    public static final int progressbar=0x7f020258;
    public static final int pupop_list_row=0x7f020259;
    public static final int quanping=0x7f02025b;
    public static final int shadow_left=0x7f020261;
    public static final int shadow_right=0x7f020262;
    public static final int shape_white_normal=0x7f02026c;
    public static final int shape_white_normal_no_frame=0x7f02026d;
    public static final int shape_white_pressed=0x7f02026e;
    public static final int spinner_orange_down=0x7f020272;
    public static final int spinner_orange_up=0x7f020273;
    public static final int step1_1=0x7f020274;
    public static final int step1_2=0x7f020275;
    public static final int step2_1=0x7f020276;
    public static final int step2_2=0x7f020277;
    public static final int step2_3=0x7f020278;
    public static final int step3_1=0x7f020279;
    public static final int step3_2=0x7f02027a;
    public static final int step3_3=0x7f02027b;
    public static final int step4_1=0x7f02027c;
    public static final int step4_2=0x7f02027d;
    public static final int table_def=0x7f02027e;
    public static final int table_muil_def=0x7f02027f;
    public static final int table_muil_sel=0x7f020280;
    public static final int table_sel=0x7f020281;
    public static final int vpi__tab_indicator=0x7f02031c;
    public static final int vpi__tab_selected_focused_holo=0x7f02031d;
    public static final int vpi__tab_selected_holo=0x7f02031e;
    public static final int vpi__tab_selected_pressed_holo=0x7f02031f;
    public static final int vpi__tab_unselected_focused_holo=0x7f020320;
    public static final int vpi__tab_unselected_holo=0x7f020321;
    public static final int vpi__tab_unselected_pressed_holo=0x7f020322;
    public static final int wheel_background_center=0x7f020324;
    public static final int wheel_foreground=0x7f020325;
  }
  public static final class id {
    public static final int FILL=0x7f0a0017;
    public static final int STROKE=0x7f0a0018;
    public static final int action_bar_view=0x7f0a0001;
    public static final int both=0x7f0a0019;
    public static final int bottom=0x7f0a0028;
    public static final int bottom_divider=0x7f0a0532;
    public static final int bottom_line=0x7f0a0540;
    public static final int check_box=0x7f0a0534;
    public static final int common_btn_cancel=0x7f0a0535;
    public static final int common_btn_left=0x7f0a0093;
    public static final int common_btn_other=0x7f0a0537;
    public static final int common_btn_right=0x7f0a0094;
    public static final int common_btn_sure=0x7f0a0536;
    public static final int common_et_text=0x7f0a0530;
    public static final int common_first_page=0x7f0a0549;
    public static final int common_img_back=0x7f0a0526;
    public static final int common_img_icon=0x7f0a0541;
    public static final int common_img_right=0x7f0a0544;
    public static final int common_img_setting=0x7f0a052b;
    public static final int common_last_page=0x7f0a054c;
    public static final int common_line=0x7f0a0092;
    public static final int common_ll_bottom=0x7f0a0091;
    public static final int common_ll_content=0x7f0a053e;
    public static final int common_ll_content_parent=0x7f0a053d;
    public static final int common_ll_left=0x7f0a0525;
    public static final int common_ll_middle=0x7f0a0527;
    public static final int common_ll_right=0x7f0a0529;
    public static final int common_ll_root=0x7f0a052e;
    public static final int common_ll_title_bar=0x7f0a053a;
    public static final int common_loading_symbol=0x7f0a0546;
    public static final int common_loading_text=0x7f0a0545;
    public static final int common_next_page=0x7f0a054b;
    public static final int common_prev_page=0x7f0a054a;
    public static final int common_tv_begin=0x7f0a0538;
    public static final int common_tv_end=0x7f0a0539;
    public static final int common_tv_option=0x7f0a0531;
    public static final int common_tv_setting=0x7f0a052a;
    public static final int common_tv_status=0x7f0a0543;
    public static final int common_tv_summary=0x7f0a0542;
    public static final int common_tv_title=0x7f0a0528;
    public static final int common_tv_value=0x7f0a0533;
    public static final int common_txt_content=0x7f0a053f;
    public static final int common_txt_title=0x7f0a053b;
    public static final int content_view=0x7f0a0002;
    public static final int disabled=0x7f0a001a;
    public static final int fl_inner=0x7f0a064e;
    public static final int flip=0x7f0a0020;
    public static final int gridview=0x7f0a0003;
    public static final int head_icon=0x7f0a052c;
    public static final int head_icon_bg=0x7f0a052d;
    public static final int image=0x7f0a0015;
    public static final int imageview1=0x7f0a0599;
    public static final int imageview2=0x7f0a066e;
    public static final int imageview3=0x7f0a066f;
    public static final int imageview4=0x7f0a0670;
    public static final int lockHeight=0x7f0a0022;
    public static final int lockWidth=0x7f0a0023;
    public static final int lock_tips=0x7f0a0547;
    public static final int manualOnly=0x7f0a001b;
    public static final int none=0x7f0a0025;
    public static final int page_tips=0x7f0a0548;
    public static final int progressbar=0x7f0a007a;
    public static final int pullDownFromTop=0x7f0a001c;
    public static final int pullFromEnd=0x7f0a001d;
    public static final int pullFromStart=0x7f0a001e;
    public static final int pullUpFromBottom=0x7f0a001f;
    public static final int pull_to_refresh_image=0x7f0a064d;
    public static final int pull_to_refresh_progress=0x7f0a064c;
    public static final int pull_to_refresh_sub_text=0x7f0a064f;
    public static final int pull_to_refresh_text=0x7f0a064b;
    public static final int root_view=0x7f0a0000;
    public static final int rotate=0x7f0a0021;
    public static final int scrollview=0x7f0a0005;
    public static final int spinner_button=0x7f0a054d;
    public static final int spinner_image=0x7f0a054e;
    public static final int square=0x7f0a0024;
    public static final int text=0x7f0a0016;
    public static final int textview1=0x7f0a0591;
    public static final int textview2=0x7f0a0592;
    public static final int textview3=0x7f0a0593;
    public static final int textview4=0x7f0a0671;
    public static final int tips=0x7f0a0056;
    public static final int top=0x7f0a0029;
    public static final int top_divider=0x7f0a052f;
    public static final int top_line=0x7f0a053c;
    public static final int triangle=0x7f0a0026;
    public static final int tv_spinner_item=0x7f0a054f;
    public static final int underline=0x7f0a0027;
    public static final int view=0x7f0a0550;
    public static final int webview=0x7f0a0004;
    public static final int wheelView=0x7f0a0095;
  }
  public static final class integer {
    public static final int default_circle_indicator_orientation=0x7f0c0000;
    public static final int default_title_indicator_footer_indicator_style=0x7f0c0001;
    public static final int default_title_indicator_line_position=0x7f0c0002;
    public static final int default_underline_indicator_fade_delay=0x7f0c0003;
    public static final int default_underline_indicator_fade_length=0x7f0c0004;
  }
  public static final class layout {
    public static final int activity_base=0x7f030002;
    public static final int common_action_bar=0x7f0300db;
    public static final int common_amt_input_list_row=0x7f0300dc;
    public static final int common_auto_input_list_row=0x7f0300dd;
    public static final int common_auto_item=0x7f0300de;
    public static final int common_auto_list_row=0x7f0300df;
    public static final int common_auto_table_row=0x7f0300e0;
    public static final int common_button_bar=0x7f0300e1;
    public static final int common_date_list_row=0x7f0300e2;
    public static final int common_dialog=0x7f0300e3;
    public static final int common_input_list_row=0x7f0300e4;
    public static final int common_item_wheel=0x7f0300e5;
    public static final int common_list_row=0x7f0300e6;
    public static final int common_listview_header=0x7f0300e7;
    public static final int common_loading_anim=0x7f0300e8;
    public static final int common_lock=0x7f0300e9;
    public static final int common_page_bar=0x7f0300ea;
    public static final int common_sa_edittext_list_row=0x7f0300eb;
    public static final int common_spinner_row=0x7f0300ec;
    public static final int common_spinner_text_item=0x7f0300ed;
    public static final int common_text_list_row=0x7f0300ee;
    public static final int common_toast=0x7f0300ef;
    public static final int common_wheel_dialog=0x7f0300f0;
    public static final int header_bar=0x7f030138;
    public static final int pull_to_refresh_header=0x7f030142;
    public static final int pull_to_refresh_header_horizontal=0x7f030143;
    public static final int pull_to_refresh_header_vertical=0x7f030144;
    public static final int silding_base=0x7f030148;
    public static final int step_layout=0x7f03014b;
  }
  public static final class string {
    public static final int app_name=0x7f090063;
    public static final int common_advanced_query=0x7f09006d;
    public static final int common_back=0x7f09006b;
    public static final int common_cancel=0x7f090066;
    public static final int common_chiose=0x7f090079;
    public static final int common_complete=0x7f090075;
    public static final int common_delete=0x7f090077;
    public static final int common_download=0x7f09006e;
    public static final int common_exit=0x7f090072;
    public static final int common_final_page=0x7f090083;
    public static final int common_first_page=0x7f090080;
    public static final int common_input=0x7f090078;
    public static final int common_ipnotice=0x7f09007f;
    public static final int common_last_page=0x7f090081;
    public static final int common_loading=0x7f090067;
    public static final int common_next=0x7f090070;
    public static final int common_next_page=0x7f090082;
    public static final int common_page_tips=0x7f090084;
    public static final int common_pwd_null=0x7f090085;
    public static final int common_pwd_so_long=0x7f090087;
    public static final int common_pwd_so_short=0x7f090086;
    public static final int common_query=0x7f09006c;
    public static final int common_refresh=0x7f090068;
    public static final int common_reset=0x7f090074;
    public static final int common_retry=0x7f090073;
    public static final int common_save=0x7f09006a;
    public static final int common_submit=0x7f090069;
    public static final int common_sure=0x7f090065;
    public static final int common_time_split=0x7f09007b;
    public static final int common_time_title=0x7f09007a;
    public static final int common_tip=0x7f090071;
    public static final int common_up=0x7f09006f;
    public static final int common_update=0x7f090076;
    public static final int lockpattern_confirm_button_text=0x7f09008e;
    public static final int lockpattern_continue_button_text=0x7f09008d;
    public static final int lockpattern_need_to_confirm=0x7f090093;
    public static final int lockpattern_need_to_unlock_wrong=0x7f090094;
    public static final int lockpattern_pattern_confirmed_header=0x7f090095;
    public static final int lockpattern_pattern_entered_header=0x7f090092;
    public static final int lockpattern_recording_incorrect_too_short=0x7f090091;
    public static final int lockpattern_recording_inprogress=0x7f090096;
    public static final int lockpattern_recording_intro_header=0x7f09008f;
    public static final int lockpattern_retry_button_text=0x7f09008c;
    public static final int lockpattern_settings_help_how_to_record=0x7f090090;
    public static final int lockscreen_access_pattern_cell_added=0x7f09008a;
    public static final int lockscreen_access_pattern_cleared=0x7f090089;
    public static final int lockscreen_access_pattern_detected=0x7f09008b;
    public static final int lockscreen_access_pattern_start=0x7f090088;
    public static final int pull_to_refresh_from_bottom_pull_label=0x7f09007c;
    public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f09007e;
    public static final int pull_to_refresh_from_bottom_release_label=0x7f09007d;
    public static final int pull_to_refresh_pull_label=0x7f090028;
    public static final int pull_to_refresh_refreshing_label=0x7f09002a;
    public static final int pull_to_refresh_release_label=0x7f090029;
  }
  public static final class style {
    public static final int AppBaseTheme=0x7f08000c;
    public static final int AppTheme=0x7f08000d;
    public static final int Button=0x7f080023;
    public static final int ButtonGrey=0x7f080020;
    public static final int ButtonOrange=0x7f080022;
    public static final int ButtonRed=0x7f080021;
    public static final int CommonDialog=0x7f08001c;
    public static final int EditText=0x7f080024;
    public static final int PaddingFrame=0x7f08001f;
    public static final int PaddingFrameNoBottom=0x7f08001d;
    public static final int PaddingFrameNoTopAndBottom=0x7f08001e;
    public static final int TextAppearance_TabPageIndicator=0x7f080028;
    public static final int Theme_PageIndicatorDefaults=0x7f080025;
    public static final int Widget=0x7f080026;
    public static final int Widget_IconPageIndicator=0x7f080029;
    public static final int Widget_TabPageIndicator=0x7f080027;
  }
  public static final class styleable {
    public static final int[] CirclePageIndicator={0x010100c4,0x010100d4,0x7f010032,0x7f010034,0x7f010036,0x7f01003d,0x7f01003e,0x7f01003f,0x7f010040};
    public static final int CirclePageIndicator_android_background=1;
    public static final int CirclePageIndicator_android_orientation=0;
    public static final int CirclePageIndicator_centered=2;
    /**  Color of the filled circle that represents the current page. 
     */
    public static final int CirclePageIndicator_fillColor=5;
    /**  Color of the filled circles that represents the rest of the pages. 
     */
    public static final int CirclePageIndicator_pageColor=6;
    public static final int CirclePageIndicator_radius=4;
    public static final int CirclePageIndicator_snap=7;
    /**  Color of the stroke that defines the circle. 
     */
    public static final int CirclePageIndicator_strokeColor=8;
    /**  Stroke width of the circles. 
     */
    public static final int CirclePageIndicator_strokeWidth=3;
    public static final int[] CommonActionBar={0x7f010001,0x7f010008,0x7f010009,0x7f01000a,0x7f01000b};
    /**  Set the background of the action bar 
     */
    public static final int CommonActionBar_back_image=1;
    /**  Set the button for some operation in the action bar 
     */
    public static final int CommonActionBar_set_image=2;
    /**  Set the option button’s title in the action bar 
     */
    public static final int CommonActionBar_set_text=3;
    public static final int CommonActionBar_seting_type=4;
    /**  Title text of the action bar 
     */
    public static final int CommonActionBar_title_text=0;
    public static final int[] CommonDateListRow={0x7f010003,0x7f010006,0x7f010007};
    public static final int CommonDateListRow_bottom_divider=2;
    public static final int CommonDateListRow_left_text=0;
    public static final int CommonDateListRow_top_divider=1;
    public static final int[] CommonInputListRow={0x7f010003,0x7f010005,0x7f010006,0x7f010007};
    public static final int CommonInputListRow_bottom_divider=3;
    public static final int CommonInputListRow_left_text=0;
    public static final int CommonInputListRow_option_text=1;
    public static final int CommonInputListRow_top_divider=2;
    public static final int[] CommonListRow={0x7f010001,0x7f010002,0x7f010006,0x7f010007,0x7f01000c,0x7f01000d};
    public static final int CommonListRow_bottom_divider=3;
    public static final int CommonListRow_left_image=4;
    public static final int CommonListRow_right_image=5;
    public static final int CommonListRow_summary_text=1;
    public static final int CommonListRow_title_text=0;
    public static final int CommonListRow_top_divider=2;
    public static final int[] CommonRoundBar={0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,0x7f010012,0x7f010013,0x7f010014,0x7f010015};
    /**  The total of the button 
     */
    public static final int CommonRoundBar_max=5;
    /**  The color of the outside ring 
     */
    public static final int CommonRoundBar_roundColor=0;
    /**  The color of the inside ring 
     */
    public static final int CommonRoundBar_roundProgressColor=1;
    /**  The width of the ring 
     */
    public static final int CommonRoundBar_roundWidth=2;
    /**  The style of the roundBar 
     */
    public static final int CommonRoundBar_style=7;
    /**  The color of the text 
     */
    public static final int CommonRoundBar_textColor=3;
    public static final int CommonRoundBar_textIsDisplayable=6;
    /**  The size of the text 
     */
    public static final int CommonRoundBar_textSize=4;
    public static final int[] CommonSpinnerRow={0x7f010003,0x7f010004};
    public static final int CommonSpinnerRow_left_text=0;
    public static final int CommonSpinnerRow_right_text=1;
    public static final int[] CommonTextListRow={0x7f010003,0x7f010004,0x7f010005,0x7f010006,0x7f010007};
    public static final int CommonTextListRow_bottom_divider=4;
    public static final int CommonTextListRow_left_text=0;
    public static final int CommonTextListRow_option_text=2;
    public static final int CommonTextListRow_right_text=1;
    public static final int CommonTextListRow_top_divider=3;
    public static final int[] LinePageIndicator={0x010100d4,0x7f010032,0x7f010033,0x7f010034,0x7f010035,0x7f010041,0x7f010042};
    public static final int LinePageIndicator_android_background=0;
    public static final int LinePageIndicator_centered=1;
    public static final int LinePageIndicator_gapWidth=6;
    public static final int LinePageIndicator_lineWidth=5;
    public static final int LinePageIndicator_selectedColor=2;
    public static final int LinePageIndicator_strokeWidth=3;
    public static final int LinePageIndicator_unselectedColor=4;
    public static final int[] LockPatternView={0x7f010029,0x7f01002a,0x7f01002b,0x7f01002c,0x7f01002d,0x7f01002e,0x7f01002f,0x7f010030,0x7f010031};
    public static final int LockPatternView_arrowGreenUp=7;
    public static final int LockPatternView_arrowRedUp=8;
    public static final int LockPatternView_aspect=0;
    public static final int LockPatternView_btnNormal=2;
    public static final int LockPatternView_btnTouched=3;
    public static final int LockPatternView_circleGreen=5;
    public static final int LockPatternView_circleNormal=4;
    public static final int LockPatternView_circleRed=6;
    public static final int LockPatternView_line=1;
    public static final int[] PullToRefresh={0x7f010016,0x7f010017,0x7f010018,0x7f010019,0x7f01001a,0x7f01001b,0x7f01001c,0x7f01001d,0x7f01001e,0x7f01001f,0x7f010020,0x7f010021,0x7f010022,0x7f010023,0x7f010024,0x7f010025,0x7f010026,0x7f010027,0x7f010028};
    public static final int PullToRefresh_ptrAdapterViewBackground=16;
    public static final int PullToRefresh_ptrAnimationStyle=12;
    public static final int PullToRefresh_ptrDrawable=6;
    public static final int PullToRefresh_ptrDrawableBottom=18;
    public static final int PullToRefresh_ptrDrawableEnd=8;
    public static final int PullToRefresh_ptrDrawableStart=7;
    public static final int PullToRefresh_ptrDrawableTop=17;
    public static final int PullToRefresh_ptrHeaderBackground=1;
    public static final int PullToRefresh_ptrHeaderSubTextColor=3;
    public static final int PullToRefresh_ptrHeaderTextAppearance=10;
    public static final int PullToRefresh_ptrHeaderTextColor=2;
    public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
    public static final int PullToRefresh_ptrMode=4;
    public static final int PullToRefresh_ptrOverScroll=9;
    public static final int PullToRefresh_ptrRefreshableViewBackground=0;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
    public static final int PullToRefresh_ptrShowIndicator=5;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
    public static final int[] TitlePageIndicator={0x01010095,0x01010098,0x010100d4,0x7f010033,0x7f010043,0x7f010044,0x7f010045,0x7f010046,0x7f010047,0x7f010048,0x7f010049,0x7f01004a,0x7f01004b,0x7f01004c,0x7f01004d};
    public static final int TitlePageIndicator_android_background=2;
    public static final int TitlePageIndicator_android_textColor=1;
    public static final int TitlePageIndicator_android_textSize=0;
    public static final int TitlePageIndicator_clipPadding=4;
    public static final int TitlePageIndicator_footerColor=5;
    public static final int TitlePageIndicator_footerIndicatorHeight=8;
    public static final int TitlePageIndicator_footerIndicatorStyle=7;
    public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=9;
    public static final int TitlePageIndicator_footerLineHeight=6;
    public static final int TitlePageIndicator_footerPadding=10;
    public static final int TitlePageIndicator_linePosition=11;
    public static final int TitlePageIndicator_selectedBold=12;
    public static final int TitlePageIndicator_selectedColor=3;
    public static final int TitlePageIndicator_titlePadding=13;
    public static final int TitlePageIndicator_topPadding=14;
    public static final int[] UnderlinePageIndicator={0x010100d4,0x7f010033,0x7f01004e,0x7f01004f,0x7f010050};
    public static final int UnderlinePageIndicator_android_background=0;
    public static final int UnderlinePageIndicator_fadeDelay=3;
    public static final int UnderlinePageIndicator_fadeLength=4;
    public static final int UnderlinePageIndicator_fades=2;
    public static final int UnderlinePageIndicator_selectedColor=1;
    public static final int[] ViewPagerIndicator={0x7f010037,0x7f010038,0x7f010039,0x7f01003a,0x7f01003b,0x7f01003c};
    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
    public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
    public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;
    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;
    public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
  }
}
