package com.welrinor.memoirs;

public final class R {
    public static final class array {
        public static final int items=0x7f080000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bg_alpha=0x7f060002;
        public static final int bg_light_gray=0x7f060000;
        public static final int bg_white=0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int activity_main=0x7f020000;
        public static final int b2=0x7f020001;
        public static final int bg=0x7f020002;
        public static final int btn_bg=0x7f020003;
        public static final int cb_normal=0x7f020004;
        public static final int cb_on=0x7f020005;
        public static final int cimg_su=0x7f020006;
        public static final int dotted_line_gray=0x7f020007;
        public static final int edit_book=0x7f020008;
        public static final int fb=0x7f020009;
        public static final int fh=0x7f02000a;
        public static final int head=0x7f02000b;
        public static final int head_kq=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int img_icon=0x7f02000e;
        public static final int img_su=0x7f02000f;
        public static final int item0=0x7f020010;
        public static final int item1=0x7f020011;
        public static final int item2=0x7f020012;
        public static final int item3=0x7f020013;
        public static final int item4=0x7f020014;
        public static final int item5=0x7f020015;
        public static final int item6=0x7f020016;
        public static final int item7=0x7f020017;
        public static final int item_bg=0x7f020018;
        public static final int item_bg2=0x7f020019;
        public static final int loading=0x7f02001a;
        public static final int loading_appname=0x7f02001b;
        public static final int look_recall=0x7f02001c;
        public static final int memoirs_bg=0x7f02001d;
        public static final int next=0x7f02001e;
        public static final int no_photo_k=0x7f02001f;
        public static final int progressbar=0x7f020020;
        public static final int repair_ok=0x7f020021;
        public static final int repair_warn=0x7f020022;
        public static final int signin_local_gallry=0x7f020023;
        public static final int ssp_queding_btn=0x7f020024;
        public static final int thought_bubble=0x7f020025;
        public static final int tv_bg=0x7f020026;
        public static final int write_recall=0x7f020027;
        public static final int xlistview_arrow=0x7f020028;
        public static final int xuxian_item=0x7f020029;
        public static final int yuan=0x7f02002a;
        public static final int yuanpen=0x7f02002b;
        public static final int z=0x7f02002c;
    }
    public static final class id {
        public static final int action_settings=0x7f0a003f;
        public static final int addLay=0x7f0a0019;
        public static final int add_img=0x7f0a001b;
        public static final int add_memory=0x7f0a0003;
        public static final int album_gridview=0x7f0a0010;
        public static final int btn=0x7f0a0007;
        public static final int btn0=0x7f0a0008;
        public static final int btn1=0x7f0a0009;
        public static final int btn2=0x7f0a000a;
        public static final int btn3=0x7f0a000b;
        public static final int btn4=0x7f0a000c;
        public static final int btn5=0x7f0a000d;
        public static final int btn6=0x7f0a000e;
        public static final int btn7=0x7f0a000f;
        public static final int btn_sure=0x7f0a0014;
        public static final int context=0x7f0a0018;
        public static final int edit_book=0x7f0a0004;
        public static final int get_memory=0x7f0a0002;
        public static final int gl_bottom=0x7f0a0015;
        public static final int gv_ts=0x7f0a001f;
        public static final int head_btn_v=0x7f0a0001;
        public static final int header_left_btn=0x7f0a0022;
        public static final int header_right_btn=0x7f0a0024;
        public static final int header_text=0x7f0a0023;
        public static final int imgGv=0x7f0a001a;
        public static final int img_head=0x7f0a0000;
        public static final int img_iv=0x7f0a001c;
        public static final int img_name=0x7f0a001d;
        public static final int item_iv=0x7f0a0020;
        public static final int iv_icon=0x7f0a0033;
        public static final int iv_show_big_pic=0x7f0a0029;
        public static final int ll_bottom=0x7f0a0013;
        public static final int loading=0x7f0a0021;
        public static final int photo_gridview=0x7f0a0012;
        public static final int photo_img_view=0x7f0a0025;
        public static final int photo_select=0x7f0a0026;
        public static final int photoalbum_item_image=0x7f0a0027;
        public static final int photoalbum_item_name=0x7f0a0028;
        public static final int repair_img=0x7f0a002f;
        public static final int repair_no=0x7f0a0032;
        public static final int repair_ok=0x7f0a0031;
        public static final int repair_pro_bar=0x7f0a002e;
        public static final int repair_tip=0x7f0a0030;
        public static final int rl_shuju=0x7f0a0011;
        public static final int setDate=0x7f0a0016;
        public static final int sp_type=0x7f0a0017;
        public static final int titleLay=0x7f0a002a;
        public static final int title_left=0x7f0a002b;
        public static final int title_right=0x7f0a002c;
        public static final int title_tv=0x7f0a002d;
        public static final int tv_content=0x7f0a001e;
        public static final int tv_time=0x7f0a0035;
        public static final int type_view=0x7f0a0006;
        public static final int xListView=0x7f0a0005;
        public static final int xlistview_footer_content=0x7f0a0036;
        public static final int xlistview_footer_hint_textview=0x7f0a0038;
        public static final int xlistview_footer_progressbar=0x7f0a0037;
        public static final int xlistview_header_arrow=0x7f0a003d;
        public static final int xlistview_header_content=0x7f0a0039;
        public static final int xlistview_header_hint_textview=0x7f0a003b;
        public static final int xlistview_header_progressbar=0x7f0a003e;
        public static final int xlistview_header_text=0x7f0a003a;
        public static final int xlistview_header_time=0x7f0a003c;
        public static final int year=0x7f0a0034;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_photoalbum=0x7f030001;
        public static final int activity_photoalbum_gridview=0x7f030002;
        public static final int add_memory=0x7f030003;
        public static final int img_item=0x7f030004;
        public static final int list_item_ts=0x7f030005;
        public static final int loading=0x7f030006;
        public static final int main=0x7f030007;
        public static final int mycustomtitle=0x7f030008;
        public static final int photoalbum_gridview_item=0x7f030009;
        public static final int photoalbum_item=0x7f03000a;
        public static final int show_big_pic=0x7f03000b;
        public static final int textview=0x7f03000c;
        public static final int textview1=0x7f03000d;
        public static final int title=0x7f03000e;
        public static final int update_dialog=0x7f03000f;
        public static final int vertical_image=0x7f030010;
        public static final int vertival_textview=0x7f030011;
        public static final int xlistview_footer=0x7f030012;
        public static final int xlistview_header=0x7f030013;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int action_settings=0x7f04000e;
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int hello_world=0x7f040002;
        public static final int menu_settings=0x7f040003;
        public static final int str_content_icon=0x7f040006;
        public static final int str_time=0x7f040007;
        public static final int str_vertical=0x7f040005;
        public static final int title_activity_main=0x7f040004;
        public static final int xlistview_footer_hint_normal=0x7f04000c;
        public static final int xlistview_footer_hint_ready=0x7f04000d;
        public static final int xlistview_header_hint_loading=0x7f04000a;
        public static final int xlistview_header_hint_normal=0x7f040008;
        public static final int xlistview_header_hint_ready=0x7f040009;
        public static final int xlistview_header_last_time=0x7f04000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050003;
        public static final int MyTheme=0x7f050001;
        public static final int UpdateDialog=0x7f050004;
        public static final int WindowTitleBackground=0x7f050002;
    }
}
