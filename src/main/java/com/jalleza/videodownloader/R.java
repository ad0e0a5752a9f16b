package com.jalleza.videodownloader;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int in = 2130771997;
        public static final int out = 2130772011;
        public static final int scale_down_card = 2130772012;
        public static final int scale_up_card = 2130772013;

        private anim() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int button_background = 2131034156;
        public static final int gray = 2131034220;
        public static final int ic_launcher_background = 2131034223;
        public static final int primary = 2131034849;
        public static final int primary_trans = 2131034858;
        public static final int purple_200 = 2131034859;
        public static final int purple_500 = 2131034860;
        public static final int purple_700 = 2131034861;
        public static final int teal_200 = 2131034874;
        public static final int teal_700 = 2131034875;
        public static final int white = 2131034878;

        private color() {
        }
    }

    public static final class drawable {
        public static final int back = 2131165308;
        public static final int background = 2131165309;
        public static final int btn = 2131165310;
        public static final int edit_text = 2131165343;
        public static final int gradient_background = 2131165346;
        public static final int ic_ai = 2131165347;
        public static final int ic_avi = 2131165349;
        public static final int ic_baseline_arrow_back_24 = 2131165350;
        public static final int ic_baseline_more_vert_24 = 2131165351;
        public static final int ic_bmp = 2131165352;
        public static final int ic_csv = 2131165355;
        public static final int ic_dark_mode = 2131165356;
        public static final int ic_home_black_24dp = 2131165357;
        public static final int ic_launcher_foreground = 2131165359;
        public static final int ic_mov = 2131165363;
        public static final int ic_mp3 = 2131165364;
        public static final int ic_mp4 = 2131165365;
        public static final int ic_privacy_policy = 2131165370;
        public static final int icon = 2131165372;
        public static final int mp4 = 2131165394;
        public static final int white_button = 2131165448;

        private drawable() {
        }
    }

    public static final class font {
        public static final int cantarell = 2131230720;

        private font() {
        }
    }

    public static final class id {
        public static final int ad = 2131296323;
        public static final int ad_advertiser = 2131296324;
        public static final int ad_app_icon = 2131296325;
        public static final int ad_body = 2131296326;
        public static final int ad_call_to_action = 2131296327;
        public static final int ad_headline = 2131296328;
        public static final int ad_media = 2131296329;
        public static final int ad_price = 2131296330;
        public static final int ad_stars = 2131296331;
        public static final int ad_store = 2131296332;
        public static final int animationView = 2131296342;
        public static final int backToApp = 2131296351;
        public static final int back_progress = 2131296352;
        public static final int back_text = 2131296353;
        public static final int back_to_download = 2131296354;
        public static final int back_to_video = 2131296355;
        public static final int card_memory = 2131296370;
        public static final int check_progress = 2131296378;
        public static final int check_text = 2131296379;
        public static final int check_video = 2131296380;
        public static final int close = 2131296389;
        public static final int cont = 2131296393;
        public static final int container_native_thumb = 2131296395;
        public static final int continue_btn = 2131296399;
        public static final int description = 2131296414;
        public static final int details = 2131296420;
        public static final int done = 2131296428;
        public static final int download = 2131296429;
        public static final int edit_url = 2131296442;
        public static final int exit = 2131296449;
        public static final int file_icon = 2131296454;
        public static final int file_list = 2131296455;
        public static final int file_name = 2131296456;
        public static final int file_name_tv = 2131296457;
        public static final int file_progress = 2131296458;
        public static final int file_size = 2131296459;
        public static final int file_size_tv = 2131296460;
        public static final int file_status = 2131296461;
        public static final int file_thumb = 2131296462;
        public static final int file_title = 2131296463;
        public static final int frl = 2131296478;
        public static final int go_back = 2131296482;
        public static final int information = 2131296503;
        public static final int line1 = 2131296517;
        public static final int list_downloads = 2131296521;
        public static final int list_files = 2131296522;
        public static final int main_rel = 2131296526;
        public static final int memory = 2131296551;
        public static final int memory_available = 2131296552;
        public static final int memory_state = 2131296553;
        public static final int memory_title = 2131296554;
        public static final int memory_used = 2131296555;
        public static final int message = 2131296556;
        public static final int nativeAd = 2131296590;
        public static final int native_ad = 2131296591;
        public static final int native_progress = 2131296592;
        public static final int next = 2131296601;
        public static final int no_files = 2131296603;
        public static final int ok_anim = 2131296610;
        public static final int ok_btn = 2131296611;
        public static final int play_video = 2131296627;
        public static final int progress = 2131296632;
        public static final int progress_info = 2131296635;
        public static final int progress_list = 2131296636;
        public static final int question = 2131296637;
        public static final int recent = 2131296640;
        public static final int recent_files = 2131296641;
        public static final int rule = 2131296652;
        public static final int separator = 2131296690;
        public static final int separator1 = 2131296691;
        public static final int separator2 = 2131296692;
        public static final int start = 2131296716;
        public static final int start_download = 2131296720;
        public static final int text = 2131296741;
        public static final int text_info = 2131296748;
        public static final int thumb = 2131296758;
        public static final int title = 2131296760;
        public static final int title_tv = 2131296763;
        public static final int video_view = 2131296781;
        public static final int wave_anim = 2131296789;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_done = 2131492892;
        public static final int activity_download = 2131492893;
        public static final int activity_files = 2131492894;
        public static final int activity_info = 2131492895;
        public static final int activity_list = 2131492896;
        public static final int activity_main = 2131492897;
        public static final int activity_main_continue = 2131492898;
        public static final int activity_player = 2131492899;
        public static final int activity_progress = 2131492900;
        public static final int activity_ready = 2131492901;
        public static final int activity_splash_main = 2131492902;
        public static final int activity_thumb = 2131492903;
        public static final int activity_web_download = 2131492904;
        public static final int confirm = 2131492908;
        public static final int continue_dialog = 2131492909;
        public static final int dialog_layout = 2131492926;
        public static final int file_item = 2131492927;
        public static final int native_ad_layout_cont = 2131492979;
        public static final int native_layout_medium = 2131492980;
        public static final int native_layout_small = 2131492981;
        public static final int progress = 2131492988;
        public static final int splash = 2131492992;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int done = 2131755008;
        public static final int loader = 2131755010;
        public static final int logo = 2131755011;
        public static final int ok = 2131755012;

        private raw() {
        }
    }

    public static final class string {
        public static final int ADMOB_APPLICATION_ID = 2131820544;
        public static final int APP_OPEN_AD_UNIT = 2131820545;
        public static final int INTER_AD_UNIT = 2131820546;
        public static final int NATIVE_AD_UNIT = 2131820547;
        public static final int app_name = 2131820576;
        public static final int app_name_splash = 2131820577;
        public static final int default_web_client_id = 2131820608;
        public static final int error_empty_url = 2131820610;
        public static final int error_invalid_url = 2131820612;
        public static final int error_permissions = 2131820613;
        public static final int gcm_defaultSenderId = 2131820620;
        public static final int google_api_key = 2131820621;
        public static final int google_app_id = 2131820622;
        public static final int google_crash_reporting_api_key = 2131820623;
        public static final int google_storage_bucket = 2131820624;
        public static final int project_id = 2131820745;

        private string() {
        }
    }

    public static final class style {
        public static final int AdAttribution = 2131886080;
        public static final int LaunchTheme = 2131886365;

        private style() {
        }
    }
}
