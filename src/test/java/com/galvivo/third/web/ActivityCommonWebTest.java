/*
 * Tests the in-app web page screen and the agreement line that opens it. The first test starts
 * ActivityCommonWeb on a test-server page, then drives the WebView's clients by hand through the
 * shadow. It asks the client to intercept the page and an ad script, feeds the chrome client the
 * page's real title, and reports the page finished, checking that the view stays hidden until
 * then. The second test clicks each link span of PrivacyAgreementView and checks the url of the
 * started intent.
 */
package com.galvivo.third.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvivo.testing.TestServer;
import com.galvivo.third.R;
import com.galvivo.views.PrivacyAgreementView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web page screen. Robolectric's WebView loads nothing, so the clients the view holds are
 * called as WebView calls them while loading the server's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCommonWebTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
    }

    @Test
    public void showsThePageWhenLoadedWithItsTitleBlocksAdsAndBackCloses() throws Exception {
        String url = TestServer.baseUrl() + "static/agreement_privacy.html";
        Application app = RuntimeEnvironment.getApplication();
        // start() only fires an intent; the captured intent is used to build the activity so the
        // url extra reaches it.
        ActivityCommonWeb.start(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ActivityCommonWeb.class, intent).setup().get();
        HiveWebView web = activity.findViewById(R.id.web_view);
        // The screen must have asked the WebView to load exactly the given URL.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page stays invisible until the client reports it finished.
        assertEquals(View.INVISIBLE, web.getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Null lets the WebView load the page itself.
        assertNull(client.shouldInterceptRequest(web, request(url)));
        // The ad script request is answered by the client itself instead of being loaded.
        WebResourceResponse blocked = client.shouldInterceptRequest(web,
                request("https://pagead2.googlesyndication.com/pagead/js/adsbygoogle.js"));
        assertNotNull(blocked);
        // read() returning -1 at once means the blocking response has an empty body.
        assertEquals(-1, blocked.getData().read());
        // The title is read from the server's HTML, so the title view must show what the page says
        // rather than a fixed string.
        chrome.onReceivedTitle(web, titleOf(url));
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The privacy page's title element holds "Privacy Policy".
        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAgreementLineOpensTheUserAgreementAndThePrivacyPolicy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyAgreementView line = new PrivacyAgreementView(activity, null);
        TextView text = line.findViewById(com.galvivo.video.R.id.B0);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two links, in text order: user agreement, then privacy policy, matching the
        // pages array.
        assertEquals(2, links.length);
        // Each link's URL ends with a name query built from string resource a.
        String name = "?name=" + activity.getString(com.galvivo.video.R.string.a);
        String[] pages = {"static/agreement_user.html", "static/agreement_privacy.html"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            // Each call takes the next started intent, so the intents are checked in click order.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityCommonWeb.class.getName(), opened.getComponent().getClassName());
            assertEquals(TestServer.baseUrl() + pages[i] + name, opened.getStringExtra("url"));
        }
    }

    /** The page's title as the server sends it. */
    private static String titleOf(String url) throws Exception {
        // A real HTTP fetch from the test server. The non-greedy group takes the first title only,
        // and without DOTALL the title must sit on one line.
        try (InputStream in = new URL(url).openStream()) {
            Matcher title = Pattern.compile("<title>(.*?)</title>")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(title.find());
            return title.group(1);
        }
    }

    /**
     * Only the URL is read by the client under test; the rest describes a plain GET sub-resource
     * request with no redirect, gesture or headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
