/*
 * Detects MIUI by whether its version-name system property reads as a non-empty string; null or
 * empty means some other ROM.
 */
package com.galvivo.utils.permission;

import com.galvivo.utils.system.SystemProperty;

public class RomUtils {

    /**
     * MIUI sets the system property ro.miui.ui.version.name.
     */
    public static boolean isMiui() {
        String name = SystemProperty.get("ro.miui.ui.version.name");
        return name != null && !name.isEmpty();
    }
}
