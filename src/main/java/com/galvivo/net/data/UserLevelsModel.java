/*
 * Gson model of one level with its number, display name and bonus; each is zero or null when
 * absent.
 */
package com.galvivo.net.data;

/**
 * One entry of config "config.user.levels"; level -1 is the guest.
 */
public class UserLevelsModel {
    private int level;
    private String name;
    private int bonus;

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getBonus() {
        return bonus;
    }
}
