package com.galvivo.event;

/**
 * Main-tab event for the tab fragments.
 */
public class TabEvent {
}
