// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// the size and density of the surface danmakus are drawn on (DanmakuView gives one).
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    /** Text drawn with an outline in the danmaku's shadow colour. */
    int DANMAKU_STYLE_STROKEN = 1;

    int getWidth();

    int getHeight();

    float getDensity();
}
