/*
 * Holds the string constants that the upload log code uses as page, block and element identifiers,
 * grouped by screen under the Chinese section banners. Following the naming rule above, a page
 * path is made of segments joined by '#' from the higher level down. Several values here are
 * therefore multi-segment paths, and some end in a bare '#' so that a further segment can follow.
 * Every field is a public static final String literal, so the compiler copies the value into each
 * class that reads it, and a changed value only reaches callers after they are recompiled.
 */
package com.peldavan.mobile.xuetangxcloud.util.uploadlog;

/**
 * Declares no instance members, so all use goes through the static fields.
 */
public class ElementClass {

    /*
    PID命名规则：PID记录页面的路径，一共有几个层级就是由哪些PID构成,记录PID时，是由高一级的PID向直属低级PID跳转进行记录。
    每层的PID通过‘#’区分，单词用大写字母，【命名以模块命名加页面功能】，通过这个格式可以方便进行查找和找寻页面对应的跳转。
    BID命名规则：BID记录的内容，都是添加区域需要添加的内容。记录从上到下，从左到右的操作。
    */


    public final static String PID_ACCOUNT = "ACCOUNT";//授权页面

    /**
     * The value is "PATH", which does not follow the field name; any code matching on the recorded
     * string must use "PATH".
     */
    public final static String PID_FIELD = "PATH";//场地练习
    /**
     * Ends with '#', so it serves as a prefix: appending a segment such as "ABC" gives the
     * two-level path "PROBLEMS#ABC".
     */
    public final static String PID_PROBLEM = "PROBLEMS#";//习题解析

    /*
    *******************************************
    *以下是启动页面的相关数据节点
    *******************************************
    *
     */
    public final static String PID_LAUCHER = "LAUNCH";
    public final static String PID_LOGIN = "LOGIN";



    /*

    * *****************************************************
    * 以下是系统设置页面的点击相关数据节点
    * *****************************************************
    * */
    public final static String PID_SETTINGS = "SETTING";
    public final static String PID_USERGUIDE = "USERGUIDE";//使用指南
    public final static String PID_ABOUTUS = "ABOUTUS";

    /*

    * *****************************************************
    * 以下是webview 页面的点击相关数据节点
    * *****************************************************
    * */
    public final static String PID_WEBVIEW = "WEBVIEW";

    /*

    * *****************************************************
    * 以下是反馈页面的点击相关数据节点
    * *****************************************************
    * */
    public final static String PID_FEEDBACK = "FEEDBACK";

    /*

    * *****************************************************
    * 以下是选择下载路径的点击相关数据节点
    * *****************************************************
    * */
    public final static String PID_SELECT_DOWNLOADPATH = "SELECTDOWNLOADPATH";


    /*

       * *****************************************************
       * 以下是正在下载页面的点击相关数据节点
       * *****************************************************
       * */
    public final static String PID_DOWNLOADING = "DOWNLOAD#ING";

    /*

    * *****************************************************
    * 以下是已经下载页面的点击相关数据节点
    * 已下载页面点击编辑按钮后的页面路径为DOWNLOADEDIT
    * *****************************************************
    * */

    public final static String PID_DOWNLOAD = "DOWNLOAD#ALL";
    /**
     * DOWNLOAD#ALL, DOWNLOAD#ING and DOWNLOAD#DONE share the DOWNLOAD top segment, so in the '#'
     * hierarchy the three download views read as children of one page.
     */
    public final static String PID_DOWNLOADED = "DOWNLOAD#DONE";
    /**
     * Unlike its neighbours this value has no '#', so the edit state is a single top-level segment
     * rather than a child of DOWNLOAD.
     */
    public final static String PID_DOWNLOADEDIT = "DOWNLOADEDIT";

    /*

    * *****************************************************
    * 以下是关注页面的点击相关数据节点
    * *****************************************************
    * */
    public final static String PID_FOLLOW = "DASHBOARD#FOLLOW";

    /*

    * *****************************************************
    * 以下是优惠券页面的点击相关数据节点
    * *****************************************************
    * */
    public final static String PID_COUPON_LIST = "COUPONS";

    /*

    * *****************************************************
    * 以下是订单详情页面的点击相关数据节点
    * *****************************************************
    * */

    public final static String PID_ORDERS = "ORDERS";

    /*

      * *****************************************************
      * 以下是忘记密码页面的点击相关数据节点
      * *****************************************************
      * */

    public final static String PID_FORGETPWD = "FORGETPWD";

    /*

       * *****************************************************
       * 以下是重置密码页面的点击相关数据节点
       * *****************************************************
       * */

