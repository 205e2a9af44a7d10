package com.galvivo.adapter.core;

/**
 * Marks an adapter whose items are card views.
 */
public interface ICardAdapter {
}
