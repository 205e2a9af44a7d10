/*
 * Drives the app's whole start in one test. It checks the Application built from the manifest and
 * its config, points the app at the test server and waits for seven plugin providers to register.
 * It then runs the splash, follows the intent the splash starts into the tab activity, and waits
 * for the content list to fill. Finally the tab window is measured, laid out and drawn at
 * 1080x1920, the text of every shown TextView is printed in tree order, and the drawing is saved
 * as a PNG. findList and collectText are the two depth-first walks the test uses for the wait and
 * for the print.
 */
package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.net.NetConfig;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IAriaDownloadProvider;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.IPlayerProvider;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.plugin.provider.IVideoCacheProvider;
import com.galvivo.testing.TestServer;
import com.galvivo.utils.BaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: the manifest's Application, the launcher activity, then the screen it goes
 * on to, whose visible text is printed and written as a PNG (target/start.png, or -Dstart.screenshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startsThroughTheSplashToTheTabsWithTheHomeContent() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VideoApplication);
        // The config is checked before pointAppAtServer runs, so these asserts see the values the
        // app started with.
        assertEquals(7626, BaseConfig.versionCode);
        assertEquals("http://api.example:8090/", NetConfig.baseUrlData);
        TestServer.pointAppAtServer();
        Class<?>[] providers = {IPlayerProvider.class, IDanmuManagerProvider.class, IVideoCacheProvider.class,
                ICastProvider.class, IChatProvider.class, IAriaDownloadProvider.class, IUserProvider.class};
        // Each provider is awaited in turn, so both activities are built only after all seven are
        // registered.
        for (Class<?> provider : providers) {
            TestServer.waitFor(() -> ComponentManager.getInstance().getProvider(provider) != null);
        }

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The intent may not be started during setup, so peekNextStartedActivity, which leaves it
        // queued, is polled; getNextStartedActivity then takes it off the queue.
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityTab.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The tab activity is built from the splash's own intent, so it gets whatever extras the
        // splash put there.
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class, next).setup().get();
        ViewGroup tabs = tab.findViewById(com.galvivo.video.R.id.layout_tabs);
        assertEquals(4, tabs.getChildCount());
        View content = tab.findViewById(com.galvivo.video.R.id.layout_content);
        // findList runs again on every poll because the list may appear after the first layout.
        // More than one item is required, so a single placeholder row does not end the wait.
        TestServer.waitFor(() -> {
            RecyclerView list = findList(content);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });

        View root = tab.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the bitmap's size, so the drawn tree
        // fills the 1080x1920 bitmap rather than taking the display's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collectText(root, texts);
        System.out.println("Screen: " + tab.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if its folder does not exist,
        // FileOutputStream throws and the test fails.
        File png = new File(System.getProperty("start.screenshot", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first and pre-order, returning the first shown RecyclerView. A RecyclerView that is
     * not shown is skipped but its children are still searched, because it is also a ViewGroup;
     * null means none was found.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectText(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, because isShown also checks the
        // parents. TextViews with empty text are left out, and subclasses such as buttons are
        // included.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
