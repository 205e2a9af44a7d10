/*
 * Checked exception that passes its message straight to Exception.
 */
package com.galvivo.exception;

/**
 * App error whose message is meant for the user.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
