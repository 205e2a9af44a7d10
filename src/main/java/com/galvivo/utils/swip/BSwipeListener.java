package com.galvivo.utils.swip;

/**
 * Callbacks of a swipe-back page.
 */
public interface BSwipeListener {
    /**
     * @param percent share of the page width moved, 0..1
     * @param px      distance moved in pixels
     */
    void onScroll(float percent, int px);

    /** A touch went down where a swipe may start. */
    void onEdgeTouch();

    /** The page was swiped off; the activity should finish. */
    void onScrollToClose();
}
