// Stand-in for ijkplayer (not served): a media renderer that decodes and draws nothing; it keeps a playback clock (fixed 60 s duration, position advancing with real time times the speed) and reports prepared, seek-complete and completion on the main looper.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class IjkMediaPlayer implements IMediaPlayer {
    /** Every source plays for this long. */
    public static final long DURATION_MS = 60000;

    /**
     * Events always go to the main looper here. ijkplayer, like Android's MediaPlayer, delivers
     * them on the looper of the thread that created the player, and falls back to the main looper
     * only when that thread has none.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCompletionTask = new Runnable() {
        @Override
        public void run() {
            mPosition = DURATION_MS;
            mPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    private String mDataSource;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mRenderingStarted;
    /** Position at the moment the clock was last based, and that moment in elapsed real time. */
    private long mPosition;
    private long mBasedAt;
    private float mSpeed = 1f;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        // The stand-in has no native libraries to load.
    }

    /**
     * Takes any string without a check or exception. ijkplayer's setDataSource declares
     * IOException, IllegalArgumentException, SecurityException and IllegalStateException. Here a
     * null or empty path only shows up later, as an onError posted by prepareAsync.
     */
    public void setDataSource(String path) {
        mDataSource = path;
    }

    public void prepareAsync() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDataSource == null || mDataSource.isEmpty()) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                // Nothing is fetched, so the whole source counts as buffered.
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
            }
        });
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mPosition >= DURATION_MS) {
            mPosition = 0;
        }
        mPlaying = true;
        mBasedAt = SystemClock.elapsedRealtime();
        scheduleCompletion();
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletionTask);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void seekTo(long msec) {
        if (!mPrepared) {
            return;
        }
        mPosition = Math.max(0, Math.min(msec, DURATION_MS));
        mBasedAt = SystemClock.elapsedRealtime();
        if (mPlaying) {
            scheduleCompletion();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void setSpeed(float speed) {
        mPosition = getCurrentPosition();
        mBasedAt = SystemClock.elapsedRealtime();
        mSpeed = speed;
        if (mPlaying) {
            scheduleCompletion();
        }
    }

    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        long elapsed = (long) ((SystemClock.elapsedRealtime() - mBasedAt) * mSpeed);
        return Math.min(mPosition + elapsed, DURATION_MS);
    }

    public long getDuration() {
        return mPrepared ? DURATION_MS : 0;
    }

    /** Bytes per second read from the network: the stand-in reads nothing. */
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }

    /** No frames are decoded, so the video has no size. */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mDataSource = null;
        mPrepared = false;
        mPlaying = false;
        mRenderingStarted = false;
        mPosition = 0;
    }

    public void release() {
        reset();
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletionTask);
        mHandler.postDelayed(mCompletionTask, (long) ((DURATION_MS - mPosition) / mSpeed));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
