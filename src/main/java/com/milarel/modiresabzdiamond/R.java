package com.milarel.modiresabzdiamond;

public final class R {

    public static final class color {
        public static int black = 0x7f030002;
        public static int ic_launcher_background = 0x7f03000d;
        public static int purple_200 = 0x7f030012;
        public static int purple_500 = 0x7f030013;
        public static int purple_700 = 0x7f030014;
        public static int teal_200 = 0x7f030016;
        public static int teal_700 = 0x7f030017;
        public static int white = 0x7f03001a;

        private color() {
        }
    }

    public static final class drawable {
        public static int audiobooks = 0x7f050001;
        public static int category_business = 0x7f050002;
        public static int category_management = 0x7f050003;
        public static int category_marketing = 0x7f050004;
        public static int category_other = 0x7f050005;
        public static int category_selfimprovement = 0x7f050006;
        public static int diamond_icon = 0x7f050007;
        public static int download_offline = 0x7f050008;
        public static int download_offline0 = 0x7f050009;
        public static int fast_speed = 0x7f050059;
        public static int footer_book = 0x7f05005a;
        public static int footer_home = 0x7f05005b;
        public static int footer_notification = 0x7f05005c;
        public static int footer_verified = 0x7f05005d;
        public static int forward30 = 0x7f05005e;
        public static int ic_broken_image = 0x7f050060;
        public static int ic_connection_error = 0x7f050067;
        public static int ic_launcher_background = 0x7f050068;
        public static int ic_launcher_foreground = 0x7f050069;
        public static int ic_pause = 0x7f05006a;
        public static int ic_play = 0x7f05006b;
        public static int ic_repeat = 0x7f05006c;
        public static int ic_repeat_one = 0x7f05006d;
        public static int ic_shuffle = 0x7f05006e;
        public static int ic_skip_next = 0x7f05006f;
        public static int ic_skip_previous = 0x7f050070;
        public static int list_background = 0x7f050071;
        public static int loading_img = 0x7f050072;
        public static int loading_svg = 0x7f050073;
        public static int login_background = 0x7f050074;
        public static int play_arrow = 0x7f05008a;
        public static int replay10 = 0x7f05008b;
        public static int reservation = 0x7f05008c;
        public static int speed1x = 0x7f05008d;
        public static int speed_1poin2x = 0x7f05008e;
        public static int speed_1poin5x = 0x7f05008f;
        public static int speed_1x = 0x7f050090;
        public static int theonethinggarywkeller = 0x7f050091;
        public static int rsico = 0x7f050092;
        public static int ic_episode = 0x7f050093;

        private drawable() {
        }
    }

    public static final class font {
        public static int dana_black = 0x7f060000;
        public static int dana_bold = 0x7f060001;
        public static int dana_demibold = 0x7f060002;
        public static int dana_extrablack = 0x7f060003;
        public static int dana_extrabold = 0x7f060004;
        public static int dana_fa_num_black = 0x7f060005;
        public static int dana_fa_num_bold = 0x7f060006;
        public static int dana_fa_num_demibold = 0x7f060007;
        public static int dana_fa_num_extrablack = 0x7f060008;
        public static int dana_fa_num_extrabold = 0x7f060009;
        public static int dana_fa_num_fat = 0x7f06000a;
        public static int dana_fa_num_hairline = 0x7f06000b;
        public static int dana_fa_num_heavy = 0x7f06000c;
        public static int dana_fa_num_light = 0x7f06000d;
        public static int dana_fa_num_medium = 0x7f06000e;
        public static int dana_fa_num_regular = 0x7f06000f;
        public static int dana_fa_num_thin = 0x7f060010;
        public static int dana_fa_num_ultralight = 0x7f060011;
        public static int dana_fat = 0x7f060012;
        public static int dana_hairline = 0x7f060013;
        public static int dana_heavy = 0x7f060014;
        public static int dana_light = 0x7f060015;
        public static int dana_medium = 0x7f060016;
        public static int dana_regular = 0x7f060017;
        public static int dana_thin = 0x7f060018;
        public static int dana_ultralight = 0x7f060019;
        public static int montserrat_light = 0x7f06001a;
        public static int montserrat_medium = 0x7f06001b;
        public static int montserrat_regular = 0x7f06001c;
        public static int montserrat_semibold = 0x7f06001d;

        private font() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_round = 0x7f0a0001;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_describe = 0x7f0c0001;
        public static int app_name = 0x7f0c0002;
        public static int app_name_en = 0x7f0c0003;
        public static int cd_account = 0x7f0c0010;
        public static int cd_add = 0x7f0c0011;
        public static int cd_back = 0x7f0c0012;
        public static int cd_download_offline = 0x7f0c0013;
        public static int cd_follow = 0x7f0c0014;
        public static int cd_following = 0x7f0c0015;
        public static int cd_forward30 = 0x7f0c0016;
        public static int cd_more = 0x7f0c0017;
        public static int cd_not_following = 0x7f0c0018;
        public static int cd_play = 0x7f0c0019;
        public static int cd_reply10 = 0x7f0c001a;
        public static int cd_search = 0x7f0c001b;
        public static int cd_skip_previous = 0x7f0c001c;
        public static int cd_unfollow = 0x7f0c001d;
        public static int continue_to_website = 0x7f0c001e;
        public static int dummySummary = 0x7f0c0045;
        public static int enter_your_mobile_number = 0x7f0c0046;
        public static int episode_date_duration = 0x7f0c0047;
        public static int episode_publish_date_distance = 0x7f0c0048;
        public static int loading = 0x7f0c0081;
        public static int loading_failed = 0x7f0c0082;
        public static int login_screen = 0x7f0c0083;
        public static int login_with_phone_number = 0x7f0c0084;
        public static int not_a_member = 0x7f0c008c;
        public static int notification_channel_name = 0x7f0c008e;
        public static int notification_content_text = 0x7f0c008f;
        public static int notification_content_title = 0x7f0c0090;
        public static int player_screen = 0x7f0c0093;
        public static int player_timestamp_format = 0x7f0c0094;
        public static int report_issues = 0x7f0c0097;
        public static int retry = 0x7f0c0098;
        public static int sms_verification = 0x7f0c009b;
        public static int subscription_inactive = 0x7f0c009e;
        public static int unauthorized_access = 0x7f0c00b1;
        public static int wrong_number = 0x7f0c00b2;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_MilaRelDiamond = 0x7f0d002d;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f0f0000;
        public static int data_extraction_rules = 0x7f0f0001;

        private xml() {
        }
    }

    private R() {
    }
}
