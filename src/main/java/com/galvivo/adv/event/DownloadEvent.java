/*
 * Carries a clicked download ad's URL over the EventBus.
 */
package com.galvivo.adv.event;

/**
 * Posted on the EventBus when a download ad is clicked; downloadInfo is the download URL.
 */
public class DownloadEvent {
    private final String downloadInfo;

    public DownloadEvent(String downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public String getDownloadInfo() {
        return downloadInfo;
    }
}
