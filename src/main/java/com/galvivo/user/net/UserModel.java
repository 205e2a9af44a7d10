/*
 * Bean mirroring the reply payload: the user proper, detail, message and info parts, the point
 * result and the token. Only pointResult and token can be changed after creation. UserProvider
 * uses setToken to carry the current token over replies that lack one.
 */
package com.galvivo.user.net;

/**
 * The signed-in user as the server sends it (data of the /api/v2/user/* replies) and as it is
 * stored locally. The nickname arrives URL-encoded; token is only sent by loginByUnicode.
 */
public class UserModel {
    private UserBean user;
    private UserDetailBean userDetail;
    private UserMessageBean userMessage;
    private UserInfoBean userInfo;
    private UserResp.PointResultBean pointResult;
    /**
     * UserProvider.isLogin reads this field; null or empty means signed out.
     */
    private String token;

    public UserBean getUser() {
        return user;
    }

    public UserDetailBean getUserDetail() {
        return userDetail;
    }

    public UserMessageBean getUserMessage() {
        return userMessage;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public UserResp.PointResultBean getPointResult() {
        return pointResult;
    }

    public void setPointResult(UserResp.PointResultBean pointResult) {
        this.pointResult = pointResult;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static class UserBean {
        private int userId;
        /**
         * Returned exactly as received; no decoding happens in this class.
         */
        private String nickname;
        private String email;

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getEmail() {
            return email;
        }
    }

    /**
     * Only the avatar is kept from the detail object.
     */
    public static class UserDetailBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * UserMessageBean.count and UserInfoBean.messageCount are read separately and never combined
     * here.
     */
    public static class UserMessageBean {
        private int count;

        public int getCount() {
            return count;
        }
    }

    public static class UserInfoBean {
        private int messageCount;

        public int getMessageCount() {
            return messageCount;
        }
    }
}
