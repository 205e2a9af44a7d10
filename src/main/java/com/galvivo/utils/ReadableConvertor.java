/*
 * Turns ad-statistics keys and codes into readable Chinese labels for the statistics handler.
 * convertType maps an ad config key to the label for that kind of ad. convertPosition maps a key
 * plus a numeric slot to a page label. convertClickType maps a click action code to a label. When
 * no mapping matches, each method returns its input as text, so unknown values still appear in
 * reports instead of being dropped. The methods keep no state and do not call one another.
 */
package com.galvivo.utils;

import com.galvivo.framework.AdStatisticHandler;

public class ReadableConvertor implements AdStatisticHandler.IReadableConvertor {

    @Override
    public String convertType(String value) {

        // Matching uses exact, case-sensitive equals on the argument, so a null value throws
        // NullPointerException; callers must pass a non-null key.
        if (value.equals("config.ad.player.pause")) {
            return "播放器-暂停广告";
        } else if (value.equals("config.ad.player.doRealPlay")) {
            return "播放器-播放广告";
        } else if (value.equals("config.ad.player.free")) {
            return "播放器-试看广告";
        } else if (value.equals("config.ad.float")) {
            return "漂浮广告";
        } else if (value.equals("config.ad.notification")) {
            return "通知栏广告";
        } else if (value.equals("config.ad.card")) {
            return "信息流广告";
        } else if (value.equals("config.ad.interstitial")) {
            return "插屏广告";
        } else if (value.equals("config.ad.splash")) {
            return "开屏广告";
        }
        // An unmatched key passes through unchanged: "config.ad.banner" comes back as
        // "config.ad.banner".
        return value;
    }

    @Override
    public String convertPosition(String key, int value) {

        // For the float, card and interstitial keys, a slot outside the table falls through the
        // later checks to the numeric fallback. For example, ("config.ad.card", 7) matches none of
        // the later keys and returns "7".
        if (key.equals("config.ad.float")) {
            switch (value) {
                case 0:
                    return "未知";
                case 1:
                    return "下载页面";
                case 2:
                    return "历史页面";
                case 3:
                    return "搜索页面";
                case 4:
                    return "播放详情页";
                case 5:
                    return "首页-主页";
                case 6:
                    return "首页-影视星球";
                case 7:
                    return "首页-VIP页面";
                case 8:
                    return "首页-个人设置";
            }
        }

        if (key.equals("config.ad.card")) {
            if (value == 0) {
                return "首页-主页";
            } else if (value == 1) {
                return "播放详情页";
            } else if (value == 2) {
                return "首页-VIP";
            } else if (value == 3) {
                return "首页-个人设置";
            }
        }

        if (key.equals("config.ad.interstitial")) {
            if (value == 0) {
                return "首页";
            } else if (value == 1) {
                return "视频详情页";
            } else if (value == 2) {
                return "下载页面";
            } else if (value == 3) {
                return "历史页面";
            } else if (value == 4) {
                return "搜索页面";
            }
        }

        // For these keys the slot number is ignored, and each key always gets its one fixed label.
        if (key.equals("config.ad.notification")) {
            return "通知栏";
        }

        if (key.equals("config.ad.player.pause")) {
            return "播放器";
        }
        if (key.equals("config.ad.player.doRealPlay")) {
            return "播放器";
        }
        if (key.equals("config.ad.splash")) {
            return "初次进入";
        }

        // Keys with no table, such as config.ad.player.free, end here as well; concatenating with
        // "" gives the decimal text of the slot, so 9 becomes "9".
        return value + "";
    }

    @Override
    public String convertClickType(int value) {

        // Only codes 0 and 1 have labels; any other code, for example 2, is returned as "2".
        switch (value) {
            case 0:
                return "跳转网页";
            case 1:
                return "下载安装";
        }

        return value + "";
    }

}
