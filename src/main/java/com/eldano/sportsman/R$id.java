/*
 * Holds a fixed table of named int constants in one final class with no methods and no run-time
 * state. Other code reads the values by name, and nothing here computes, stores or changes
 * anything while the program runs. Every field is static final and initialised with a literal, so
 * Java treats each as a compile-time constant and copies its value into every class that uses it.
 * An edited value therefore takes effect only in classes compiled again afterwards. Fields are
 * listed alphabetically by name, not by value.
 */
package com.eldano.sportsman;

/**
 * Declared final, so it cannot be subclassed. An instance would add nothing, because every member
 * is static. Every value has the high 16 bits 0x7f07, so any two fields differ only in their low
 * 16 bits. Since 0x7f is below 0x80, every value is a positive int, with no sign-bit surprises
 * when values are compared or masked.
 */
public final class R$id {
    /**
     * Order by name hides order by value: about is 0x7f07016b while the next name, ace, is
     * 0x7f0700c4. Neighbouring lines therefore say nothing about neighbouring values, and sorting
     * or ranging over these fields needs the literals themselves.
     */
    public static final int about=0x7f07016b;
    public static final int ace=0x7f0700c4;
    public static final int acer=0x7f07010a;
    public static final int ad_image=0x7f07018e;
    public static final int add=0x7f070075;
    public static final int addcourse=0x7f0700a1;
    public static final int addfollow=0x7f0700b3;
    public static final int addlayout=0x7f07013c;
    public static final int agree=0x7f0700bf;
    public static final int allcal=0x7f0700ba;
    public static final int allowchat=0x7f070168;
    public static final int already=0x7f0700cf;
    public static final int app_logo=0x7f0700d7;
    public static final int app_logo_province=0x7f0700d8;
    public static final int app_name=0x7f0700d9;
    public static final int app_name_title=0x7f0700d6;
    public static final int app_need_size=0x7f0700dc;
    public static final int app_progress=0x7f0700dd;
    public static final int app_size=0x7f0700db;
    public static final int app_version=0x7f0700da;
    public static final int appheader=0x7f07003b;
    public static final int atnotice=0x7f070153;
    public static final int atswitch=0x7f070152;
    public static final int avatar=0x7f070012;
    public static final int back=0x7f070067;
    public static final int backhome=0x7f070061;
    public static final int backicon=0x7f070087;
    public static final int balloon=0x7f07001f;
    public static final int bottom=0x7f07015e;
    /**
     * bottomUp, leftToRight, rightToLeft, topDown, clickRemove, flingRemove, onDown, onLongPress
     * and onMove fill the unbroken run 0x7f070049 to 0x7f070051. That is nine consecutive values
     * for nine names, even though the names are scattered through the alphabetical list.
     */
    public static final int bottomUp=0x7f070049;
    public static final int bottom_panel=0x7f070134;
    public static final int bottomlayout=0x7f070069;
    public static final int btn_back=0x7f070016;
    /**
     * As compile-time constants these can serve as case labels in a switch over an int. btn_cancel
     * (0x7f07000c) and btn_delete (0x7f07000b) differ by one yet are separate labels. If two cases
     * ever held equal values, the switch would not compile.
     */
    public static final int btn_cancel=0x7f07000c;
    public static final int btn_contacts=0x7f070015;
    public static final int btn_datetime_cancel=0x7f07005e;
    public static final int btn_datetime_sure=0x7f07005d;
    public static final int btn_delete=0x7f07000b;
    public static final int btn_layout=0x7f07001b;
    public static final int btn_options=0x7f070135;
    public static final int btn_send=0x7f07001e;
    public static final int bullet=0x7f070011;
    public static final int cal=0x7f070060;
    public static final int call_button=0x7f07002d;
    public static final int call_view=0x7f07002c;
    public static final int callayout=0x7f0700a4;
    public static final int calorie=0x7f070162;
    public static final int camera_preview=0x7f070106;
    /**
     * cancel (0x7f070056), cancel_btn (0x7f07001c) and btn_cancel (0x7f07000c) are three separate
     * values. Code that looks up one of these names will not match an item registered under either
     * of the others.
     */
    public static final int cancel=0x7f070056;
    public static final int cancel_btn=0x7f07001c;
    public static final int cancel_sent=0x7f070024;
    public static final int changeavatar=0x7f07013e;
    public static final int chart=0x7f0700b6;
    public static final int check=0x7f070014;
    public static final int clearcache=0x7f07016a;
    public static final int clearimage=0x7f07012f;
    public static final int clearvideo=0x7f07012d;
    public static final int clickRemove=0x7f07004d;
    public static final int click_down=0x7f0700e9;
    public static final int click_down_img=0x7f0700ea;
    public static final int click_upload=0x7f0700de;
    public static final int clip_image=0x7f070142;
    public static final int close=0x7f070105;
    public static final int commen=0x7f0700c8;
    public static final int commend=0x7f070161;
    public static final int commentnotice=0x7f070151;
    public static final int container=0x7f070109;
    public static final int content=0x7f070027;
    public static final int contentlayout=0x7f0700b5;
    public static final int count=0x7f070065;
    public static final int count_layout=0x7f0700ab;
    public static final int countmax=0x7f070113;
    public static final int countv=0x7f070073;
    public static final int cplay=0x7f07013b;
    public static final int date=0x7f070013;
    public static final int day=0x7f07005c;
    public static final int descr=0x7f07000d;
    /**
     * description is 0x7f07002f while descr is 0x7f07000d. The two names are separate identifiers
     * and cannot be used interchangeably.
     */
    public static final int description=0x7f07002f;
    public static final int diary=0x7f07009d;
    public static final int down_click_linearLayout=0x7f0700e4;
    public static final int downlaod_progress_horizontal=0x7f070187;
    public static final int download=0x7f07010b;
    public static final int download_app_name=0x7f070185;
    public static final int download_app_version=0x7f070186;
    public static final int download_layout=0x7f070181;
    public static final int downloadgress=0x7f07010e;
    public static final int downloadicon=0x7f07010c;
    public static final int drawer1=0x7f07011c;
    public static final int duration=0x7f0700ce;
    public static final int edit=0x7f0700b2;
    public static final int edit_square=0x7f070143;
    public static final int editcode=0x7f070126;
    public static final int editcontent=0x7f0700aa;
    public static final int editdesc=0x7f070141;
    public static final int editname=0x7f07013f;
    public static final int editpass=0x7f07011f;
    public static final int editphone=0x7f070125;
    public static final int editsex=0x7f070140;
    public static final int edituser=0x7f07011e;
    public static final int email=0x7f07016d;
    public static final int emotionbutton=0x7f070136;
    public static final int emotionlayout=0x7f070138;
    public static final int emotionpager=0x7f070139;
    public static final int empty=0x7f0700ca;
    public static final int emptyText=0x7f070007;
    public static final int end=0x7f070071;
    public static final int endtime=0x7f07014f;
    public static final int equ=0x7f070088;
    public static final int exit=0x7f070057;
    public static final int expart=0x7f070118;
    public static final int fanlist=0x7f0700af;
    public static final int fans=0x7f0700b0;
    public static final int favorite=0x7f070033;
    /**
     * favourite is 0x7f070166 and favorite is 0x7f070033. The two spellings hold different values,
     * so replacing one with the other makes code target a different identifier without any compile
     * error.
     */
    public static final int favourite=0x7f070166;
    public static final int fitimage=0x7f070145;
    public static final int flingRemove=0x7f07004e;
    public static final int follow=0x7f0700ae;
    public static final int followlist=0x7f0700ad;
    public static final int foot_progressBar=0x7f070077;
    public static final int frame=0x7f07000f;
    public static final int friend=0x7f07015b;
    public static final int friendnotice=0x7f07014d;
    public static final int from=0x7f07000e;
    public static final int gallery=0x7f070108;
    public static final int getcode=0x7f070127;
    public static final int getpass=0x7f070121;
    public static final int getui_notification__style2_title=0x7f070080;
    public static final int getui_notification_bg=0x7f070078;
    public static final int getui_notification_date=0x7f07007a;
    public static final int getui_notification_download_content=0x7f070084;
    public static final int getui_notification_download_progressbar=0x7f070085;
    public static final int getui_notification_icon=0x7f070079;
    public static final int getui_notification_icon2=0x7f07007b;
    public static final int getui_notification_style1=0x7f07007c;
    public static final int getui_notification_style1_content=0x7f07007e;
    public static final int getui_notification_style1_title=0x7f07007d;
    public static final int getui_notification_style2=0x7f07007f;
    public static final int getui_notification_style3=0x7f070081;
    public static final int getui_notification_style3_content=0x7f070082;
    public static final int getui_notification_style4=0x7f070083;
    public static final int grid=0x7f07008e;
    public static final int group=0x7f070034;
    public static final int group_button=0x7f070030;
    public static final int groupchat=0x7f070037;
    public static final int groupname=0x7f070035;
    public static final int header=0x7f070006;
    public static final int header_layout=0x7f07003a;
    public static final int header_text=0x7f070008;
    public static final int headtitle=0x7f07016c;
    public static final int help=0x7f070110;
    public static final int helptext=0x7f070042;
    public static final int hlayout=0x7f0700a7;
    public static final int hlist=0x7f0700bc;
    public static final int homelog=0x7f07009c;
    public static final int icon=0x7f07002b;
    /**
     * icon1 to icon3 run consecutively from 0x7f0700c1 to 0x7f0700c3, but icon4 is 0x7f0700d4. The
     * series cannot be walked by adding an offset to icon1, so each member has to be read by its
     * own name.
     */
    public static final int icon1=0x7f0700c1;
    public static final int icon2=0x7f0700c2;
    public static final int icon3=0x7f0700c3;
    public static final int icon4=0x7f0700d4;
    public static final int icons=0x7f0700bd;
    public static final int icons_layout=0x7f07008d;
    public static final int image=0x7f0700ac;
    /**
     * image1 through image6 are consecutive, from 0x7f07008f to 0x7f070094, a span of 5 across six
     * names. Any arithmetic over that spacing holds only while these six literals keep it.
     */
    public static final int image1=0x7f07008f;
    public static final int image2=0x7f070090;
    public static final int image3=0x7f070091;
    public static final int image4=0x7f070092;
    public static final int image5=0x7f070093;
    public static final int image6=0x7f070094;
    public static final int imagetext=0x7f070130;
    public static final int indicator=0x7f07008c;
    public static final int introduction=0x7f07014c;
    public static final int invitefriend=0x7f070165;
    public static final int item_image=0x7f070038;
    public static final int item_menu=0x7f0700cc;
    public static final int item_text=0x7f070039;
    /**
     * Holds 0x7f070000, the smallest value in the table. Its low 16 bits are zero, so code that
     * looks only at the low half cannot use zero to mean "no identifier".
     */
    public static final int item_touch_helper_previous_elevation=0x7f070000;
    public static final int label_bottom=0x7f07016f;
    public static final int last=0x7f0700b7;
    public static final int layout_content=0x7f070055;
    public static final int leftToRight=0x7f07004a;
    public static final int leftbtn=0x7f070171;
    public static final int leftlayout=0x7f070170;
    /**
     * lever1, lever2 and lever3 are 0x7f070119, 0x7f07011a and 0x7f07011b, three consecutive
     * values directly after expart at 0x7f070118.
     */
    public static final int lever1=0x7f070119;
    public static final int lever2=0x7f07011a;
    public static final int lever3=0x7f07011b;
    public static final int list=0x7f07011d;
    public static final int list_footer=0x7f070076;
    public static final int loading=0x7f070192;
    public static final int login=0x7f070120;
    public static final int logo=0x7f07012a;
    public static final int lose=0x7f070132;
    public static final int m_background=0x7f0700d5;
    public static final int maindrag=0x7f070001;
    public static final int manage_app=0x7f0700e6;
    public static final int maybe=0x7f0700eb;
    public static final int maybe_list=0x7f0700ec;
    public static final int mediacontroller_progress=0x7f07006c;
    public static final int meheader=0x7f07014b;
    public static final int membernum=0x7f070036;
    public static final int menu=0x7f070114;
    public static final int message=0x7f070021;
    public static final int messagenotice=0x7f070150;
    public static final int mode=0x7f070155;
    public static final int modelayout=0x7f070154;
    public static final int month=0x7f07005b;
    public static final int moreicon=0x7f0700be;
    public static final int mprogress=0x7f0700c5;
    public static final int msg_bottom=0x7f070137;
    public static final int msg_gridview=0x7f07013a;
    public static final int msg_layout=0x7f070020;
    public static final int msg_options=0x7f070009;
    public static final int musicv=0x7f070074;
    public static final int mycal=0x7f0700a0;
    public static final int myinfo=0x7f07003f;
    public static final int mymin=0x7f07009e;
    public static final int myphoto=0x7f070005;
    public static final int name=0x7f070017;
    public static final int namelayout=0x7f0700b4;
    public static final int new_message=0x7f07015a;
    /**
     * newmessage (0x7f07003d), newmsg (0x7f07013d) and new_message (0x7f07015a) are three distinct
     * values despite their similar names. A lookup must use the exact name paired with the
     * identifier it expects.
     */
    public static final int newmessage=0x7f07003d;
    public static final int newmsg=0x7f07013d;
    public static final int next=0x7f0700b8;
    public static final int next_time=0x7f0700e8;
    public static final int noimage=0x7f07000a;
    public static final int noticesetting=0x7f070167;
    public static final int notification_background=0x7f070174;
    public static final int notification_diffsize=0x7f07017e;
    public static final int notification_fullsize=0x7f07017d;
    public static final int notification_icon=0x7f070176;
    public static final int notification_layout=0x7f070175;
    public static final int notification_name=0x7f07017a;
    public static final int notification_right=0x7f070177;
    public static final int notification_right_left=0x7f070178;
    public static final int notification_right_top_left=0x7f070179;
    public static final int notification_right_under_left=0x7f07017c;
    public static final int notification_update_icon=0x7f07017f;
    public static final int notification_update_text=0x7f070180;
    public static final int notification_version=0x7f07017b;
    public static final int number=0x7f070018;
    public static final int numlayout=0x7f070158;
    public static final int ok=0x7f070058;
    public static final int ok_btn=0x7f07001d;
    public static final int onDown=0x7f07004f;
    public static final int onLongPress=0x7f070050;
    public static final int onMove=0x7f070051;
    public static final int other_operation=0x7f0700e5;
    public static final int otherlayout=0x7f070159;
    public static final int pager=0x7f070128;
    public static final int partner=0x7f07009f;
    public static final int partnerlayout=0x7f0700cb;
    public static final int pause=0x7f07006a;
    public static final int people=0x7f07006f;
    public static final int pertext=0x7f07010d;
    public static final int phone=0x7f07015f;
    public static final int play_icon=0x7f07001a;
    public static final int praise=0x7f0700c7;
    public static final int praised=0x7f0700b1;
    public static final int pretext=0x7f070111;
    public static final int preview_image=0x7f07016e;
    public static final int preview_view=0x7f070146;
    public static final int previewlayout=0x7f070115;
    /**
     * progress (0x7f070064), progressBar (0x7f07006d), mprogress (0x7f0700c5) and app_progress
     * (0x7f0700dd) are four separate values. Code must use the name tied to the specific item it
     * wants.
     */
    public static final int progress=0x7f070064;
    public static final int progressBar=0x7f07006d;
    public static final int progress_frame=0x7f070190;
    public static final int promoter_frame=0x7f07018f;
    public static final int prompt1=0x7f0700a2;
    public static final int prompt4=0x7f07008b;
    public static final int publish=0x7f070163;
    public static final int purposegroup=0x7f070131;
    public static final int qq=0x7f070122;
    public static final int qqzone=0x7f07015c;
    public static final int range=0x7f070157;
    public static final int rangelayout=0x7f070156;
    public static final int rating=0x7f070089;
    public static final int realname=0x7f070040;
    public static final int rec_install1=0x7f0700ef;
    public static final int rec_install2=0x7f0700f5;
    public static final int rec_install3=0x7f0700fb;
    public static final int rec_install4=0x7f070101;
    public static final int recentcal=0x7f0700b9;
    public static final int recommend1=0x7f0700f2;
    public static final int recommend2=0x7f0700f8;
    public static final int recommend3=0x7f0700fe;
    public static final int recommend4=0x7f070104;
    /**
     * For each index n from 1 to 4, recommend_lin, recommend_logo, rec_install, recommend_pro,
     * status and recommend with suffix n take six consecutive values in that order. Index 1 spans
     * 0x7f0700ed to 0x7f0700f2, and index 2 starts at 0x7f0700f3, so matching fields of adjacent
     * indices sit exactly 6 apart. Index 4 ends at 0x7f070104.
     */
    public static final int recommend_lin1=0x7f0700ed;
    public static final int recommend_lin2=0x7f0700f3;
    public static final int recommend_lin3=0x7f0700f9;
    public static final int recommend_lin4=0x7f0700ff;
    public static final int recommend_logo1=0x7f0700ee;
    public static final int recommend_logo2=0x7f0700f4;
    public static final int recommend_logo3=0x7f0700fa;
    public static final int recommend_logo4=0x7f070100;
    public static final int recommend_pro1=0x7f0700f0;
    public static final int recommend_pro2=0x7f0700f6;
    public static final int recommend_pro3=0x7f0700fc;
    public static final int recommend_pro4=0x7f070102;
    public static final int recordlog=0x7f0700bb;
    public static final int refuse=0x7f0700c0;
    public static final int reg=0x7f07015d;
    public static final int relation=0x7f070041;
    public static final int resend_button=0x7f070023;
    public static final int reset=0x7f070144;
    public static final int rightToLeft=0x7f07004b;
    public static final int rightbtn=0x7f070173;
    public static final int rightlayout=0x7f070172;
    public static final int router=0x7f070068;
    public static final int sLayout_content=0x7f070054;
    public static final int scroller=0x7f07014a;
    public static final int scrolllayout=0x7f070149;
    public static final int search=0x7f070148;
    public static final int search_bar=0x7f070028;
    public static final int search_box=0x7f070029;
    public static final int search_clear=0x7f070160;
    public static final int search_fire=0x7f07002a;
    public static final int section=0x7f07003e;
    public static final int send_text=0x7f070019;
    public static final int setup_app_name=0x7f070189;
    public static final int setup_app_version=0x7f07018a;
    public static final int setup_icon=0x7f07018c;
    public static final int setup_layout=0x7f070188;
    public static final int setup_message=0x7f07018b;
    public static final int setup_text=0x7f07018d;
    public static final int sex=0x7f0700a8;
    public static final int shape=0x7f070133;
    public static final int share=0x7f0700c9;
    public static final int sicon=0x7f0700cd;
    public static final int skip=0x7f070063;
    public static final int sms_button=0x7f07002e;
    public static final int sound=0x7f07010f;
    public static final int start=0x7f070070;
    public static final int starttext=0x7f07008a;
    public static final int starttime=0x7f07014e;
    public static final int state_icon=0x7f070025;
    public static final int state_layout=0x7f070022;
    public static final int state_text=0x7f070026;
    /**
     * status (0x7f070182) is not part of the status1 to status4 series. Those four values,
     * starting at 0x7f0700f1, sit inside the interleaved recommend runs, so status is not a base
     * from which to count.
     */
    public static final int status=0x7f070182;
    public static final int status1=0x7f0700f1;
    public static final int status2=0x7f0700f7;
    public static final int status3=0x7f0700fd;
    public static final int status4=0x7f070103;
    public static final int status_img=0x7f070183;
    public static final int status_msg=0x7f070191;
    public static final int status_txt=0x7f070184;
    public static final int subject=0x7f070010;
    public static final int suggestion=0x7f070169;
    public static final int surface=0x7f070129;
    public static final int surface_view=0x7f070107;
    public static final int swip=0x7f07012c;
    public static final int tab_icon=0x7f070002;
    public static final int tab_title=0x7f070003;
    public static final int tabitems_count=0x7f070004;
    public static final int tag=0x7f07006e;
    /**
     * tagimage1, tag1 and taglist1 are 0x7f070096, 0x7f070097 and 0x7f070098. Index 2 follows at
     * 0x7f070099 to 0x7f07009b, so matching fields of the two indices differ by 3.
     */
    public static final int tag1=0x7f070097;
    public static final int tag2=0x7f07009a;
    public static final int tag_icon=0x7f0700d2;
    public static final int tag_left=0x7f0700d1;
    public static final int tag_right=0x7f0700d3;
    public static final int tag_view=0x7f070147;
    public static final int tagimage1=0x7f070096;
    public static final int tagimage2=0x7f070099;
    public static final int taglist1=0x7f070098;
    public static final int taglist2=0x7f07009b;
    public static final int tagpreview=0x7f0700c6;
    public static final int tagview=0x7f0700d0;
    public static final int takephoto=0x7f070062;
    public static final int text=0x7f070031;
    public static final int text2=0x7f070032;
    /**
     * time (0x7f07005f), timePicker1 (0x7f070059), timetext (0x7f070117) and time_current
     * (0x7f07006b) are distinct values. Only timePicker1 sits inside the consecutive year, month
     * and day run.
     */
    public static final int time=0x7f07005f;
    public static final int timePicker1=0x7f070059;
    public static final int time_current=0x7f07006b;
    public static final int timecount=0x7f070112;
    public static final int timelayout=0x7f0700a3;
    public static final int timetext=0x7f070117;
    public static final int tips_msg=0x7f070072;
    public static final int title=0x7f070053;
    public static final int toggle_bar=0x7f070043;
    public static final int topDown=0x7f07004c;
    public static final int toplayout=0x7f070066;
    public static final int totalcal=0x7f0700a6;
    public static final int totallayout=0x7f0700a5;
    public static final int type=0x7f0700a9;
    public static final int uername=0x7f07003c;
    public static final int umeng_common_icon_view=0x7f070193;
    public static final int umeng_common_notification=0x7f070197;
    public static final int umeng_common_notification_controller=0x7f070194;
    public static final int umeng_common_progress_bar=0x7f07019a;
    public static final int umeng_common_progress_text=0x7f070199;
    public static final int umeng_common_rich_notification_cancel=0x7f070196;
    public static final int umeng_common_rich_notification_continue=0x7f070195;
    public static final int umeng_common_title=0x7f070198;
    public static final int umeng_update_content=0x7f07019e;
    public static final int umeng_update_frame=0x7f07019b;
    public static final int umeng_update_id_cancel=0x7f0701a1;
    public static final int umeng_update_id_check=0x7f07019f;
    public static final int umeng_update_id_close=0x7f07019d;
    public static final int umeng_update_id_ignore=0x7f0701a2;
    public static final int umeng_update_id_ok=0x7f0701a0;
    public static final int umeng_update_wifi_indicator=0x7f07019c;
    public static final int update=0x7f0700e0;
    public static final int update_msg=0x7f0700e1;
    public static final int update_msg1=0x7f0700e2;
    public static final int update_msg2=0x7f0700e3;
    public static final int upload_status=0x7f0700df;
    public static final int userinfo=0x7f070164;
    public static final int version=0x7f07012b;
    public static final int video=0x7f070116;
    public static final int videotext=0x7f07012e;
    public static final int videoview=0x7f070052;
    public static final int viewmore=0x7f070095;
    public static final int viewpager=0x7f070086;
    /**
     * webreset, webback, webforw, webrefresh and webcontent occupy the consecutive values
     * 0x7f070044 to 0x7f070048. That run is in the order just listed, not in the alphabetical
     * order of the lines here.
     */
    public static final int webback=0x7f070045;
    public static final int webcontent=0x7f070048;
    public static final int webforw=0x7f070046;
    public static final int webrefresh=0x7f070047;
    public static final int webreset=0x7f070044;
    public static final int weibo=0x7f070124;
    public static final int weixin=0x7f070123;
    public static final int wifi_download=0x7f0700e7;
    /**
     * year, month and day are 0x7f07005a, 0x7f07005b and 0x7f07005c. They come directly after
     * timePicker1 at 0x7f070059 and before btn_datetime_sure and btn_datetime_cancel at 0x7f07005d
     * and 0x7f07005e, making six consecutive values.
     */
    public static final int year=0x7f07005a;
}
