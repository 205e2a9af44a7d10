/*
 * Lets any fragment be shown as a screen without an activity of its own. start packs the
 * fragment's class name and optional arguments into the intent. On the first creation only,
 * doOnCreate rebuilds the fragment from that name through the fragment factory and adds it to the
 * container.
 */
package com.galvivo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Hosts one fragment, named by its class in the intent, with the given bundle as its arguments.
 */
public class CommonFragmentActivity extends BaseFragmentActivity {

    private static final String EXTRA_FRAGMENT = "fragment_class";
    private static final String EXTRA_ARGS = "fragment_args";

    public static void start(Context context, Class<? extends Fragment> fragmentClass) {
        start(context, fragmentClass, null);
    }

    public static void start(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        // Only the class name travels in the intent, and the fragment factory instantiates it
        // later, which requires a public no-argument constructor.
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_common_fragment;
    }

    @Override
    protected void doOnCreate(@Nullable Bundle savedInstanceState) {
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState != null) {
            return;
        }
        String className = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // The name must be present, since it is read back here without a check.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), className);
        // When the intent carries no arguments, getBundleExtra yields null and the fragment gets
        // no arguments.
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.base_fragment_container, fragment)
                .commit();
    }
}
