/*
 * Declares only nested holder classes, none with fields or methods.
 */
package com.galvivo.net.data;

public class DramaCommentBean {
    public static class UserBean {
        public static class UserDetailBean {
        }

    }
}
