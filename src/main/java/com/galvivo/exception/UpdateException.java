/*
 * Builds an update error whose message is the enum constant's name, such as "Md5_error".
 */
package com.galvivo.exception;

/**
 * Upgrade download failure; the message is the error's name.
 */
public class UpdateException extends BaseException {

    public enum Error {
        Md5_error, Download_error
    }

    public UpdateException(Error error) {
        super(error.name());
    }
}
