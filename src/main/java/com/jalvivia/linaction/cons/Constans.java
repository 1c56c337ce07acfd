/*
 * Collects app-wide constants and shared mutable static state: tab tags, camera model names, page
 * addresses, intent and storage keys, event-bus tags and fixed sizes. Interface members are
 * implicitly public static final, so their values are fixed. The top-level flags and the fields of
 * the nested static classes are plain globals that any code can reassign, with no synchronization,
 * and they keep their values until the process ends.
 */
package com.jalvivia.linaction.cons;

public class Constans {
    public static int dataCollectionType = 1;
    public static String copy_tag = "melvaro";

    // 60秒发送时间限制
    public static final int send_verify_code_time = 60;

    /**
     * Both start false, as static booleans do by default.
     */
    public static boolean isDataCollection;
    public static boolean isAutoTestBle;
    public interface Tab {
        String Tab_1 = "tab_1";
        String Tab_2 = "tab_2";
        String Tab_3 = "tab_3";
        String Tab_4 = "tab_4";
        String Tab_5 = "tab_5";
    }

    public interface CameraModel {
        String Model_KK_IPC6 = "KK-IPC6";
        String Model_A3_B = "A3-B";
        String Model_KK_OT2 = "KK-OT2";
        String Model_KK_IPC5 = "KK-IPC5";
        String Model_A3R = "A3R";
    }



    /**
     * url_device_setting ends in an empty type= parameter, so a type value must be appended to
     * complete the query.
     */
    public interface Url{
        String url_privacyPolicy = "https://app.vendor-docs.example/html/Privacy.html";
        String url_termsOfService = "https://app.vendor-docs.example/html/terms.html";

        String url_device_setting = "https://applet.vendor-applet.example/?from=android&type=";
        String url_faq = "https://support.vendor-support.example:6443/";
        String url_doorbell_offline = "https://support.vendor-support.example:6443/#/issuesInfo?id=1623321855770079232";
        String url_install = "https://support.vendor-support.example:7443/";
    }

    /**
     * Holds only static fields, so this state is global and persists across uses until it is
     * reassigned.
     */
    public static class BleTest{
        public static  String ssid;
        public static  int error;
        public static int number;
        public static boolean isStart;
    }

    /**
     * doorbell_id starts as an empty string while the other strings start null, so checks against
     * them differ.
     */
    public static class TempData {
        public static String sn_bind;
        public static String sn_live;
        public static String sn_install;
        public static String user_id;
        public static String doorbell_id = "";
        public static boolean isMode;

        public static int status_guide;
        public static boolean isInitiativeLogout;

        public static boolean isInstallToLive;
    }

    public static class OtaInfo {
        public static String ota_sn;
        public static String ota_version;
    }

    /**
     * Several keys share a value: password and key_intent_password are both "password", url and
     * key_intent_url are both "url", and key_model and key_clip are both "key_clip". A value
     * stored under one of these names is therefore read back under its twin.
     */
    public interface Keys {
        String sn = "sn";
        String url = "url";
        String _time = "_time";
        String time = "time";
        String key_trigger = "key_trigger";
        String key_clip = "key_clip";
        String password = "password";
        String key_intent_code = "code";
        String key_intent_country = "country";
        String key_intent_verify = "verify";
        String key_intent_password = "password";
        String key_intent_region = "region";
        String key_intent_email = "email";
        String push = "push";
        String payload = "payload";
        String system_id = "system_id";
        String key_intent_url = "url";
        String key_intent_title = "title";
        String key_intent_type = "type";
        String key_intent_name = "key_intent_name";
        String key_intent_position = "position";
        String key_intent_content = "content";
        String key_intent_like = "key_intent_like";
        String key_intent_screenshots_path = "screenshots_path";
        String key_token_invalid = "key_token";

        String event_CloudEvent = "CloudEvent";
        String event_InfoEvent = "InfoEvent";
        String event_ErrorEvent = "ErrorEvent";
        String event_MotionEvent = "MotionEvent";

        String activity = "activity";
        String key_push = "key_push";
        String key_push_time = "key_push_time";
        String key_push_url = "key_push_url";

        String key_push_activity = "key_push_activity";
        String key_send_code_time = "key_send_code_time";
        String key_agree = "key_agree";
        String key_login_user_id = "key_login_user_id";
        String key_login_region_code = "key_login_region_code";
        String key_login_token = "key_login_token";
        String key_user_avatar_url = "key_user_avatar";
        String key_user_info = "key_user_info";
        String key_speak_flag = "key_speak_flag";

        String key_push_permissions_notify = "key_push_permissions_notify";
        String key_push_permissions_storage = "key_push_permissions_storage";
        String key_intent_flag = "key_flag";

        String key_mode = "key_mode";
        String key_guide_sound = "key_guide_sound";
        String key_guide_mute = "key_guide_mute";
        String key_guide_type = "key_guide_type";
        String key_fingerprint_flag = "key_fingerprint_flag";

        String key_start_time = "key_start_time";
        String key_end_time = "key_end_time";
        String key_share_permission = "key_share_permission";
        String key_share_email_bean = "key_share_email_bean";
        String key_intent_show_feedback = "key_intent_show_feedback";

        String key_model = "key_clip";
    }


    /**
     * Each tag's value matches its constant name.
     */
    public interface BUS {
        String bus_switch_main_menu = "bus_switch_main_menu";
        String bus_update_user_info = "bus_update_user_info";
        String bus_update_device_info = "bus_update_device_info";
        String bus_refresh_device_list = "bus_refresh_device_list";
        String bus_update_vip_service = "bus_update_vip_service";
        String bus_device_list_load = "bus_device_list_load";

        String bus_alexa_link_succeed = "bus_alexa_link_succeed";
        String bus_ota_new_version = "bus_ota_new_version";
        String bus_update_avatar = "bus_update_avatar";

        String bus_event_unread_refresh = "bus_event_unread_refresh";
        String bus_event_unread_load = "bus_event_unread_load";
    }

    /**
     * Main size is 2560x1440, a 16:9 ratio, and deputy size is 800x600, a 4:3 ratio.
     */
    public interface CS {
        boolean isDark = true;
        int main_width = 2560;
        int main_height = 1440;
        int deputy_width = 800;
        int deputy_height = 600;


        String app_file_root = "harman";
        String fileProvider = "com.quavorio.android.fileProvider";
        String[] names = new String[]{};

        String mac = "";
    }

    /**
     * Starts true, unlike the other top-level flags, which default to false.
     */
    public static boolean isTestGooglePutaway = true;
}
