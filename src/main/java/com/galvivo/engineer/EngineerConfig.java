/*
 * Holds developer settings in one shared object. engineerMode is loaded once from default
 * preferences when the object is built. The host fields start null and are only read or written by
 * other code.
 */
package com.galvivo.engineer;

import com.galvivo.utils.DefaultSPTools;

/**
 * Developer settings: engineer mode (switched by EngineerHelper, kept in preferences) and an
 * optional custom API host used by NetHelper when customHostEnabled is set.
 */
public class EngineerConfig {
    /**
     * Package-private so EngineerHelper writes under the same preferences key this constructor
     * reads.
     */
    static final String KEY_ENGINEER_MODE = "engineer_mode";
    private static volatile EngineerConfig instance;

    public boolean engineerMode;
    public boolean customHostEnabled;
    public String apiHost;
    public String backupHost;

    private EngineerConfig() {
        engineerMode = DefaultSPTools.getInstance().getBoolean(KEY_ENGINEER_MODE, false);
    }

    public static EngineerConfig getInstance() {
        if (instance == null) {
            synchronized (EngineerConfig.class) {
                if (instance == null) {
                    instance = new EngineerConfig();
                }
            }
        }
        return instance;
    }
}
