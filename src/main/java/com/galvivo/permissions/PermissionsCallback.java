package com.galvivo.permissions;

import java.util.List;

/**
 * 动态申请权限回调接口
 */
public interface PermissionsCallback {
    /**
     * 已获取到权限
     */
    void onGranted();

    /**
     * 没有获取到权限
     *
     * @param permissions 没有授予的权限
     */
    void onDenied(List<String> permissions);
}