    public final static String PID_RESETPWD = "RESETPWD";




    /*

       * *****************************************************
       * 以下是邮箱页面的点击相关数据节点
       * *****************************************************
       * */
    public final static String PID_CONNECT_EMAIL = "CONNECT#EMAIL";

    /*

    * *****************************************************
    * 以下是手机号页面的点击相关数据节点
    * *****************************************************
    * */
    public final static String PID_CONNECT_MOBILE = "CONNECT#MOBILE";

    /*

        * *****************************************************
        * 以下是手机号注册页面的点击相关数据节点
        * *****************************************************
        * */
    public final static String PID_REGISTER_PHONE = "REGISTER#PHONE";

    /*

        * *****************************************************
        * 以下是注册页面的点击相关数据节点
        * *****************************************************
        * */
    public final static String PID_REGISTER = "REGISTER";

    /*

    * *****************************************************
    * 以下是首页的点击相关数据节点
    * *****************************************************
    * */



    public final static String PID_HOMEPAGE = "HOMEPAGE";


    public static final String PID_DRAWERMENU = "DRAWERMENU";
    /**
     * A single segment that is also the parent segment of PID_FOLLOW ("DASHBOARD#FOLLOW").
     */
    public final static String PID_DASHBOARD = "DASHBOARD";

    /*

        * *****************************************************
        * 以下是我的页面的点击相关数据节点
        * *****************************************************
        * */
    public final static String PID_NOTIFICATIONS = "NOTIFICATIONS";
    public final static String PID_COURSEWARE = "COURSEWARE";


    /*

        * *****************************************************
        * 以下是碎片的点击相关数据节点
        * *****************************************************
        * */
    public final static String PID_FRAGMENT = "FRAGMENT#";




    /**
     * FULLNAME and REALNAME are distinct strings, so the two display-name areas are logged apart;
     * REALNAME also appears as a segment in the certificate paths PID_VERIFY_LIST and
     * PID_VERIFY_FAIL.
     */
    public final static String BID_FULLNAME = "FULLNAME";//显示名称
    public final static String BID_REALNAME = "REALNAME";//显示名称

    /*
        * *****************************************************
        * 以下是公共的点击相关数据节点
        * 以下是GLOBALNAV节点模块的点击基础路径段（无下级路径）
        * *****************************************************
        * */

    public final static String BID_GLOBALNAV = "GLOBALNAV";

    /*

        * *****************************************************
        * 以下是精品课程的点击相关数据节点
        * *****************************************************
        * */


    public static final String PID_COURSES = "COURSES";
    /**
     * RECENT and LIST are BID_ values placed in the courses section, not '#' path segments.
     */
    public static final String BID_RECENT = "RECENT";
    public static final String BID_LIST = "LIST";

    /*

        * *****************************************************
        * 以下是自主课程的点击相关数据节点
        * *****************************************************
        * */
    public final static String PID_COURSES_TOPIC = "COURSES#TOPIC#";
    /**
     * A two-level child of PID_COURSES, whereas PID_COURSES_TOPIC above ends in '#' and expects a
     * further segment to be appended.
     */
    public static final String PID_COURSES_SELFPACED = "COURSES#SELFPACED";

    /*


      * *****************************************************
      * 以下是专业课程的点击相关数据节点
      * *****************************************************
      * */
    public final static String PID_CATEGORY = "COURSES#CATEGORIES#NULL";
    /**
     * This value uses the singular CATEGORY segment and a trailing '#'. PID_CATEGORY uses
     * CATEGORIES and ends with the literal segment NULL, so the two share no prefix beyond
     * COURSES.
     */
    public final static String PID_CATEGORY_SELFPACED = "COURSES#CATEGORY#SELFPACED#";

    /*

        * *****************************************************
        * 以下是授权页面的点击相关数据节点
        * *****************************************************
        * */


    public final static String PID_CERTIFICATE_INTRO = "CERTIFICATE#INTRO";


    /**
     * The EID_ constants from here on are the values passed as the eid argument, next to a bid and
     * a pid, to the addClickLog methods of the logging base classes.
     */
    public final static String EID_TONEXTSEQ = "TONEXTSEQ";
    public final static String EID_TOPREVSEQ = "TOPREVSEQ";
    public final static String EID_TOPAUSE = "TOPAUSE";
    public final static String EID_TOPROGRESS = "TOPROGRESS";
    public final static String EID_TOPLAY = "TOPLAY";
    /**
     * ITEM is also the first segment of EID_TOSHARE ("ITEM#TOSHARE").
     */
    public final static String EID_ITEM = "ITEM";
    public final static String EID_TOCHAPTERS = "TOCHAPTERS";
    public final static String EID_TOBACK = "TOBACK";

