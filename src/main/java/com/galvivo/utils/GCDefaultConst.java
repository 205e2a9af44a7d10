/*
 * Static factories that return a new object on each call, so callers may modify the result. The
 * two model defaults are parsed from inline JSON through GsonHelper. The field names in those
 * strings must match the fields of UserConsumeModel and UserLevelsModel.
 */
package com.galvivo.utils;

import com.galvivo.net.data.HomeTabs;
import com.galvivo.net.data.UserConsumeModel;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults used when the server config has no value.
 */
public class GCDefaultConst {

    /**
     * Bottom tabs in display order: f2 home (default), f3 short videos, f4 follow, f1 personal.
     */
    public static List<HomeTabs> getHomeTabs() {
        List<HomeTabs> tabs = new ArrayList<>();
        // Only this entry has its final flag set; the flag before it is true on all four tabs.
        tabs.add(new HomeTabs("f2", "影视", "", "", "", true, true));
        tabs.add(new HomeTabs("f3", "视频", "", "", "", true, false));
        tabs.add(new HomeTabs("f4", "关注", "", "", "", true, false));
        tabs.add(new HomeTabs("f1", "我的", "", "", "", true, false));
        return tabs;
    }

    /**
     * One point for each paid action.
     */
    public static UserConsumeModel defaultConsumeModel() {
        return GsonHelper.getInstance().fromJson(
                "{\"commentPoints\":1,\"commentLikePoints\":1,\"blogPoints\":1,\"blogLikePoints\":1}",
                UserConsumeModel.class);
    }

    /**
     * Level -1 is the guest level; neither level gives a bonus.
     */
    public static List<UserLevelsModel> defaultUserLevels() {
        // Level -1 is listed first, so the list runs in ascending level order.
        return GsonHelper.getInstance().parseList(
                "[{\"level\":-1,\"name\":\"普通游客\",\"bonus\":0},{\"level\":0,\"name\":\"普通用户\",\"bonus\":0}]",
                UserLevelsModel.class);
    }
}
