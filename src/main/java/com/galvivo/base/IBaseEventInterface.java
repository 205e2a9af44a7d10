/*
 * A single callback through which a card reports an event code, its payload and itself.
 */
package com.galvivo.base;

import com.galvivo.adapter.core.AbsCardItemView;

/**
 * Receives the events that card views raise.
 */
public interface IBaseEventInterface {
    void onCardEvent(int eventCode, Object data, AbsCardItemView itemView);
}
