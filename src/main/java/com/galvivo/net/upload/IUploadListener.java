/*
 * onUploadFailed does nothing unless overridden, so only onUploadSuccess must be implemented.
 */
package com.galvivo.net.upload;

/**
 * Upload result, called on the main thread. onUploadSuccess gets the response body.
 */
public abstract class IUploadListener {
    public void onUploadFailed(String failmsg) {
    }

    public abstract void onUploadSuccess(String result);
}
