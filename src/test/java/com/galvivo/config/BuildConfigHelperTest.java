package com.galvivo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BuildConfigHelperTest {

    @Test
    public void parsesKeysValuesAndBooleans() {
        BuildConfigHelper.setRawConfig("[flavorName:shortvideo, umengSwitch:false, baseUrlData:http://h:1/, backupConfigUrl:]");
        assertEquals("http://h:1/", BuildConfigHelper.getStringOrNull("baseUrlData"));
        assertEquals("", BuildConfigHelper.getStringOrNull("backupConfigUrl"));
        assertFalse(BuildConfigHelper.getBoolean("umengSwitch"));
        assertNull(BuildConfigHelper.getBoolean("absent"));
        assertEquals("", BuildConfigHelper.getString("absent"));
    }
}
