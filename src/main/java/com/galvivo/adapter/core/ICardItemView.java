/*
 * Contract for a card view: it receives a data list and one item of type P, exposes its View, and
 * accepts event and list callbacks.
 */
package com.galvivo.adapter.core;

import android.view.View;

import com.galvivo.base.IBaseEventInterface;
import com.galvivo.base.IBaseListInterface;

import java.util.List;

/**
 * CardItem 标准接口
 */
public interface ICardItemView<P>{
    void setDataList(List dataList);

    void bindData(P data);

    View getView();

    void setBaseEventImpl(IBaseEventInterface baseEventImpl);

    void setBaseListImpl(IBaseListInterface baseListImpl);

}
