/*
 * Maps Android permission name strings to display labels, which PermissionsChecker uses to list
 * denied permissions in its dialog. The table is filled once in a static initializer the first
 * time the class is used. Each label is read through GlobalApp.getResString at that moment, so app
 * resources must be reachable then. getLabel is a plain HashMap lookup by the exact permission
 * string, and a name not in the table gives null.
 */
package com.galvivo.permissions;

import com.galvivo.base.R;
import com.galvivo.utils.GlobalApp;

import java.util.HashMap;

/**
 * Has only static members and keeps no per-instance state.
 */
public class PermissionsUtils {

    /**
     * Written only by the static block below and then only read by getLabel. Class initialization
     * completes before getLabel can run, so every lookup sees the full table.
     */
    private static HashMap<String, String> permissionLabels = new HashMap<String, String>();

    static {
        // Each key is the full permission string as passed to requestPermissions. The match is
        // exact and case-sensitive, so a short form such as CAMERA alone finds nothing. A repeated
        // key would silently replace the earlier label, and each key here appears once.
        permissionLabels.put("android.permission.ACCESS_CHECKIN_PROPERTIES", getAppString(R.string.permission_label_access_checkin_properties));
        // Coarse and fine location are separate keys, so a request denied for both puts two lines
        // in the dialog.
        permissionLabels.put("android.permission.ACCESS_COARSE_LOCATION", getAppString(R.string.permission_label_access_coarse_location));
        permissionLabels.put("android.permission.ACCESS_FINE_LOCATION", getAppString(R.string.permission_label_access_fine_location));
        permissionLabels.put("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", getAppString(R.string.permission_label_access_location_extra_commands));
        permissionLabels.put("android.permission.ACCESS_MOCK_LOCATION", getAppString(R.string.permission_label_access_mock_location));
        permissionLabels.put("android.permission.ACCESS_NETWORK_STATE", getAppString(R.string.permission_label_access_network_state));
        permissionLabels.put("android.permission.ACCESS_SURFACE_FLINGER", getAppString(R.string.permission_label_access_surface_flinger));
        permissionLabels.put("android.permission.ACCESS_WIFI_STATE", getAppString(R.string.permission_label_access_wifi_state));
        permissionLabels.put("android.permission.ACCOUNT_MANAGER", getAppString(R.string.permission_label_account_manager));
        permissionLabels.put("android.permission.AUTHENTICATE_ACCOUNTS", getAppString(R.string.permission_label_authenticate_accounts));
        permissionLabels.put("android.permission.BATTERY_STATS", getAppString(R.string.permission_label_battery_stats));
        permissionLabels.put("android.permission.BIND_APPWIDGET", getAppString(R.string.permission_label_bind_appwidget));
        permissionLabels.put("android.permission.BIND_DEVICE_ADMIN", getAppString(R.string.permission_label_bind_device_admin));
        permissionLabels.put("android.permission.BIND_INPUT_METHOD", getAppString(R.string.permission_label_bind_input_method));
        permissionLabels.put("android.permission.BIND_REMOTEVIEWS", getAppString(R.string.permission_label_bind_remoteviews));
        permissionLabels.put("android.permission.BIND_WALLPAPER", getAppString(R.string.permission_label_bind_wallpaper));
        permissionLabels.put("android.permission.BLUETOOTH", getAppString(R.string.permission_label_bluetooth));
        permissionLabels.put("android.permission.BLUETOOTH_ADMIN", getAppString(R.string.permission_label_bluetooth_admin));
        permissionLabels.put("android.permission.BRICK", getAppString(R.string.permission_label_brick));
        permissionLabels.put("android.permission.BROADCAST_PACKAGE_REMOVED", getAppString(R.string.permission_label_broadcast_package_removed));
        permissionLabels.put("android.permission.BROADCAST_SMS", getAppString(R.string.permission_label_broadcast_sms));
        permissionLabels.put("android.permission.BROADCAST_STICKY", getAppString(R.string.permission_label_broadcast_sticky));
        permissionLabels.put("android.permission.BROADCAST_WAP_PUSH", getAppString(R.string.permission_label_broadcast_wap_push));
        permissionLabels.put("android.permission.CALL_PHONE", getAppString(R.string.permission_label_call_phone));
        permissionLabels.put("android.permission.CALL_PRIVILEGED", getAppString(R.string.permission_label_call_privileged));
        // The label text is resolved now and stored as a String. A later locale change does not
        // update this table until the process starts again.
        permissionLabels.put("android.permission.CAMERA", getAppString(R.string.permission_label_camera));
        permissionLabels.put("android.permission.CELL_PHONE_MASTER_EX", getAppString(R.string.permission_label_cell_phone_master_ex));
        permissionLabels.put("android.permission.CHANGE_COMPONENT_ENABLED_STATE", getAppString(R.string.permission_label_change_component_enabled_state));
        permissionLabels.put("android.permission.CHANGE_CONFIGURATION", getAppString(R.string.permission_label_change_configuration));
        permissionLabels.put("android.permission.CHANGE_NETWORK_STATE", getAppString(R.string.permission_label_change_network_state));
        permissionLabels.put("android.permission.CHANGE_WIFI_MULTICAST_STATE", getAppString(R.string.permission_label_change_wifi_multicast_state));
        permissionLabels.put("android.permission.CHANGE_WIFI_STATE", getAppString(R.string.permission_label_change_wifi_state));
        permissionLabels.put("android.permission.CLEAR_APP_CACHE", getAppString(R.string.permission_label_clear_app_cache));
        permissionLabels.put("android.permission.CLEAR_APP_USER_DATA", getAppString(R.string.permission_label_clear_app_user_data));
        permissionLabels.put("android.permission.CONTROL_LOCATION_UPDATES", getAppString(R.string.permission_label_control_location_updates));
        // This key uses the com.android.launcher.permission prefix instead of android.permission,
        // so only that full name gets this label.
        permissionLabels.put("com.android.launcher.permission.INSTALL_SHORTCUT", getAppString(R.string.permission_label_install_shortcut));
        permissionLabels.put("android.permission.CWJ_GROUP", getAppString(R.string.permission_label_cwj_group));
        permissionLabels.put("android.permission.DELETE_CACHE_FILES", getAppString(R.string.permission_label_delete_cache_files));
        permissionLabels.put("android.permission.DELETE_PACKAGES", getAppString(R.string.permission_label_delete_packages));
        permissionLabels.put("android.permission.DEVICE_POWER", getAppString(R.string.permission_label_device_power));
        permissionLabels.put("android.permission.DIAGNOSTIC", getAppString(R.string.permission_label_diagnostic));
        permissionLabels.put("android.permission.DISABLE_KEYGUARD", getAppString(R.string.permission_label_disable_keyguard));
        permissionLabels.put("android.permission.DUMP", getAppString(R.string.permission_label_dump));
        permissionLabels.put("android.permission.EXPAND_STATUS_BAR", getAppString(R.string.permission_label_expand_status_bar));
        permissionLabels.put("android.permission.FACTORY_TEST", getAppString(R.string.permission_label_factory_test));
        permissionLabels.put("android.permission.FLASHLIGHT", getAppString(R.string.permission_label_flashlight));
        permissionLabels.put("android.permission.FORCE_BACK", getAppString(R.string.permission_label_force_back));
        permissionLabels.put("android.permission.GET_ACCOUNTS", getAppString(R.string.permission_label_get_accounts));
        permissionLabels.put("android.permission.GET_PACKAGE_SIZE", getAppString(R.string.permission_label_get_package_size));
        permissionLabels.put("android.permission.GET_TASKS", getAppString(R.string.permission_label_get_tasks));
        permissionLabels.put("android.permission.GLOBAL_SEARCH", getAppString(R.string.permission_label_global_search));
        permissionLabels.put("android.permission.HARDWARE_TEST", getAppString(R.string.permission_label_hardware_test));
        permissionLabels.put("android.permission.INJECT_EVENTS", getAppString(R.string.permission_label_inject_events));
        permissionLabels.put("android.permission.INSTALL_LOCATION_PROVIDER", getAppString(R.string.permission_label_install_location_provider));
        permissionLabels.put("android.permission.INSTALL_PACKAGES", getAppString(R.string.permission_label_install_packages));
        permissionLabels.put("android.permission.INTERNAL_SYSTEM_WINDOW", getAppString(R.string.permission_label_internal_system_window));
        permissionLabels.put("android.permission.INTERNET", getAppString(R.string.permission_label_internet));
        permissionLabels.put("android.permission.KILL_BACKGROUND_PROCESSES", getAppString(R.string.permission_label_kill_background_processes));
        permissionLabels.put("android.permission.MANAGE_ACCOUNTS", getAppString(R.string.permission_label_manage_accounts));
        permissionLabels.put("android.permission.MANAGE_APP_TOKENS", getAppString(R.string.permission_label_manage_app_tokens));
        permissionLabels.put("android.permission.MTWEAK_USER", getAppString(R.string.permission_label_mtweak_user));
        permissionLabels.put("android.permission.MTWEAK_FORUM", getAppString(R.string.permission_label_mtweak_forum));
        permissionLabels.put("android.permission.MASTER_CLEAR", getAppString(R.string.permission_label_master_clear));
        permissionLabels.put("android.permission.MODIFY_AUDIO_SETTINGS", getAppString(R.string.permission_label_modify_audio_settings));
        permissionLabels.put("android.permission.MODIFY_PHONE_STATE", getAppString(R.string.permission_label_modify_phone_state));
        permissionLabels.put("android.permission.MOUNT_FORMAT_FILESYSTEMS", getAppString(R.string.permission_label_mount_format_filesystems));
        permissionLabels.put("android.permission.MOUNT_UNMOUNT_FILESYSTEMS", getAppString(R.string.permission_label_mount_unmount_filesystems));
        permissionLabels.put("android.permission.NFC", getAppString(R.string.permission_label_nfc));
        permissionLabels.put("android.permission.PERSISTENT_ACTIVITY", getAppString(R.string.permission_label_persistent_activity));
        permissionLabels.put("android.permission.PROCESS_OUTGOING_CALLS", getAppString(R.string.permission_label_process_outgoing_calls));
        permissionLabels.put("android.permission.READ_CALENDAR", getAppString(R.string.permission_label_read_calendar));
        permissionLabels.put("android.permission.READ_CONTACTS", getAppString(R.string.permission_label_read_contacts));
        // Read and write external storage have separate entries. A request for both that is denied
        // lists each on its own dialog line.
        permissionLabels.put("android.permission.READ_EXTERNAL_STORAGE", getAppString(R.string.permission_label_read_external_storage));
        permissionLabels.put("android.permission.READ_FRAME_BUFFER", getAppString(R.string.permission_label_read_frame_buffer));
        permissionLabels.put("android.permission.READ_INPUT_STATE", getAppString(R.string.permission_label_read_input_state));
        permissionLabels.put("android.permission.READ_LOGS", getAppString(R.string.permission_label_read_logs));
        permissionLabels.put("android.permission.READ_PHONE_STATE", getAppString(R.string.permission_label_read_phone_state));
        permissionLabels.put("android.permission.READ_SMS", getAppString(R.string.permission_label_read_sms));
        permissionLabels.put("android.permission.READ_SYNC_SETTINGS", getAppString(R.string.permission_label_read_sync_settings));
        permissionLabels.put("android.permission.READ_SYNC_STATS", getAppString(R.string.permission_label_read_sync_stats));
        permissionLabels.put("android.permission.REBOOT", getAppString(R.string.permission_label_reboot));
        permissionLabels.put("android.permission.RECEIVE_BOOT_COMPLETED", getAppString(R.string.permission_label_receive_boot_completed));
        permissionLabels.put("android.permission.RECEIVE_MMS", getAppString(R.string.permission_label_receive_mms));
        permissionLabels.put("android.permission.RECEIVE_SMS", getAppString(R.string.permission_label_receive_sms));
        permissionLabels.put("android.permission.RECEIVE_WAP_PUSH", getAppString(R.string.permission_label_receive_wap_push));
        permissionLabels.put("android.permission.RECORD_AUDIO", getAppString(R.string.permission_label_record_audio));
        permissionLabels.put("android.permission.REORDER_TASKS", getAppString(R.string.permission_label_reorder_tasks));
        permissionLabels.put("android.permission.RESTART_PACKAGES", getAppString(R.string.permission_label_restart_packages));
        permissionLabels.put("android.permission.SEND_SMS", getAppString(R.string.permission_label_send_sms));
        permissionLabels.put("android.permission.SET_ACTIVITY_WATCHER", getAppString(R.string.permission_label_set_activity_watcher));
        permissionLabels.put("android.permission.SET_ALWAYS_FINISH", getAppString(R.string.permission_label_set_always_finish));
        permissionLabels.put("android.permission.SET_ANIMATION_SCALE", getAppString(R.string.permission_label_set_animation_scale));
        permissionLabels.put("android.permission.SET_DEBUG_APP", getAppString(R.string.permission_label_set_debug_app));
        permissionLabels.put("android.permission.SET_ORIENTATION", getAppString(R.string.permission_label_set_orientation));
        permissionLabels.put("android.permission.SET_PREFERRED_APPLICATIONS", getAppString(R.string.permission_label_set_preferred_applications));
        permissionLabels.put("android.permission.SET_PROCESS_LIMIT", getAppString(R.string.permission_label_set_process_limit));
        permissionLabels.put("android.permission.SET_TIME", getAppString(R.string.permission_label_set_time));
        permissionLabels.put("android.permission.SET_TIME_ZONE", getAppString(R.string.permission_label_set_time_zone));
        permissionLabels.put("android.permission.SET_WALLPAPER", getAppString(R.string.permission_label_set_wallpaper));
        permissionLabels.put("android.permission.SET_WALLPAPER_HINTS", getAppString(R.string.permission_label_set_wallpaper_hints));
        permissionLabels.put("android.permission.SIGNAL_PERSISTENT_PROCESSES", getAppString(R.string.permission_label_signal_persistent_processes));
        permissionLabels.put("android.permission.STATUS_BAR", getAppString(R.string.permission_label_status_bar));
        permissionLabels.put("android.permission.SUBSCRIBED_FEEDS_READ", getAppString(R.string.permission_label_subscribed_feeds_read));
        permissionLabels.put("android.permission.SUBSCRIBED_FEEDS_WRITE", getAppString(R.string.permission_label_subscribed_feeds_write));
        // The overlay check in FloatPermissionAdapter does not use this table. This entry only
        // supplies text when the name reaches PermissionsChecker's dialog.
        permissionLabels.put("android.permission.SYSTEM_ALERT_WINDOW", getAppString(R.string.permission_label_system_alert_window));
        permissionLabels.put("android.permission.UPDATE_DEVICE_STATS", getAppString(R.string.permission_label_update_device_stats));
        permissionLabels.put("android.permission.USE_CREDENTIALS", getAppString(R.string.permission_label_use_credentials));
        permissionLabels.put("android.permission.USE_SIP", getAppString(R.string.permission_label_use_sip));
        permissionLabels.put("android.permission.VIBRATE", getAppString(R.string.permission_label_vibrate));
        permissionLabels.put("android.permission.WAKE_LOCK", getAppString(R.string.permission_label_wake_lock));
        permissionLabels.put("android.permission.WRITE_APN_SETTINGS", getAppString(R.string.permission_label_write_apn_settings));
        permissionLabels.put("android.permission.WRITE_CALENDAR", getAppString(R.string.permission_label_write_calendar));
        permissionLabels.put("android.permission.WRITE_CONTACTS", getAppString(R.string.permission_label_write_contacts));
        permissionLabels.put("android.permission.WRITE_EXTERNAL_STORAGE", getAppString(R.string.permission_label_write_external_storage));
        permissionLabels.put("android.permission.WRITE_GSERVICES", getAppString(R.string.permission_label_write_gservices));
        permissionLabels.put("android.permission.WRITE_SECURE_SETTINGS", getAppString(R.string.permission_label_write_secure_settings));
        permissionLabels.put("android.permission.WRITE_SETTINGS", getAppString(R.string.permission_label_write_settings));
        permissionLabels.put("android.permission.WRITE_SMS", getAppString(R.string.permission_label_write_sms));
        // This key and the two below use com.android prefixes rather than android.permission. A
        // lookup must use these exact full names.
        permissionLabels.put("com.android.alarm.permission.SET_ALARM", getAppString(R.string.permission_label_set_alarm));
        permissionLabels.put("com.android.browser.permission.WRITE_HISTORY_BOOKMARKS", getAppString(R.string.permission_label_write_history_bookmarks));
        permissionLabels.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", getAppString(R.string.permission_label_read_history_bookmarks));
    }

    public static String getLabel(String name) {
        // For example, getLabel("android.permission.CAMERA") returns the text of
        // permission_label_camera. A null or unknown name returns null, because HashMap accepts a
        // null key.
        return permissionLabels.get(name);
    }

    public static String getAppString(int resId) {
        // Used both by the static block and by outside callers. Each call resolves the resource at
        // the time it is made.
        return GlobalApp.getResString(resId);
    }
}
