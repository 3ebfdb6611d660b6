// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// a collection of danmakus in time order.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus extends Iterable<BaseDanmaku> {

    int size();
}
