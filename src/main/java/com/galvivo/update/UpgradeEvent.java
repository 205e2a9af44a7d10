/*
 * Message posted on EventBus between UpgradeHelper and UpgradeDialog, made of an integer kind from
 * Type and a payload whose class depends on that kind.
 */
package com.galvivo.update;

public class UpgradeEvent {
    public static class Type {
        public static final int Download_Progress = 1;
        public static final int Download_Completed = 2;
        public static final int Error = 3;
        public static final int Prompt_Download = 4;
        public static final int Install = 5;
    }

    public int type;

    /**
     * Payload is a Float fraction for progress, a Throwable for Error, and the VersionInfoResp for
     * the other kinds.
     */
    public UpgradeEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public UpgradeEvent() {
    }

    /**
     * 升级事件数据
     */
    public Object data;
}
