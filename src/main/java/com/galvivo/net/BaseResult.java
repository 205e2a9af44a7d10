/*
 * Gson fills the private fields by name; there are no setters, so values come only from parsing.
 */
package com.galvivo.net;

/**
 * Common reply wrapper: {"code":200,"message":"","data":...}. Code 200 means success.
 */
public class BaseResult<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