    /**
     * The value is the singular COURSE, distinct from the COURSES segment used by the course-list
     * paths.
     */
    public final static String PID_COURSE_INTRODUCE = "COURSE";

    public final static String PID_ALERT = "ALERT";

    /*

     * *****************************************************
     * 以下是授权证书页面的点击相关数据节点
     * *****************************************************
     * */

    public final static String EID_USERNAME="USERNAME";

    /*

    * *****************************************************
    * 以下是获得资格页面的点击相关数据节点
    * *****************************************************
    * */

    public final static String PID_GET_CERTIFICATE="CERTIFICATE#ALL";

    /*

    * *****************************************************
    * 以下是授权证书页面的点击相关数据节点
    * *****************************************************
    * */

    public final static String PID_HONOR="CERTIFICATES";

    /*

      * *****************************************************
      * 以下是特定课程->证书生成页面的点击相关数据节点
      * *****************************************************
      * */

    public final static String PID_COURSE_PAYMENT_RESULT="CERTIFICATE#PAYMENT#RESULT";

    /*

    * *****************************************************
    * 以下是特定课程->授权信息回显页面的点击相关数据节点
    * *****************************************************
    * */

    public final static String PID_COURSE_APPLY_VERIFY="CERTIFICATE#COURSE";

    /*

    * *****************************************************
    * 以下是特定课程->刷脸页面的点击相关数据节点
    * *****************************************************
    * */

    public final static String PID_CAMERA="VERIFY#FACE#";

    /*

    * *****************************************************
    * 以下是审核列表页面的点击相关数据节点
    * *****************************************************
    * */

    public final static String PID_VERIFY_LIST="CERTIFICATE#REALNAME";

    /*

    * *****************************************************
    * 以下是审核记录详情失败页面的点击相关数据节点
    * *****************************************************
    * */

    public final static String PID_VERIFY_FAIL="CERTIFICATE#REALNAME#FAIL";

    /*

    * *****************************************************
    * 以下是特定课程->证书申领信息情页面的点击相关数据节点
    * *****************************************************
    * */
    public final static String PID_PAPER_APPLY_VERIFY="CERTIFICATE#PAPER";

    /*

    * *****************************************************
    * 以下是证书申领信息提交成功页面的点击相关数据节点
    * *****************************************************
    * */

    public final static String PID_PAPER_RESULT="CERTIFICATE#PAPER#RESULT";

    /*

    * *****************************************************
    * 以下是退款审批结果成功页面的点击相关数据节点
    * *****************************************************
    * */
    public final static String PID_REFUND_SUCCESS="APPLY#UNJOIN#VERIFIEDCOURSE#SUCCESS";

    /*

    * *****************************************************
    * 以下是退款审批结果页面的点击相关数据节点
    * *****************************************************
    * */


    public final static String PID_REFUND_VERIFIED="APPLY#REFUND#VERIFIEDCOURSE";


    /**
     * The constants below have no section banner and mix BID_, EID_ and D_ values, so a constant's
     * prefix, not its position, tells which group it belongs to.
     */
    public final static String EID_VIDEOVIEW="VIDEOVIEW";
    public final static String BID_PLAYER="PLAYER";
    public static final String BID_PAYMENT = "PAYMENT";
    public static final String EID_TOABOUTUS = "TOABOUTUS";
    public static final String BID_RESULT = "RESULT";
    public static final String BID_FORM = "FORM";
    public static final String BID_H5 = "H5";
    public static final String EID_TODOWNLOAD = "TODOWNLOAD";
    public static final String EID_TOQUALITY = "TOQUALITY";
    public static final String EID_TOROTATE = "TOROTATE";
    public static final String EID_TOSPEED = "TOSPEED";
    public static final String EID_TOSUBTITLE = "TOSUBTITLE";
    /**
     * Two segments in one EID_ value, so a click logged with it carries ITEM#TOSHARE as its
     * element.
     */
    public static final String EID_TOSHARE = "ITEM#TOSHARE";
    /**
     * The value TOERRORLAYOUT is longer than the field name, so match on the value.
     */
    public static final String EID_TOERROR = "TOERRORLAYOUT";
    /**
     * Ends with '#' like the other prefix values, so a further segment is appended: "PLAT#SELECT#"
     * + "X" gives "PLAT#SELECT#X".
     */
    public static final String D_PLAT = "PLAT#SELECT#";
}
