/*
 * Gson model of a drama list reply; getData and getList return null when the reply omits them.
 */
package com.galvivo.net.data;

import java.util.List;

/**
 * Drama list reply: {code, message, data:{list:[DramaBean]}}.
 */
public class RespDrama {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The reply's DramaBean items, in server order.
         */
        private List<DramaBean> list;

        public List<DramaBean> getList() {
            return list;
        }
    }
}
