package com.galvivo.plugin.replugin;

/**
 * One plugin install listed by IRepluginProvider.getInstallTasks.
 */
public class PluginInstallTask {
}
