// Stand-in for ijkplayer (not served): the surface the video would be drawn on.
package tv.danmaku.ijk.views;

public interface IRenderView {
    void setVideoRotation(int degree);
}
