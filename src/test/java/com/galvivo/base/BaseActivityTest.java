/*
 * Checks the order of BaseActivity's template hooks during onCreate: onCreateBefore, getLayoutId,
 * initSystemBar, doOnCreate.
 */
package com.galvivo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.galvivo.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class OrderActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreateBefore() {
            // setTheme only takes effect before the content view is inflated, and the recorded
            // order shows this hook runs before getLayoutId.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            calls.add("onCreateBefore");
        }

        @Override
        protected int getLayoutId() {
            calls.add("getLayoutId");
            return R.layout.activity_tab;
        }

        @Override
        public void initSystemBar(Context context) {
            calls.add("initSystemBar");
        }

        @Override
        protected void doOnCreate() {
            // Passing here shows the layout from getLayoutId is already set as the content view
            // when doOnCreate runs.
            assertNotNull(findViewById(R.id.layout_tabs));
            calls.add("doOnCreate");
        }
    }

    @Test
    public void runsTemplateMethodsInOrderWithTheLayoutSet() {
        // Only create() runs, so the order covers onCreate alone, not start or resume.
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).create().get();
        assertEquals(List.of("onCreateBefore", "getLayoutId", "initSystemBar", "doOnCreate"), activity.calls);
    }
}
