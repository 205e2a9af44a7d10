/*
 * Builds one keyword list per process from a string-array resource plus the non-empty URLs in the
 * stored web-block config. It then reports a URL as blocked when the URL contains any keyword as a
 * substring. The list is static, so every instance shares the list built first.
 */
package com.galvivo.third.web;

import android.content.res.Resources;
import android.text.TextUtils;

import com.galvivo.config.ConfigWebBlockConfig;
import com.galvivo.third.R;
import com.galvivo.utils.GlobalApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告过滤工具
 */
public class ADFilterTool {
    private static ADFilterTool instance;
    private static List<String> blockKeywords;
    private ConfigWebBlockConfig blockConfig;

    public ADFilterTool() {
        Resources res = GlobalApp.getResources();
        blockConfig = ConfigWebBlockConfig.read();

        // The list is filled only on first construction, so later instances keep the first list
        // even if the config has changed since.
        if (blockKeywords == null) {
            blockKeywords = new ArrayList<>();
            String[] blockUrl = res.getStringArray(R.array.block_urls);
            for (String url : blockUrl) {
                blockKeywords.add(url);
            }

            if (blockConfig != null && blockConfig.getUrls() != null) {
                List<String> list = blockConfig.getUrls();
                if (list != null) {
                    for (String url : list) {
                        if (!TextUtils.isEmpty(url)) {
                            blockKeywords.add(url);
                        }
                    }
                }
            }
        }
    }

    public static ADFilterTool getInstance() {
        if (instance == null)
            instance = new ADFilterTool();

        return instance;
    }

    public boolean isBlocked(String url) {
        for (String keyword : blockKeywords) {
            // This is a plain substring test, not a host or prefix match, so a keyword can match
            // anywhere in the URL; a null url throws here.
            if (url.contains(keyword))
                return true;
        }
        return false;
    }
}
