/*
 * Holds the server host prefixes and the relative endpoint paths of the app's HTTP API as static
 * strings. The host fields are plain mutable statics. Every other field is a final constant that
 * begins with a slash and carries no host, so a full address pairs one of them with a prefix.
 * Several endpoints exist under more than one directory with the same file name, and some of the
 * older ones are marked deprecated.
 */
package com.jaldara.lib.utils.constants;

/**
 * App地址
 *
 */
public class Paths {

    /**
     * None of the host prefix fields are final, so any code can reassign them at runtime. Their
     * readers therefore see the current value, not one copied in at compile time as happens with
     * the final constants below.
     */
    public static String PATH_PREFIX_GENERAL_TW = "http://twapi.appstore.example";
    public static String PATH_PREFIX_WWW_TW = "http://tw.appstore.example";

    /**
     * The TEST and NORMAL fields hold alternative general hosts side by side, and nothing in this
     * class chooses between them.
     */
    public static String PATH_PREFIX_GENERAL_TEST = "http://test.api.appstore.example";
    public static String PATH_PREFIX_GENERAL_NORMAL = "http://api.appstore.example";

    public static String PATH_PREFIX_WWW_NORMAL = "http://www.appstore.example";

    /**
     * PATH_PREFIX_GENERAL and PATH_PREFIX_WWW start with the same text as the NORMAL pair, so they
     * point at the normal hosts until something reassigns them.
     */
    public static String PATH_PREFIX_GENERAL = "http://api.appstore.example";
    public static String PATH_PREFIX_WWW = "http://www.appstore.example";

    //图标路径
    public static final String ICONPATH = "/bbs/uc_server/avatar.php?size=middle";

    public static final String PATH_DETAIL_NUM_RT = "/mzw4m/mzw_detail_num_rt.php";
    public static final String PATH_UPDATE = "/mzw4m/mzw_compare.php";
    public static final String PATH_420_GENERAL_TEST = "/mzw420/mzw_index_test.php";
    public static final String PATH_TIME = "/mzw4m/mzw_time.php";
    public static final String PATH_TOPLIST = "/mzw4m/mzw_toplist.php";
    public static final String PATH_SAME_APP = "/mzw4m/mzw_sameapp.php";
    public static final String PATH_SPLASH = "/mzw4m/mzw_splash.php";
    public static final String PATH_HOTWORD = "/mzw4m/mzw_hotword.php";

    //专题
    public static final String PATH_TOPICLIST = "/mzw4m/mzw_topiclist.php";
    /**
     * Deprecated, so the compiler warns at each use; MZW_TOPICINFO_NEW is the other topic-info
     * path in this group and carries no such mark.
     */
    @Deprecated
    public static final String PATH_TOPIC = "/mzw421/mzw_topicinfo.php";
    public static final String MZW_TOPICINFO_NEW = "/mzw422/mzw_topicinfo_new.php";
    //分类
    public static final String PATH_CATEGORY = "/mzw4m/mzw_category.php";

    //游戏详情
    @Deprecated
    public static final String PATH_DETAIL = "/mzw4m/mzw_detail.php";
    @Deprecated
    public static final String PATH_DETAIL_NEW = "/mzw4m/mzw_detail_new.php";


    //评论
    public static final String PATH_COMMENTS = "/mzw4m/mzw_comment_new.php";
    /**
     * Calling intern() on a literal returns the same pooled string, but the call stops the field
     * from being a compile-time constant, as with PATH_DOWNLOAD_ANALYTIC. Other classes then read
     * its value at runtime instead of copying the text into their own bytecode, and it cannot be
     * used as a switch case label.
     */
    public static final String PATH_COMMENTGAME = "/mzw4m/mzw_ifgood.php".intern();
    public static final String PATH_COMMENTLIST = "/mzw4m/mzw_commentlist.php";

    //开发商信息
    public static final String DEVELOPER_NEW = "/mzw422/mzw_topdev_new.php";
    public static final String DEVELOPER_LIST = "/mzw4m/mzw_topdevlist.php";

    //下载分析
    public static final String PATH_DOWNLOAD_ANALYTIC = "/mzw4m/mzw_usrbehaviour.php".intern();

    @Deprecated
    public static final String PATH_GENERAL = "/mzw4m/mzw_index.php";
    public static final String PATH_SEARCH_REALTIME = "/mzw421/mzw_applist_search_realtime.php";
    public static final String MZW_BANNER = "/mzw423/mzw_banner.php";
    public static final String MZW_NECESSARY_MAIN_LIST = "/mzw423/mzw_necessary.php";
    public static final String MZW_NECESSARY_MORE_LIST = "/mzw423/mzw_necessary_more.php";

