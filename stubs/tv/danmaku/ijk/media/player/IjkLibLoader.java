// Stand-in for ijkplayer (not served): loader of the native libraries; the stand-in player has none to load.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
