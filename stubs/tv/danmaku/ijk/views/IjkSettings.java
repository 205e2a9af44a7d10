// Stand-in for ijkplayer (not served): the shared player settings the app writes; the stand-in player reads the speed and the background-play flag.
package tv.danmaku.ijk.views;

/**
 * Lazily creates one process-wide instance under a class lock and keeps every value only in
 * memory; only speed (default 1), the background-play flag and the hub-view flag have getters, and
 * the other setters just store values.
 */
public class IjkSettings {
    private static IjkSettings sInstance;

    public int mPlayer;
    public int mPacketBuffering;
    private boolean mEnableBackgroundPlay;
    private boolean mEnableHubView;
    private long mMaxBufferSize;
    private long mMaxCachedDuration;
    private int mReconnect;
    private String mUserAgent;
    private boolean mUsingMediaCodec;
    private float mSpeed = 1f;

    public static synchronized IjkSettings getInstance() {
        if (sInstance == null) {
            sInstance = new IjkSettings();
        }
        return sInstance;
    }

    public void setEnableBackgroundPlay(boolean enable) {
        mEnableBackgroundPlay = enable;
    }

    boolean getEnableBackgroundPlay() {
        return mEnableBackgroundPlay;
    }

    public boolean isEnableHubView() {
        return mEnableHubView;
    }

    public void setEnableHubView(boolean enable) {
        mEnableHubView = enable;
    }

    public void setMaxBufferSize(long maxBufferSize) {
        mMaxBufferSize = maxBufferSize;
    }

    public void setMaxCachedDuration(long maxCachedDuration) {
        mMaxCachedDuration = maxCachedDuration;
    }

    public void setPacketBuffering(int packetBuffering) {
        mPacketBuffering = packetBuffering;
    }

    public void setPlayer(int player) {
        mPlayer = player;
    }

    public void setReconnect(int reconnect) {
        mReconnect = reconnect;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        mUsingMediaCodec = usingMediaCodec;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }
}