    public static final String MZW_INDEX_FEATURED = "/mzw422/mzw_homepage.php";

    public static final String PATH_SDK_CHECKUPDATES = "/mzw420/mzw_sdk_checkupdate.php";

    public static final String PATH_LOGIN = "/mzw421/mzw_user_login.php";
    public static final String PATH_REG = "/mzw421/mzw_user_reg.php";
    public static final String USERACTION = "/mzw4m/mzw_user_action.php";
    public static final String USERDOWNLIST = "/mzw4m/mzw_user_downlist.php";
    public static final String COMMENT_ACTION = "/mzw4m/mzw_comment_action.php";
    public static final String SAMEDEVICEDOWN = "/mzw4m/mzw_user_device_down.php";
    /**
     * Unlike its neighbours, this path sits under /api rather than under one of the mzw
     * directories.
     */
    public static final String LYL = "/api/mzw_user_shake.php";
    public static final String PATH_MY_ACTION = "/mzw420/mzw_my_action.php";
    public static final String PATH_MY_INFO_COUNT = "/mzw420/mzw_myinfo_count.php";
    public static final String PATH_APPLIST_RANK = "/mzw420/mzw_applist_rank.php";
    public static final String PATH_APPLIST_UPDATE = "/mzw421/mzw_applist_update.php";
    public static final String PATH_APPLIST_BANNER = "/mzw420/mzw_applist_banner.php";
    public static final String PATH_FAV_QUERY = "/mzw420/mzw_fav_query.php";
    public static final String PATH_FAV_RECORD = "/mzw420/mzw_fav_record.php";
    public static final String PATH_APPLIST_HISTORYVERSION = "/mzw420/mzw_applist_historyversion.php";
    public static final String PATH_APP_DETAIL = "/mzw421/mzw_app_detail.php";

    /**
     * Shares the search file-name stem with PATH_SEARCH_REALTIME but names a different script, so
     * the two search paths are not interchangeable.
     */
    public static final String PATH_APPLIST_SEARCH = "/mzw420/mzw_applist_search.php";
    public static final String PATH_GAME_DATA_DIC = "/mzwhelper/mzw_game_data_dic.php";
    @Deprecated
    public static final String DEVELOPER = "/mzw4m/mzw_topdev.php";
    @Deprecated
    public static final String PATH_420_CATEGORY = "/mzw420/mzw_category.php";
    @Deprecated
    public static final String PATH_420_GENERAL = "/mzw420/mzw_index.php";
    /**
     * Of the three mzw_index.php paths in this class, this is the only one not marked deprecated;
     * PATH_GENERAL and PATH_420_GENERAL name the same file in other directories.
     */
    public static final String PATH_422_GENERAL = "/mzw422/mzw_index.php";
    public static final String PATH_422_TAG_LIST = "/mzw422/mzw_tag_list.php";
    public static final String PATH_423_TAGS = "/mzw423/mzw_tags.php";
    /**
     * These paths share file names with PATH_COMMENTS, PATH_COMMENTLIST and PATH_APP_DETAIL but
     * sit in another directory, and neither set is deprecated, so both stay available to callers.
     */
    public static final String PATH_423_COMMENTS = "/mzw423/mzw_comment_new.php";
    public static final String PATH_423_COMMENTLIST = "/mzw423/mzw_commentlist.php";
    public static final String PATH_423_APP_DETAIL = "/mzw423/mzw_app_detail.php";

    @Deprecated
    public static final String PATH_ONLINE_BANNER = "/mzw420/mzw_online_banner.php";
    public static final String PATH_ONLINE_ZONE = "/mzw420/mzw_online_zone.php";
    public static final String PATH_ONLINE_SELECTED = "/mzw420/mzw_online_selected.php";
    @Deprecated
    public static final String PATH_ONLINE_OPENSERVER = "/mzw420/mzw_online_openserver.php";
    /**
     * This path has the same file name as PATH_ONLINE_OPENSERVER in a different directory, and
     * unlike that field it is not deprecated.
     */
    public static final String PATH_ONLINE_OPENSERVER_422 = "/mzw422/mzw_online_openserver.php";
    public static final String PATH_ONLINE_RECEIVE_GIFTS = "/mzw420/mzw_online_receive_gifts.php";
    public static final String PATH_ONLINE_GIFTS = "/mzw420/mzw_online_gifts.php";

}
