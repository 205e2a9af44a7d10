/*
 * Tests GlobalConfig and DomainChecker against the TestServer, resetting their static state
 * through reflection so each check starts from a first use. One test follows the config singleton
 * from creation through its fetch to the listener callbacks. It then drops the in-memory model to
 * show the values are read back from storage. The other gives DomainChecker a list of candidate
 * domains and waits for ApiDnsManager.dataDomain to change.
 */
package com.galvivo.net;

import static org.junit.Assert.assertEquals;

import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.testing.TestServer;
import com.galvivo.utils.DomainChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void configIsFetchedKeptAndListenersAreTold() throws Exception {
        TestServer.pointAppAtServer();
        // Both statics are cleared, so getInstance takes its first-use path and the domain check
        // proves that path set the domain.
        ApiDnsManager.dataDomain = null;
        setStatic(GlobalConfig.class, "instance", null);

        // The first use applies the stored domains at once and starts a fetch.
        GlobalConfig config = GlobalConfig.getInstance();
        assertEquals(TestServer.baseUrl(), ApiDnsManager.dataDomain);
        AtomicInteger told = new AtomicInteger();
        // Each method reference makes a new listener object, so registering twice gives two
        // listeners and a count of 2 for one fetch.
        config.registerListener(told::incrementAndGet);
        config.registerListener(told::incrementAndGet);
        TestServer.waitFor(() -> told.get() > 0);
        assertEquals(2, told.get());

        // Kept: read back from storage once the in-memory copy is gone.
        setStatic(GlobalConfigModel.class, "instance", null);
        ConfigIndexCarousel carousel = config.getConfig("config.index.carousel", ConfigIndexCarousel.class, null);
        assertEquals(2, carousel.getList().size());
        assertEquals(Collections.singletonList(TestServer.baseUrl()),
                config.getList("config.domain.data", String.class, null));
    }

    @Test
    public void domainCheckerPicksTheFirstDomainThatAnswers() {
        String before = ApiDnsManager.dataDomain;
        try {
            ApiDnsManager.dataDomain = "http://kept.example/";
            String second = TestServer.baseUrl() + "static/";
            // The first candidate refuses and the second answers and wins, though the third would
            // answer too, so the pick follows list order.
            new DomainChecker(Arrays.asList("http://127.0.0.1:1/", second, TestServer.baseUrl()), 0).start();
            TestServer.waitFor(() -> second.equals(ApiDnsManager.dataDomain));

        } finally {
            ApiDnsManager.dataDomain = before;
        }
    }

    /**
     * A static field, so it is set with a null receiver; setAccessible allows writing a private
     * field.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
