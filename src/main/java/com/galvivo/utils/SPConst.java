/*
 * Holds the string keys under which user state is written to and read from the app's key-value
 * store, such as the invite code stored by syncInviteCode. The fields are static but not final, so
 * each reader and writer of a setting must use the same field value for stored data to be found
 * again.
 */
package com.galvivo.utils;

public class SPConst {

    /**
     * 用户的邀请码
     */
    public static String inviteCode = "user_invite_code";

    /**
     * 首次进入标记
     */
    public static String firstInMark = "first_in_mark";

    /**
     * 本地消息数量
     */
    public static String localMessageCount = "user_local_message_count";

    /**
     * 用户是否签到
     */
    public static String signFlag = "user_sign_flag";

    /**
     * 用户签到积分
     */
    public static String signPoints = "user_sign_points";

    /**
     * 游客的用户等级
     */
    public static String USER_LEVEL = "user_level";

    /**
     * 上次签到检查时间
     */
    public static String LAST_CHECK_TIME = "last_check_time";

}
