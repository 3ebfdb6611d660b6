// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// loaded danmaku data, handed from a loader to a parser.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();
}
