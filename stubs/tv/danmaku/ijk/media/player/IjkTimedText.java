// Stand-in for ijkplayer (not served): a subtitle line; the stand-in player has no subtitles, so it never makes one.
package tv.danmaku.ijk.media.player;

import android.graphics.Rect;

public final class IjkTimedText {
    /**
     * The bounds are stored, but unlike ijkplayer's IjkTimedText, which has getBounds, nothing
     * here returns them.
     */
    private final Rect mTextBounds;
    private final String mTextChars;

    public IjkTimedText(Rect bounds, String text) {
        mTextBounds = bounds;
        mTextChars = text;
    }

    public String getText() {
        return mTextChars;
    }
}
