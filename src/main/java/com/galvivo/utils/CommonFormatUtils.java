/*
 * Formatting helpers for drama data: request headers, and a two-level episode tree built by
 * buildVideoTree. Both levels of the tree are TreeMaps sorted by NumericKeyComparator, so
 * iteration follows episode numbers rather than text order.
 */
package com.galvivo.utils;

import android.os.Build;

import com.galvivo.net.data.DramaVideosBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CommonFormatUtils {
    /**
     * Episodes per group of the video tree.
     */
    public static final int GROUP_SIZE = 30;

    /**
     * Extra headers sent with drama requests: the client platform and OS version.
     */
    public static Map<String, String> getRequestParam() {
        // A fresh map on each call, so callers may add entries.
        Map<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        headers.put("osVersion", Build.VERSION.RELEASE);
        return headers;
    }

    /**
     * Groups videos by episode: group key -> episode key -> videos of that episode (several
     * sources may share one). An episode is the video's title as a number, or its 1-based position
     * when the title is not a number. Groups hold GROUP_SIZE episodes and are keyed one past their
     * last episode ("31" holds 1-30, "61" holds 31-60). Keys sort as numbers, descending when
     * reverse is true. A null list gives an empty tree.
     */
    public static TreeMap<String, TreeMap<String, List<DramaVideosBean>>> buildVideoTree(List<DramaVideosBean> videos, boolean reverse) {
        // One comparator orders both the group keys and the episode keys, so reverse flips both
        // levels.
        Comparator<String> comparator = reverse ? Collections.reverseOrder(new NumericKeyComparator()) : new NumericKeyComparator();
        TreeMap<String, TreeMap<String, List<DramaVideosBean>>> tree = new TreeMap<>(comparator);
        if (videos == null) {
            return tree;
        }
        for (int i = 0; i < videos.size(); i++) {
            DramaVideosBean video = videos.get(i);
            int episode;
            try {
                // trim accepts padded titles such as " 12 ". A null title throws as well and falls
                // back to the video's position.
                episode = Integer.parseInt(video.getTitle().trim());
            } catch (Exception e) {
                // The fallback can collide with a numeric title. For example, a video titled "2"
                // and a non-numeric title at index 1 both become episode 2 and share one list.
                episode = i + 1;
            }
            // Episodes below 1 count as 1 for grouping only. Episode 30 gives (29/30+1)*30+1 = 31,
            // episode 31 gives (30/30+1)*30+1 = 61, and episode 0 or -5 lands in group 31.
            String groupKey = String.valueOf(((Math.max(episode, 1) - 1) / GROUP_SIZE + 1) * GROUP_SIZE + 1);
            TreeMap<String, List<DramaVideosBean>> group = tree.get(groupKey);
            if (group == null) {
                group = new TreeMap<>(comparator);
                tree.put(groupKey, group);
            }
            // The episode key uses the unclamped number, so "0" and "-5" stay separate inside
            // group 31.
            String episodeKey = String.valueOf(episode);
            List<DramaVideosBean> list = group.get(episodeKey);
            if (list == null) {
                list = new ArrayList<>();
                group.put(episodeKey, list);
            }
            list.add(video);
        }
        return tree;
    }

    /**
     * Orders numeric keys by value and others as text (numbers first). Serializable because the
     * tree is kept in the Serializable DramaBean.
     */
    private static class NumericKeyComparator implements Comparator<String>, Serializable {
        @Override
        public int compare(String a, String b) {
            // Keys are parsed on every comparison. A key beyond long range, such as a 20-digit
            // number, is treated as text.
            Long na = toNumber(a);
            Long nb = toNumber(b);
            if (na != null && nb != null) {
                // Keys equal in value, such as "7" and "07", compare as equal and would share one
                // TreeMap entry. Keys built by buildVideoTree never have leading zeros.
                return na.compareTo(nb);
            }
            if (na != null) {
                return -1;
            }
            if (nb != null) {
                return 1;
            }
            // When neither key is numeric, plain String order applies. Under reverse the whole
            // order flips, so text keys then come before numbers.
            return a.compareTo(b);
        }

        private static Long toNumber(String s) {
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
