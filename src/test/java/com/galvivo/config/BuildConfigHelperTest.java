/*
 * Checks how the bracketed key:value string given to setRawConfig is parsed, clearing the parsed
 * result before each test so every test parses its own string.
 */
package com.galvivo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

public class BuildConfigHelperTest {

    @Before
    public void clearParsedConfig() throws Exception {
        // Resets the static cache through reflection. Without this, a config parsed earlier would
        // be returned instead.
        Field cache = BuildConfigHelper.class.getDeclaredField("configCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    @Test
    public void parsesKeysValuesAndBooleans() {
        // The value of baseUrlData keeps its inner colons, and backupConfigUrl has an empty value.
        BuildConfigHelper.setRawConfig("[flavorName:shortvideo, umengSwitch:false, baseUrlData:http://h:1/, backupConfigUrl:]");
        assertEquals("http://h:1/", BuildConfigHelper.getStringOrNull("baseUrlData"));
        assertEquals("shortvideo", BuildConfigHelper.getString("flavorName"));
        assertEquals("", BuildConfigHelper.getStringOrNull("backupConfigUrl"));
        assertFalse(BuildConfigHelper.getBoolean("umengSwitch"));
        // Absent keys give null from getBoolean and getStringOrNull, but an empty string from
        // getString.
        assertNull(BuildConfigHelper.getBoolean("absent"));
        assertNull(BuildConfigHelper.getStringOrNull("absent"));
        assertEquals("", BuildConfigHelper.getString("absent"));
    }
}
