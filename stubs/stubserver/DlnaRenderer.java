// Stand-in for a DLNA renderer (a TV is a device): takes one media URL and plays it on a clock; answers play, pause, seek, stop and position in-process, no network protocol.
package stubserver;

public class DlnaRenderer {
    public static final String STOPPED = "STOPPED";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSED = "PAUSED_PLAYBACK";

    private final String name;
    private String uri;
    private String title;
    private String state = STOPPED;
    // Position at the last state change, and the clock time of that change.
    private long position;
    private long since;

    public DlnaRenderer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * SetAVTransportURI: the new media waits at 0 until play.
     */
    public synchronized void setUri(String uri, String title) {
        this.uri = uri;
        this.title = title;
        state = STOPPED;
        position = 0;
        since = now();
    }

    public synchronized void play() {
        if (uri == null) {
            return;
        }
        position = getPosition();
        since = now();
        state = PLAYING;
    }

    public synchronized void pause() {
        if (!PLAYING.equals(state)) {
            return;
        }
        position = getPosition();
        since = now();
        state = PAUSED;
    }

    public synchronized void seek(long positionMs) {
        position = Math.max(0, positionMs);
        since = now();
    }

    /**
     * Stop: back to 0; the URL is kept.
     */
    public synchronized void stop() {
        state = STOPPED;
        position = 0;
        since = now();
    }

    /**
     * Played position in ms; it runs on the clock while playing.
     */
    public synchronized long getPosition() {
        return PLAYING.equals(state) ? position + now() - since : position;
    }

    public synchronized String getState() {
        return state;
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getTitle() {
        return title;
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
