/*
 * Set on a page and passed unchanged by the host to that page's title view.
 */
package com.galvivo.views.fragment;

/**
 * Title and position of one page in a pager host.
 */
public class PagerTag {
    public String name;
    public int index;

    public PagerTag(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
