/*
 * Immutable description of one home bottom tab, set only through the constructor: tag, label, icon
 * URL, optional plugin name and view class, plus visibility and default flags.
 */
package com.galvivo.net.data;

/**
 * One bottom tab of the home screen. A tab with a pluginViewClassName shows a plugin's view.
 */
public class HomeTabs {
    private String tag;
    private String name;
    private String iconUrl;
    private String pluginName;
    private String pluginViewClassName;
    private boolean isVisible;
    private boolean isDefault;

    /**
     * Argument order matters: after tag come name, iconUrl, pluginName and pluginViewClassName,
     * then isVisible before isDefault.
     */
    public HomeTabs(String tag, String name, String iconUrl, String pluginName, String pluginViewClassName, boolean isVisible, boolean isDefault) {
        this.tag = tag;
        this.name = name;
        this.iconUrl = iconUrl;
        this.pluginName = pluginName;
        this.pluginViewClassName = pluginViewClassName;
        this.isVisible = isVisible;
        this.isDefault = isDefault;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginViewClassName() {
        return pluginViewClassName;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
