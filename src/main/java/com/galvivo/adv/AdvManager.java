package com.galvivo.adv;

public class AdvManager {
    private String appId;
    /**
     * The nested holder class creates the single instance on the first getInstance call. appId
     * stays null until setAppId runs.
     */
    public static class Singleton{
        private static AdvManager instance=new AdvManager();
    }

    public static AdvManager getInstance(){
        return Singleton.instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
