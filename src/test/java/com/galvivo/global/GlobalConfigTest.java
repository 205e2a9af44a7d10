/*
 * Checks reads from the global config. It saves a parsed server reply of key-name and key-value
 * pairs, then reads keys back as a string, a typed list, and a typed object, and checks that
 * absent keys return the caller's defaults.
 */
package com.galvivo.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galvivo.net.data.ConfigPolicyAgreement;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    @Test
    public void readsKeptValuesAndFallsBackToDefaults() {
        GlobalConfig config = GlobalConfig.getInstance();
        GlobalConfigModel.getInstance();
        // Each keyValue is itself JSON text, which the typed getters parse into a list or an
        // object.
        new Gson().fromJson("{\"code\":200,\"data\":["
                + "{\"keyName\":\"config.test.text\",\"keyValue\":\"hello\"},"
                + "{\"keyName\":\"config.test.list\",\"keyValue\":\"[\\\"a\\\",\\\"b\\\"]\"},"
                + "{\"keyName\":\"config.test.policy\",\"keyValue\":\"{\\\"privacy\\\":\\\"/p.html\\\"}\"}]}",
                GlobalConfigModel.class).save();

        assertEquals("hello", config.getString("config.test.text", "def"));
        assertEquals(Arrays.asList("a", "b"), config.getList("config.test.list", String.class, null));
        assertEquals("/p.html", config.getConfig("config.test.policy", ConfigPolicyAgreement.class, null).getPrivacy());

        assertEquals("def", config.getString("config.test.absent", "def"));
        ConfigPolicyAgreement fallback = new ConfigPolicyAgreement();
        // An absent key returns the very fallback object passed in.
        assertSame(fallback, config.getObject("config.test.absent", ConfigPolicyAgreement.class, fallback));
        List<String> list = config.getList("config.test.absent", String.class, Collections.singletonList("x"));
        // Adding to the list returned for an absent key succeeds. An immutable singletonList would
        // throw here, so the returned list must be a mutable one.
        list.add("y");
        assertEquals(Arrays.asList("x", "y"), list);
    }
}
