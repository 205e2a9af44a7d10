/*
 * Component contract for the plugin host. It initializes the plugin system, checks installation by
 * package name, and builds a Fragment, View or activity from a plugin name and path. It also takes
 * application lifecycle and memory callbacks, clears the cache, refreshes plugins and lists
 * pending install tasks.
 */
package com.galvivo.plugin.provider;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.replugin.PluginInstallTask;

import java.util.List;

/**
 * Replugin 模块对外提供的 Provider
 */

public interface IRepluginProvider extends IComponentProvider {

    /**
     * 初始化插件
     *
     * @param appContext
     */
    void initPlugin(Application appContext);

    /**
     * Checks by package name, while the factories below identify a plugin by name and path.
     */
    boolean isPluginInstalled(String packageName);

    /**
     * 获取指定插件生成的Fragment
     *
     * @param pluginName 插件名称
     * @param pluginPath 插件地址
     * @return 插件生成的Fragment
     */
    Fragment createPluginFragment(String pluginName, String pluginPath);

    /**
     * 获取指定插件生成的View
     *
     * @param pluginName 插件名称
     * @param pluginPath 插件地址
     * @return 插件生成的View
     */
    View createPluginView(String pluginName, String pluginPath);

    /**
     * Takes the same name and path pair as the fragment and view factories, plus a Bundle of
     * arguments.
     */
    void startPluginActivity(Context context, String pluginName, String pluginPath, Bundle arguments);

    void onPluginStop();

    void onPluginStart();

    void onConfigChanged(Configuration newConfig);

    void onTrimMemoryLevel(int level);

    /**
     * These methods share their names with Android Application lifecycle callbacks such as
     * attachBaseContext, onCreate, onLowMemory and onTrimMemory.
     */
    void attachBaseContext(Context base);

    void onCreate();

    void onAppInit();

    void onProcessInit();

    void onLowMemory();

    void clearPluginCache();

    void refreshPlugins();

    List<PluginInstallTask> getInstallTasks();
}
