package com.galvivo.adv;

public class AdvManager {
    private String appScheme;
    /**
     * The nested holder class creates the single instance on the first getInstance call. appScheme
     * stays null until setAppScheme runs.
     */
    public static class Singleton{
        private static AdvManager instance=new AdvManager();
    }

    public static AdvManager getInstance(){
        return Singleton.instance;
    }

    public String getAppScheme() {
        return appScheme;
    }

    public void setAppScheme(String appScheme) {
        this.appScheme = appScheme;
    }
}
