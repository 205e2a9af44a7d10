/*
 * Rendering surface the presenter drives: adding and clearing danmu items, plus lifecycle.
 */
package com.galvivo.danmu.contract;

import com.galvivo.danmu.model.DanmuItemModel;

public interface IDanmuView {
    void addDanmu(DanmuItemModel model);
    void destroy();
    void clearDanmu();
    void pause();
    void start();
    void resume();
    void stop();
}
