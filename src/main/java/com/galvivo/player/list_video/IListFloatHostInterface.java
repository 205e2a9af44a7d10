/*
 * Host for a list item: toggles visibility and supplies its container.
 */
package com.galvivo.player.list_video;

import android.view.ViewGroup;

/**
 * Description : 接口类，列表中容器的接口类
 */
public interface IListFloatHostInterface {
    void setVisible(int visible);
    ViewGroup getContainer();
}
